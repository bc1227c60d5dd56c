/*
 * Process-wide singleton that connects the app to one BLE device through BluetoothLeService and
 * relays the device's data. init stores the target, binds the service with BIND_AUTO_CREATE and
 * registers a local receiver. The connect call happens in onServiceConnected once the binder
 * arrives, or straight away if the service is already bound. The receiver tracks the connected
 * flag, chooses the service and characteristics once services are discovered, enables
 * notifications, and rebroadcasts incoming data as INTENT_MESSAGE. writeMsg sends only when
 * connected with a write characteristic chosen, and otherwise shows a toast.
 * MainApplication.instance must be set before any call.
 */
package com.example.android.bluetoothlegatt.bt

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.widget.Toast

import cog.smartroboticarm.application.MainApplication
import cog.smartroboticarm.bt.BluetoothLeService

class BTManager {
    private val TAG = BTManager::class.java.getSimpleName()
    private var mDeviceName: String? = null
    private var mDeviceAddress: String? = null
    private var mConnected: Boolean = false
    /**
     * The only id sendBroadcast acts on; any other id is silently dropped.
     */
    private val EVENT_RECEIVED_MSG = 1001

    private var mBluetoothLeService: BluetoothLeService? = null
    /**
     * Filled in when ACTION_GATT_SERVICES_DISCOVERED arrives, and null until then.
     */
    var mService: BluetoothGattService? = null
    var mNotifyCharacteristic: BluetoothGattCharacteristic? = null
    var mWriteCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Reads mDeviceAddress, which init sets before calling bindService, so the callback connects
     * to the address given to init.
     */
    val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            mBluetoothLeService = (service as BluetoothLeService.LocalBinder).service
            if (!mBluetoothLeService!!.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth")
            }
            // Automatically connects to the device upon successful start-up initialization.
            mBluetoothLeService!!.connect(mDeviceAddress)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mBluetoothLeService = null
        }
    }

    companion object {

        private var mManager: BTManager? = null
        /**
         * The first call, made in MainApplication.onCreate, creates the instance; every later call
         * returns that same object.
         */
        fun getInstance(): BTManager {
            if (mManager == null) {
                mManager = BTManager()
            }

            return mManager!!
        }
    }

    fun init(deviceAddress: String,
             deviceName: String) {
        mDeviceName = deviceName
        mDeviceAddress = deviceAddress
        // Binds through the application context, so the service connection is not tied to any
        // activity's lifecycle.
        val gattServiceIntent = Intent(MainApplication.instance, BluetoothLeService::class.java)
        MainApplication.instance.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
        // Local, so only BluetoothLeService in this app can send these actions
        LocalBroadcastManager.getInstance(MainApplication.instance).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
        // On a first init the binder has not arrived yet, so this is skipped and
        // onServiceConnected connects instead; this branch only runs once the service is already
        // bound.
        if (mBluetoothLeService != null) {
            val result = mBluetoothLeService!!.connect(mDeviceAddress)
            Log.d(TAG, "Connect request result=" + result)
        }
    }

    //BLE로 부터 데이터 전송 받는 receiver
    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // These action strings must match what BluetoothLeService broadcasts and what
            // makeGattUpdateIntentFilter registers.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED" == action) {
                mConnected = true//ble 연결
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED" == action) {
                mConnected = false //ble 해제
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" == action) {
                //블루투스 세팅을 위한 작업 1, 2
                if (mDeviceName.equals("BT16")) {
                    mService = mBluetoothLeService!!
                            .getSupportedGattServices()
                            .get(0)
                    mNotifyCharacteristic = mService!!.getCharacteristics().get(0)
                    mWriteCharacteristic = mService!!.getCharacteristics().get(1)
                } else {
                    mService = mBluetoothLeService!!
                            .getSupportedGattServices()
                            .get(3)
                    mNotifyCharacteristic = mService!!.getCharacteristics().get(0)
                    mWriteCharacteristic = mService!!.getCharacteristics().get(0)
                }
                // Enabling notify is what makes the device's values come back as
                // ACTION_DATA_AVAILABLE broadcasts.
                mBluetoothLeService!!.setCharacteristicNotification(
                        mNotifyCharacteristic, true)
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE" == action) {
                //여기에서 ble로 부터 온 데이터 처리
                sendBroadcast(EVENT_RECEIVED_MSG, intent.getStringExtra(BluetoothLeService.EXTRA_DATA))

            }
        }
    }


    /**
     * Lists exactly the four actions the receiver branches on; an action left out here never
     * reaches onReceive.
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
        return intentFilter
    }

    /**
     * 메세지 쓰기
     */
    fun writeMsg(msg: String) {
        // mConnected turns true on ACTION_GATT_CONNECTED and the write characteristic appears
        // after discovery, so both must have happened first.
        if (mConnected && mWriteCharacteristic != null) {
            mBluetoothLeService!!.writeMsg(mWriteCharacteristic, msg)
        } else {
            Toast.makeText(MainApplication.instance, "disconnected", Toast.LENGTH_SHORT).show()
        }
    }

    //수신된 메세지 broadcasting
    private fun sendBroadcast(id: Int, msg: String) {
        // Listeners register locally for action "INTENT_MESSAGE" and read the text from the
        // "MESSAGE" extra.
        if (id == EVENT_RECEIVED_MSG) {
            val intent = Intent("INTENT_MESSAGE")
            //putExtra 해서 data 담기
            intent.putExtra("MESSAGE", msg)
            //LocalBroadcastManager 이용해서 방송하기
            LocalBroadcastManager.getInstance(MainApplication.instance).sendBroadcast(intent)
        }
    }
}
