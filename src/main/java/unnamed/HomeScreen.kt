/*
 * Builds the home screen in Compose: a greeting with the stored profile picture, a soft-token code
 * with a countdown bar, status rows for SMS OTP, soft token and secure push, and a settings row.
 * HomeScreen gets a view model, starts data loading with a token refresh once the lifecycle
 * reaches CREATED, and reacts to start and stop events through LifecycleEventEffect, which keeps a
 * lifecycle observer only while it is in composition. ResendCountdown runs a timer for each token
 * period, and its onFinish asks the view model for a fresh token while the soft token is on and
 * the screen is not paused, so the code renews every period. The view model's isPaused and
 * showPrompt flags are shared between the lifecycle handler and the countdown callbacks.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.AuthxSDKCheckDevice
import com.dravetro.authxsdkv2.utile.ext.differentFromCurrentAll
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.home.HomeViewModel
import com.syrovex.authenticator.ui.composables.main.MainActivity
import com.syrovex.authenticator.ui.composables.main.TokenState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Composable for a single Auth Option Row
@Composable
fun AuthOptionRow(
    navigator: AuthNavigator?,
    iconRes: Int,
    titleRes: Int,
    statusIconRes: Int,
    authOptionType: AuthOptionType,
    enabled: Boolean
) {
    // Forwards every argument unchanged to AuthOptionButton.
    AuthOptionButton(navigator, iconRes, titleRes, statusIconRes, authOptionType, enable = enabled)
}

/**
 * Draws one outlined row with a leading icon, a title and a trailing status icon. A tap navigates
 * by a route string built from the option's authType.
 */
@Composable
fun AuthOptionButton(
    navigator: AuthNavigator?,
    iconRes: Int,
    titleRes: Int,
    statusIconRes: Int,
    authOptionType: AuthOptionType,
    enable: Boolean
) {

    // SETTINGS is matched by comparing authType values, and every other option goes to the option
    // screen with its authType appended as the last path segment.
    val clickAction: () -> kotlin.Unit = {
        if (authOptionType.authType == AuthOptionType.SETTINGS.authType) {
            // This is the only route that takes no argument.
            navigator?.navigateTo("settings_screen")
        } else {
            navigator?.navigateTo("auth_option_screen/" + authOptionType.authType)
        }
    }

    OutlinedButton(
        onClick = clickAction,
        modifier = Modifier
            .padding(horizontal = 4.dp, vertical = 4.dp),
        enabled = true,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null, // Icon is decorative
                contentScale = ContentScale.Crop
            )
            // fillMaxWidth(0.9f) takes 90% of the width left after the leading icon, which leaves
            // the rest for the status icon at the end.
            Text(
                text = stringResource(id = titleRes),
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(horizontal = 10.dp),
                color = OptionTextColor,
                fontSize = scaledSp(15)
            )
            Image(
                painter = painterResource(id = statusIconRes),
                contentDescription = null, // Status icon is decorative
                contentScale = ContentScale.Crop
            )
        }
    }
}

// Composable for the User Header
@Composable
fun UserHeader(user_name: String) {
    // This uses the same factory as HomeScreen, so inside the same ViewModelStoreOwner both get
    // the same view model instance and read the same preferences.
    val viewModel:HomeViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = koinFactory<HomeViewModel>())
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        val sharedPreferences = viewModel.prefs
        // The stored value is expected to be Base64 text of image bytes, and an empty value means
        // no picture is set.
        val imageBitmap = if (PreferenceStore.getString(sharedPreferences, "aG5iX3VzZXJfaW1hZ2U=").toString().isNotEmpty()) {
            // Base64.decode throws on malformed input instead of returning null, so only
            // well-formed text reaches the image decoder.
            val imageBytes = Base64.decode(PreferenceStore.getString(sharedPreferences, "aG5iX3VzZXJfaW1hZ2U=").toString(), Base64.DEFAULT)
            // decodeByteArray returns null when the bytes are not a decodable image, which sends
            // this case to the placeholder branch as well.
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } else null
        // Null covers both an empty preference and undecodable bytes. Either way the default user
        // drawable is shown in the same 65 dp circular frame with a border.
        if (imageBitmap == null){

            Image(
                painter = painterResource(id = R.drawable.ic_comon_user),
                contentDescription = null,
                modifier = Modifier
                    .size(65.dp)
                    .clip(CircleShape)
                    .border(2.dp, PrimaryColor, CircleShape)
                    .padding(top = 2.dp),
                contentScale = ContentScale.Crop
            )
        }else{
            // Repeats the read and decode from above on the same key, so it yields the bitmap that
            // the outer check already found to be non-null.
            val profileBitmap = if (PreferenceStore.getString(viewModel.prefs, "aG5iX3VzZXJfaW1hZ2U=").toString().isNotEmpty()) {
                val imageBytes = Base64.decode(PreferenceStore.getString(viewModel.prefs, "aG5iX3VzZXJfaW1hZ2U=").toString(), Base64.DEFAULT)
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            } else null
            Image(
                bitmap = profileBitmap!!.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .size(65.dp)
                    .clip(CircleShape)
                    .border(2.dp, PrimaryColor, CircleShape)
                    .padding(top = 2.dp),
                contentScale = ContentScale.Crop
            )
        }


        // Greeting column: the localized welcome text with a comma appended, then the given name
        // on a smaller line.
        Column(
            modifier = Modifier.padding(start = 15.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ){
            Text(
                stringResource(id = R.string.welcome) + ",",
                fontSize = scaledSp(24),
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily
            )
            Text(
                user_name,
                fontSize = scaledSp(16),
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily
            )
        }
    }
}


