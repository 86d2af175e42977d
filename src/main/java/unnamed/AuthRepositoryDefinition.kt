package unnamed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory. All four dependencies must be registered in the scope, or get throws when this is
 * invoked.
 */
object AuthRepositoryDefinition : Function2<Scope, ParametersHolder, AuthRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthRepository {
        return AuthRepository(
            scope.get<AuthPrefStorage>(),
            scope.get<ProductAdapter>(),
            scope.get<FilteredProductAdapter>(),
            scope.get<PushEventListener>()
        )
    }
}
