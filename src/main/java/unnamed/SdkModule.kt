/*
 * Declares a Koin module in which each single is built once and then shared, each factory is built
 * anew on every lookup, and each get() resolves a constructor argument from the same container.
 */
package unnamed

import org.koin.core.qualifier.named
import org.koin.dsl.binds
import org.koin.dsl.module

/** The repositories behind RepositoryManager and the device side they use. */
val SdkModule = module {
    single<KeyManager> { KeyStoreCsrProvider(get()) }
    single<MessageRouter> { FcmNotificationHandler(get()) }
    single { ExcludeRepoImp(get(), get(), get()) } binds arrayOf(AuthRepository::class)
    // A single CommonRepoImp instance answers lookups of its own type and of both bound
    // interfaces.
    single { CommonRepoImp(get(), get(), get(), get()) } binds arrayOf(CommonRepository::class, AuthenticationRepository::class)
    single<PushEventListener> { SecurePushChecker(get(), get(), get(named("app")), get(named("device"))) }
    factory(definition = AuthRepositoryDefinition)
    factory { BiometricViewModel(get(named("app"))) }
}
