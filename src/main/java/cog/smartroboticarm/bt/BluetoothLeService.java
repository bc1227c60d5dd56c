/*
 * Holds one GATT connection to a remote device and turns its callbacks into local broadcasts.
 * Callers bind through LocalBinder and call initialize, then connect with a device address. After
 * the services-discovered broadcast they can read the services, enable notifications and write.
 * Connection changes, service discovery and notified text all arrive on mGattCallback, and
 * broadcast sends each one to receivers in this process. setCharacteristicNotification and
 * writeMsg use mBluetoothGatt directly, so they need a successful connect first.
 */
package cog.smartroboticarm.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Bound service that holds the GATT connection to the arm for BTManager. GATT events go out as the
 * local broadcasts that BTManager listens for.
 */
public class BluetoothLeService extends Service {
    /**
     * Key under which notified text rides on the data-available broadcast; broadcasts that carry
     * no data leave it out.
     */
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by connect, and each new connect replaces it; it stays null until then.
     */
    private BluetoothGatt mBluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED", null);
                // Discovery starts only once the link is up, and its outcome comes back through
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so a listener waiting for services-discovered
            // keeps waiting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", null);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The notified bytes are turned into a String with the platform's default charset, so
            // the text "done\n" sent by the device arrives as "done\n".
            broadcast("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", new String(characteristic.getValue()));
        }
    };

    private void broadcast(String action, String data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process, and it is handed to them on the main looper rather than at once.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Gets the Bluetooth adapter; false when the device has none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing system service gives a null adapter instead of an exception, so initialize
        // returns false.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /** Opens a GATT connection to the device at address; the result comes back through the callback. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // autoConnect is false, so this makes one direct attempt; success or failure is reported
        // to mGattCallback, not through this return value.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null before any connect; after connecting, the list is only complete once
        // services-discovered has been broadcast.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void writeMsg(BluetoothGattCharacteristic characteristic, String msg) {
        characteristic.setValue(msg.getBytes());
        mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
