/*
 * Starts a drag on each ACTION_DOWN, with empty clip data, a shadow drawn from the view, and the
 * touched view as the drop's local state.
 */
package cog.smartroboticarm.Coding

import android.content.ClipData
import android.view.MotionEvent
import android.view.View

internal object DragTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {

        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            val data = ClipData.newPlainText("", "")
            val shadowBuilder = View.DragShadowBuilder(view)

            view.startDrag(data, shadowBuilder, view, 0)
        }
        return true
    }
}
