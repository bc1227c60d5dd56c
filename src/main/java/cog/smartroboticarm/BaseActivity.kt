/*
 * Base screen that turns Bluetooth on at creation and, once fine-location permission is held,
 * scans for Bluetooth LE devices for ten seconds, filling a list adapter and opening a picker
 * dialog when the first named device is found. checkPermission starts the flow, initBT builds the
 * adapter, and scanLeDevice runs the scan. Picking a device hands its address and name to
 * BTManager and stops the scan. The handler and the scanning and dialog flags are shared by the
 * scan callback, the dialog buttons and onDestroy, and views get custom fonts through Calligraphy.
 */
package cog.smartroboticarm

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import cog.smartroboticarm.bt.LeDeviceListAdapter

import com.example.android.bluetoothlegatt.bt.BTManager

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Request code sent with requestPermissions and matched again in onRequestPermissionsResult.
     */
    protected val MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1011
    /**
     * Holds the delayed scan stop; it is cleared on each new scan and in onDestroy.
     */
    private var mHandler: Handler? = null
    /**
     * True from startLeScan until a stop; it guards the stopLeScan calls in the dialog and
     * onDestroy.
     */
    private var mScanning: Boolean = false
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Created only in initBT, and dereferenced with !! by the scan callback and the dialog, so
     * both need initBT to have run first.
     */
    internal var mLeDeviceListAdapter: LeDeviceListAdapter? = null
    /**
     * Makes the picker open once per scan round; "Scan Again" resets it.
     */
    internal var mHaveShowDialog = false

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private val mLeScanCallback = object : BluetoothAdapter.LeScanCallback {

        // Results come in on a Bluetooth thread and are moved to the UI thread because the adapter
        // backs a view. Devices with no name, or whose name equals pdName, are skipped.
        override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (device.name != null) {
                        val pdName = "i Patrol  "
                        if (device.name != pdName) {
                            mLeDeviceListAdapter!!.addDevice(device)
                            mLeDeviceListAdapter!!.notifyDataSetChanged()
                            // The dialog opens on the first accepted device. Devices found later
                            // go into the same adapter, so with three devices found the list shows
                            // all three in one dialog.
                            if (!mHaveShowDialog) {
                                showBTDialog()
                                mHaveShowDialog = true
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the main looper, so the delayed scan stop also runs on the UI thread.
        mHandler = Handler()

        enableBT()
    }

    fun enableBT() {
        // getDefaultAdapter gives null without Bluetooth hardware, and the safe call then does
        // nothing.
        BluetoothAdapter.getDefaultAdapter()?.enable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A scan still running ends with the screen, so no late result opens the picker on it
        mHandler?.removeCallbacksAndMessages(null)
        if (mScanning) {
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
            mScanning = false
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * If permission is already granted, this goes straight to initBT; otherwise the request's
     * answer arrives in onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun checkPermission() {
        // 检查该权限是否已经获取
        val permission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION))
        // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION)

            }
        } else {
            initBT()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun showBTDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Bluetooth")
        // Tapping row i toasts the device name, passes its address and name to BTManager, stops
        // any running scan, and closes the dialog.
        builder.setAdapter(mLeDeviceListAdapter) { di, i ->
            val device = mLeDeviceListAdapter!!.getDevice(i)
            Toast.makeText(this@BaseActivity, device?.name + " connected", Toast.LENGTH_SHORT).show()
            BTManager.getInstance().init(device!!.address, device.name)

            if (mScanning) {
                mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                mScanning = false
            }
        }
        // The flag is cleared first so that the next device found opens the picker again. The list
        // adapter is not recreated, so earlier entries stay.
        builder.setNegativeButton("Scan Again") { di, i ->
            mHaveShowDialog = false
            scanLeDevice(true)
        }

        val dialog = builder.create()
        // Back does not dismiss it, so the user must pick a device or scan again.
        dialog.setCancelable(false)
        dialog.show()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun initBT() {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter

        // With no Bluetooth adapter, the screen shows an error and closes.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        mLeDeviceListAdapter = LeDeviceListAdapter(this)
        scanLeDevice(true)
    }

    companion object {

        private const val REQUEST_ENABLE_BT = 1

        /**
         * Scan length in milliseconds, which is ten seconds.
         */
        private const val SCAN_PERIOD: Long = 10000
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_FINE_LOCATION ->
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initBT()
                }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun scanLeDevice(enable: Boolean) {
        if (enable) {
            // stop scanning after SCAN_PERIOD; a stop still pending from an earlier scan is dropped
            mHandler!!.removeCallbacksAndMessages(null)
            mHandler!!.postDelayed(object : Runnable {
                override fun run() {
                    mScanning = false
                    mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                    invalidateOptionsMenu()
                }
            }, SCAN_PERIOD)

            mScanning = true
            mBluetoothAdapter!!.startLeScan(mLeScanCallback)
        } else {
            mScanning = false
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
        }
        // Asks for the options menu to be rebuilt so it can reflect the new scan state.
        invalidateOptionsMenu()
    }
}
