/*
 * Timer task that sets the send button back to the play image, posted to the UI thread because
 * TimerTask runs on the Timer's own thread.
 */
package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.Button

import cog.smartroboticarm.R

import java.util.TimerTask

internal class ResetPlayButtonTask(private val act: CodingActivity) : TimerTask() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        act.runOnUiThread {
            // this action have to be in the ui thread
            act.findViewById<Button>(R.id.btn_c_send).setBackgroundResource(R.mipmap.coding_btn_norm_play)
        }
    }
}
