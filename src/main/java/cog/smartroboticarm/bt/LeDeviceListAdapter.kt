/*
 * Keeps BLE scan results as a duplicate-free list and renders each one as a list row with its name
 * and address. Devices are added as they are found, cleared with clear() and looked up by row
 * position through getDevice. getView recycles rows by storing a ViewHolder in the row's tag.
 * Devices with no name show the unknown_device string.
 */
package cog.smartroboticarm.bt

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cog.smartroboticarm.R

import java.util.ArrayList

/**
 * Adapter that shows the devices found by the BLE scanner.
 */
class LeDeviceListAdapter(activity: Activity) : BaseAdapter() {
    private val mLeDevices: ArrayList<BluetoothDevice>
    private val mInflator: LayoutInflater

    /**
     * device 추가
     */
    fun addDevice(device: BluetoothDevice) {
        // BluetoothDevice equality compares addresses, so repeated scan results for one device
        // produce a single row.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device)
        }
    }

    /**
     * device 가져오기
     */
    fun getDevice(position: Int): BluetoothDevice? {
        // position must lie in 0 until getCount(); anything else throws IndexOutOfBoundsException.
        return mLeDevices[position]
    }

    /**
     * device list clear
     */
    fun clear() {
        mLeDevices.clear()
    }

    override fun getCount(): Int {
        return mLeDevices.size
    }

    override fun getItem(i: Int): Any {
        return mLeDevices[i]
    }

    override fun getItemId(i: Int): Long {
        // Ids are just positions, so they change meaning after clear() or a new ordering.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        var view = view
        val holder: ViewHolder?
        if (view == null) {
            view = mInflator.inflate(R.layout.listitem_device, null)
            holder = ViewHolder()
            holder.deviceAddress = view!!.findViewById(R.id.device_address) as TextView
            holder.deviceName = view.findViewById(R.id.device_name) as TextView
            view.setTag(holder)
        } else {
            holder = view.getTag() as ViewHolder
        }

        val device = mLeDevices[i]
        val deviceName = device.getName()
        // A null or empty name falls back to the unknown_device text, so every row shows
        // something.
        if (deviceName != null && deviceName.length > 0)
            holder.deviceName!!.text = deviceName
        else
            holder.deviceName!!.setText(R.string.unknown_device)
        holder.deviceAddress!!.setText(device.getAddress())

        return view!!
    }

    class ViewHolder {
        var deviceName: TextView? = null
        var deviceAddress: TextView? = null
    }

    /**
     * Assigns the vals declared above: an empty list and the activity's inflater.
     */
    init {
        mLeDevices = ArrayList<BluetoothDevice>()
        mInflator = activity.getLayoutInflater()
    }
}
