// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for the views
// of layout/ad_custom (the plugin ends at Kotlin 1.7): each child looked up by its id.
package kotlinx.android.synthetic.main.ad_custom.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import media.audio.ringtone.music.editor.R

/**
 * Getters resolve the ad layout's children from whichever View they are read on.
 */
val View.icon: ImageView get() = findViewById(R.id.icon)
val View.rating_bar: RatingBar get() = findViewById(R.id.rating_bar)
val View.primary: TextView get() = findViewById(R.id.primary)
val View.secondary: TextView get() = findViewById(R.id.secondary)
val View.img_intro: ImageView get() = findViewById(R.id.img_intro)
val View.cta: Button get() = findViewById(R.id.cta)
