package cog.smartroboticarm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cog.smartroboticarm.Home.MainActivity;
import cog.smartroboticarm.stubs.StandInArm;

import com.example.android.bluetoothlegatt.bt.BTManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android would (README's start command), lets the stand-in arm
 * advertise, picks it, and prints what the app shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        System.out.println("Home screen open, version " + ((TextView) home.findViewById(R.id.tv_version)).getText());

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Real pixels need the NATIVE graphics
        // mode set on the class.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: " + file.getAbsolutePath());

        // One service, so the arm offers a single service with a notify-and-write characteristic
        // and a write-only characteristic.
        StandInArm arm = new StandInArm("BT16", "00:11:22:33:44:55", 1);
        Host.pick(arm);
        System.out.println("Picked: " + ShadowToast.getTextOfLatestToast());
        BTManager manager = BTManager.Companion.getInstance();
        System.out.println("Services found: " + arm.gatt().getServices().size() + ", service "
                + manager.getMService().getUuid() + ", write characteristic "
                + manager.getMWriteCharacteristic().getUuid());
        manager.writeMsg("i\n");
        System.out.println("The arm received: " + arm.received());
    }
}
