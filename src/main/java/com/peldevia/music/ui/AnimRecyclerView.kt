package com.peldevia.music.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The up-next list; its rows come in with the layout animation that the player schedules.
 */
class AnimRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
