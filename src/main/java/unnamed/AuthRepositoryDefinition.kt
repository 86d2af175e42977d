/*
 * Koin definition that builds a RepositoryManager from four dependencies resolved out of the given
 * scope, ignoring any passed parameters.
 */
package unnamed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthRepositoryDefinition : Function2<Scope, ParametersHolder, RepositoryManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RepositoryManager {
        return RepositoryManager(
            scope.get<AuthRepository>(),
            scope.get<CommonRepository>(),
            scope.get<AuthenticationRepository>(),
            scope.get<PushEventListener>()
        )
    }
}
