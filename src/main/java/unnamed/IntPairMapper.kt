package unnamed

import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.Lambda

/**
 * Maps the low 32 bits of a packed [IntOffset] with [mapper] and keeps its high 32 bits.
 * @param mapper should return int value
 */
class IntPairMapper(mapper: Function1<in Int, Int>) : Lambda<IntOffset>(1), Function1<IntOffset, IntOffset> {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val mapper: Function1<Int, Int> = mapper as Function1<Int, Int>

    override fun invoke(value: IntOffset): IntOffset {
        // For packed 0x0000000500000003, second is 3, and the result is IntOffset(5, mapper(3)).
        val second = value.y
        return IntOffset(value.x, mapper.invoke(second))
    }
}
