/*
 * Shows a two-button confirmation dialog with an animated countdown ring, driven by the token view
 * model. authRequestDialog reads title, content and remaining time from
 * TokenState.holder.instance, observes the view model's time text, progress and refreshing
 * LiveData, and passes them to confirmDialog. confirmDialog stacks title, message, animatedTimer
 * and the buttons. animatedTimer layers drawProgressRing's full track under a
 * CircularProgressIndicator with the time centred on top. Each button resets the view model before
 * calling the caller's callback, and the holder's remainingMillis must hold a value before the
 * first composition.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import unnamed.AccentColor
import unnamed.DialogData
import unnamed.DialogSurfaceColor
import unnamed.DialogType
import unnamed.RingTrackColor
import unnamed.TimerTextColor
import unnamed.formatRemainingTime

/**
 * Draws a full circle used as the static track behind the progress indicator; the size parameter
 * is the stroke width, not the ring's diameter.
 */
@Composable
fun drawProgressRing(
    modifier: Modifier = Modifier,
    color: Color,
    size: Int) {
    // The ring's stroke width, given in dp
    val stroke = Stroke(width = with(LocalDensity.current) { size.dp.toPx() })
    Canvas(modifier = modifier) {
        // Subtracting the stroke width keeps the whole stroke inside the canvas, and minDimension
        // keeps the ring round in a non-square box; for an 80-unit square with a 6-unit stroke,
        // the diameter is 74 and the radius 37, so the stroke's outer edge lands at 40, exactly
        // half the box.
        val diameter = this.size.minDimension - stroke.width
        val radius = diameter / 2f
        val topLeft = Offset(this.size.center.x - radius, this.size.center.y - radius)
        // This local size shadows both the parameter and the canvas size and is the arc's bounding
        // square.
        val size = Size(radius * 2f, radius * 2f)

        // Draw the full ring
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = stroke,
        )
    }
}

@Composable
fun confirmDialog(
    dialogObject: DialogData,
    time: String,
    progress: Float,
    onPositive: () -> Unit,
    onNegative: () -> Unit
) {
    // Back press or an outside tap only calls dialogObject.onDismiss(true); with BooleanSink that
    // call does nothing, so the dialog stays until the caller stops composing it.
    Dialog(
        onDismissRequest = {
            dialogObject.onDismiss(true)
        },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true),
    ) {
        Surface(
            modifier = Modifier.padding(20.dp),
            shape = RoundedCornerShape(16.dp),
            color = DialogSurfaceColor,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = dialogObject.title)
                Text(text = dialogObject.message)
                // The timer box is a fixed 80dp square with a 6dp stroke.
                animatedTimer(progress = progress, time = time, padding = 80, ringSize = 6)
                // The buttons displayed on the dialog box
                Row {
                    // Row order puts the negative text button on the left and the positive filled
                    // button on the right.
                    TextButton(onClick = onNegative) {
                        TextButtonContent(dialogObject)
                    }
                    Button(onClick = onPositive) {
                        ButtonContent(dialogObject)
                    }
                }
            }
        }
    }
}

@Composable
fun animatedTimer(
    modifier: Modifier = Modifier,
    progress: Float,
    time: String,
    padding: Int,
    ringSize: Int
) {
    // Animates toward each new progress value rather than jumping, so per-tick updates from the
    // view model sweep smoothly.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
    )
    Column(modifier = modifier) {
        // Box draws its children in order: the track ring first, the indicator over it, then the
        // text; both rings share the same padding-sized square and stroke width, so they line up
        // exactly.
        Box {
            // The background of the progress bar
            drawProgressRing(
                modifier = Modifier
                    .height(padding.dp)
                    .width(padding.dp),
                color = RingTrackColor,
                size = ringSize
            )
            // The progress ring
            CircularProgressIndicator(
                progress = animatedProgress,
                modifier = Modifier
                    .height(padding.dp)
                    .width(padding.dp),
                color = AccentColor,
                strokeWidth = ringSize.dp,
            )
            // The text displaying remaining time
            Column(modifier = Modifier.align(Alignment.Center)) {
                Text(
                    text = time,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = TimerTextColor,
                    fontFamily = FontFamily(Font(R.font.gelion_semi_bold)),
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.h5,
                )
            }
        }
    }
}

@Composable
fun authRequestDialog(
    viewModel: TokenViewModel = viewModel(),
    onPositive: () -> Unit,
    onNegative: () -> Unit

){
    // This throws if remainingMillis has no value, so the holder's duration must be set before this
    // is composed.
    val timeText by viewModel.timeTextLive.observeAsState(
        formatRemainingTime(TokenState.holder.instance.remainingMillis.value!!))

    // Until the LiveData emits, the ring starts full at 1f and refreshing starts false, which lets
    // the first composition start the timer.
    val progress by viewModel.progressLive.observeAsState(initial = 1f)
    val refreshing by viewModel.refreshingLive.observeAsState(false)

    // The title and content come from the shared holder, and the button labels come from string
    // resources.
    val dialogModel = DialogData(TokenState.holder.instance.title,
        TokenState.holder.instance.content, BooleanSink, DialogType.ERROR, true,
        stringResource(R.string.authenticate_txt), stringResource(R.string.reject_txt))
    // Both callbacks reset the view model first, so its state is cleared whichever button is
    // pressed.
    confirmDialog(dialogObject =dialogModel,time = timeText,progress, onPositive =  {
        viewModel.reset()
        onPositive()},
        onNegative = {
            viewModel.reset()
            onNegative()})
    // refreshing is the observed value and can lag behind refreshingLive.value: on the first pass
    // both are false, so the flag is set and a timer starts; if a recomposition runs before the
    // observed value catches up, the live value is already true and reset() is called instead of
    // starting a second timer.
    if(!refreshing) {
        if (viewModel.refreshingLive.value == true) {
            viewModel.reset()
        } else {
            viewModel.refreshingLive.value = true
            // The !! operator throws if the holder's remainingMillis has no value at this point.
            val duration = TokenState.holder.instance.remainingMillis.value!!
            // The countdown runs for the holder's full remaining time, and whatever start()
            // returns is kept in viewModel.timer.
            viewModel.timer = TokenCountdownTimer(viewModel, duration).start()
        }
    }
}
