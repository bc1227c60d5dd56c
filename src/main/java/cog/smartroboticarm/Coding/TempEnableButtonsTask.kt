package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.Button

import cog.smartroboticarm.R

import java.util.TimerTask

/**
 * Runs on a Timer thread. It restores the play image, sets send, return, reset and save
 * clickable and enabled again, and empties the run's output list.
 */
internal class TempEnableButtonsTask(private val act: CodingActivity) : TimerTask() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {

        act.runOnUiThread {
            // this action have to be in the ui thread
            act.findViewById<Button>(R.id.btn_c_send).setBackgroundResource(R.mipmap.coding_btn_norm_play)
            // Clickable and enabled are set separately. Both must be true for the button to
            // respond again.
            act.findViewById<Button>(R.id.btn_c_send).isClickable = true
            act.findViewById<Button>(R.id.btn_c_send).isEnabled = true
            act.findViewById<Button>(R.id.btn_c_return).isClickable = true
            act.findViewById<Button>(R.id.btn_c_return).isEnabled = true
            act.findViewById<Button>(R.id.btn_c_reset).isClickable = true
            act.findViewById<Button>(R.id.btn_c_reset).isEnabled = true

            act.findViewById<Button>(R.id.btn_c_save).isClickable = true
            act.findViewById<Button>(R.id.btn_c_save).isEnabled = true
            // Drops are taken only while output holds fewer than 20 steps
            act.output.clear()
        }

    }
}