// Main HomeScreen Composable
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun HomeScreen(navigator: AuthNavigator?,) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val context = LocalContext.current
    // This is null when the context is not an Activity, and the back handling and intent reading
    // below are then skipped through the safe calls.
    val activity = LocalContext.current as? Activity
    val viewModel:HomeViewModel = androidx.lifecycle.viewmodel.compose.viewModel(factory = koinFactory<HomeViewModel>())
    // isExpired holds the soft-token-enabled flag and loading holds whether a token is shown. Both
    // are state snapshots that recompose this screen when the view model's flows change.
    val isExpired = viewModel.softTokenEnabled.collectAsState()
    val loading = viewModel.tokenShown.collectAsState()
    val prefs = viewModel.prefs
    // Written on every composition, so this flag reads false whenever the home screen has been
    // drawn.
    prefs.edit().putBoolean("aG5iX2lzZnJvbXNldHRpbmdz", false).apply()

    // With CREATED as the threshold, the block starts as soon as the lifecycle is created and is
    // cancelled only on destroy. Because the effect is keyed on Unit, in practice it runs once
    // each time the screen enters composition.
    LaunchedEffect(Unit) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.setLoading(true)
                // Launched in viewModelScope rather than the effect's scope, so loading goes on
                // even if this composable leaves composition. refreshToken is passed as a callback
                // for loadHomeData to invoke.
                viewModel.viewModelScope.launch {
                    viewModel.loadHomeData { viewModel.refreshToken() }
                }
            }
        }
    // Remembered, so a recomposition observes with the same observer and adds none.
    TokenState.holder.instance.authInProgress.observe(LocalLifecycleOwner.current, remember { Observer<Boolean> { bool ->
        if(activity is MainActivity) {
            // promptVisible mirrors whether the token holder reports an authentication in
            // progress. Other activity types are ignored.
            activity.promptVisible.value = bool
        } } })
    // The lambda is kept current by LifecycleEventEffect, so each event reads the latest isExpired
    // state.
    LifecycleEventEffect { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                        // While stopped, isPaused blocks the token refresh in both the countdown's
                        // onFinish and the ON_START branch.
                        viewModel.isPaused.value = true
            }
            Lifecycle.Event.ON_START -> {
                viewModel.isPaused.value = false
                // Reads the stored pre_token_expired time, or 0 when it is missing. A result of
                // zero or more from the extension marks the session expired with code 401 before
                // the other start steps run.
                if (viewModel.prefs.getLong("pre_token_expired", 0L).differentFromCurrentAll() >= 0L) {
                    viewModel.sessionErrorCode.value = "401"
                    viewModel.setSessionExpired(true)
                }
                activity?.intent?.let {
                    // Any intent the activity holds is handed to the SDK on every start. Its
                    // action is then overwritten with ACTION_AUTH_DONE on the same Intent object.
                    AuthxSDK.getInstance().fetchDataFromIntent(it)
                    activity.intent.action = "ACTION_AUTH_DONE"
                }

                // On return, a refresh happens only when the soft token is on, the screen is not
                // paused (cleared just above) and showPrompt is true. The countdown's onStart sets
                // showPrompt to false and its onFinish sets it to true.
                if (isExpired.value){
                    if (!viewModel.isPaused.value && viewModel.showPrompt.value) viewModel.refreshToken()
                }
            }
            else -> Unit
        }
    }

    // With a null navigator the dialogs are not composed at all.
    if (navigator != null) {
        HomeDialogs(context, viewModel, navigator)
    }

    // Back closes the activity instead of going to an earlier screen.
    BackHandler {
        activity?.finish()
    }

    // The indicator is drawn on top of the content below, not in place of it.
    if (viewModel.isLoading()) {
        LoadingIndicator()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
    )  {

            UserHeader(viewModel.userName.value)

            // Weight 1f with vertical scrolling lets the token and options scroll while the
            // settings row and footer stay pinned at the bottom.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .weight(1f)
            ) {
                Column {
                    val tokenAlpha = if (isExpired.value) 1f else 0f
                    // Alpha 0 hides the digits but keeps their layout space, so the countdown
                    // below does not shift when a token appears.
                    val digitsAlpha = if (loading.value) 1f else 0f
                    if (isExpired.value) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .alpha(tokenAlpha)
                                .padding(top = 32.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(id = R.string.soft_token),
                                modifier = Modifier.padding(start = 25.dp),
                                style = TextStyle(
                                    color = LabelColor,
                                    fontSize = scaledSp(12),
                                    fontWeight = FontWeight.Light
                                )
                            )
                            Column {
                                Text(
                                    text = viewModel.token.value,
                                    modifier = Modifier
                                        .alpha(digitsAlpha)
                                        .fillMaxWidth(),
                                    style = TextStyle(
                                        color = PrimaryColor,
                                        fontSize = scaledSp(50),
                                        fontWeight = FontWeight.ExtraBold,
                                        letterSpacing = scaledSp(15),
                                        textAlign = TextAlign.Center
                                    )
                                )
                                // The countdown runs only while a token is shown, and tokenPeriod
                                // sets its length. onStart clears showPrompt and sets
                                // countdownStarted. onFinish sets showPrompt and requests a new
                                // token unless the soft token is off or the screen is paused,
                                // which lets the cycle repeat every period.
                                ResendCountdown(
                                    isRunning = loading.value,
                                    milliseconds = viewModel.tokenPeriod.value,
                                    onFinish = {
                                        viewModel.showPrompt.value = true
                                        if (isExpired.value && !viewModel.isPaused.value) viewModel.refreshToken()
                                    },
                                    onStart = {
                                        viewModel.showPrompt.value = false
                                        viewModel.countdownStarted.update { true }
                                    }
                                )
                            }
                        }
                    }

                    // Display auth options
                    Column(
                        modifier = Modifier.padding(top = 32.dp)
                    ) {
                        // Status icons: a check when the option is enabled, a cross when it is
                        // disabled.
                        AuthOptionRow(
                            navigator,
                            iconRes = R.drawable.ic_sms,
                            titleRes = R.string.sms_otp,
                            statusIconRes = if (viewModel.smsEnabled.value) R.drawable.ic_check
                            else R.drawable.ic_cross,
                            authOptionType = AuthOptionType.SMSOTP,
                            enabled = true
                        )
                        AuthOptionRow(
                            navigator,
                            iconRes = R.drawable.ic_soft_token,
                            titleRes = R.string.soft_token,
                            statusIconRes = if (isExpired.value) R.drawable.ic_check
                            else R.drawable.ic_cross,
                            authOptionType = AuthOptionType.SOFTTOKEN,
                            enabled = true
                        )

                        // Secure push is ready only with notification permission, enabled notifications and a valid SDK check
                        val notificationGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // Android 13 and later need the runtime POST_NOTIFICATIONS grant.
                            // Earlier versions have no such permission, so it counts as granted.
                            rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS).status.isGranted
                        } else {
                            true
                        }
                        // This is checked on every recomposition, so a change in the system
                        // notification settings shows up the next time this screen recomposes.
                        val notificationEnabled = AuthxSDKCheckDevice().checkNotificationEnable(context)
                        // The SDK's secure-push check supplies both a validity flag and an
                        // optional warning message.
                        val allowedAuthentication = AuthxSDK.getInstance().validateSecurePush().allowedAuthentication
                        val securePushValid = allowedAuthentication.isValid
                        // Only a result that carries a warning sets the flag, so a later result
                        // without a warning leaves an earlier warning in place.
                        if (allowedAuthentication.showWaning) {
                            viewModel.showWarning.value = allowedAuthentication.showWaning
                            viewModel.setWarningMessage(allowedAuthentication.message)
                        }
                        // Example: permission granted and notifications on, but the SDK check
                        // invalid, gives false, so an enabled secure push shows the warning icon.
                        val securePushReady = notificationGranted && notificationEnabled && securePushValid

                        AuthOptionRow(
                            navigator,
                            iconRes = R.drawable.ic_secure_push,
                            titleRes = R.string.secure_push,
                            statusIconRes = if (viewModel.securePushEnabled.value){
                                // Three states: a check when enabled and ready, a warning when
                                // enabled but any readiness check fails, and a cross when
                                // disabled.
                                if (securePushReady){
                                    (R.drawable.ic_check)
                                }else{
                                    (R.drawable.ic_warning)
                                }
                            } else{(R.drawable.ic_cross)},
                            authOptionType = AuthOptionType.SECUREPUSH,
                            enabled = true
                        )
                    }
                }
            }

        // The settings row sits outside the scroll box, so it stays visible. Its SETTINGS type
        // routes to settings_screen.
        AuthOptionRow(
            navigator,
            iconRes = R.drawable.ic_settings,
            titleRes = R.string.settings,
            statusIconRes = R.drawable.ic_right_arrow,
            authOptionType = AuthOptionType.SETTINGS,
            enabled = true
        )


        Text(
            text = stringResource(id = R.string.powered_by),
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            color = PrimaryColor,
            fontSize = scaledSp(12),
            textAlign = TextAlign.Center
        )

    }

}

