package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

object HighlightEffect : HG {
    @androidx.compose.runtime.Composable
    override fun a(restState: WR): IG {
        val pressed = remember { mutableStateOf(false) }
        // Each collector sets its flag on every emitted interaction, so any other interaction type
        // clears it.
        androidx.compose.runtime.LaunchedEffect(restState) {
            restState.collect {
                pressed.value = it is xQ.n
            }
        }
        val highlight = remember { mutableStateOf(false) }
        androidx.compose.runtime.LaunchedEffect(restState) {
            restState.collect {
                highlight.value = it is xQ.d
            }
        }
        val focused = NJ.j(restState)
        return remember(restState) {
            HighlightDrawer(pressed, highlight, focused)
        }
    }

    class HighlightDrawer(
        val pressed: ub0<Boolean>,
        val highlighted: ub0<Boolean>,
        val focused: ub0<Boolean>
    ) : IG {
        override fun n(drawScope: fn) {
            drawScope.V0()

            // Pressed takes precedence over highlight and focus, drawing with 0.3f instead of
            // 0.1f.
            if (pressed.value) {
                Bu.i(drawScope, ck.b(ck.b, 0.3f), 0L, drawScope.b(), 122)
            } else if (highlighted.value || focused.value) {
                Bu.i(drawScope, ck.b(ck.b, 0.1f), 0L, drawScope.b(), 122)
            }
        }
    }
}
