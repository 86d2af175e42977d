package unnamed

/** The application class apps extend: the SDK's AuthxApp. */
typealias BaseApplication = com.dravetro.authxsdkv2.sdk.AuthxApp
