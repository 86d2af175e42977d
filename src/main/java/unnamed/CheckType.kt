package unnamed

/**
 * Which device check a DeviceResult answers: the authentication check or the secure-enrolment check.
 */
enum class CheckType {
    AuthCheck,
    SecureEnCheck
}
