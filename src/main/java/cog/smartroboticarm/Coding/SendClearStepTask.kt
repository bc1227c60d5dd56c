package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi

import java.util.TimerTask

import kotlin.jvm.internal.Ref

internal class SendClearStepTask
// constructor
(private val i: Int, private val act: CodingActivity,
 private val oog_time: Ref.LongRef, private val olog_time: Ref.LongRef) : TimerTask() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        // Sends "i\n" after the step, then shows the same screen entry as off.
        act.writeMsg("i\n")
        act.send_screen_show(act.screenoutput[i], false)
    }
}
