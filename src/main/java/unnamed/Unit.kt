/*
 * Singleton object whose only behavior is printing as kotlin.Unit.
 */
package unnamed

public object Unit {
    override fun toString(): String = "kotlin.Unit"
}
