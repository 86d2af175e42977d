package unnamed

import androidx.compose.ui.Modifier

/**
 * Extends Modifier.Element, so it can be passed wherever Modifier.Element is expected.
 */
interface ResultListener : Modifier.Element {

    fun onResult(result: ResultData)

}
