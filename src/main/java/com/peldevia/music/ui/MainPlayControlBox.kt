/*
 * A FrameLayout that claims every touch reaching it, so taps on its empty areas never fall through
 * to views underneath.
 */
package com.peldevia.music.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class MainPlayControlBox : FrameLayout {


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Returning true for the first down event also keeps the rest of that gesture coming here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

}
