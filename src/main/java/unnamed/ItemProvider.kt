/*
 * Items looked up by index, each with a key, a content type and a composable body.
 */
package unnamed

import androidx.compose.runtime.Composable

interface ItemProvider {
    val itemCount: Int

    @Composable
    fun Item(index: Int, key: Any)

    fun getKey(index: Int): Any

    fun getIndexOf(key: Any): Int

    fun getContentType(index: Int): Any?
}
