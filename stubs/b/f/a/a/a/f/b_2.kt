// Stand-in, part of the view-animation DSL b.f.a.a.a (see ../a.kt): the end state of one view, a
// list of expectations; a(alpha) adds the alpha, a(x, y) the translation (0 where not given), and
// callers add sizes (d.b_2, g.c) to the list themselves.
package b.f.a.a.a.f

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** One property of the end state, animated from the view's current value. */
fun interface Expectation {
    fun animator(view: View, relativeTo: View?): Animator
}

/** Animates the view's layout height from its current height to [height] pixels. */
fun heightAnimator(view: View, height: Int): Animator =
    ValueAnimator.ofInt(view.height, height).apply {
        addUpdateListener { update ->
            view.layoutParams?.let { it.height = update.animatedValue as Int; view.layoutParams = it }
        }
    }

@Suppress("ClassName")
class b_2(val view: View) {
    @JvmField val a: MutableList<Expectation> = mutableListOf()

    fun a(alpha: Float) {
        a.add(Expectation { v, _ -> ObjectAnimator.ofFloat(v, View.ALPHA, alpha) })
    }

    fun a(x: Float? = null, y: Float? = null) {
        a.add(Expectation { v, _ -> ObjectAnimator.ofFloat(v, View.TRANSLATION_X, x ?: 0f) })
        a.add(Expectation { v, _ -> ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, y ?: 0f) })
    }
}
