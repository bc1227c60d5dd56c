package cog.smartroboticarm.Coding

import android.os.Build
import android.support.annotation.RequiresApi

import java.util.TimerTask

import kotlin.jvm.internal.Ref

internal class SendOutputStepTask
// constructor
(private val i: Int, private val act: CodingActivity,
 private val oogtime: Ref.LongRef, private val olgtime: Ref.LongRef) : TimerTask() {
    // Writes step i of act.output and shows screenoutput[i] as on. i must index both.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun run() {
        var msg = act.output[i]

        act.writeMsg(msg)
        act.send_screen_show(act.screenoutput[i], true)
    }
}
