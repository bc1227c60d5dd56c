/*
 * Shows saved programs in a grid, deletes them one at a time by dragging to a trash can or all at
 * once, and opens one for editing on tap. onResume reloads IDs, dates and step texts from the
 * database into three lists that the grid adapter shares by reference. A long press starts a drag,
 * shows the trash can and records the pressed position in draggedIndex; a drop on the trash can
 * deletes that database row and the same position from all three lists. A tap passes the row's ID
 * to CodingActivity and closes this screen.
 */
package cog.smartroboticarm.Preset;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cog.smartroboticarm.BaseActivity;
import cog.smartroboticarm.Coding.CodingActivity;
import cog.smartroboticarm.Database.Database;
import cog.smartroboticarm.R;

import java.util.ArrayList;

public class PresetActivity extends BaseActivity
        implements View.OnDragListener,
            AdapterView.OnItemLongClickListener,
            AdapterView.OnItemClickListener {

    /**
     * Parallel lists: index i in each describes the same saved program, and id holds its database
     * ID as text.
     */
    ArrayList<String> id = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> steps = new ArrayList<>();

    GridView gv;
    GridAdapter mAdapter;
    /**
     * -1 means no pending drag. onItemLongClick sets it, and a drop on the trash can resets it.
     */
    private int draggedIndex = -1;

    Database myDB;
    Button btn_p_return, btn_p_delete_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preset_layout);
        btn_p_return = (Button) findViewById(R.id.btn_preset_return);
        btn_p_delete_all = (Button) findViewById(R.id.btn_preset_delete_all);
        myDB = new Database(this);


        btn_p_return.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_p_delete_all.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // delete_all removes every row; on success the screen is restarted without
                // animation, so onResume rebuilds the now empty lists.
                boolean isDeleted = myDB.delete_all();

                if (isDeleted) {
                    Toast.makeText(PresetActivity.this, "All Saved Programs are Deleted", Toast.LENGTH_SHORT).show();
                    gv.invalidateViews();
                    gv.deferNotifyDataSetChanged();
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(PresetActivity.this, "Database cannot be deleted", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //regenerate list on refresh
        id.clear();
        date.clear();
        steps.clear();
        // The lists are cleared and refilled on every resume, including the first one, so
        // returning from another screen shows current data.
        myDB = new Database(this);
        Cursor cursor = myDB.get_grid_value();

        // Reading indexes 0, 1 and 2 relies on get_grid_value returning ID, DATE and STEP in that
        // order.
        while (cursor.moveToNext()) {
            id.add(cursor.getString(0));
            date.add(cursor.getString(1));
            steps.add(cursor.getString(2));
        }
        cursor.close();

        //bind lists to the grid adapter
        gv = (GridView) findViewById(R.id.gridView);
        // The adapter gets the lists themselves, so later removals from them change the grid.
        mAdapter = new GridAdapter(this, id, date, steps);
        mAdapter.notifyDataSetChanged();
        gv.invalidateViews();
        gv.setOnItemLongClickListener(this);
        gv.setOnItemClickListener(this);
        gv.setAdapter(mAdapter);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch(event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true for the trash can is what makes it receive the later drag events,
                // including the drop.
                if (v.getId() == R.id.trash_can){
                    v.animate().scaleX(1f);
                    v.animate().scaleY(1f);
                    return true;
                }
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    v.setVisibility(View.GONE);
                    return true;
                }
                return false;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (v.getId() == R.id.trash_can){
                    // The trash can grows to 1.5 times its size while the drag is over it and
                    // returns to normal size on exit or end.
                    v.animate().scaleX(1.5f);
                    v.animate().scaleY(1.5f);
                }
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Ignore the event
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v.getId() == R.id.trash_can){
                    v.animate().scaleX(1f);
                    v.animate().scaleY(1f);
                }
                v.invalidate();
                return true;
            case DragEvent.ACTION_DROP:
                if (v.getId() == R.id.trash_can){
                    myDB = new Database(this);
                    // draggedIndex picks both the database ID to delete and the list entries to
                    // remove, so the lists must not change between the long press and the drop.
                    myDB.deleteData(id.get(draggedIndex));
                    id.remove(draggedIndex);
                    date.remove(draggedIndex);
                    steps.remove(draggedIndex);
                    draggedIndex = -1;
                    mAdapter = new GridAdapter(this, id, date, steps);
                    gv.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
                // falls through

            case DragEvent.ACTION_DRAG_ENDED:
                // Runs after a drop as well as when a drag ends elsewhere; the adapter is rebuilt
                // on the current lists so a removed cell disappears.
                mAdapter = new GridAdapter(this, id, date, steps);
                gv.setAdapter(mAdapter);
                //Hide the trash can after a second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.trash_can).setVisibility(View.GONE);
                    }
                }, 1000);

                if (v.getId() == R.id.trash_can){
                    v.animate().scaleX(1f);
                    v.animate().scaleY(1f);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                // The listener is removed once the drag ends, so each long press has to register
                // it again.
                v.setOnDragListener(null);
                return true;
            default:
                break;
        }
        return false;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long l) {
        // Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        // User Clip Data
        ClipData.Item personData = new ClipData.Item((String) v.getTag());

        // Create a new ClipData using the tag as a label, the plain text MIME type, and
        // the already-created item. This will create a new ClipDescription object within the
        // ClipData, and set its MIME type entry to "text/plain"
        ClipData dragData1 = new ClipData(
                (CharSequence) v.getTag(),
                new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN},
                personData
        );

        // Starts the drag
        v.startDrag(
            dragData1,  // the data to be dragged
            myShadow,   // the drag shadow builder
            null,       // no need to use local data
            0           // flags (not currently used, set to 0)
        );

        View trash_can_frame = findViewById(R.id.trash_can);
        LinearLayout lin = (LinearLayout) v.findViewById(R.id.ll_cg);
        // The pressed cell turns red to mark it as the one being dragged.
        lin.setBackgroundResource(R.mipmap.coding_btn_red_bg);
        trash_can_frame.setVisibility(View.VISIBLE);
        // Only from here does the trash can become a drop target.
        trash_can_frame.setOnDragListener(this);
        // The grid position i is the same index into id, date and steps that onDrag uses on drop.
        draggedIndex = i;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Shows the database ID of the tapped program.
        Toast.makeText(PresetActivity.this, id.get(i), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(PresetActivity.this, CodingActivity.class);
        // The ID travels as a String extra under the key saved_id. This activity finishes before
        // the new one starts, so going back from it does not return here.
        intent.putExtra("saved_id", id.get(i));

        finish();
        startActivity(intent);
    }
}
