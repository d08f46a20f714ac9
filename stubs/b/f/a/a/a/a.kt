// Stand-in for the view-animation DSL that the files name b.f.a.a.a (not served, no public name in
// the files); this file and its package hold only what the callers use. a is one animation: a(view)
// { ... } lists what the view is to become (b.f.a.a.a.f.b_2), k is the duration in ms, j the
// interpolator, b() starts every listed change together with Android animators, and a(view, b(anim))
// starts it now when the view is laid out, else once the view has been laid out (posted to it).
package b.f.a.a.a

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.view.View
import b.f.a.a.a.f.b_2

@Suppress("ClassName")
class a {
    @JvmField var k: Long = 300
    @JvmField var j: TimeInterpolator? = null

    /** The first view given to [a], the one whose layout [a] (view, starter) waits for. */
    @JvmField var b: View? = null

    private val targets = mutableListOf<Pair<b_2, View?>>()

    /** Describes [view]'s end state; sizes given as a fraction refer to [relativeTo], else to the parent. */
    fun a(view: View, relativeTo: View? = null, expectations: b_2.() -> Any?) {
        if (b == null) b = view
        targets.add(b_2(view).apply { expectations() } to relativeTo)
    }

    fun a(view: View?, starter: b) {
        if (view == null || view.isLaidOut) starter.run() else view.post(starter)
    }

    /** Starts the animation of every described view. */
    fun b() {
        val animators = mutableListOf<Animator>()
        targets.forEach { (target, relativeTo) -> target.a.forEach { animators.add(it.animator(target.view, relativeTo)) } }
        AnimatorSet().apply {
            playTogether(animators)
            duration = k
            j?.let { interpolator = it }
            start()
        }
    }
}
