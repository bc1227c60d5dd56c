package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi

import java.util.TimerTask

import kotlin.jvm.internal.Ref

internal class SendTempOutputStepTask
// constructor
(private val i: Int, private val act: CodingActivity,
 private val oog_time: Ref.LongRef, private val olog_time: Ref.LongRef) : TimerTask() {
    // Same steps as SendOutputStepTask: writes output[i], then shows screenoutput[i] as on. i must
    // index both.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        var msg = act.output[i]

        act.writeMsg(msg)
        act.send_screen_show(act.screenoutput[i], true)
    }
}
