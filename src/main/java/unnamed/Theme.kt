package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.syrovex.authenticator.R

// Colours of the app's screens and dialogs
val ThemeColor = Color(0xFF0B4F8A)
val PrimaryColor = ThemeColor
val AccentColor = ThemeColor
val SecondaryColor = Color(0xFF6B7280)
val PrimaryTextColor = Color(0xFF1F2937)
val SecondaryTextColor = SecondaryColor
val TitleTextColor = PrimaryTextColor
// JVM getter names differ only in case from the capitalised vals
@get:JvmName("titleTextColor")
val titleTextColor = TitleTextColor
val descriptionTextColor = SecondaryTextColor
val LabelColor = SecondaryColor
val LabelTextColor = LabelColor
val OptionTextColor = PrimaryTextColor
val DialogSurfaceColor = Color.White
val ProgressColor = ThemeColor
val ProgressTrackColor = Color(0xFFE0E0E0)
val RingTrackColor = ProgressTrackColor
val TimerTextColor = PrimaryTextColor
val CountdownTextColor = SecondaryTextColor
val SwitchThumbColor = ThemeColor
val SwitchOffColor = Color(0xFFBDBDBD)
val buttonBackgroundColor = ThemeColor
val buttonContentColor = Color.White

/**
 * ARGB values of the change-password field colour: submitting while focused, enabled otherwise,
 * disabled while the two passwords differ.
 */
object SubmitButtonColors {
    const val submitting: Long = 0xFF0B4F8A
    const val enabled: Long = 0xFF6B7280
    const val disabled: Long = 0xFFD32F2F
}

// The Gelion family; only its semi-bold face is bundled
val AppFontFamily = FontFamily(Font(R.font.gelion_semi_bold, FontWeight.SemiBold))
@get:JvmName("appFontFamily")
val appFontFamily = AppFontFamily
val font = AppFontFamily

// Screen width in dp that the design sizes are given for
private const val DESIGN_WIDTH_DP = 360f

/**
 * A design size in sp scaled by the device's screen width against a 360 dp design width.
 */
@Composable
fun scaledSp(size: Int): TextUnit = (size * LocalConfiguration.current.screenWidthDp / DESIGN_WIDTH_DP).sp

@Composable
fun scaledFontSize(size: Int): TextUnit = scaledSp(size)

@Composable
fun textSize(size: Int): TextUnit = scaledSp(size)

@Composable
fun textSp(size: Int): TextUnit = scaledSp(size)

/**
 * Milliseconds as minutes and seconds, "mm:ss"; 65000 gives "01:05".
 */
fun formatTime(millis: Long): String {
    val seconds = millis / 1000
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}

fun Long.formatMillis(): String = formatTime(this)

fun formatRemainingTime(millis: Long): String = formatTime(millis)

object ViewModelOwnerHelper {
    fun formatTime(millis: Long): String = unnamed.formatTime(millis)
}
