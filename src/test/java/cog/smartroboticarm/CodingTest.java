/*
 * Robolectric tests of the coding screen, where command buttons are dragged into numbered slots,
 * moved, deleted and reset, then played on the arm, run as a demo or saved as presets. Each test
 * starts from Host.connectedArm, so every command sent shows up in arm.received(). drag acts out a
 * touch on the source followed by the drag events on the target. icon and background report which
 * resource a view is showing. Runs are paced by a java.util.Timer on real time, so waitFor polls
 * the clock while idling the main looper.
 */
package cog.smartroboticarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cog.smartroboticarm.Coding.CodingActivity;
import cog.smartroboticarm.Database.Database;
import cog.smartroboticarm.stubs.StandInArm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodingTest {
    private StandInArm arm;
    private ActivityController<CodingActivity> controller;
    private CodingActivity coding;

    @Before
    public void connectArmAndOpenCoding() throws Exception {
        arm = Host.connectedArm();
        controller = Robolectric.buildActivity(CodingActivity.class).setup();
        coding = controller.get();
    }

    /** The user's finger goes down on source and the drag is dropped on target. */
    static void drag(View source, View target) {
        // The touch down on the source starts the drag. The three events that follow go to the
        // target and carry source with them.
        source.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, source, null, null, null, null, false));
        }
    }

    static int icon(View slot) {
        Drawable drawable = ((ImageView) slot).getDrawable();
        // An empty slot has no drawable and gives 0; otherwise the result is the resource id the
        // drawable was made from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Waits, on the real clock that the coding screen's Timer runs on, while the UI thread works. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The ceiling is ten seconds of real time. The loop stops early once done holds, and the
        // final assertion fails if it never did.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Timer tasks post their UI changes to the main looper, which runs them only when it
            // is idled here.
            Host.idle();
            Thread.sleep(10);
        }
        Host.idle();
        assertTrue(done.getAsBoolean());
    }

    private View view(int id) {
        return coding.findViewById(id);
    }

    @Test
    public void editPlacesSwapsDeletesAndResets() {
        drag(view(R.id.btn_1), view(R.id.showcommand_1));
        drag(view(R.id.btn_7), view(R.id.showcommand_2));
        // btn_1 places the lower-joint-up icon and btn_7 the base-left icon.
        assertEquals(R.mipmap.coding_btn_lower_joint_up, icon(view(R.id.showcommand_1)));
        assertEquals(R.mipmap.coding_btn_base_left, icon(view(R.id.showcommand_2)));

        // Dragging one slot onto another moves the command, leaving the source slot empty.
        drag(view(R.id.showcommand_1), view(R.id.showcommand_3));
        assertEquals(0, icon(view(R.id.showcommand_1)));
        assertEquals(R.mipmap.coding_btn_lower_joint_up, icon(view(R.id.showcommand_3)));

        // Dropping a slot on the delete button clears it.
        drag(view(R.id.showcommand_2), view(R.id.delete_btn));
        assertEquals(0, icon(view(R.id.showcommand_2)));

        view(R.id.btn_c_save).performClick();
        // Only slot 3 holds a command, yet it is stored as step ONE with a count of 1 STEPS, so
        // empty slots are skipped when saving. The unused step TWO holds "0:0".
        assertEquals(Arrays.asList("1", "1 STEPS", "a\n:2", "0:0"), Presets.saved(coding, 1, "STEP", "ONE", "TWO"));

        view(R.id.btn_c_reset).performClick();
        assertEquals(0, icon(view(R.id.showcommand_3)));
        // The indicator still shows one stored preset after reset, because reset clears only the
        // slots.
        assertEquals(R.mipmap.coding_btn_one, background(view(R.id.btn_c_avaliable)));
    }

    @Test
    public void playSendsEachStepThenStopAndLocksTheMenuUntilTheEnd() throws InterruptedException {
        drag(view(R.id.btn_3), view(R.id.showcommand_1));
        // Slot 2 is left empty on purpose, to show that a run skips it.
        drag(view(R.id.btn_6), view(R.id.showcommand_3));

        view(R.id.btn_c_send).performClick();
        // While a run is going, return is disabled and play turns red.
        assertFalse(view(R.id.btn_c_return).isEnabled());
        assertEquals(R.mipmap.coding_btn_red_play, background(view(R.id.btn_c_send)));
        // Step one's panel turns red while its command "c\n" goes out.
        waitFor(() -> background(view(R.id.coding_ll_one)) == R.mipmap.coding_one_red_bg);
        assertEquals(Arrays.asList("c\n"), arm.received());
        waitFor(() -> background(view(R.id.coding_ll_three)) == R.mipmap.coding_three_red_bg);
        // Step one's "c\n" is followed by "i\n" before step three's "f\n" is sent, and the empty
        // slot 2 sends nothing.
        assertEquals(Arrays.asList("c\n", "i\n", "f\n"), arm.received());
        assertEquals(R.mipmap.coding_one_bg, background(view(R.id.coding_ll_one)));
        assertFalse(view(R.id.btn_c_save).isEnabled());
        // The run is over once play is enabled again, the closing "i\n" has arrived as the fourth
        // message and panel three is back to normal.
        waitFor(() -> view(R.id.btn_c_send).isEnabled() && arm.received().size() == 4
                && background(view(R.id.coding_ll_three)) == R.mipmap.coding_three_bg);

        assertEquals(Arrays.asList("c\n", "i\n", "f\n", "i\n"), arm.received());
        assertEquals(R.mipmap.coding_btn_norm_play, background(view(R.id.btn_c_send)));
        assertTrue(view(R.id.btn_c_return).isEnabled() && view(R.id.btn_c_reset).isEnabled());
    }

    /** The screen's Timer at a hundredth of each delay, so that the 20-step demo runs in half a second. */
    private void quickTimer() throws ReflectiveOperationException {
        // Reflection replaces the screen's private timer field. It must happen before the demo is
        // clicked, because the demo schedules on whatever Timer the field holds.
        Field timer = CodingActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Timer(true) runs on a daemon thread, so a timer left running cannot keep the test JVM
        // alive.
        timer.set(coding, new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) {
                // Every delay is divided by 100, so a 1000 ms step is scheduled after 10 ms.
                super.schedule(task, delay / 100);
            }
        });
    }

    @Test
    public void demoRunsItsFixedSequenceAndLeavesTheUsersProgramEditable() throws Exception {
        drag(view(R.id.btn_1), view(R.id.showcommand_1));
        quickTimer();

        view(R.id.btn_c_send_temp).performClick();
        // 40 messages means the 20 demo steps, each followed by "i\n".
        waitFor(() -> view(R.id.btn_c_send).isEnabled() && arm.received().size() == 40);

        List<String> expected = new ArrayList<>();
        // The demo's fixed commands, one letter per step, in the order they are sent.
        for (char command : "gbfcahbefagdbecahdaa".toCharArray()) {
            expected.addAll(Arrays.asList(command + "\n", "i\n"));
        }
        assertEquals(expected, arm.received());
        // After the demo, slot 1 still holds the user's command and more can be added. The save
        // then stores both steps, with "d\n" from btn_4.
        drag(view(R.id.btn_4), view(R.id.showcommand_2));
        assertEquals(R.mipmap.coding_btn_upper_joint_down, icon(view(R.id.showcommand_2)));
        view(R.id.btn_c_save).performClick();
        assertEquals(Arrays.asList("1", "2 STEPS", "a\n:2", "d\n:2", "0:0"),
                Presets.saved(coding, 1, "STEP", "ONE", "TWO", "THREE"));
    }

    @Test
    public void aPauseEndsTheRunAndAfterResumeARunStillSendsItsSteps() throws InterruptedException {
        drag(view(R.id.btn_1), view(R.id.showcommand_1));
        view(R.id.btn_c_send).performClick();
        waitFor(() -> background(view(R.id.coding_ll_one)) == R.mipmap.coding_one_red_bg);
        // A pause during the run ends it. Only "a\n" and its "i\n" were sent, step one's panel is
        // cleared, and play and save are enabled again.
        controller.pause().resume();
        assertEquals(Arrays.asList("a\n", "i\n"), arm.received());
        assertEquals(R.mipmap.coding_one_bg, background(view(R.id.coding_ll_one)));
        assertEquals(R.mipmap.coding_btn_norm_play, background(view(R.id.btn_c_send)));
        assertTrue(view(R.id.btn_c_send).isEnabled() && view(R.id.btn_c_save).isEnabled());

        // Dropping btn_5 on slot 1 replaces the earlier command, so the next run sends "e\n" and
        // not "a\n".
        drag(view(R.id.btn_5), view(R.id.showcommand_1));
        view(R.id.btn_c_send).performClick();
        waitFor(() -> arm.received().size() == 4);

        assertEquals(Arrays.asList("a\n", "i\n", "e\n", "i\n"), arm.received());
    }

    @Test
    public void saveStoresTheProgramWithDateStepsAndCount() {
        // With every slot empty, save shows "Nothing Entered" and stores no row.
        view(R.id.btn_c_save).performClick();
        assertEquals("Nothing Entered", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Database(coding).gettotalinputs());

        drag(view(R.id.btn_2), view(R.id.showcommand_1));
        drag(view(R.id.btn_8), view(R.id.showcommand_2));
        view(R.id.btn_c_save).performClick();

        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // After one save, the indicator shows one stored preset.
        assertEquals(R.mipmap.coding_btn_one, background(view(R.id.btn_c_avaliable)));
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the + 1. Nothing is zero-padded, so the first day of
        // month index 0 is written as "1/1/" followed by the year.
        String date = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        // Each unused step column through TWENTY holds "0:0".
        assertEquals(Arrays.asList("1", date, "2 STEPS", "b\n:2", "g\n:2", "0:0", "0:0"),
                Presets.saved(coding, 1, "DATE", "STEP", "ONE", "TWO", "THREE", "TWENTY"));
    }

    @Test
    public void withEightStoredSaveIsRefusedAndTheFullBannerShows() {
        // Eight presets are stored directly; pause and resume then make the screen read the count
        // again and show the full banner.
        Presets.store(coding, 8);
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.coding_page_full_preset_mesage).getVisibility());
        assertEquals(R.mipmap.coding_btn_eight, background(view(R.id.btn_c_avaliable)));

        drag(view(R.id.btn_4), view(R.id.showcommand_1));
        view(R.id.btn_c_save).performClick();

        assertEquals("Out of Preset Space", ShadowToast.getTextOfLatestToast());
        // The refused save adds no row, so the count stays at eight.
        assertEquals(8, new Database(coding).gettotalinputs());
    }

    @Test
    public void saveCountsOnlyTheFilledSlotsAfterARunAndAfterRefusals() throws InterruptedException {
        drag(view(R.id.btn_3), view(R.id.showcommand_1));
        view(R.id.btn_c_send).performClick();
        // The wait lasts until save is enabled again and both "c\n" and "i\n" have been sent.
        waitFor(() -> view(R.id.btn_c_save).isEnabled() && arm.received().size() == 2);
        // Deleting the only command after a run leaves nothing to save, so the run's slots do not
        // count toward the save.
        drag(view(R.id.showcommand_1), view(R.id.delete_btn));
        view(R.id.btn_c_save).performClick();
        assertEquals("Nothing Entered", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Database(coding).gettotalinputs());

        // Here the presets are stored while the screen stays open, with no pause and resume, and
        // save is still refused.
        Presets.store(coding, 8);
        for (int slot : new int[]{R.id.showcommand_1, R.id.showcommand_2, R.id.showcommand_3, R.id.showcommand_4, R.id.showcommand_5}) {
            drag(view(R.id.btn_1), view(slot));
        }
        // Repeated refusals all give the same toast.
        for (int k = 0; k < 4; k++) {
            view(R.id.btn_c_save).performClick();
            assertEquals("Out of Preset Space", ShadowToast.getTextOfLatestToast());
        }
        // After four refusals, a sixth slot still takes a command, so refused saves neither clear
        // nor lock the program.
        drag(view(R.id.btn_8), view(R.id.showcommand_6));
        assertEquals(R.mipmap.coding_btn_base_right, icon(view(R.id.showcommand_6)));
    }
}
