/*
 * Invoking it passes 80 to g.c and adds the result to the argument's a.
 */
package app.listeners

/**
 * Stateless object, so one instance serves every caller; each call appends another entry.
 */
object BoxCollapseAnimation : (b.f.a.a.a.f.b_2) -> Unit {

    override fun invoke(fa: b.f.a.a.a.f.b_2) {
        fa.a.add(b.f.a.a.a.f.g.c(80))
    }
}
