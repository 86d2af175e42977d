/*
 * Thin wrappers over the composer's provider calls that supply CompositionLocal values around a
 * content lambda, plus a factory for an Any?-typed local.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.structuralEqualityPolicy

@OptIn(
    InternalComposeApi::class
)
object ProvidedContent {
    @Composable
    @JvmStatic
    fun ProvideValue(
        value: ProvidedValue<*>,
        content: @Composable () -> kotlin.Unit
    ) {
        // start and end must stay paired around content, so the provided value applies to exactly
        // the content's composition.
        currentComposer.startProvider(value)
        content()
        currentComposer.endProvider()
    }

    @Composable
    @JvmStatic
    fun ProvideValues(
        vararg values: ProvidedValue<*>,
        content: @Composable () -> kotlin.Unit
    ) {
        currentComposer.startProviders(values)
        content()
        currentComposer.endProviders()
    }

    @JvmStatic
    fun createSaver(save: () -> Any?): ProvidableCompositionLocal<Any?> {
        // save supplies the default when no provider is present. Under structural equality,
        // readers recompose only when a newly provided value differs by equals.
        return compositionLocalOf<Any?>(structuralEqualityPolicy(), save)
    }
}
