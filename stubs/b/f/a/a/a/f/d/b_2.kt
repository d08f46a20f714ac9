// Stand-in, part of the view-animation DSL b.f.a.a.a (see ../../a.kt): the view's height as a
// fraction of the height of the view it refers to (the parent unless the animation names one).
package b.f.a.a.a.f.d

import android.view.View
import b.f.a.a.a.f.Expectation
import b.f.a.a.a.f.heightAnimator

@Suppress("ClassName")
class b_2(private val fraction: Float) : Expectation {
    override fun animator(view: View, relativeTo: View?) =
        heightAnimator(view, ((relativeTo ?: view.parent as? View)?.height ?: view.height).times(fraction).toInt())
}
