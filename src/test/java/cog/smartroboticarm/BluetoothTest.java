package cog.smartroboticarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cog.smartroboticarm.Home.MainActivity;
import cog.smartroboticarm.stubs.StandInArm;

import com.example.android.bluetoothlegatt.bt.BTManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fine location is granted here; the permission test takes it away again before starting
        // the screen.
        app = Host.prepare(true);
    }

    private static void scanResult(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        if (name != null) {
            shadowOf(device).setName(name);
        }
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // The signal strength of -60 and the empty scan record are just filler, since only the
            // device is looked at.
            callback.onLeScan(device, -60, new byte[0]);
        }
        // Runs work posted to the main looper, such as opening or filling the picker, before the
        // caller asserts.
        Host.idle();
    }

    private static String row(AlertDialog picker, int i, int view) {
        // Builds row i through the adapter's getView and reads the text of the TextView whose id
        // is view.
        return ((TextView) picker.getListView().getAdapter().getView(i, null, picker.getListView()).findViewById(view)).getText().toString();
    }

    @Test
    public void scanSkipsNamelessAndPatrolThenOnePickerListsTheRest() {
        Robolectric.buildActivity(MainActivity.class).setup();

        scanResult(null, "00:00:00:00:00:01");
        // The name here carries trailing spaces; like the nameless device before it, it opens no
        // picker.
        scanResult("i Patrol  ", "00:00:00:00:00:02");
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        scanResult("BT16", "00:00:00:00:00:03");
        // A device with an empty name is still listed; row 1 shows the unknown_device string in
        // its place.
        scanResult("", "00:00:00:00:00:04");
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Two devices arrived, yet only one dialog is shown, so the second is added to the picker
        // that is already open.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Bluetooth", shadowOf(picker).getTitle().toString());
        ListAdapter rows = picker.getListView().getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("BT16", row(picker, 0, R.id.device_name));
        assertEquals("00:00:00:00:00:03", row(picker, 0, R.id.device_address));
        assertEquals(app.getString(R.string.unknown_device), row(picker, 1, R.id.device_name));

        // Cancelling closes the picker. The next scan result then opens a new dialog, which is why
        // two dialogs are counted and the latest differs from the first.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        scanResult("Arm", "00:00:00:00:00:05");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotSame(picker, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void withoutLocationNothingScansUntilItIsGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // With the permission denied, no LE scan is registered and the screen asks for fine
        // location instead.
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The test delivers the grant result itself, with request code 1011, and after that
        // exactly one scan callback is registered.
        home.onRequestPermissionsResult(1011, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, adapter.getLeScanCallbacks().size());
    }

    @Test
    public void withoutAnAdapterItSaysSoAndCloses() {
        // With no adapter, the home screen shows the not-supported toast and finishes.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickingBT16ConnectsAndACommandReachesItsWriteCharacteristic() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInArm arm = new StandInArm("BT16", "00:11:22:33:44:55", 1);

        Host.pick(arm);
        // Picking the arm ends with a toast that names the device and says it is connected.
        assertEquals("BT16 connected", ShadowToast.getTextOfLatestToast());
        BTManager.Companion.getInstance().writeMsg("a\n");

        assertEquals(Collections.singletonList("a\n"), arm.received());
        // For a device named "BT16", BTManager writes to characteristic 1 of service 0, and "a\n"
        // is the only thing the arm receives.
        assertSame(arm.gatt().getServices().get(0).getCharacteristics().get(1),
                BTManager.Companion.getInstance().getMWriteCharacteristic());
    }

    @Test
    public void anotherNameTakesService3Characteristic0() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInArm arm = new StandInArm("HMSoft", "00:11:22:33:44:66", 4);

        Host.pick(arm);
        BTManager.Companion.getInstance().writeMsg("c\n");

        assertEquals(Collections.singletonList("c\n"), arm.received());
        // Any other name makes BTManager use characteristic 0 of service 3.
        assertSame(arm.gatt().getServices().get(3).getCharacteristics().get(0),
                BTManager.Companion.getInstance().getMWriteCharacteristic());
    }

    @Test
    public void notConnectedSaysDisconnectedAndWritesNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInArm arm = new StandInArm("BT16", "00:11:22:33:44:55", 1);

        // The arm is never picked, so the write produces a "disconnected" toast and sends nothing.
        BTManager.Companion.getInstance().writeMsg("a\n");

        assertEquals("disconnected", ShadowToast.getTextOfLatestToast());
        assertTrue(arm.received().isEmpty());
    }

    @Test
    public void textNotifiedByTheArmComesOutAsLocalBroadcast() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInArm arm = new StandInArm("BT16", "00:11:22:33:44:55", 1);
        Host.pick(arm);
        final List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // BTManager passes on notified text as an "INTENT_MESSAGE" broadcast, with the
                // text under "MESSAGE".
                messages.add(intent.getStringExtra("MESSAGE"));
            }
        }, new IntentFilter("INTENT_MESSAGE"));

        arm.notifyReply("done\n");
        // The text makes two local-broadcast hops, service to BTManager and then BTManager's own
        // relay. Each hop is delivered on the main looper, so the looper is idled twice.
        Host.idle();
        Host.idle();

        assertEquals(Collections.singletonList("done\n"), messages);
    }
}
