/*
 * Runs the SMS code step of onboarding as one composable screen backed by
 * MobileVerificationViewModel. On entry, a lifecycle-bound effect asks the view model for a new
 * code. A countdown keyed on the view model's isTimerRunning flag gates the resend button. The
 * user types into the view model's otpCode, and Verify launches validateSmsOtp. The screen then
 * reacts to the flags the view model sets: isOtpValid routes to the next screen and isVerified
 * raises a warning dialog, and each flag is reset here so it acts once.
 */
package unnamed

import android.os.CountDownTimer
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.MobileVerificationViewModel
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.generateSmsOtp
import com.syrovex.authenticator.ui.composables.onboarding.mobileverification.validateSmsOtp
import kotlinx.coroutines.launch

/**
 * Needs a ViewModelStoreOwner in the composition and accepts a null navigator, in which case every
 * navigation call and the API error handler are skipped.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MobileVerification(authNavigator: AuthNavigator?) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val bringIntoViewRequester = BringIntoViewRequester()
    val owner = LocalLifecycleOwner.current
    val lifecycle = owner.lifecycle

    // Throws during composition if no owner is provided, because the view model lookup below needs
    // one to scope the instance.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current?.let {
        it
    } ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // The view model is resolved from the owner's store through the Koin factory. It therefore
    // survives recomposition and is the single holder of code, timer and result state.
    val viewModel =
        viewModel<MobileVerificationViewModel>(viewModelStoreOwner, factory = koinFactory<MobileVerificationViewModel>())
    // The duration is read again on each recomposition, so it reflects expireInSeconds at that
    // moment. For example, 60 seconds gives a countdown of 60000 ms.
    var seconds = viewModel.expireInSeconds.value.toLong()
    var millis = seconds * 1000

    val formattedTime = remember {
        mutableStateOf("")
    }

    val progress = remember {
        mutableStateOf(0.0f)
    }

    // Keyed on Unit, so it starts once per entry into composition. repeatOnLifecycle(CREATED) runs
    // the block while the owner is at least CREATED and stops once it is destroyed. The block
    // returns almost at once because it only launches work in viewModelScope.
    LaunchedEffect(Unit) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            MobileVerificationEffect(viewModel)
        }
    }

    // Counts down the delay before a new code may be requested
    val timer = object : CountDownTimer(millis, 1000L) {
        // Fires roughly every 1000 ms with the time left.
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            // Whole seconds divided by 100. For example, 45500 ms left gives 45 and then 0.45f;
            // any remainder below a second is dropped by the integer division.
            progress.value = (seconds.toFloat() / 100)
            formattedTime.value = formatTime(millisUntilFinished)

        }

        // Clearing the flag re-enables the resend button and changes the DisposableEffect key
        // below.
        override fun onFinish() {
            viewModel.isTimerRunning.value = false
        }
    }

    // Reading the state value here makes this composable recompose whenever the flag changes.
    val isTimerRunning = viewModel.isTimerRunning.value

    // Whenever isTimerRunning changes, the previous effect's timer is cancelled and this
    // composition's timer is started. Leaving composition also cancels the timer, so no tick
    // writes to state after the screen is gone.
    DisposableEffect(isTimerRunning) {
        timer.start()

        onDispose {
            timer.cancel()
        }
    }



    // Drawn while the view model reports loading. Loading is set to true by the initial effect,
    // Resend and Verify.
    if (viewModel.isLoading()) {
        // Show Block UI during loading
        BlockUI()

    }
    // Receives a callback that sends the user back to splash_screen.
    ClickableButton(onClick = {
        authNavigator?.navigate("splash_screen")
    })


    // A successful validation is consumed here. Resetting the flag first keeps the navigation
    // below from firing again on the next recomposition.
    if (viewModel.isOtpValid.value) {
        viewModel.isOtpValid.value = false
        val r2faStatus = viewModel.requiresTwoFactor.value
        // When two-factor is required, the stored flag is cleared and the user goes home;
        // otherwise requiresPasswordChange picks change_password or user verification.
        if (r2faStatus) {
            // Writes false under the two-factor key in the view model's preferences before going
            // to home_screen.
            PreferenceStore.putBoolean(viewModel.preferences, false, "pre_required_two_fact")
            authNavigator?.navigate("home_screen")
        } else {
            val user_status = viewModel.requiresPasswordChange.value
            if (user_status) {
                // Writes false under the password-change key before routing to
                // change_password_screen. When neither flag is set, the user goes to
                // user_verification_screen.
                PreferenceStore.putBoolean(viewModel.preferences, false, "pre_r2fa_change_pwd")
                authNavigator?.navigate("change_password_screen")
            } else {
                authNavigator?.navigate("user_verification_screen")
            }
        }


    }
    // While this flag is true, a warning dialog with the invalid code texts is shown. Its OK
    // handler sets the flag back to false, which removes the dialog on the next recomposition.
    if (viewModel.isVerified.value) {

        AlertDialogHost(
            dialogData = DialogData(
                title = stringResource(R.string.invalid_otp),
                message = stringResource(R.string.invalid_otp_description),
                onDismiss = object : Function1<Boolean, kotlin.Unit> {
                    override fun invoke(p1: Boolean) {

                    }
                },
                type = DialogType.WARNING,
                false,
                positiveText = stringResource(R.string.ok),
            ),
            onOkClickHandler = {
                viewModel.isVerified.value = false
            },
            onNegativeButtonClick = object : Function0<kotlin.Unit> {
                override fun invoke() {

                }
            }
        )
    }

    // API errors from the view model are handled only when a navigator is present.
    if (authNavigator != null) {
        ApiErrorHandler(
            context,
            viewModel,
            authNavigator
        )
    }
    // The outer column holds the form in a box taking 80% of the height, with the Back and Verify
    // buttons underneath.
    Column(
        modifier = Modifier
            .fillMaxSize(1.0f)
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight(0.8f)
                .padding(top = 40.dp),
        ) {

            Column(
                modifier = Modifier
                    .fillMaxSize(1.0f)
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(painterResource(R.drawable.ic_otp_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .width(68.dp)
                        .fillMaxHeight(0.2f)
                        .padding(bottom = 24.dp)
                )

                Text(
                    modifier = Modifier.padding(bottom = 33.dp),
                    text = stringResource(id = R.string.mobile_verification),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = scaledFontSize(20),
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily
                    ),
                )
                Text(
                    text = stringResource(R.string.we_sent_6_digit_code),
                    style = TextStyle(
                        color = SecondaryTextColor,
                        fontSize = scaledFontSize(16),
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        textAlign = TextAlign.Center
                    )
                )
                // The number line is shown only when mobileNumber is non-null. It displays
                // getFormattedPhoneNumber() rather than the raw value.
                viewModel.mobileNumber.value?.let {
                    Text(
                        modifier = Modifier.padding(bottom = 49.dp),
                        text = viewModel.getFormattedPhoneNumber(),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = scaledFontSize(16),
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppFontFamily
                        )
                    )
                }
                Text(
                    modifier = Modifier.padding(bottom = 32.dp),
                    text = stringResource(id = R.string.enter_6_digit_code),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = scaledFontSize(18),
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily
                    )
                )
                // The field shows getOtpCode() but writes to otpCode. Keeping the two consistent
                // is up to the view model.
                TextField(
                    value = viewModel.getOtpCode(),
                    onValueChange = {
                        if (it.length <= viewModel.maxOtpLength) {
                            viewModel.otpCode.value = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(1.0f)
                        .padding(bottom = 12.dp)
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // When the field gains focus, the Verify button, which carries the
                                // same requester, is scrolled into view. This keeps it visible
                                // above the keyboard.
                                coroutineScope.launch {
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    textStyle = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = scaledFontSize(20),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = scaledFontSize(20),
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                        }
                    ),
                    singleLine = true
                )

                // Requesting a new code shows loading and clears hasError first. The call runs in
                // viewModelScope, so it completes even if this screen leaves composition.
                Row {
                    TextButton(
                        onClick = {
                            viewModel.setLoading(true)
                            viewModel.hasError = false
                            viewModel.viewModelScope.launch {
                                viewModel.generateSmsOtp()
                            }
                        },
                        enabled = !viewModel.isTimerRunning.value
                    ) {
                        Text(
                            text = if (viewModel.isTimerRunning.value) {
                                stringResource(id = R.string.resend_code_in) + " " + formattedTime.value
                            } else {
                                stringResource(id = R.string.resend_code_text)
                            },
                            style = TextStyle(
                                color = if (viewModel.isTimerRunning.value) SecondaryTextColor else PrimaryTextColor,
                                fontSize = scaledFontSize(14),
                                fontWeight = FontWeight.Normal,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }
        Column {

            // Back returns to splash_screen without clearing any view model state.
            TextButton(
                onClick = {
                    authNavigator?.navigate("splash_screen")
                },
                modifier = Modifier
                    .width(335.dp)
                    .height(50.dp)

            ) {
                Text(stringResource(R.string.back))
            }

            // Validation also sets loading and clears hasError before launching in viewModelScope.
            // The outcome reaches this screen only through isOtpValid, isVerified and the error
            // handler.
            Button(
                onClick = {
                    viewModel.setLoading(true)
                    viewModel.hasError = false
                    viewModel.viewModelScope.launch {
                        viewModel.validateSmsOtp()
                    }
                },
                modifier = Modifier
                    .width(335.dp)
                    .height(50.dp)
                    .bringIntoViewRequester(bringIntoViewRequester),
                enabled = viewModel.otpCode.value.length == viewModel.maxOtpLength,
            ) {
                Text(stringResource(R.string.verify))
            }

        }


    }
}
