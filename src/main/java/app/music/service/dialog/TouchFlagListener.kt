/*
 * Touch listener whose flag decides the result. PASS_THROUGH_TOUCH (0) returns false so the view
 * handles touches itself, and CONSUME_TOUCH (1) returns true so touches are swallowed.
 */
package app.music.service.dialog

import android.view.MotionEvent
import android.view.View

class TouchFlagListener(private val flag: Int) : View.OnTouchListener {

    companion object {
        val PASS_THROUGH_TOUCH = TouchFlagListener(0)
        val CONSUME_TOUCH = TouchFlagListener(1)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (flag) {
            0 -> false
            1 -> true
            else -> throw NullPointerException()
        }
    }
}
