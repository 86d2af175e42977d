package unnamed

import com.google.firebase.messaging.RemoteMessage

/**
 * Routes incoming push messages and ends a pending push authentication, either when it times out
 * or when it was authenticated.
 */
interface MessageRouter {
    fun route(message: RemoteMessage)
    fun clearPendingAuth()
    fun onAuthenticated()
}
