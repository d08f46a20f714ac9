// Stand-in for skydoves' ElasticImageView (not served): an image view usable in layouts; the
// callers use only what ImageView offers (image, click listener).
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * No elastic scale animation on click, unlike the library's view.
 */
public class ElasticImageView extends AppCompatImageView {
    public ElasticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
