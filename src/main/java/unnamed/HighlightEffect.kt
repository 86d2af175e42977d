/*
 * Darkens a component with a translucent black overlay while it is pressed, hovered or focused.
 * The composable part collects the interaction source into three boolean states and hands them to
 * a drawer. The drawer reads those states on each draw, so changes show without building a new
 * drawer.
 */
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object HighlightEffect : Indication {
    @androidx.compose.runtime.Composable
    override fun rememberUpdatedInstance(restState: InteractionSource): IndicationInstance {
        val pressed = remember { mutableStateOf(false) }
        androidx.compose.runtime.LaunchedEffect(restState) {
            restState.interactions.collect {
                // Every interaction rewrites this flag, so a Press followed by a Release, or by
                // any other interaction, clears it.
                pressed.value = it is PressInteraction.Press
            }
        }
        val highlight = remember { mutableStateOf(false) }
        androidx.compose.runtime.LaunchedEffect(restState) {
            restState.interactions.collect {
                // Any interaction other than a hover Enter clears this flag, so pressing while
                // hovering drops the hover highlight.
                highlight.value = it is HoverInteraction.Enter
            }
        }
        val focused = restState.collectIsFocusedAsState()
        return remember(restState) {
            HighlightDrawer(pressed, highlight, focused)
        }
    }

    class HighlightDrawer(
        val pressed: State<Boolean>,
        val highlighted: State<Boolean>,
        val focused: State<Boolean>
    ) : IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            // Content is drawn first so the overlay lands on top of it.
            drawContent()

            if (pressed.value) {
                drawRect(color = Color.Black.copy(alpha = 0.3f), size = size)
            } else if (highlighted.value || focused.value) {
                drawRect(color = Color.Black.copy(alpha = 0.1f), size = size)
            }
        }
    }
}
