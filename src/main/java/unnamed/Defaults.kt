package unnamed

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

object Defaults {
    val stateHolder = staticCompositionLocalOf { hr.a }
    val dispatcherHolder: ProvidableCompositionLocal<Lt> = compositionLocalOf { Lt(0) }
}
