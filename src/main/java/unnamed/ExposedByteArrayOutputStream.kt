/*
 * Returns the stream's backing array itself; bytes past size() are unused.
 */
package unnamed

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream  (size: Int): ByteArrayOutputStream(size){

    fun getBuffer(): ByteArray {
        return buf
    }
}