/**
 * Wraps a lifecycle observer in a DisposableEffect. The observer is added when the composable
 * enters composition and removed when it leaves or when the lifecycle owner changes, so no
 * observer outlives the composable.
 */
@Composable
fun LifecycleEventEffect(
    onEvent: (LifecycleOwner, Lifecycle.Event) -> kotlin.Unit
) {
    // rememberUpdatedState lets the observer call the newest onEvent without registering again on
    // every recomposition.
    val currentEvent by rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner, so a new owner disposes the old observer and registers a new one on its
    // own lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { source, event ->
            currentEvent(source, event)
        }

        // A newly added observer receives the events up to the current state. On a started screen,
        // onEvent therefore gets ON_START right away, which runs HomeScreen's start checks on
        // first display.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}



// Countdown of the soft token period with a progress bar
@Composable
fun ResendCountdown(
    isRunning: Boolean,
    milliseconds: Int,
    onFinish: () -> kotlin.Unit,
    onStart: () -> kotlin.Unit,
) {

    // The value is multiplied by 1000, so it is taken as a count of seconds: 30 gives a 30000 ms
    // timer that ticks once per second.
    val startTime = milliseconds * 1000L

    // Both states survive recomposition, while the timer object below is built again on each
    // recomposition.
    var currentTime by remember {
        mutableStateOf("")
    }
    var progress by remember {
        mutableStateOf(0f)
    }

    val timer = object : CountDownTimer(startTime, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            currentTime = millisUntilFinished.formatMillis()
            // This is the fraction of the period left: with 30000 ms in total and 12000 ms left,
            // the bar is at 0.4 and shrinks toward 0.
            progress = millisUntilFinished.toFloat() / startTime
        }

        override fun onFinish() {
            // Calls the outer onFinish parameter, not this override.
            onFinish.invoke()
        }
    }

    // Only a running countdown starts a timer; a change to not running just cancels the last one.
    DisposableEffect(isRunning) {
        // onStart runs before the timer starts, so showPrompt stays false for the whole run.
        if (isRunning) {
            onStart()
            timer.start()
        }
        onDispose {
            // Cancelling when isRunning changes or the composable leaves stops the ticks and the
            // finish callback, so no refresh fires from a countdown that has been disposed.
            timer.cancel()
        }
    }

    // When stopped, only the time text is hidden. The progress bar stays visible at its last
    // value.
    val textAlpha = if (isRunning) 1f else 0f

    // progress is 0 until the first tick, which comes right after start().
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier
            .height(2.dp)
            .padding(start = 20.dp, end = 80.dp)
            .fillMaxWidth(),
        color = ProgressColor,
        backgroundColor = ProgressTrackColor
    )

    Text(
        text = currentTime,
        modifier = Modifier
            .alpha(textAlpha)
            .fillMaxWidth()
            .padding(end = 20.dp),
        style = TextStyle(
            color = CountdownTextColor,
            fontSize = scaledSp(12),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End
        )
    )

}
