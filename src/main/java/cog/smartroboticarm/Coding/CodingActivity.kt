/*
 * Lets the user build a program of up to twenty arm steps by dragging eight command buttons into
 * twenty numbered slots. It can then play the program back as timed steps, save it as a database
 * preset, or load a saved preset into the slots. Slot i is described by three parallel arrays:
 * iconvalue[i] holds the image, commandline[i] the command text and timeline[i] the duration in
 * seconds. The drag listener edits these arrays and show() paints them. send() and send_temp()
 * flatten the filled slots into output, timeoutput and screenoutput, lock the menu, and schedule
 * tasks on one Timer at each step's start and end and at the end of the run. save() pads the same
 * lists to twenty "command:time" fields, which showpreset() splits again.
 */
package cog.smartroboticarm.Coding

import android.content.ClipData
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import butterknife.ButterKnife
import cog.smartroboticarm.BaseActivity
import cog.smartroboticarm.Database.Database
import cog.smartroboticarm.R
import com.example.android.bluetoothlegatt.bt.BTManager
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class CodingActivity : BaseActivity() {
    /**
     * Reassigned with a new Database right before each use in this class. It is lateinit, so
     * reading it before onResume or showpreset has set it throws.
     */
    internal lateinit var myDB: Database
    /**
     * Number of saved presets as last counted by gettotalinputs. button_preset_number turns it
     * into the counter image; the save click counts again rather than relying on this value.
     */
    internal var profile_counts: Int = 0
    private val TAG = javaClass.simpleName
    /**
     * Image resource for each of the twenty slots, with index 0 for the first slot. A value of 0
     * means empty, and show() skips such entries instead of blanking their images.
     */
    private val iconvalue = IntArray(20)
    /**
     * Command text per slot, such as "a\n" from a palette drop or "0" for a padded slot read back
     * from a preset. Null means empty. send() skips both null and "0"; save() keeps every non-null
     * entry.
     */
    private val commandline = arrayOfNulls<String>(20)
    /**
     * Step duration in seconds per slot, kept as a string; drops and showpreset write "2".
     * timeoutput[k] pairs with output[k] only while the non-null entries here sit in the same
     * slots as those in commandline. The drag handler keeps that rule by writing and clearing both
     * arrays together.
     */
    private val timeline = arrayOfNulls<String>(20)
    /**
     * Commands of the current run or save, in slot order. Besides send and save, the drop handler
     * reads its size.
     */
    internal val output = ArrayList<String>()
    /**
     * Durations matching output by position. They are parsed with Integer.parseInt when timecount
     * is summed, so each entry must be a whole number.
     */
    private val timeoutput = ArrayList<String>()
    /**
     * 1-based slot numbers (slot index plus one) of the steps in output, in the same order. The
     * end-of-run loops and onPause pass these numbers to send_screen_show to turn highlights off.
     */
    internal val screenoutput = ArrayList<Int>()
    /**
     * Daemon Timer whose single thread runs the scheduled tasks in time order. onPause cancels it
     * and onResume replaces it, so no pending task from before a pause runs afterwards.
     */
    internal var timer = Timer(true)


    /**
     * Runs before onResume, which still attaches the listeners after a preset has been drawn here.
     * A saved_id that is not a decimal integer makes parseInt throw NumberFormatException. Because
     * onPause wipes the slots, a loaded preset lasts only until the screen is first left.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.program_layout)
        ButterKnife.bind(this)
        // A preset tapped in PresetActivity arrives as its database ID
        intent.getStringExtra("saved_id")?.let { showpreset(Integer.parseInt(it)) }
    }

    /**
     * Leaving the screen drops the icons and commands and cancels every pending step and highlight
     * task. A run cut short here gets its end at once: the arm is stopped, its highlights go off
     * and the menu is unlocked.
     */
    override fun onPause() {
        super.onPause()
        // Cancelled first, so no step task is left to read the lists that initshow empties
        timer.cancel()
        // A disabled send button is the only sign of a run in progress, and both send and
        // send_temp disable it. A cancelled Timer throws IllegalStateException on schedule, so
        // EnableButtonsTask is run directly here on the main thread.
        if (!findViewById<Button>(R.id.btn_c_send).isEnabled) {
            writeMsg("i\n")
            for (screen in screenoutput) {
                send_screen_show(screen, false)
            }
            EnableButtonsTask(this).run()
        }
        // Only icons and commands are wiped here. initshow then blanks the slot images and empties
        // output and timeoutput.
        Arrays.fill(iconvalue, 0)
        Arrays.fill(commandline, null)
        initshow()
    }

    override fun onResume() {
        super.onResume()
        // onPause cancelled the last timer, and a cancelled Timer takes no more tasks
        timer = Timer(true)
        // The preset count is read on every resume, so presets added or removed on other screens
        // show up in the counter image set by menubuttons.
        myDB = Database(this)
        profile_counts = myDB.gettotalinputs()

        // The delete button only receives drops. It has no touch listener, so it cannot be dragged
        // itself.
        findViewById<ImageView>(R.id.delete_btn).setOnDragListener(dragListener)

        // The eight palette buttons only start drags. They get no drag listener, so nothing can be
        // dropped on them; the drop handler tells them apart by id.
        findViewById<FrameLayout>(R.id.btn_1).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_2).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_3).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_4).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_5).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_6).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_7).setOnTouchListener(onTouchListener)
        findViewById<FrameLayout>(R.id.btn_8).setOnTouchListener(onTouchListener)

        // Every slot can be picked up, so filled slots can be moved or swapped. An empty slot can
        // be dragged as well.
        findViewById<ImageView>(R.id.showcommand_1).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_2).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_3).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_4).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_5).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_6).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_7).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_8).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_9).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_10).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_11).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_12).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_13).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_14).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_15).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_16).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_17).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_18).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_19).setOnTouchListener(onTouchListener)
        findViewById<ImageView>(R.id.showcommand_20).setOnTouchListener(onTouchListener)

        // Every slot is also a drop target. The drop handler turns the slot's view tag into the
        // array index, so each slot's tag must hold its 0-based index, 0 to 19.
        findViewById<ImageView>(R.id.showcommand_1).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_2).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_3).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_4).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_5).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_6).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_7).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_8).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_9).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_10).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_11).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_12).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_13).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_14).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_15).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_16).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_17).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_18).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_19).setOnDragListener(dragListener)
        findViewById<ImageView>(R.id.showcommand_20).setOnDragListener(dragListener)

        // Each resume sets the listeners again, and setting a listener replaces the previous one
        // rather than adding to it.
        menubuttons()
    }


    /**
     * Wires the six menu buttons and refreshes the preset counter. The full-preset message starts
     * hidden and comes back only through button_preset_number with a count of 8.
     */
    private fun menubuttons() {
        findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_c_return).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_c_reset).setOnClickListener { reset() }
        button_preset_number(profile_counts)
        findViewById<Button>(R.id.btn_c_save).setOnClickListener {
            // The count is read from the database at click time, so the limit check does not
            // depend on profile_counts being current.
            myDB = Database(this@CodingActivity)
            val available = myDB.gettotalinputs()
            // output is emptied, then this loop counts the filled slots to decide whether anything
            // was entered; save() clears output and builds it again.
            output.clear()
            // A slot counts as entered when its command is non-null, so a "0" left by a loaded
            // preset counts too.
            for (i in 0..19) {
                if (commandline[i] == null) {
                    Log.d(TAG, "nothing")
                } else {
                    commandline[i]?.let { output.add(it) }
                }
            }
            if (output.size == 0)
            {
                Toast.makeText(this@CodingActivity, "Nothing Entered",
                        Toast.LENGTH_SHORT).show()
            }
            else if(available > 7)
            {
                // More than 7 presets (8 or more) means nothing is saved. 8 is also the count at
                // which button_preset_number shows the full-preset message. In this branch and the
                // empty one, output keeps what the loop put in it.
                Toast.makeText(this@CodingActivity,
                        "Out of Preset Space", Toast.LENGTH_SHORT).show()
            }
            else
            {
                save()
            }
        }
        findViewById<Button>(R.id.btn_c_send).setOnClickListener {
            try {
                // send and send_temp declare InterruptedException. The catch only prints it, so
                // that exception does not leave the click handler.
                send()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        findViewById<Button>(R.id.btn_c_send_temp).setOnClickListener {
            try {
                send_temp()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Blanks all twenty slot images and empties output and timeoutput. It leaves iconvalue,
     * commandline, timeline and screenoutput alone, so callers clear the arrays first when the
     * slots must stay empty; otherwise show() would paint them again.
     */
    private fun initshow() {
        findViewById<ImageView>(R.id.showcommand_1).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_2).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_3).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_4).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_5).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_6).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_7).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_8).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_9).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_10).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_11).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_12).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_13).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_14).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_15).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_16).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_17).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_18).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_19).setImageResource(0)
        findViewById<ImageView>(R.id.showcommand_20).setImageResource(0)
        output.clear()
        timeoutput.clear()
    }

    /**
     * Paints each slot whose iconvalue is non-zero and leaves the others as they are. An emptied
     * slot therefore keeps its old image unless a caller has set it to 0, as initshow and the drag
     * handler do. Example: moving slot 3 onto an empty slot 5 leaves slot 3 at 0, and only the
     * handler's setImageResource(0) blanks it.
     */
    private fun show() {
        if (iconvalue[0] != 0) {
            findViewById<ImageView>(R.id.showcommand_1).setImageResource(iconvalue[0])
        }
        if (iconvalue[1] != 0) {
            findViewById<ImageView>(R.id.showcommand_2).setImageResource(iconvalue[1])

        }
        if (iconvalue[2] != 0) {
            findViewById<ImageView>(R.id.showcommand_3).setImageResource(iconvalue[2])
        }
        if (iconvalue[3] != 0) {
            findViewById<ImageView>(R.id.showcommand_4).setImageResource(iconvalue[3])
        }
        if (iconvalue[4] != 0) {
            findViewById<ImageView>(R.id.showcommand_5).setImageResource(iconvalue[4])
        }
        if (iconvalue[5] != 0) {
            findViewById<ImageView>(R.id.showcommand_6).setImageResource(iconvalue[5])
        }
        if (iconvalue[6] != 0) {
            findViewById<ImageView>(R.id.showcommand_7).setImageResource(iconvalue[6])
        }
        if (iconvalue[7] != 0) {
            findViewById<ImageView>(R.id.showcommand_8).setImageResource(iconvalue[7])
        }
        if (iconvalue[8] != 0) {
            findViewById<ImageView>(R.id.showcommand_9).setImageResource(iconvalue[8])
        }
        if (iconvalue[9] != 0) {
            findViewById<ImageView>(R.id.showcommand_10).setImageResource(iconvalue[9])
        }
        if (iconvalue[10] != 0) {
            findViewById<ImageView>(R.id.showcommand_11).setImageResource(iconvalue[10])
        }
        if (iconvalue[11] != 0) {
            findViewById<ImageView>(R.id.showcommand_12).setImageResource(iconvalue[11])
        }
        if (iconvalue[12] != 0) {
            findViewById<ImageView>(R.id.showcommand_13).setImageResource(iconvalue[12])

        }
        if (iconvalue[13] != 0) {
            findViewById<ImageView>(R.id.showcommand_14).setImageResource(iconvalue[13])
        }
        if (iconvalue[14] != 0) {
            findViewById<ImageView>(R.id.showcommand_15).setImageResource(iconvalue[14])
        }
        if (iconvalue[15] != 0) {
            findViewById<ImageView>(R.id.showcommand_16).setImageResource(iconvalue[15])
        }
        if (iconvalue[16] != 0) {
            findViewById<ImageView>(R.id.showcommand_17).setImageResource(iconvalue[16])
        }
        if (iconvalue[17] != 0) {
            findViewById<ImageView>(R.id.showcommand_18).setImageResource(iconvalue[17])
        }
        if (iconvalue[18] != 0) {
            findViewById<ImageView>(R.id.showcommand_19).setImageResource(iconvalue[18])
        }
        if (iconvalue[19] != 0) {
            findViewById<ImageView>(R.id.showcommand_20).setImageResource(iconvalue[19])
        }

    }

    //delete all command on screen
    private fun reset() {
        // Starts from an empty program. The preset counter is counted again from the database, so
        // it reflects any save made since the last count.
        Arrays.fill(iconvalue, 0)
        Arrays.fill(commandline, null)
        initshow()
        myDB = Database(this)
        profile_counts = myDB.gettotalinputs()
        button_preset_number(profile_counts)
    }

    /**
     * Loads the database row with the given ID into the slots. Saved rows are packed, so a preset
     * made from slots 3 and 7 fills the first two slots here, and every slot after the last step
     * holds "0".
     */
    private fun showpreset(index: Int) {
        Arrays.fill(iconvalue, 0)
        Arrays.fill(commandline, null)
        initshow()
        myDB = Database(this)

        // The cursor is walked to its end, so if it held several rows the last one wins. With no
        // row, or a NULL column, a variable stays null and its !! below throws.
        val res: Cursor = myDB.getRow(index)
        var one: String? = null
        var two: String? = null
        var three: String? = null
        var four: String? = null
        var five: String? = null
        var six: String? = null
        var seven: String? = null
        var eight: String? = null
        var nine: String? = null
        var ten: String? = null
        var eleven: String? = null
        var twelve: String? = null
        var thirteen: String? = null
        var fourteen: String? = null
        var fifteen: String? = null
        var sixteen: String? = null
        var seventeen: String? = null
        var eighteen: String? = null
        var nineteen: String? = null
        var twenty: String? = null
        if (res.moveToFirst()) {
            do {
                one = res.getString(res.getColumnIndex("ONE"))
                two = res.getString(res.getColumnIndex("TWO"))
                three = res.getString(res.getColumnIndex("THREE"))
                four = res.getString(res.getColumnIndex("FOUR"))
                five = res.getString(res.getColumnIndex("FIVE"))
                six = res.getString(res.getColumnIndex("SIX"))
                seven = res.getString(res.getColumnIndex("SEVEN"))
                eight = res.getString(res.getColumnIndex("EIGHT"))
                nine = res.getString(res.getColumnIndex("NINE"))
                ten = res.getString(res.getColumnIndex("TEN"))
                eleven = res.getString(res.getColumnIndex("ELEVEN"))
                twelve = res.getString(res.getColumnIndex("TWELVE"))
                thirteen = res.getString(res.getColumnIndex("THIRTEEN"))
                fourteen = res.getString(res.getColumnIndex("FOURTEEN"))
                fifteen = res.getString(res.getColumnIndex("FIFTEEN"))
                sixteen = res.getString(res.getColumnIndex("SIXTEEN"))
                seventeen = res.getString(res.getColumnIndex("SEVENTEEN"))
                eighteen = res.getString(res.getColumnIndex("EIGHTEEN"))
                nineteen = res.getString(res.getColumnIndex("NINETEEN"))
                twenty = res.getString(res.getColumnIndex("TWENTY"))
            } while (res.moveToNext())
        }

        // The cursor is closed before parsing, so a failure in the splits below does not leave it
        // open.
        res.close()

        // Each stored step is "command:time"; keep only the command part
        one = one!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        // Example: a stored "a\n:2" splits into "a\n" and "2", and "a\n" is kept; a padded "0:0"
        // becomes "0". A field without a colon is kept whole. An empty field, or one made only of
        // colons, leaves an empty array, and [0] then throws.
        two = two!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        three = three!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        four = four!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        five = five!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        six = six!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        seven = seven!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        eight = eight!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        nine = nine!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        ten = ten!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        eleven = eleven!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        twelve = twelve!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        thirteen = thirteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        fourteen = fourteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        fifteen = fifteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        sixteen = sixteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        seventeen = seventeen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        eighteen = eighteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        nineteen = nineteen!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        twenty = twenty!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]


        // preset[i] fills slot i.
        val preset = arrayOf(one, two, three, four, five, six, seven, eight, nine, ten, eleven, twelve, thirteen, fourteen, fifteen, sixteen, seventeen, eighteen, nineteen, twenty)

        // Commands map back to the same images that palette drops use, with g for base right and h
        // for base left. Any other text, such as the padding "0", leaves iconvalue at 0 but is
        // still copied into commandline, and send() then skips it.
        for (i in 0..19) {
            if (preset[i] == "a\n") {
                iconvalue[i] = R.mipmap.coding_btn_lower_joint_up
            } else if (preset[i] == "b\n") {
                iconvalue[i] = R.mipmap.coding_btn_lower_joint_down
            } else if (preset[i] == "c\n") {
                iconvalue[i] = R.mipmap.coding_btn_upper_joint_up
            } else if (preset[i] == "d\n") {
                iconvalue[i] = R.mipmap.coding_btn_upper_joint_down
            } else if (preset[i] == "e\n") {
                iconvalue[i] = R.mipmap.coding_btn_claw_open
            } else if (preset[i] == "f\n") {
                iconvalue[i] = R.mipmap.coding_btn_claw_close
            } else if (preset[i] == "g\n") {
                iconvalue[i] = R.mipmap.coding_btn_base_right
            } else if (preset[i] == "h\n") {
                iconvalue[i] = R.mipmap.coding_btn_base_left
            }
            commandline[i] = preset[i]
            // Stored times are not read back: every slot, padding included, gets 2 seconds. With a
            // 3-step preset, send() collects 3 commands but 20 times. enableButtons then runs at
            // 6750 ms, while the end-of-run highlight clear waits until 6000 + 20 × 250 = 11000
            // ms.
            timeline[i] = Integer.toString(2)
        }
        // Slots whose preset command is not a letter a to h stay blank, because initshow has
        // already cleared every image.
        show()
    }

    //WHEN SEND BUTTON IS PRESSED
    @Throws(InterruptedException::class)
    private fun send() {
        // Rebuilt from scratch on each press, so nothing from a previous run or save carries over.
        screenoutput.clear()
        output.clear()
        timeoutput.clear()
        // All four menu buttons stay locked while the timed steps are pending, so the program
        // cannot be edited, saved, reset or sent again in the middle of a run.
        // enableButtons (EnableButtonsTask) unlocks them.
        findViewById<Button>(R.id.btn_c_send).isClickable = false
        findViewById<Button>(R.id.btn_c_send).isEnabled = false
        findViewById<Button>(R.id.btn_c_return).isClickable = false
        findViewById<Button>(R.id.btn_c_return).isEnabled = false
        findViewById<Button>(R.id.btn_c_reset).isClickable = false
        findViewById<Button>(R.id.btn_c_reset).isEnabled = false
        findViewById<Button>(R.id.btn_c_save).isClickable = false
        findViewById<Button>(R.id.btn_c_save).isEnabled = false


        // Builds the run list. Example: commands in slots 2 and 5 give output = [cmd2, cmd5] and
        // screenoutput = [2, 5]. timeoutput gets one entry for each non-null timeline slot,
        // independently of commandline.
        for (i in 0..19) {
            if (commandline[i] == null) {
            } else if ("0" != commandline[i]) {
                commandline[i]?.let { output.add(it) }
                Log.d("OUTPUT", "" + commandline[i])
                screenoutput.add(i + 1)
            }
            if (timeline[i] == null) {

            } else {
                Log.d(TAG, timeline[i])
                timeline[i]?.let { timeoutput.add(it) }
            }
        }
        // Only the first output.size durations are summed. Three 2-second steps give 6.0, so
        // enableButtons runs at 6000 + 3 × 250 = 6750 ms. A non-integer time makes parseInt throw
        // NumberFormatException, and a timeoutput shorter than output makes this loop throw
        // IndexOutOfBoundsException.
        var timecount = 0.0
        for (i in 0 until output.size) {
            timecount += Integer.parseInt(timeoutput[i]).toDouble()
        }

        // Re-enable the menu buttons and restore the play image once the whole program has run
        val enableButtons = EnableButtonsTask(this)

        // With nothing to send, output is empty and the unlock is scheduled with delay 0. The
        // buttons then unlock at once and the send button never turns red.
        timer.schedule(enableButtons, (timecount * 1000).toLong() + (output.size * 250).toLong())

        if (output.size != 0) {
            var timestart: Long = 0
            var timedelay: Long = 0
            var i = 0
            findViewById<Button>(R.id.btn_c_send).setBackgroundResource(R.mipmap.coding_btn_red_play)
            // Each step starts 250 ms after the previous one ended and ends its duration later.
            // Three 2-second steps: step 0 runs from 250 to 2250 ms, step 1 from 2500 to 4500,
            // step 2 from 4750 to 6750. The last step therefore ends exactly when enableButtons
            // fires.
            for (element in output) {
                timestart = timedelay + 250
                timedelay = timestart + timeoutput[i].toDouble().toLong() * 1000
                Log.i(TAG, "index = $i element = $element time og = $timestart timedelay = $timedelay")
                // Send the step and highlight its slot; both tasks run on the timer thread
                timer.schedule(SendOutputStepTask(i, this), timestart)
                // Stop the arm and remove the highlight when the step is over
                timer.schedule(SendClearStepTask(i, this), timedelay)
                // i is the element's position in output, and each pair of step tasks is built with
                // that position.
                i++
            }

            // Clear any highlight that is still shown at the end
            val clearHighlights = object : TimerTask() {
                // Runs on the timer thread; send_screen_show posts each change to the UI thread.
                override fun run() {
                    for (screen in screenoutput) {
                        send_screen_show(screen, false)
                    }
                }
            }

            // Scheduled at the same moment as enableButtons whenever timeoutput and output have the
            // same size.
            timer.schedule(clearHighlights, (timecount * 1000).toLong() + (timeoutput.size * 250).toLong())

        }

    }

    //WHEN SEND TEMP BUTTON IS PRESSED
    @Throws(InterruptedException::class)
    private fun send_temp() {
        // The demo ignores the steps on screen. It fills its own twenty commands and times, so the
        // user's steps stay for the next send or save, as their icons show.
        val commandline = arrayOfNulls<String>(20)
        // These locals hide the fields of the same name for the rest of this method. Only output,
        // timeoutput and screenoutput are shared with send() and the step tasks.
        val timeline = arrayOfNulls<String>(20)
        screenoutput.clear()
        output.clear()
        timeoutput.clear()

        // The twenty commands come from string resources. What is sent, and which steps the h/g
        // test below shortens, both depend on those resource values.
        commandline[0] = getString(R.string.baseRight)
        commandline[1] = getString(R.string.LJdown)
        commandline[2] = getString(R.string.clawClose)
        commandline[3] = getString(R.string.UJup)
        commandline[4] = getString(R.string.LJup)
        commandline[5] = getString(R.string.baseLeft)
        commandline[6] = getString(R.string.LJdown)
        commandline[7] = getString(R.string.clawOpen)
        commandline[8] = getString(R.string.clawClose)
        commandline[9] = getString(R.string.LJup)
        commandline[10] = getString(R.string.baseRight)
        commandline[11] = getString(R.string.UJdown)
        commandline[12] = getString(R.string.LJdown)
        commandline[13] = getString(R.string.clawOpen)
        commandline[14] = getString(R.string.UJup)
        commandline[15] = getString(R.string.LJup)
        commandline[16] = getString(R.string.baseLeft)
        commandline[17] = getString(R.string.UJdown)
        commandline[18] = getString(R.string.LJup)
        commandline[19] = getString(R.string.LJup)

        // If all twenty demo steps are collected, each lasts 2 seconds, timecount below is 40.0,
        // and the unlock runs at 40000 + 20 × 250 = 45000 ms.
        for (i in 0..19){timeline[i] = Integer.toString(2)}

        // Disabling the send button also marks this run for onPause, which then interrupts it the
        // same way as a normal send.
        findViewById<Button>(R.id.btn_c_send).isClickable = false
        findViewById<Button>(R.id.btn_c_send).isEnabled = false
        findViewById<Button>(R.id.btn_c_return).isClickable = false
        findViewById<Button>(R.id.btn_c_return).isEnabled = false
        findViewById<Button>(R.id.btn_c_reset).isClickable = false
        findViewById<Button>(R.id.btn_c_reset).isEnabled = false
        findViewById<Button>(R.id.btn_c_save).isClickable = false
        findViewById<Button>(R.id.btn_c_save).isEnabled = false


        // Same collection as in send(), but over the local arrays. screenoutput gets the slot
        // numbers 1 to 20 of the commands kept.
        for (i in 0..19) {
            if (commandline[i] == null) {
            } else if ("0" != commandline[i]) {
                commandline[i]?.let { output.add(it) }
                Log.d("OUTPUT", "" + commandline[i])
                screenoutput.add(i + 1)
            }
            if (timeline[i] == null) {

            } else {
                Log.d(TAG, timeline[i])
                timeline[i]?.let { timeoutput.add(it) }
            }
        }
        var timecount = 0.0
        for (i in 0 until output.size) {
            timecount += Integer.parseInt(timeoutput[i]).toDouble()
        }

        // Re-enable the menu buttons and restore the play image once the whole program has run
        val enableButtons = TempEnableButtonsTask(this)

        timer.schedule(enableButtons, (timecount * 1000).toLong() + (output.size * 250).toLong())

        if (output.size != 0) {
            var timestart: Long = 0
            var timedelay: Long = 0

            // Here i is a fresh val on each pass of the loop and is handed to the step tasks.
            for ((i, element) in output.withIndex()) {
                // Base rotations get one second less than the other steps
                if(element.contains("h")||element.contains("g"))
                {
                    // The test is a substring match on the whole command text, so any command
                    // containing the letter h or g is shortened. A 1-second duration would make
                    // such a step end at its own start time.
                    timestart = timedelay + 250
                    // Example at 2 seconds: a matching step lasts 1000 ms instead of 2000, so its
                    // highlight goes off earlier and the next step starts 1000 ms sooner.
                    // enableButtons still waits for the full timecount.
                    timedelay = timestart + timeoutput[i].toDouble().toLong()*1000 - 1000
                }
                else
                {
                    // Other steps use the same spacing as send(): a 250 ms gap, then the full
                    // duration.
                    timestart = timedelay + 250
                    timedelay = timestart + timeoutput[i].toDouble().toLong() * 1000
                }
                Log.i(TAG, "index = $i element = $element time og = $timestart timedelay = $timedelay")
                // Send the step and highlight its slot
                timer.schedule(SendTempOutputStepTask(i, this), timestart)
                // Stop the arm and remove the highlight when the step is over
                timer.schedule(SendTempClearStepTask(i, this), timedelay)
            }

            // Clear any highlight that is still shown at the end
            val clearHighlights = object : TimerTask() {
                override fun run() {
                    for (screen in screenoutput) {
                        send_screen_show(screen, false)
                    }
                }
            }

            // Uses the unshortened timecount, so the final clear can fall later than the last
            // step's own clear. If all twenty 2-second steps are collected, it runs at 45000 ms,
            // the same moment as the unlock.
            timer.schedule(clearHighlights, (timecount * 1000).toLong() + (timeoutput.size * 250).toLong())

        }

    }

    //WHEN SAVE BUTTON IS PRESSED
    private fun save() {
        // Builds the twenty database fields. Unlike send(), every non-null command is kept here,
        // including "0".
        output.clear()
        timeoutput.clear()
        for (i in 0..19) {
            if (commandline[i] == null) {
                Log.d(TAG, "nothing")
            } else {
                commandline[i]?.let { output.add(it) }
            }
        }

        for (i in 0..19) {
            if (timeline[i] == null) {
                Log.d(TAG, "nothing")
            } else {
                timeline[i]?.let { timeoutput.add(it) }
            }
        }

        // currentsize is taken before padding, so the label counts the filled slots. Example: 3
        // filled slots give "3 STEPS"; the loop then adds 17 "0" commands with time "0", both
        // lists reach 20, and fields 4 to 20 are stored as "0:0".
        val currentsize = output.size
        for (i in output.size..19) {
            output.add(Integer.toString(0))
            timeoutput.add(Integer.toString(0))
        }

        //GET CURRENT TIME
        val calendar = Calendar.getInstance()
        // The date is formatted, split and parsed back to integers, which drops leading zeros: a
        // month written 03 is stored as 3, and the field reads day/month/year. This
        // SimpleDateFormat constructor uses the default locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = simpleDateFormat.format(calendar.time)
        val splitdate = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val yearto = Integer.parseInt(splitdate[0])
        val monthto = Integer.parseInt(splitdate[1])
        val dayto = Integer.parseInt(splitdate[2])

        //SAVE THE VALUES TO DATABASE
        myDB = Database(this@CodingActivity)
        // Each field is "command:time", the format that showpreset splits on ':'. insert_program's
        // Boolean result picks the toast below.
        val insertData = myDB.insert_program(
                dayto.toString() + "/" + monthto + "/" + yearto,
                currentsize.toString() + " STEPS",
                output[0] + ":" + timeoutput[0],
                output[1] + ":" + timeoutput[1],
                output[2] + ":" + timeoutput[2],
                output[3] + ":" + timeoutput[3],
                output[4] + ":" + timeoutput[4],
                output[5] + ":" + timeoutput[5],
                output[6] + ":" + timeoutput[6],
                output[7] + ":" + timeoutput[7],
                output[8] + ":" + timeoutput[8],
                output[9] + ":" + timeoutput[9],
                output[10] + ":" + timeoutput[10],
                output[11] + ":" + timeoutput[11],
                output[12] + ":" + timeoutput[12],
                output[13] + ":" + timeoutput[13],
                output[14] + ":" + timeoutput[14],
                output[15] + ":" + timeoutput[15],
                output[16] + ":" + timeoutput[16],
                output[17] + ":" + timeoutput[17],
                output[18] + ":" + timeoutput[18],
                output[19] + ":" + timeoutput[19])

        // On success the counter is refreshed from the database, so saving the eighth preset shows
        // the full-preset message at once. output and timeoutput are emptied only in this branch.
        if (insertData) {
            Toast.makeText(this@CodingActivity, "Saved Successfully",
                    Toast.LENGTH_SHORT).show()
            myDB = Database(this@CodingActivity)
            profile_counts = myDB.gettotalinputs()
            button_preset_number(profile_counts)
            output.clear()
            timeoutput.clear()

        } else {

            Toast.makeText(this@CodingActivity, "Fail to Save",
                    Toast.LENGTH_SHORT).show()
        }
    }

    //DRAG + DROP CAPTION
    internal var onTouchListener: View.OnTouchListener = View.OnTouchListener { view, motionEvent ->
        // Start dragging the touched view; it is handed on as the drag's local state
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            // The clip data is empty. The drop handler identifies the dragged item only through
            // the local-state view and its id.
            val data = ClipData.newPlainText("", "")
            val shadowBuilder = View.DragShadowBuilder(view)
            view.startDrag(data, shadowBuilder, view, 0)
            true
        } else {
            false
        }
    }

    /**
     * One handler for the twenty slots and the delete button. It returns true for every event,
     * including ACTION_DRAG_STARTED, which Android requires before a view receives the later
     * enter, exit, drop and end events.
     */
    internal var dragListener: View.OnDragListener = View.OnDragListener { view, event ->
        var oldvalue: Int
        var oldcommand: String?
        var oldtime: String?
        val action = event.action
        when (action) {
            DragEvent.ACTION_DRAG_STARTED
            -> {
            }
            DragEvent.ACTION_DRAG_ENTERED//LIGHT THE FRAME WHEN FRAME IS ENTERED
            -> view.setBackgroundColor(Color.parseColor("#ffff00"))
            DragEvent.ACTION_DRAG_EXITED//REMOVE THE LIGHT
            -> view.setBackgroundColor(Color.TRANSPARENT)
            // ENDED reaches every view that accepted the drag, so each highlighted target is reset
            // even when the drop lands elsewhere.
            DragEvent.ACTION_DRAG_ENDED//REMOVE THE LIGHT
            -> view.setBackgroundColor(Color.TRANSPARENT)

            DragEvent.ACTION_DROP//IF LESS THAN 20, POPULATE VALUES
            -> if (output.size < 20) {
                // The size tested is output's, which holds what the last send, save or save click
                // collected, not the number of filled slots. initshow and a successful save empty
                // it.
                val myDragSource = event.localState
                // The dragged view arrives as the local state passed to startDrag, and its id
                // tells a palette button from a slot.
                val id_of_source = (myDragSource as View).id//Get the ID
                val id_of_target = view.id

                //When dropped on a program slot: place the command or swap with the source slot
                if (id_of_target != R.id.delete_btn) {
                    // The slot's tag, such as "4", is its 0-based index. A tag that is not a
                    // number from 0 to 19 throws here or at the array access below.
                    val target = Integer.parseInt(view.tag.toString())

                    //Store the Previous Value
                    oldvalue = iconvalue[target]
                    oldcommand = commandline[target]
                    oldtime = timeline[target]

                    // A palette source overwrites the target, whatever it held, with a fixed
                    // command and 2 seconds. A slot source swaps all three values with the target:
                    // dragging slot 1 onto slot 4 moves slot 1's step to slot 4, and slot 4's old
                    // step, or emptiness, to slot 1. A slot dropped on itself stays unchanged.
                    when (id_of_source) {//After dragged, apply update


                        R.id.btn_1 -> {
                            iconvalue[target] = R.mipmap.coding_btn_lower_joint_up
                            commandline[target] = "a\n"
                            timeline[target] = Integer.toString(2)
                        }
                        R.id.btn_2 -> {
                            iconvalue[target] = R.mipmap.coding_btn_lower_joint_down
                            commandline[target] = "b\n"
                            timeline[target] = Integer.toString(2)

                        }
                        R.id.btn_3 -> {
                            iconvalue[target] = R.mipmap.coding_btn_upper_joint_up
                            commandline[target] = "c\n"
                            timeline[target] = Integer.toString(2)

                        }
                        R.id.btn_4 -> {
                            iconvalue[target] = R.mipmap.coding_btn_upper_joint_down
                            commandline[target] = "d\n"
                            timeline[target] = Integer.toString(2)

                        }
                        R.id.btn_5 -> {
                            iconvalue[target] = R.mipmap.coding_btn_claw_open
                            commandline[target] = "e\n"
                            timeline[target] = Integer.toString(2)

                        }
                        R.id.btn_6 -> {
                            iconvalue[target] = R.mipmap.coding_btn_claw_close
                            commandline[target] = "f\n"
                            timeline[target] = Integer.toString(2)

                        }
                        // btn_7 gives base left with "h\n" and btn_8 base right with "g\n", the
                        // same pairs that showpreset maps back.
                        R.id.btn_7 -> {
                            iconvalue[target] = R.mipmap.coding_btn_base_left
                            commandline[target] = "h\n"
                            timeline[target] = Integer.toString(2)
                        }
                        R.id.btn_8 -> {
                            iconvalue[target] = R.mipmap.coding_btn_base_right
                            commandline[target] = "g\n"
                            timeline[target] = Integer.toString(2)

                        }
                        // The source slot's image is blanked before show() runs, because show()
                        // skips a slot whose new value is 0. When the swap brings a step back into
                        // it, show() paints that step again.
                        R.id.showcommand_1 -> {
                            iconvalue[target] = iconvalue[0]
                            commandline[target] = commandline[0]
                            timeline[target] = timeline[0]
                            iconvalue[0] = oldvalue
                            commandline[0] = oldcommand
                            timeline[0] = oldtime
                            findViewById<ImageView>(R.id.showcommand_1).setImageResource(0)
                        }
                        R.id.showcommand_2 -> {
                            iconvalue[target] = iconvalue[1]
                            commandline[target] = commandline[1]
                            timeline[target] = timeline[1]
                            iconvalue[1] = oldvalue
                            commandline[1] = oldcommand
                            timeline[1] = oldtime
                            findViewById<ImageView>(R.id.showcommand_2).setImageResource(0)
                        }
                        R.id.showcommand_3 -> {
                            iconvalue[target] = iconvalue[2]
                            commandline[target] = commandline[2]
                            timeline[target] = timeline[2]
                            iconvalue[2] = oldvalue
                            commandline[2] = oldcommand
                            timeline[2] = oldtime
                            findViewById<ImageView>(R.id.showcommand_3).setImageResource(0)
                        }
                        R.id.showcommand_4 -> {
                            iconvalue[target] = iconvalue[3]
                            commandline[target] = commandline[3]
                            timeline[target] = timeline[3]
                            iconvalue[3] = oldvalue
                            commandline[3] = oldcommand
                            timeline[3] = oldtime
                            findViewById<ImageView>(R.id.showcommand_4).setImageResource(0)
                        }
                        R.id.showcommand_5 -> {
                            iconvalue[target] = iconvalue[4]
                            commandline[target] = commandline[4]
                            timeline[target] = timeline[4]
                            iconvalue[4] = oldvalue
                            commandline[4] = oldcommand
                            timeline[4] = oldtime
                            findViewById<ImageView>(R.id.showcommand_5).setImageResource(0)
                        }
                        R.id.showcommand_6 -> {
                            iconvalue[target] = iconvalue[5]
                            commandline[target] = commandline[5]
                            timeline[target] = timeline[5]
                            iconvalue[5] = oldvalue
                            commandline[5] = oldcommand
                            timeline[5] = oldtime
                            findViewById<ImageView>(R.id.showcommand_6).setImageResource(0)
                        }
                        R.id.showcommand_7 -> {
                            iconvalue[target] = iconvalue[6]
                            commandline[target] = commandline[6]
                            timeline[target] = timeline[6]
                            iconvalue[6] = oldvalue
                            commandline[6] = oldcommand
                            timeline[6] = oldtime
                            findViewById<ImageView>(R.id.showcommand_7).setImageResource(0)
                        }
                        R.id.showcommand_8 -> {
                            iconvalue[target] = iconvalue[7]
                            commandline[target] = commandline[7]
                            timeline[target] = timeline[7]
                            iconvalue[7] = oldvalue
                            commandline[7] = oldcommand
                            timeline[7] = oldtime
                            findViewById<ImageView>(R.id.showcommand_8).setImageResource(0)
                        }
                        R.id.showcommand_9 -> {
                            iconvalue[target] = iconvalue[8]
                            commandline[target] = commandline[8]
                            timeline[target] = timeline[8]
                            iconvalue[8] = oldvalue
                            commandline[8] = oldcommand
                            timeline[8] = oldtime
                            findViewById<ImageView>(R.id.showcommand_9).setImageResource(0)
                        }
                        R.id.showcommand_10 -> {
                            iconvalue[target] = iconvalue[9]
                            commandline[target] = commandline[9]
                            timeline[target] = timeline[9]
                            iconvalue[9] = oldvalue
                            commandline[9] = oldcommand
                            timeline[9] = oldtime
                            findViewById<ImageView>(R.id.showcommand_10).setImageResource(0)
                        }
                        R.id.showcommand_11 -> {
                            iconvalue[target] = iconvalue[10]
                            commandline[target] = commandline[10]
                            timeline[target] = timeline[10]
                            iconvalue[10] = oldvalue
                            commandline[10] = oldcommand
                            timeline[10] = oldtime
                            findViewById<ImageView>(R.id.showcommand_11).setImageResource(0)
                        }
                        R.id.showcommand_12 -> {
                            iconvalue[target] = iconvalue[11]
                            commandline[target] = commandline[11]
                            timeline[target] = timeline[11]
                            iconvalue[11] = oldvalue
                            commandline[11] = oldcommand
                            timeline[11] = oldtime
                            findViewById<ImageView>(R.id.showcommand_12).setImageResource(0)
                        }
                        R.id.showcommand_13 -> {
                            iconvalue[target] = iconvalue[12]
                            commandline[target] = commandline[12]
                            timeline[target] = timeline[12]
                            iconvalue[12] = oldvalue
                            commandline[12] = oldcommand
                            timeline[12] = oldtime
                            findViewById<ImageView>(R.id.showcommand_13).setImageResource(0)
                        }
                        R.id.showcommand_14 -> {
                            iconvalue[target] = iconvalue[13]
                            commandline[target] = commandline[13]
                            timeline[target] = timeline[13]
                            iconvalue[13] = oldvalue
                            commandline[13] = oldcommand
                            timeline[13] = oldtime
                            findViewById<ImageView>(R.id.showcommand_14).setImageResource(0)
                        }
                        R.id.showcommand_15 -> {
                            iconvalue[target] = iconvalue[14]
                            commandline[target] = commandline[14]
                            timeline[target] = timeline[14]
                            iconvalue[14] = oldvalue
                            commandline[14] = oldcommand
                            timeline[14] = oldtime
                            findViewById<ImageView>(R.id.showcommand_15).setImageResource(0)
                        }
                        R.id.showcommand_16 -> {
                            iconvalue[target] = iconvalue[15]
                            commandline[target] = commandline[15]
                            timeline[target] = timeline[15]
                            iconvalue[15] = oldvalue
                            commandline[15] = oldcommand
                            timeline[15] = oldtime
                            findViewById<ImageView>(R.id.showcommand_16).setImageResource(0)
                        }
                        R.id.showcommand_17 -> {
                            iconvalue[target] = iconvalue[16]
                            commandline[target] = commandline[16]
                            timeline[target] = timeline[16]
                            iconvalue[16] = oldvalue
                            commandline[16] = oldcommand
                            timeline[16] = oldtime
                            findViewById<ImageView>(R.id.showcommand_17).setImageResource(0)
                        }
                        R.id.showcommand_18 -> {
                            iconvalue[target] = iconvalue[17]
                            commandline[target] = commandline[17]
                            timeline[target] = timeline[17]
                            iconvalue[17] = oldvalue
                            commandline[17] = oldcommand
                            timeline[17] = oldtime
                            findViewById<ImageView>(R.id.showcommand_18).setImageResource(0)
                        }
                        R.id.showcommand_19 -> {
                            iconvalue[target] = iconvalue[18]
                            commandline[target] = commandline[18]
                            timeline[target] = timeline[18]
                            iconvalue[18] = oldvalue
                            commandline[18] = oldcommand
                            timeline[18] = oldtime
                            findViewById<ImageView>(R.id.showcommand_19).setImageResource(0)
                        }
                        R.id.showcommand_20 -> {
                            iconvalue[target] = iconvalue[19]
                            commandline[target] = commandline[19]
                            timeline[target] = timeline[19]
                            iconvalue[19] = oldvalue
                            commandline[19] = oldcommand
                            timeline[19] = oldtime
                            findViewById<ImageView>(R.id.showcommand_20).setImageResource(0)
                        }
                    }
                } else {
                    //When user drag + Drop the command in the program into delete button
                    when (id_of_source) {//After dragged, apply update
                        // Only slots can be deleted; a palette button dropped here matches no case
                        // and changes nothing. Clearing all three arrays keeps the slot out of
                        // both send() and save().
                        R.id.showcommand_1 -> {
                            iconvalue[0] = 0
                            commandline[0] = null
                            timeline[0] = null
                            findViewById<ImageView>(R.id.showcommand_1).setImageResource(0)
                        }
                        R.id.showcommand_2 -> {
                            iconvalue[1] = 0
                            commandline[1] = null
                            timeline[1] = null
                            findViewById<ImageView>(R.id.showcommand_2).setImageResource(0)
                        }
                        R.id.showcommand_3 -> {
                            iconvalue[2] = 0
                            commandline[2] = null
                            timeline[2] = null
                            findViewById<ImageView>(R.id.showcommand_3).setImageResource(0)
                        }
                        R.id.showcommand_4 -> {
                            iconvalue[3] = 0
                            commandline[3] = null
                            timeline[3] = null
                            findViewById<ImageView>(R.id.showcommand_4).setImageResource(0)
                        }
                        R.id.showcommand_5 -> {
                            iconvalue[4] = 0
                            commandline[4] = null
                            timeline[4] = null
                            findViewById<ImageView>(R.id.showcommand_5).setImageResource(0)
                        }
                        R.id.showcommand_6 -> {
                            iconvalue[5] = 0
                            commandline[5] = null
                            timeline[5] = null
                            findViewById<ImageView>(R.id.showcommand_6).setImageResource(0)
                        }
                        R.id.showcommand_7 -> {
                            iconvalue[6] = 0
                            commandline[6] = null
                            timeline[6] = null
                            findViewById<ImageView>(R.id.showcommand_7).setImageResource(0)
                        }
                        R.id.showcommand_8 -> {
                            iconvalue[7] = 0
                            commandline[7] = null
                            timeline[7] = null
                            findViewById<ImageView>(R.id.showcommand_8).setImageResource(0)
                        }
                        R.id.showcommand_9 -> {
                            iconvalue[8] = 0
                            commandline[8] = null
                            timeline[8] = null
                            findViewById<ImageView>(R.id.showcommand_9).setImageResource(0)
                        }
                        R.id.showcommand_10 -> {
                            iconvalue[9] = 0
                            commandline[9] = null
                            timeline[9] = null
                            findViewById<ImageView>(R.id.showcommand_10).setImageResource(0)
                        }
                        R.id.showcommand_11 -> {
                            iconvalue[10] = 0
                            commandline[10] = null
                            timeline[10] = null
                            findViewById<ImageView>(R.id.showcommand_11).setImageResource(0)
                        }
                        R.id.showcommand_12 -> {
                            iconvalue[11] = 0
                            commandline[11] = null
                            timeline[11] = null
                            findViewById<ImageView>(R.id.showcommand_12).setImageResource(0)
                        }
                        R.id.showcommand_13 -> {
                            iconvalue[12] = 0
                            commandline[12] = null
                            timeline[12] = null
                            findViewById<ImageView>(R.id.showcommand_13).setImageResource(0)
                        }
                        R.id.showcommand_14 -> {
                            iconvalue[13] = 0
                            commandline[13] = null
                            timeline[13] = null
                            findViewById<ImageView>(R.id.showcommand_14).setImageResource(0)
                        }
                        R.id.showcommand_15 -> {
                            iconvalue[14] = 0
                            commandline[14] = null
                            timeline[14] = null
                            findViewById<ImageView>(R.id.showcommand_15).setImageResource(0)
                        }
                        R.id.showcommand_16 -> {
                            iconvalue[15] = 0
                            commandline[15] = null
                            timeline[15] = null
                            findViewById<ImageView>(R.id.showcommand_16).setImageResource(0)
                        }
                        R.id.showcommand_17 -> {
                            iconvalue[16] = 0
                            commandline[16] = null
                            timeline[16] = null
                            findViewById<ImageView>(R.id.showcommand_17).setImageResource(0)
                        }
                        R.id.showcommand_18 -> {
                            iconvalue[17] = 0
                            commandline[17] = null
                            timeline[17] = null
                            findViewById<ImageView>(R.id.showcommand_18).setImageResource(0)
                        }
                        R.id.showcommand_19 -> {
                            iconvalue[18] = 0
                            commandline[18] = null
                            timeline[18] = null
                            findViewById<ImageView>(R.id.showcommand_19).setImageResource(0)
                        }
                        R.id.showcommand_20 -> {
                            iconvalue[19] = 0
                            commandline[19] = null
                            timeline[19] = null
                            findViewById<ImageView>(R.id.showcommand_20).setImageResource(0)
                        }
                    }
                }
            }
        }
        // Runs after every drag event, so entering and exiting also repaint all non-empty slots.
        show()
        true
    }


    /**
     * onPause uses this with "i\n". It is internal, so other code in the module can call it too.
     */
    internal fun writeMsg(msg: String) {
        BTManager.getInstance().writeMsg(msg)
    }

    /**
     * Shows the preset count as a digit image from 0 to 8 and reveals the full-preset message only
     * at 8, matching the save click's refusal above 7. Null or any other number matches no case
     * and leaves both image and message as they were.
     */
    fun button_preset_number(number: Int?) {
        when (number) {
            0 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_zero)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            1 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_one)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            2 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_two)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            3 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_three)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            4 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_four)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            5 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_five)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            6 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_six)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            7 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_seven)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.INVISIBLE
            }
            8 -> {
                findViewById<Button>(R.id.btn_c_avaliable).setBackgroundResource(R.mipmap.coding_btn_eight)
                findViewById<FrameLayout>(R.id.coding_page_full_preset_mesage).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Switches a slot's highlight: true sets the red background of row screen, false the normal
     * one. screen is 1-based, as stored in screenoutput, so slot index 0 is screen 1; null, 0 or
     * anything above 20 does nothing. The work is posted with runOnUiThread, so timer tasks can
     * call this from their background thread.
     */
    fun send_screen_show(screen: Int?, on_or_off: Boolean) {

        runOnUiThread {
            when (screen) {
                1 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_one).setBackgroundResource(R.mipmap.coding_one_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_one).setBackgroundResource(R.mipmap.coding_one_bg)
                }
                2 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_two).setBackgroundResource(R.mipmap.coding_two_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_two).setBackgroundResource(R.mipmap.coding_two_bg)
                }
                3 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_three).setBackgroundResource(R.mipmap.coding_three_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_three).setBackgroundResource(R.mipmap.coding_three_bg)
                }
                4 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_four).setBackgroundResource(R.mipmap.coding_four_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_four).setBackgroundResource(R.mipmap.coding_four_bg)
                }
                5 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_five).setBackgroundResource(R.mipmap.coding_five_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_five).setBackgroundResource(R.mipmap.coding_five_bg)
                }
                6 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_six).setBackgroundResource(R.mipmap.coding_six_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_six).setBackgroundResource(R.mipmap.coding_six_bg)
                }
                7 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_seven).setBackgroundResource(R.mipmap.coding_seven_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_seven).setBackgroundResource(R.mipmap.coidng_seven_bg)
                }
                8 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_eight).setBackgroundResource(R.mipmap.coding_eight_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_eight).setBackgroundResource(R.mipmap.coding_eight_bg)
                }
                9 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_nine).setBackgroundResource(R.mipmap.coding_nine_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_nine).setBackgroundResource(R.mipmap.coding_nine_bg)
                }
                10 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_ten).setBackgroundResource(R.mipmap.coding_ten_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_ten).setBackgroundResource(R.mipmap.coding_ten_bg)
                }
                11 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_eleven).setBackgroundResource(R.mipmap.coding_eleven_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_eleven).setBackgroundResource(R.mipmap.coding_eleven_bg)
                }
                12 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_twelve).setBackgroundResource(R.mipmap.coding_twelve_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_twelve).setBackgroundResource(R.mipmap.coding_twelve_bg)
                }
                13 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_thirteen).setBackgroundResource(R.mipmap.coding_thirteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_thirteen).setBackgroundResource(R.mipmap.coding_thirteen_bg)
                }
                14 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_fourteen).setBackgroundResource(R.mipmap.coding_fourteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_fourteen).setBackgroundResource(R.mipmap.coding_fourteen_bg)
                }
                15 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_fifteen).setBackgroundResource(R.mipmap.coding_fifteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_fifteen).setBackgroundResource(R.mipmap.coding_fifteen_bg)
                }
                16 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_sixteen).setBackgroundResource(R.mipmap.coding_sixteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_sixteen).setBackgroundResource(R.mipmap.coding_sixteen_bg)
                }
                17 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_seventeen).setBackgroundResource(R.mipmap.coding_seventeen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_seventeen).setBackgroundResource(R.mipmap.coding_seventeen_bg)
                }
                18 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_eighteen).setBackgroundResource(R.mipmap.coding_eighteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_eighteen).setBackgroundResource(R.mipmap.coding_eighteen_bg)
                }
                19 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_nineteen).setBackgroundResource(R.mipmap.coding_nineteen_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_nineteen).setBackgroundResource(R.mipmap.coding_nineteen_bg)
                }
                20 -> if (on_or_off) {
                    findViewById<LinearLayout>(R.id.coding_ll_twenty).setBackgroundResource(R.mipmap.coding_twenty_red_bg)
                } else {
                    findViewById<LinearLayout>(R.id.coding_ll_twenty).setBackgroundResource(R.mipmap.coding_twenty_bg)
                }
            }
        }
    }
}
