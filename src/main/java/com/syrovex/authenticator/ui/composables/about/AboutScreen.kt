/*
 * Shows a static about page: a back button, then the logo, app name, installed version, build date
 * and a powered-by line, stacked in the centre. The build date is formatted at most once per view
 * model and kept there, so later recompositions reuse it. The version is read from the package
 * manager on every composition.
 */
package com.syrovex.authenticator.ui.composables.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import unnamed.AuthNavigator
import unnamed.ClickableButton
import unnamed.PrimaryColor
import unnamed.scaledSp

/**
 * The app's name, version and build date.
 */
@Composable
fun AboutScreen(navigator: AuthNavigator) {
    val context = LocalContext.current
    val viewModel: AboutViewModel = viewModel(factory = koinFactory<AboutViewModel>())
    // The date is formatted only while buildDate is null, so a recomposition or a configuration
    // change that keeps the same view model skips formatBuildDate.
    if (viewModel.buildDate == null) viewModel.buildDate = AboutViewModel.formatBuildDate()
    // versionName can be null, and orEmpty turns that case into an empty argument for the version
    // text.
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
        ClickableButton { navigator.navigateBack() }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = R.drawable.ic_hnb_trp_logo), contentDescription = null)
            Text(stringResource(R.string.app_name), fontSize = scaledSp(24), modifier = Modifier.padding(top = 20.dp))
            Text(stringResource(R.string.version_txt, version), fontSize = scaledSp(16))
            // buildDate is nullable, so orEmpty keeps the format argument a String even if
            // formatting left it null.
            Text(stringResource(R.string.build_date_txt, viewModel.buildDate.orEmpty()), fontSize = scaledSp(16))
            Text(stringResource(R.string.powered_by), color = PrimaryColor, fontSize = scaledSp(12),
                modifier = Modifier.padding(top = 20.dp))
        }
    }
}
