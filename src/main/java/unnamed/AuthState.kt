package unnamed

/** Stand-ins for the types DefaultAuthState builds. */
class AuthState(val value: Any?, val code: AuthStateCode)

class AuthStateCode(val code: Int)
