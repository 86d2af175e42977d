package unnamed

import androidx.navigation.NavHostController

/**
 * The screens' handle on the NavHost of MainScreen: navigate and navigateTo are one call.
 */
class AuthNavigator(private val navController: NavHostController) {

    fun navigate(route: String) {
        navController.navigate(route)
    }

    fun navigateTo(route: String) {
        navigate(route)
    }

    fun navigateBack() {
        navController.popBackStack()
    }

    /**
     * A password changed from the settings returns to the settings.
     */
    fun onPasswordChanged() {
        navigateBack()
    }
}
