/*
 * Loads scale_anim once at construction and makes it this list's layout animation, so the rows
 * animate in whenever a layout animation is scheduled on it.
 */
package com.peldevia.music.ui

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R

/**
 * The up-next list; its rows come in with the layout animation that the player schedules.
 */
class AnimRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutAnimation = LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.scale_anim))
    }
}
