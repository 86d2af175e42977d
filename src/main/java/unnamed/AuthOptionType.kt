package unnamed

import com.dravetro.authxsdkv2.dto.enums.MFAType

/**
 * The rows of the home screen. authType is the MFAType value of the option (the route argument of
 * auth_option_screen); SETTINGS is no MFA type.
 */
enum class AuthOptionType(val authType: Int) {
    SMSOTP(MFAType.SMS.value),
    SOFTTOKEN(MFAType.TOKEN.value),
    SECUREPUSH(MFAType.PUSH.value),
    SETTINGS(MFAType.UNKNOWN.value)
}
