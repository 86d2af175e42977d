package unnamed

import com.dravetro.authxsdkv2.dto.dPasswordOptions
import com.google.gson.Gson

/**
 * The password options the login stored, as JSON.
 */
class PasswordPolicy(policy: String) {
    val options: dPasswordOptions = Gson().fromJson(policy, dPasswordOptions::class.java)
}

/**
 * The character classes found in a new password, and the rules met, checked against options.
 */
class PasswordPolicyValidator(val options: dPasswordOptions) {
    var hasDigit = false
    var hasLowercase = false
    var hasUppercase = false
    var hasSpecialChar = false
    var hasRequiredLength = false
    var hasRequiredUniqueChars = false
}

class PasswordValidationResult(var isValid: Boolean = false, var message: String = "", var issueCount: Int = 0)
