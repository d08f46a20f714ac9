/*
 * Receiver block that SongListAdapter's row click applies while configuring outAnimator on
 * controlBox.
 */
package app.adapters

internal val FadeOutInitializer: b.f.a.a.a.f.b_2.() -> Unit = {
    a()
    a(0f)
}
