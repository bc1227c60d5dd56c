/*
 * Robolectric tests of the home screen. It starts under MainApplication, shows the manifest
 * version, closes when Bluetooth LE is missing, and opens each menu screen on release.
 * Host.prepare gives each test the BLE feature, fine location and a bindable Bluetooth service.
 */
package cog.smartroboticarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cog.smartroboticarm.Coding.CodingActivity;
import cog.smartroboticarm.Control.SelectActivity;
import cog.smartroboticarm.Home.MainActivity;
import cog.smartroboticarm.Preset.PresetActivity;
import cog.smartroboticarm.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare(true);
    }

    @Test
    public void startOpensHomeScreenWithManifestVersion() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(app instanceof MainApplication);
        // The application singleton is the same object Robolectric created.
        assertSame(app, MainApplication.Companion.getInstance());
        // "1.0" is the version name from the manifest, not from the layout.
        assertEquals("1.0", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void withoutBluetoothLeItSaysSoAndCloses() {
        // This turns off the feature that Host.prepare turned on; the home screen then shows its
        // toast and finishes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuButtonsOpenTheirScreensOnRelease() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        int[] buttons = {R.id.home_btn_control, R.id.home_btn_coding, R.id.home_btn_preset};
        Class<?>[] screens = {SelectActivity.class, CodingActivity.class, PresetActivity.class};

        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // A press alone starts nothing; the screen opens only on release.
            assertNull(shadow.getNextStartedActivity());
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start made by its own button.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
