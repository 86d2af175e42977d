/*
 * Gives content its own saveable-state registry, built from the parent registry, that survives
 * saving and restoring. rememberSaveable keys it on the parent, so a new parent produces a fresh
 * one. Its saver keeps performSave()'s map and restores by passing that map to EnvironmentState.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun ProvideAppEnvironment(
    content: @Composable EnvironmentScope.() -> kotlin.Unit,
) {
    val environment = LocalSaveableStateRegistry.current
    val scope = rememberSaveable(
        environment,
        saver = Saver<EnvironmentState, Map<String, List<Any?>>>(
            save = { it.performSave() },
            restore = { EnvironmentState(environment, it) }
        )
    ) {
        EnvironmentState(environment, emptyMap())
    }
    // The holder is created inside the provider so it registers with this registry. It is stored
    // before content runs so content can read it.
    CompositionLocalProvider(LocalSaveableStateRegistry provides scope) {
        scope.holder.value = rememberSaveableStateHolder()
        scope.content()
    }
}
