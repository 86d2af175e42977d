/*
 * Holds what is needed to build a navigation graph: the navigator provider, the start route and a
 * destination list that starts empty. The constructor gets the NavGraphNavigator from the
 * provider, so that navigator must already be registered there.
 */
package unnamed

import androidx.navigation.NavDestination
import androidx.navigation.NavDestinationBuilder
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavigatorProvider
import java.util.ArrayList

public class NavigationGraphBuilder : NavDestinationBuilder<NavGraph> {
    public val provider: NavigatorProvider
    public val startDestination: String
    public val destinations: ArrayList<NavDestination> = ArrayList<NavDestination>()

    public constructor(
        provider: NavigatorProvider,
        startDestination: String,
        route: String?,
    ) : super(provider.getNavigator(NavGraphNavigator::class.java), route) {
        this.provider = provider
        this.startDestination = startDestination
    }
}
