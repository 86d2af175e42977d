package unnamed

import androidx.compose.runtime.State

/** Stand-ins for Compose's internal emoji load states: only what EmojiReadyHolder uses. */
class ImmutableBool(override val value: Boolean) : State<Boolean>

object StateDefaults {
    val loadFailedState = ImmutableBool(false)
}
