/*
 * Compose screen that shows the user's profile fields from UserVerificationViewModel in one of two
 * modes chosen by verificationFlag: a profile view or an onboarding verification step. The flag
 * picks the title, the button label, whether system back is intercepted, and what the button does.
 * The button passes values to PreferenceStore and then navigates by route string. With a null
 * navigator, only the preference writes happen.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.onboarding.userverification.UserVerificationViewModel

@Composable
fun UserVerificationScreen(
    navigator: NavHostController?
)
{
    // The view model comes from the Koin-backed factory, and the viewModel call keeps it for the
    // current owner across recompositions.
    val userVerificationViewModel: UserVerificationViewModel = viewModel(factory = koinFactory<UserVerificationViewModel>())
    // Back navigation is only intercepted during onboarding, not when opened as the profile view
    if (!userVerificationViewModel.verificationFlag.value) {
        // Back navigates forward to the splash route instead of popping this screen off the stack.
        BackHandler { navigator?.navigate("splash_screen") }
    }


    // The title and button label both follow the flag. True gives the profile title and the back
    // text, and any other value gives the verification title and the continue text.
    val txt = when (userVerificationViewModel.verificationFlag.value) {
        true -> {
            stringResource(id = R.string.user_profile_txt)
        }
        else -> {
            stringResource(id = R.string.user_verification)
        }
    }

    val txt1 = when (userVerificationViewModel.verificationFlag.value) {
        true -> {
            stringResource(id = R.string.back_txt)
        }
        else -> {
            stringResource(id = R.string.continue_txt)
        }
    }

    // Outer padding is 20dp. SpaceBetween pushes the button to the bottom, below the box that
    // claims 90% of the height.
    Column(
        modifier = Modifier.fillMaxSize().padding(10.dp*2), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Box(
            modifier = Modifier.fillMaxHeight(0.9f).padding(top = (10.dp*3)), contentAlignment = Alignment.Center
        ) {

            Column(
                modifier = Modifier.fillMaxSize().padding(10.dp*2), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image is 350 by 140dp, and its 24dp bottom padding is taken from inside that
                // size.
                Image(painter = painterResource(id = R.drawable.ic_user_verification), contentDescription = null,
                    modifier = Modifier.width((10.dp*35)).height((10.dp*14)).padding(bottom  = (24).dp))

                Text(text= txt, modifier = Modifier.padding(bottom  = (33).dp),
                    style = TextStyle(color = TitleTextColor, fontSize = scaledSp(20), fontWeight = FontWeight.Bold, fontFamily = font))

                // weight(1f) gives this box the height left after the image and title, and
                // verticalScroll lets the field list scroll when it is taller than that space.
                Box(modifier = Modifier.padding(5.dp).fillMaxWidth().verticalScroll(rememberScrollState()).weight(1f)) {

                    Column(
                        horizontalAlignment = Alignment.Start
                    ) {

                        Text(text = stringResource(id = R.string.given_name), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)
                        // toString turns each value into text, so a null value shows as the word
                        // null.
                        Text(text = userVerificationViewModel.firstName.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(text = stringResource(id = R.string.display_name), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)
                        Text(text = userVerificationViewModel.firstName.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(text = stringResource(id = R.string.family_name), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)
                        Text(text = userVerificationViewModel.lastName.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(text = stringResource(id = R.string.nic), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)
                        Text(text = userVerificationViewModel.nic.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(text = stringResource(id = R.string.mobile), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Text(text = userVerificationViewModel.mobileNo.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)

                        Spacer(modifier = Modifier.height(10.dp))

                        Text(text = stringResource(id = R.string.email), color = LabelTextColor, fontSize = scaledSp(18), textAlign = TextAlign.Start)
                        Text(text = userVerificationViewModel.email.value.toString(), fontSize = scaledSp(18), textAlign = TextAlign.Start)
                    }

                }
            }
        }

        // The flag decides the button's branch. Profile mode stores one value and returns to the
        // previous screen, while onboarding depends on userVerifyEnabled.
        Button(onClick = {
            when (userVerificationViewModel.verificationFlag.value) {
                true -> {
                    // Passes false with this key before popBackStack returns to the previous
                    // destination.
                    PreferenceStore.putBoolean(
                        userVerificationViewModel.preferences, false, "aG5iX2lzZnJvbXNldHRpbmdz"
                    )
                    navigator?.popBackStack()
                }
                else -> {
                    // userVerifyEnabled is read at click time, so a change in the view model after
                    // composition still affects which route is taken.
                    when (userVerificationViewModel.userVerifyEnabled.value) {
                        true -> {
                            // With user verification enabled, false is passed for the verify key
                            // and the user goes to the home route.
                            PreferenceStore.putBoolean(
                                userVerificationViewModel.preferences, false, "pre_r2fa_user_verify"
                            )
                            navigator?.navigate("home_screen")
                        }
                        else -> {
                            // Otherwise, onboarding continues to the change-password route without
                            // touching preferences.
                            navigator?.navigate("change_password_screen")
                        }
                    }
                }
            }
        }, modifier = Modifier.width((10.dp * 33) + (5.dp)).height((10.dp * 5))) {
            // The label is the mode-dependent text chosen above, and the button itself is sized
            // 335 by 50dp.
            Text(text = txt1, fontSize = scaledSp(14))
        }
    }

}
