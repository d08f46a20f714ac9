/*
 * Touch listener that consumes every event, shared through one instance so that a view ignores
 * touches.
 */
package app.music.service.dialog

import android.view.MotionEvent
import android.view.View

class IgnoreTouchListener : View.OnTouchListener {
    companion object {
        val IGNORE_TOUCH = IgnoreTouchListener()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
