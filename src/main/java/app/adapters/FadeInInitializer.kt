/*
 * Receiver block that SongListAdapter's row click applies while configuring inAnimator on
 * controlBox.
 */
package app.adapters

internal val FadeInInitializer: b.f.a.a.a.f.b_2.() -> Unit = {
    a(1f)
    a.add(b.f.a.a.a.f.d.b_2(1f))
}
