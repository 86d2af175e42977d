/*
 * Holds the Compose state for the change-password screen, seeded from SharedPreferences with the
 * saved password, the temporary-password flag and a policy string. At construction the policy
 * string is turned into readable requirement text. The screen uses these states directly or
 * through the alias properties at the end. Many aliases delegate to the same MutableState objects,
 * so a write through one name is seen through the other. The changePassword extension reads the
 * selected password and new password, then writes passwordChangedState, the error state and
 * loading. Initializers run in declaration order, so policy must be set before init and
 * passwordRequirements before policyMessage.
 */
package com.syrovex.authenticator.ui.composables.onboarding.changepassword

import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.syrovex.authenticator.ui.composables.base.BaseViewModel
import unnamed.PasswordPolicy
import unnamed.PreferenceStore
import unnamed.SubmitButtonColors

class ChangePasswordViewModel(val sharedPreferences: SharedPreferences) : BaseViewModel() {

    /**
     * Null until changePassword assigns the SDK's LiveData.
     */
    var passwordChangeResult: LiveData<AuthxResult<PasswordChangeResult>>? = null

    /**
     * Read once at construction, so later preference writes do not refresh it.
     */
    val savedPasswordState = mutableStateOf(PreferenceStore.getString(sharedPreferences, "aG7aK6Fdc0D7a5CvG9LuUg==").toString())

    val temporaryPasswordState = mutableStateOf("")

    val newPasswordState = mutableStateOf("")
    val confirmPasswordState = mutableStateOf("")

    val errorVisibleState = mutableStateOf(false)
    val passwordVisibleState = mutableStateOf(false)

    val matchVisibleState = mutableStateOf(false)

    val passwordsMatchState = mutableStateOf(false)

    val passwordValidState = mutableStateOf(false)

    val passwordChangedState = mutableStateOf(false)

    val submittingState = mutableStateOf(false)

    /**
     * Read straight from SharedPreferences, defaulting to false when the key is absent.
     */
    val useTemporaryState = mutableStateOf(
        sharedPreferences.getBoolean(
            "aG5iX2lzZnJvbXNldHRpbmdz",
            false
        )
    )

    /**
     * Computes the same value as currentPassword.
     */
    val selectedPassword: String
        get() = if (isTemporaryPassword())
            temporaryPasswordState.value
        else
            savedPasswordState.value


    /**
     * Declared above init, so it is already set when init parses it.
     */
    val policy: String? = PreferenceStore.getString(sharedPreferences, "")

    val currentPassword: String
        get() = if (isTemporaryPassword())
            temporaryPasswordState.value
        else
            savedPasswordState.value


    /**
     * Assigned exactly once, in init.
     */
    val passwordRequirements: String

    /**
     * Returns a packed color for Color(), and is disabled only when both fields are non-empty and
     * the last match check failed. For example, new "abc" with confirm "ab" gives disabled, while
     * confirm "" gives enabled or submitting. passwordsMatchState changes only through
     * checkPasswordsMatch.
     */
    fun submitState(submitting: Boolean): Long {
        return if (passwordsMatchState.value || confirmPasswordState.value.isEmpty() || newPassword().isEmpty()) {
            if (submitting)
                SubmitButtonColors.submitting
            else
                SubmitButtonColors.enabled
        } else {
            SubmitButtonColors.disabled
        }
    }

    /**
     * The state write is a side effect, so calling isFormEnabled also refreshes what submitState
     * reads.
     */
    fun checkPasswordsMatch(): Boolean {
        passwordsMatchState.value = confirmPasswordState.value == newPassword()
        return passwordsMatchState.value
    }


    init {
        val parsedPolicy = if (policy != null) PasswordPolicy(policy) else null

        val passwordPolicy = parsedPolicy!!
            .options
        // Adds one line per rule. For example, length 8, 2 unique characters and only digits
        // required gives three lines.
        passwordRequirements = buildString {
            append("Password should be minimum ")
            append(passwordPolicy.requiredLength)
            append(" characters long.\n")

            append("Password should contain minimum ")
            append(passwordPolicy.requiredUniqueChars)
            append(" unique characters.\n")

            //Digits
            if (passwordPolicy.requireDigit) {
                append("Password should contain at-least one digit.\n")
            }
            //Lowercase
            if (passwordPolicy.requireLowercase) {
                append("Password should contain at-least one lowercase character.\n")
            }
            //Uppercase
            if (passwordPolicy.requireUppercase) {
                append("Password should contain at-least one uppercase character.\n")
            }
            //Special characters
            if (passwordPolicy.requireNonAlphanumeric) {
                append("Password should contain at-least one special character.\n")
            }
        }

    }

    /**
     * Reports passwordValidState as stored, and nothing in this class sets it.
     */
    fun checkPasswordPolicy(): Boolean {
        return passwordValidState.value
    }

    fun newPassword(): String {
        return newPasswordState.value
    }

    fun isSubmitting(): Boolean {
        return submittingState.value
    }

    fun isTemporaryPassword(): Boolean {
        return useTemporaryState.value
    }

    fun isPasswordChanged(): Boolean {
        return passwordChangedState.value
    }

    fun setSubmitting(isSubmit: Boolean) {
        submittingState.value = isSubmit
    }

    // The names ChangePasswordScreen reads
    var showPolicyDialog by mutableStateOf(false)
    /**
     * Starts as the generated requirements text until updatePolicyMessage replaces it.
     */
    var policyMessage by mutableStateOf(passwordRequirements)
    /**
     * Delegates to passwordChangedState, so the success dialog appears once changePassword sets it
     * to true.
     */
    var showSuccessDialog by passwordChangedState
    var isFormValid by mutableStateOf(false)
    /**
     * Shares newPasswordState with newPassword(), since Kotlin allows a property and a function
     * with the same name.
     */
    var newPassword by newPasswordState
    val showLoader: Boolean get() = isLoading()
    /**
     * These getters return the existing MutableState objects, so writes through them reach the
     * original fields.
     */
    val passwordChangeRequested get() = useTemporaryState
    val confirmPassword get() = confirmPasswordState
    val currentPasswordText get() = temporaryPasswordState
    val oldPasswordText get() = savedPasswordState
    val oldPasswordVisible = mutableStateOf(false)
    val newPasswordVisible get() = passwordVisibleState
    val confirmPasswordVisible get() = matchVisibleState
    /**
     * Reparses the policy on every read, and yields null when policy is null.
     */
    val passwordPolicy get() = policy?.let { PasswordPolicy(it).options }

    fun requiresCurrentPassword() = isTemporaryPassword()
    fun isFormEnabled() = checkPasswordsMatch()
    /**
     * Both functions return the same value, chosen by the temporary flag.
     */
    fun currentPassword() = currentPassword
    fun oldPassword() = currentPassword
    /**
     * The focused flag is passed as submitState's submitting argument.
     */
    fun fieldColor(focused: Boolean) = Color(submitState(focused))
    fun updateErrorMessage(message: String) = setErrorMessage(message)
    fun updatePolicyMessage(message: String) {
        policyMessage = message
    }

    fun setPolicyDialogVisible(visible: Boolean) {
        showPolicyDialog = visible
    }

}
