/*
 * Builds the app's navigation graph and the splash screen that enters it. All routes share one
 * AuthNavigator, remembered per NavController; the user verification and settings screens take the
 * NavController itself instead. The splash screen waits, then picks its next route from a stored
 * boolean.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syrovex.authenticator.ui.composables.about.AboutScreen
import com.syrovex.authenticator.ui.composables.activation_wizards.authentication_description.AuthOptionScreen
import com.syrovex.authenticator.ui.composables.onboarding.login.LoginScreen
import com.syrovex.authenticator.ui.composables.onboarding.terms.TermsScreen
import kotlinx.coroutines.delay

/**
 * The app's NavHost: one composable per route, starting at the splash screen.
 */
@Composable
fun MainScreen(modifier: Modifier, sharePref: SharedPreferences) {
    val navController = rememberNavController()
    // Keyed on the controller, so recompositions reuse the navigator and only a new controller
    // gets a new one.
    val navigator = remember(navController) { AuthNavigator(navController) }
    NavHost(navController = navController, startDestination = "splash_screen", modifier = modifier) {
        composable("splash_screen") { SplashScreen(navigator, sharePref) }
        composable("login_screen") { LoginScreen(navigator) }
        composable("terms_screen") { TermsScreen(navigator) }
        composable("mobile_verification_screen") { MobileVerification(navigator) }
        composable("user_verification_screen") { UserVerificationScreen(navController) }
        composable("change_password_screen") { ChangePasswordScreen(navigator) }
        composable("reset_password_screen") { ForgotPasswordScreen(navigator) }
        composable("home_screen") { HomeScreen(navigator) }
        composable("about_screen") { AboutScreen(navigator) }
        composable("settings_screen") { SettingsContent(navController) }
        // The authType argument arrives as a string and is parsed; a missing or non-numeric value,
        // e.g. "abc", falls back to the settings option's authType.
        composable("auth_option_screen/{authType}") {
            AuthOptionScreen(navigator, it.arguments?.getString("authType")?.toIntOrNull() ?: AuthOptionType.SETTINGS.authType)
        }
    }
}

/**
 * Shows the logo, then moves on to the terms, or to the login once the user has signed out (the
 * sign-out and the password reset set that flag); the back handlers of the onboarding screens
 * return here to start over.
 */
@Composable
fun SplashScreen(navigator: AuthNavigator, sharePref: SharedPreferences) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AnimatedVisibility(visible = true, content = LogoContentHolder.logoContent)
    }
    // Keyed on the preferences, so the delay and navigation run once per entry into the
    // composition, and they are cancelled if the splash screen leaves before the 1.5 seconds pass.
    LaunchedEffect(sharePref) {
        delay(1500L)
        // The flag defaults to false, so a fresh install goes to the terms route.
        navigator.navigate(if (sharePref.getBoolean("aG5iX2lzX3NpZ25lZG91dA==", false)) "login_screen" else "terms_screen")
    }
}
