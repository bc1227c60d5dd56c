package cog.smartroboticarm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cog.smartroboticarm.Home.MainActivity;
import cog.smartroboticarm.bt.BluetoothLeService;
import cog.smartroboticarm.stubs.StandInArm;

import com.example.android.bluetoothlegatt.bt.BTManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Android's part for the app, played on Robolectric: a phone with Bluetooth LE and a fresh process. */
public final class Host {
    private Host() {
    }

    /** The BLE feature, fine location granted (unless not asked), and the app's service bindable. */
    public static Application prepare(boolean locationGranted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        Intent intent = new Intent(app, BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
        // A new process starts without the BTManager and the local broadcast receivers that an
        // earlier run made.
        for (java.lang.reflect.Field single : new java.lang.reflect.Field[]{
                BTManager.class.getDeclaredField("mManager"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        return app;
    }

    /** A fresh app whose home screen found, picked and connected the stand-in arm "BT16". */
    public static StandInArm connectedArm() throws Exception {
        prepare(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInArm arm = new StandInArm("BT16", "00:11:22:33:44:55", 1);
        pick(arm);
        return arm;
    }

    /** The arm advertises; the user picks it from the picker that opens; the link comes up. */
    public static void pick(StandInArm arm) {
        arm.advertise();
        idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int i = 0; i < picker.getListView().getAdapter().getCount(); i++) {
            if (picker.getListView().getAdapter().getItem(i).equals(arm.device)) {
                shadowOf(picker).clickOnItem(i);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
