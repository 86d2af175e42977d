package unnamed

/** Stand-ins for the defaults that Defaults provides. */
class Lt(val value: Int)

object hr {
    val a: Any? = null
}
