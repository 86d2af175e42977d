/*
 * Provides one shared AuthState built from null and AuthStateCode(0).
 */
package unnamed

object DefaultAuthState {
    val state = AuthState(null, AuthStateCode(0))
}
