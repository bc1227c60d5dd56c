/*
 * Robolectric tests of the control screens: the select menu, manual buttons and voice commands.
 * Each test starts from Host.connectedArm, so arm.received() lists every command in order. touch
 * sends a bare MotionEvent with a chosen action, and resId reports which resource a drawable came
 * from. The manual screen sends a command on press and "i\n" on release, while the voice screen
 * sends on a recognized phrase and sends "i\n" after a delay or on pause.
 */
package cog.smartroboticarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cog.smartroboticarm.Control.ControlActivity;
import cog.smartroboticarm.Control.SelectActivity;
import cog.smartroboticarm.Control.VoiceActivity;
import cog.smartroboticarm.stubs.StandInArm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    private StandInArm arm;

    @Before
    public void connectArm() throws Exception {
        arm = Host.connectedArm();
    }

    private static void touch(View view, int action) {
        // The event sits at (1, 1) with no meta state; only its action matters to the screens.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void selectShowsPressedImagesAndOpensManualAndVoice() {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Each row holds the image id, the button id, the pressed drawable and the normal
        // drawable.
        int[][] pairs = {
                {R.id.img_select_manual, R.id.btn_select_manual, R.drawable.select_manual1, R.drawable.select_manual},
                {R.id.img_select_voice, R.id.btn_select_voice, R.drawable.select_voice1, R.drawable.select_voice}};
        Class<?>[] screens = {ControlActivity.class, VoiceActivity.class};

        for (int p = 0; p < pairs.length; p++) {
            ImageView image = select.findViewById(pairs[p][0]);
            View button = select.findViewById(pairs[p][1]);
            // Touching either the image or the button changes both, and the screen opens only on
            // release.
            for (View target : new View[]{image, button}) {
                touch(target, MotionEvent.ACTION_DOWN);
                assertEquals(pairs[p][2], resId(image.getDrawable()));
                assertEquals(R.drawable.coding_btn_red_bg, resId(button.getBackground()));
                touch(target, MotionEvent.ACTION_UP);
                assertEquals(pairs[p][3], resId(image.getDrawable()));
                assertEquals(R.drawable.coding_btn_yellow_bg, resId(button.getBackground()));
                // getNextStartedActivity removes the intent it returns, so each release must start
                // exactly one new screen.
                assertEquals(screens[p].getName(),
                        shadowOf(select).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The return control here reacts to a release touch and finishes the select screen.
        touch(select.findViewById(R.id.btn_m_return), MotionEvent.ACTION_UP);
        assertTrue(select.isFinishing());
    }

    @Test
    public void manualButtonsSendWhileHeldAndLightTheirPanel() {
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
        int[] buttons = {R.id.btn_m_lwju, R.id.btn_m_lwjd, R.id.btn_m_upju, R.id.btn_m_upjd,
                R.id.btn_m_clawo, R.id.btn_m_clawc, R.id.btn_m_baser, R.id.btn_m_basel};
        int[] panels = {R.id.control_ll_lower_joint, R.id.control_ll_upper_joint, R.id.control_ll_claw,
                R.id.control_ll_base};
        int[][] images = {
                {R.mipmap.control_lower_joint_glow, R.mipmap.control_lower_joint_non_glow},
                {R.mipmap.control_upper_joint_glow, R.mipmap.control_upper_joint_non_glow},
                {R.mipmap.control_claw_glow, R.mipmap.control_claw_non_glow},
                {R.mipmap.control_base_glow, R.mipmap.control_base_non_glow}};
        // Button i sends letter i of this string; for example, btn_m_upju is index 2 and sends
        // "c\n".
        String commands = "abcdefgh";
        List<String> expected = new ArrayList<>();

        for (int i = 0; i < buttons.length; i++) {
            // A touch that is cancelled mid-press (focus lost, screen left) ends it as a release does
            for (int release : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
                // i / 2 pairs each two buttons with one panel; for example, buttons 6 and 7 both
                // light the base panel at index 3.
                View panel = control.findViewById(panels[i / 2]);
                touch(control.findViewById(buttons[i]), MotionEvent.ACTION_DOWN);
                // A press sends its command at once and lights its panel with the glow image.
                expected.add(commands.charAt(i) + "\n");
                assertEquals(expected, arm.received());
                assertEquals(images[i / 2][0], resId(panel.getBackground()));
                touch(control.findViewById(buttons[i]), release);
                // Either kind of release sends "i\n" and sets the panel back to its non-glow
                // image.
                expected.add("i\n");
                assertEquals(expected, arm.received());
                assertEquals(images[i / 2][1], resId(panel.getBackground()));
            }
        }
        // Unlike the select screen, this return finishes on a plain click.
        control.findViewById(R.id.btn_m_return).performClick();
        assertTrue(control.isFinishing());
    }

    private static Bundle heard(String... phrases) {
        Bundle results = new Bundle();
        // The phrases go in a list under RESULTS_RECOGNITION, in the order the recognizer ranked
        // them.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return results;
    }

    @Test
    public void voicePhrasesSendTheirCommandThenStopAfterTwoAndAHalfSeconds() {
        ActivityController<VoiceActivity> controller = Robolectric.buildActivity(VoiceActivity.class).setup();
        VoiceActivity voice = controller.get();
        ((ToggleButton) voice.findViewById(R.id.toggleButton)).setChecked(true);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        assertEquals(3, recognizer.getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));

        // "hello" matches nothing, so the next phrase "base left" is used. Its command, the
        // baseLeft string, is sent and its label turns yellow.
        recognizer.triggerOnResults(heard("hello", "base left"));
        TextView label = voice.findViewById(R.id.lb_baseleft);
        assertEquals(Arrays.asList(voice.getString(R.string.baseLeft)), arm.received());
        assertEquals(Color.YELLOW, label.getCurrentTextColor());
        // 2500 ms later, "i\n" is sent and the label turns white again; nothing happens before
        // that time has passed.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("h\n", "i\n"), arm.received());
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        // This phrase is also accepted and maps to upper-joint-down, sending "d\n".
        recognizer.triggerOnResults(heard("Papa John's downtown"));
        // No "i\n" has followed yet, because the clock has not moved on.
        assertEquals(Arrays.asList("h\n", "i\n", "d\n"), arm.received());
        assertEquals(Color.YELLOW, ((TextView) voice.findViewById(R.id.lb_upperdown)).getCurrentTextColor());

        // Pausing sends "i\n" at once, without waiting out the delay.
        controller.pause();
        assertEquals("i\n", arm.received().get(3));
        // Destroying the screen destroys its speech recognizer.
        controller.stop().destroy();
        assertTrue(recognizer.isDestroyed());
    }

    @Test
    public void unknownPhrasesAndRecognizerErrors() {
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        ToggleButton toggle = voice.findViewById(R.id.toggleButton);
        toggle.setChecked(true);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // When no phrase matches, a "No such command" toast appears and nothing is sent.
        recognizer.triggerOnResults(heard("raise the arm"));
        assertEquals("No such command", ShadowToast.getTextOfLatestToast());
        assertTrue(arm.received().isEmpty());

        // ERROR_CLIENT leaves listening on, while ERROR_NO_MATCH shows "Please try again" and
        // turns the toggle off.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        assertTrue(toggle.isChecked());
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
    }
}
