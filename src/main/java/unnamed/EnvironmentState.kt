package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry

/** Stand-ins for Compose's internal lazy saveable-state holder: only what ProvideAppEnvironment uses. */
interface EnvironmentScope

class EnvironmentState(
    parent: SaveableStateRegistry?,
    restored: Map<String, List<Any?>>
) : SaveableStateRegistry by SaveableStateRegistry(restored, { parent?.canBeSaved(it) ?: true }), EnvironmentScope {
    val holder = mutableStateOf<SaveableStateHolder?>(null)
}
