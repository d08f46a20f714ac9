package com.peldevia.music.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list layout of the player's song lists; the player scrolls it to put a song at the top.
 */
class TopSongLayoutManager(context: Context) : LinearLayoutManager(context)
