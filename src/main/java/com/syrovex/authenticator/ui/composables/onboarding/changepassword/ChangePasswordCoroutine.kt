/*
 * Starts a password change through the SDK singleton and reacts to the result it reports. The
 * current password sent is the temporary one or the saved one, depending on the view model's
 * temporary flag. The returned LiveData is stored on the view model and observed without a
 * lifecycle owner. A SUCCESS result either persists a "changed" flag and removes the stored
 * password entry, or shows an error message for its status code. An ERROR result shows the SDK's
 * message and code. Loading is set at the start and cleared only on SUCCESS or ERROR, so any other
 * status leaves it set.
 */
package com.syrovex.authenticator.ui.composables.onboarding.changepassword

import com.dravetro.authxsdkv2.sdk.AuthxSDK
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.dto.enums.PasswordChangeStatus
import unnamed.PreferenceStore

/**
 * Declared suspend, so it must run inside a coroutine, but the outcome arrives later through the
 * LiveData rather than as a return value.
 */
suspend fun ChangePasswordViewModel.changePassword() {
    setLoading(true)
    // The flag comes from useTemporaryState, which is read from preferences when the view model is
    // created.
    if (!isTemporaryPassword()) {
        passwordChangeResult = AuthxSDK.getInstance().changePassword(
            savedPasswordState.value,
            newPassword()
        )
    } else {
        passwordChangeResult = AuthxSDK.getInstance().changePassword(
            temporaryPasswordState.value,
            newPassword()
        )
    }

    // Each call registers another observer on the newly returned LiveData, and that observer
    // receives every emission it makes.
    passwordChangeResult?.observeForever { getResult ->
        when (getResult.status) {
            AuthxResult.Status.SUCCESS -> {
                // handle the success case
                setLoading(false)

                // compare the numeric status code returned by the SDK
                when (getResult.data?.status?.value) {

                    PasswordChangeStatus.Succeeded.value -> {
                        passwordChangedState.value = true
                        // Marks the first change as done and drops the entry that
                        // savedPasswordState was read from.
                        PreferenceStore.putBoolean(
                            sharedPreferences,
                            true,
                            "aG5iX2ZpcnN0X3B3X2NoYW5nZWQ="
                        )
                        PreferenceStore.remove(
                            sharedPreferences,
                            "aG5iX3Bhc3N3b3JkX3RhZw=="
                        )
                    }
                    PasswordChangeStatus.WrongCurrentPassword.value -> {
                        setErrorVisible(true)
                        // Server text is shown when present, and the fixed message only when
                        // data.error is null.
                        updateErrorMessage(
                            getResult.data?.error
                                ?: "Credentials provided are incorrect. Please recheck and retry."
                        )
                    }

                    PasswordChangeStatus.InvalidUser.value -> {
                        setErrorVisible(true)
                        updateErrorMessage(
                            getResult.data?.error
                                ?: "Invalid User"
                        )
                    }

                    PasswordChangeStatus.Failed.value -> {
                        setErrorVisible(true)
                        updateErrorMessage(
                            getResult.data?.error
                                ?: "FAILED"
                        )
                    }

                    // Unlike the other failure branches, any server-supplied text is ignored here.
                    PasswordChangeStatus.Undefined.value -> {
                        setErrorVisible(true)
                        updateErrorMessage("UNDEFINED")
                    }
                }
            }

            AuthxResult.Status.ERROR -> {
                // handle the error case
                updateErrorMessage("${getResult.error?.errorMessage}")
                // An absent code becomes an empty string rather than null.
                errorCode.value = getResult.error?.errorCode ?: ""
                setErrorVisible(true)
                setLoading(false)
            }

            else -> {}
        }
    }
}
