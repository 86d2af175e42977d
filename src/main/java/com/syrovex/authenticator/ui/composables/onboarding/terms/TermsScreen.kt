/*
 * Lays out the terms text above a checkbox and a Continue button. The checkbox writes the view
 * model's termsAccepted value, and the same value decides whether the button is enabled. On click,
 * the view model's fromSettings flag picks the target: true pops the back stack, false pushes the
 * login_screen route. With a null navigator the click does nothing.
 */
package com.syrovex.authenticator.ui.composables.onboarding.terms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import unnamed.AuthNavigator
import unnamed.scaledSp

/**
 * The terms; once accepted, Continue goes on to the login, or back when opened from the settings.
 */
@Composable
fun TermsScreen(navigator: AuthNavigator?) {
    // Built by the Koin-backed factory and kept by the nearest ViewModelStoreOwner, so the tick
    // survives recomposition instead of resetting.
    val viewModel: TermsViewModel = viewModel(factory = koinFactory<TermsViewModel>())
    // SpaceBetween keeps the terms text at the top and the checkbox-and-button group at the bottom
    // of the padded screen.
    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = stringResource(R.string.terms_txt), fontSize = scaledSp(20))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox writes termsAccepted directly, and the button below reads it, so
                // unticking disables Continue again.
                Checkbox(checked = viewModel.termsAccepted.value, onCheckedChange = { viewModel.termsAccepted.value = it })
                Text(text = stringResource(R.string.accept_terms_txt))
            }
            // fromSettings is read when the click happens, not when the screen is composed, so a
            // change made after composition still picks the right target.
            Button(
                onClick = {
                    if (viewModel.fromSettings.value) navigator?.navigateBack() else navigator?.navigate("login_screen")
                },
                enabled = viewModel.termsAccepted.value,
                modifier = Modifier.width(335.dp).height(50.dp)
            ) {
                Text(text = stringResource(R.string.continue_txt), fontSize = scaledSp(14))
            }
        }
    }
}
