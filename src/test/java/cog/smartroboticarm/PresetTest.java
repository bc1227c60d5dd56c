package cog.smartroboticarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cog.smartroboticarm.Coding.CodingActivity;
import cog.smartroboticarm.Database.Database;
import cog.smartroboticarm.Preset.PresetActivity;
import cog.smartroboticarm.stubs.StandInArm;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {
    private StandInArm arm;
    private PresetActivity presets;
    private GridView grid;

    @Before
    public void storeThreeAndOpenPresets() throws Exception {
        arm = Host.connectedArm();
        // Program k gets k steps: a first step "h\n:2", then "a\n:2" up to k, and "0:0" in the
        // rest of its 20 slots. Storing happens before the activity is built, so setup loads all
        // three rows into the grid.
        Presets.store(org.robolectric.RuntimeEnvironment.getApplication(), 3);
        presets = Robolectric.buildActivity(PresetActivity.class).setup().get();
        grid = presets.findViewById(R.id.gridView);
    }

    /**
     * Reads a row's text through the grid's laid-out children, so position must be a child the
     * grid has created. All three rows exist here.
     */
    private String text(int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void gridListsSavedProgramsWithNumberDateAndSteps() {
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second stored row, so it shows NO.2 and the "2 STEPS" description that
        // Presets.store wrote for k = 2.
        assertEquals("NO.2", text(1, R.id.tv_cg_number));
        assertEquals("1/2/2026", text(1, R.id.tv_cg_date));
        assertEquals("2 STEPS", text(1, R.id.tv_cg_step));

        // Scrolled or refreshed, the grid hands a row view of one program back for another
        View recycled = grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        // Child 0 still held NO.1. Getting NO.3 back proves the adapter rebinds every field of a
        // reused view.
        assertEquals("NO.3", ((TextView) recycled.findViewById(R.id.tv_cg_number)).getText().toString());
        assertEquals("3 STEPS", ((TextView) recycled.findViewById(R.id.tv_cg_step)).getText().toString());
    }

    @Test
    public void aSchemaUpgradeDropsThePresetsAndLeavesAnEmptyTable() {
        Database database = new Database(presets);
        // After the upgrade the count is 0, yet the next store succeeds, so the table is recreated
        // rather than left dropped.
        database.onUpgrade(database.getWritableDatabase(), 1, 2);

        assertEquals(0, database.gettotalinputs());
        Presets.store(presets, 1);
        assertEquals(1, database.gettotalinputs());
    }

    @Test
    public void longPressAndDropOnTrashCanDeletesThatProgram() {
        View tile = grid.getChildAt(1);
        // A long press on position 1 starts the drag, and the trash can only becomes visible once
        // a drag is under way.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, 1, 0);
        View trash = presets.findViewById(R.id.trash_can);
        assertEquals(View.VISIBLE, trash.getVisibility());

        trash.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, null, true));
        Host.idle();

        // Element 0 of each saved row is its ID. The rows left are 1 and 3, so exactly program 2
        // went, and the surviving IDs keep their numbers.
        assertEquals(Arrays.asList("1", "3"), Arrays.asList(Presets.saved(presets, 1).get(0), Presets.saved(presets, 2).get(0)));
        assertEquals(2, new Database(presets).gettotalinputs());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void deleteAllEmptiesTheTableAndReloads() {
        presets.findViewById(R.id.btn_preset_delete_all).performClick();

        assertEquals(0, new Database(presets).gettotalinputs());
        // The screen reloads by finishing and starting PresetActivity again, not by refreshing its
        // adapter.
        assertTrue(presets.isFinishing());
        assertEquals(PresetActivity.class.getName(),
                shadowOf(presets).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheProgramInTheCodingScreenWhichRunsIt() throws InterruptedException {
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent opened = shadowOf(presets).getNextStartedActivity();
        // The intent carries the row's database ID as a string, not its grid position.
        assertEquals("2", opened.getStringExtra("saved_id"));

        CodingActivity coding = Robolectric.buildActivity(CodingActivity.class, opened).setup().get();
        // Program 2 holds two steps, so slots 1 and 2 show base left and lower joint up, and slot
        // 3 has no icon.
        assertEquals(R.mipmap.coding_btn_base_left, CodingTest.icon(coding.findViewById(R.id.showcommand_1)));
        assertEquals(R.mipmap.coding_btn_lower_joint_up, CodingTest.icon(coding.findViewById(R.id.showcommand_2)));
        assertEquals(0, CodingTest.icon(coding.findViewById(R.id.showcommand_3)));

        coding.findViewById(R.id.btn_c_send).performClick();
        CodingTest.waitFor(() -> arm.received().size() == 4);
        // A step's command is written first and then "i\n", so two steps give four writes.
        assertEquals(Arrays.asList("h\n", "i\n", "a\n", "i\n"), arm.received());
    }
}
