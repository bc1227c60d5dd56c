/*
 * Stand-in for the robotic arm, a Bluetooth LE device that cannot be had here. It plays the arm on
 * Robolectric's Bluetooth shadows for the start and the tests: it advertises its name to the app's
 * LE scan, offers GATT services (service 0: a notify characteristic 0 and a write characteristic 1),
 * completes the connection and the discovery when the app connects, keeps every command written to
 * it in order, and notifies a reply on request.
 */
package cog.smartroboticarm.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class StandInArm {
    public final BluetoothDevice device;
    public final List<BluetoothGattService> services = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private BluetoothGatt gatt;

    /** An arm named name at address with serviceCount services, each holding characteristics 0 and 1. */
    public StandInArm(String name, String address, int serviceCount) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (int s = 0; s < serviceCount; s++) {
            BluetoothGattService service = new BluetoothGattService(uuid(s, 0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(s, 1),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(s, 2),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
            services.add(service);
        }
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(int service, int characteristic) {
        return new UUID(0x0000FFE000001000L + ((long) service << 40) + ((long) characteristic << 32), 0x800000805F9B34FBL);
    }

    /** Sends one advertisement, carrying the arm's name, to every LE scan that runs. */
    public void advertise() {
        byte[] name = device.getName().getBytes();
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(name, 0, record, 2, name.length);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
    }

    /** A new GATT connection from the app: offer the services, then report the link as up. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                received.add(new String(c.getValue()));
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }
        });
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(service.getCharacteristics().get(0));
        }
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(device)
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** Every command written to the arm so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Notifies reply on characteristic 0 of service 0, as the arm does when it answers. */
    public void notifyReply(String reply) {
        BluetoothGattCharacteristic characteristic = services.get(0).getCharacteristics().get(0);
        characteristic.setValue(reply.getBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, reply.getBytes());
    }
}
