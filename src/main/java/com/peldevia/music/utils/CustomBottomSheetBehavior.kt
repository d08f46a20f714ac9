/*
 * Adds only its own type and a typed lookup to BottomSheetBehavior; the (Context, AttributeSet)
 * constructor is the one used when a layout names the behaviour class.
 */
package com.peldevia.music.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet behaviour that the player's layouts name for their sheets.
 */
class CustomBottomSheetBehavior(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<View>(context, attrs) {

    /**
     * from throws ClassCastException if the parent is not a CoordinatorLayout or the behaviour is
     * of another class.
     */
    companion object {
        /** The behaviour set on [view]'s CoordinatorLayout parameters. */
        fun from(view: View): CustomBottomSheetBehavior =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as CustomBottomSheetBehavior
    }
}
