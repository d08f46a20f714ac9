// Stand-in, part of the view-animation DSL b.f.a.a.a (see a.kt): the action that starts the
// animation it is given, handed to a(view, starter).
package b.f.a.a.a

@Suppress("ClassName")
class b(private val animation: a) : Runnable {
    override fun run() = animation.b()
}
