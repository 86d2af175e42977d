package unnamed

/**
 * Maps the low 32 bits of a packed [PH] with [mapper] and keeps its high 32 bits.
 * @param mapper should return int value
 */
class IntPairMapper(mapper: RB<in Int, Int>) : VK(1), RB<PH, PH> {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val mapper: RB<Int, Int> = mapper as RB<Int, Int>

    override fun invoke(value: PH): PH {
        val packed = value.a
        // For packed 0x0000000500000003, second is 3, and nr0.b receives 5 with mapper(3).
        val second = (packed and 0xffffffffL).toInt()
        return PH(nr0.b((packed shr 32).toInt(), mapper.invoke(second)))
    }
}
