// Stand-in, part of the view-animation DSL b.f.a.a.a (see ../../a.kt): the view's height in dp.
package b.f.a.a.a.f.g

import android.view.View
import b.f.a.a.a.f.Expectation
import b.f.a.a.a.f.heightAnimator

@Suppress("ClassName")
class c(private val heightDp: Int) : Expectation {
    override fun animator(view: View, relativeTo: View?) =
        heightAnimator(view, (heightDp * view.resources.displayMetrics.density).toInt())
}
