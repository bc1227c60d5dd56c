/*
 * Timer task for step i. It writes output[i] and shows screenoutput[i] with flag true; i must
 * index both lists.
 */
package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi

import java.util.TimerTask

internal class SendOutputStepTask(private val i: Int, private val act: CodingActivity) : TimerTask() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        act.writeMsg(act.output[i])
        act.send_screen_show(act.screenoutput[i], true)
    }
}
