/*
 * Timer task for step i. It writes "i\n" and shows screenoutput[i] with flag false; i must be a
 * valid index.
 */
package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi

import java.util.TimerTask

internal class SendClearStepTask(private val i: Int, private val act: CodingActivity) : TimerTask() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        act.writeMsg("i\n")
        act.send_screen_show(act.screenoutput[i], false)
    }
}
