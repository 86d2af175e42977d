/*
 * Two-argument function object that returns h(i) from the given bI unchanged.
 */
package unnamed

public object ItemHeaderAccessor : Function2<bI, Int, Int> {
    public override operator fun invoke(intrinsicMeasurable: bI, i: Int): Int {
        return intrinsicMeasurable.h(i)
    }
}
