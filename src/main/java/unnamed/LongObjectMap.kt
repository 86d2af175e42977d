/*
 * Holds a map from long keys to values as two parallel arrays sorted by key, and never changes a
 * map in place. indexOfKey binary-searches the first size keys, and put builds a new map with one
 * more entry, dropping slots whose value is null.
 */
package unnamed

internal class LongObjectMap(@JvmField val size: Int, @JvmField val data: LongArray, @JvmField val values: Array<out Any?>) {
  /**
   * Returns the key's index, or -1 minus its insertion point: in 10, 20, 30 a search for 25 ends
   * with begin 2 and returns -3.
   */
  fun indexOfKey(index: Long): Int {
    var begin = 0
    var end = size - 1

    if (end == -1) {
      return -1
    }

    val m = data

    if (end != 0) {
      while (true) {
        val mid = (begin + end) ushr 1
        val diff = m[mid] - index
        when {
          diff < 0L -> begin = mid + 1
          diff > 0L -> end = mid - 1
          else -> return mid
        }
        if (begin > end) {
          break
        }
      }
      return -1 - begin
    } else {
      // With one entry, -1 and -2 follow the same encoding for insertion before or after it.
      val value = m[0]
      return when {
        value == index -> 0
        value > index -> -1
        else -> -2
      }
    }
  }

  /**
   * The local size counts only non-null values plus one and shadows the field, which stays
   * this.size; an equal key already present is kept, and the new entry lands after it.
   */
  fun put(element: Any, key: Long): LongObjectMap {
    val array = values
    val size = array.count { it != null } + 1
    val data = LongArray(size)
    val values = arrayOfNulls<Any>(size)

    // Special case: the map holds no values yet
    if (size == 1) {
      data[0] = key
      values[0] = element
      return LongObjectMap(size, data, values)
    }

    var i = 0
    var j = 0
    loop@while (i < size && j < this.size) {
      val oldKey = this.data[j]
      val oldValue = array[j]
      when {
        oldKey > key -> { // old = A C, new = B
          data[i] = key
          values[i] = element
          ++i
          break@loop
        }

        oldValue == null -> ++j

        else -> {
          data[i] = oldKey
          values[i] = oldValue
          ++i
          ++j
          continue@loop
        }
      }
    }

    // Reached when every old key was copied without meeting a larger one, so the new key goes
    // last.
    if (j == this.size) { // old is finished, new has last element
      data[size - 1] = key
      values[size - 1] = element
    } else {
      while (i < size) {
        val oldKey = this.data[j]
        val oldValue = array[j]
        if (oldValue != null) {
          data[i] = oldKey
          values[i] = oldValue
          ++i
        }
        ++j
      }
    }

    return LongObjectMap(size, data, values)
  }

}
