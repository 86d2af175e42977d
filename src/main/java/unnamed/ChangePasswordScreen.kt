/*
 * Shows a password-change form and checks the new password against the view model's policy on the
 * device before asking the view model to change it. All form state lives in
 * ChangePasswordViewModel, which comes from koinFactory. Field edits are written back into it, so
 * each recomposition shows the view model's current values. A current-password field appears only
 * when requiresCurrentPassword() is true. That same flag decides whether this screen handles back
 * and where the success dialog navigates. The submit button follows isFormValid, which is
 * recomputed on every composition; a tap either launches changePassword() in viewModelScope or
 * puts a validation message in the policy dialog and shows it.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.onboarding.changepassword.ChangePasswordViewModel
import com.syrovex.authenticator.ui.composables.onboarding.changepassword.changePassword
import kotlinx.coroutines.launch

/**
 * authNavigator may be null: every navigation call is null-safe and ApiErrorHandler is skipped, so
 * with null the screen still renders and validates but does not navigate or route API errors.
 */
@Composable
fun ChangePasswordScreen(
    authNavigator: AuthNavigator?
) {
    // The context is used only by ApiErrorHandler below.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // viewModel() keeps the instance in the nearest ViewModelStoreOwner, so the dialog flags,
    // field texts and visibility toggles read here survive recomposition instead of being reset
    // each time.
    val viewModel: ChangePasswordViewModel = viewModel(factory = koinFactory<ChangePasswordViewModel>())

    // Password policy dialog
    if (viewModel.showPolicyDialog) {
        // Not cancelable, so the OK button or the handlers below are the only ways to close it;
        // onDismiss writes its argument straight into the visibility flag.
        AlertDialogHost(DialogData(
            title = stringResource(R.string.password_policy),
            message = viewModel.policyMessage,
            type = DialogType.INFORMATION,
            onDismiss = { viewModel.showPolicyDialog = it },
            isEditable = false,
            positiveText = stringResource(R.string.ok)
        ),
            onOkClickHandler = {
                viewModel.showPolicyDialog = false
            },
            onNegativeButtonClick = {
                viewModel.showPolicyDialog = false
            })
    }

    // Back navigates to the splash screen
    if (!viewModel.requiresCurrentPassword()) {
        // This handler is composed only when no current password is required; in the other case
        // this screen does not intercept back at all.
        BackHandler {
            authNavigator?.navigate("splash_screen")
        }
    }

    if (viewModel.showLoader){
        LoadingIndicator()
    }
    // Success Dialog
    if (viewModel.showSuccessDialog) {
        // This runs during composition, so it repeats on every recomposition while the success
        // dialog stays visible.
        viewModel.setLoading(false)
        // Only OK routes onward; the negative button just hides the dialog and leaves the user on
        // this screen.
        AlertDialogHost(
            DialogData(
                title = stringResource(R.string.success),
                message = stringResource(R.string.password_changed_successfully),
                type = DialogType.SUCCESS,
                onDismiss = { viewModel.showSuccessDialog },
                isEditable = false,
                positiveText = stringResource(R.string.ok)
            ),
            onOkClickHandler = {
                viewModel.showSuccessDialog = false
                if (viewModel.requiresCurrentPassword()) {
                    // Clears the view model's change-requested flag before handing control to the
                    // navigator, so the request is marked done by the time onPasswordChanged()
                    // runs.
                    viewModel.passwordChangeRequested.value = false
                    // Stores false under the given key in the view model's shared preferences
                    // through PreferenceStore.
                    PreferenceStore.putBoolean(viewModel.sharedPreferences, false, "aG5iX2lzZnJvbXNldHRpbmdz")
                    // The current-password path ends in the navigator's own password-changed
                    // handling rather than a fixed route.
                    authNavigator?.onPasswordChanged()
                } else {
                    // Without a current-password requirement, success goes straight to the
                    // home_screen route.
                    authNavigator?.navigate("home_screen")
                }
            },
            onNegativeButtonClick = {
                viewModel.showSuccessDialog = false
            }
        )
    }

    // Check if form is valid for submit button enable/disable
     viewModel.isFormValid = viewModel.isFormEnabled() &&
            viewModel.confirmPassword.value.isNotEmpty() &&
             viewModel.oldPassword().isNotEmpty()&&
            viewModel.newPassword.isNotEmpty()

    // ApiErrorHandler takes a non-null navigator, so with a null one, API errors are not handled
    // from this screen.
    if (authNavigator != null) {
        ApiErrorHandler(context,viewModel, authNavigator)
    }

    // Main content
    Column(
        modifier = Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // make this content scrollable
        Box(
            modifier = Modifier.verticalScroll(rememberScrollState()).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Image(
                    painter = painterResource(id = R.drawable.ic_change_password),
                    contentDescription = null,
                    modifier = Modifier.width(300.dp).height(120.dp).padding(bottom = 40.dp)
                )

                // Title and subtitle
                Text(
                    text = stringResource(R.string.change_password),
                    modifier = Modifier.padding(bottom = 15.dp),
                    style = TextStyle(
                        color = PrimaryColor,
                        fontSize = textSize(20),
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default
                    )
                )
                Text(
                    text = stringResource(R.string.enter_new_password),
                    style = TextStyle(
                        color = SecondaryColor,
                        fontSize = textSize(17),
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.Default,
                        textAlign = TextAlign.Center
                    )
                )

                // The ScrollableState reports 0f consumed for every delta, so this box takes none
                // of the drag for itself.
                Box(
                    modifier = Modifier
                        .padding(5.dp)
                        .scrollable(state = ScrollableState { 0f }, orientation = Orientation.Vertical)
                        .fillMaxWidth()
                ) {
                    Column {
                        // The current-password field exists only in this mode, and isFormValid
                        // above checks oldPassword() rather than this field's displayed value.
                        if (viewModel.requiresCurrentPassword()) {
                            // Shows currentPassword() from the view model, while edits go to
                            // currentPasswordText or oldPasswordText depending on
                            // requiresCurrentPassword(); oldPasswordVisible drives both the eye
                            // icon and the masking.
                            OutlinedTextField(
                                value = viewModel.currentPassword().toString(),
                                onValueChange = {
                                    if (viewModel.requiresCurrentPassword()) {
                                        viewModel.currentPasswordText.value = it
                                    } else {
                                        viewModel.oldPasswordText.value = it
                                    }
                                },
                                modifier = Modifier.fillMaxWidth().padding(top = 50.dp),
                                textStyle = TextStyle(fontSize = textSize(14)),
                                label = { Text(text = "Current Password") },
                                placeholder = { Text(text = "Enter current password") },
                                leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
                                trailingIcon = {
                                    val icon = if (viewModel.oldPasswordVisible.value) {
                                        ImageVector.vectorResource(id = R.drawable.ic_eye_open)
                                    } else {
                                        ImageVector.vectorResource(id = R.drawable.ic_eye_close)
                                    }
                                    IconButton(onClick = {
                                        viewModel.oldPasswordVisible.value = !viewModel.oldPasswordVisible.value
                                    }) {
                                        Icon(imageVector = icon, contentDescription = null)
                                    }
                                },
                                visualTransformation = if (viewModel.oldPasswordVisible.value) {
                                    // Masking only changes how the text is drawn; the stored value
                                    // stays plain text either way.
                                    VisualTransformation.None
                                } else {
                                    PasswordVisualTransformation()
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Done
                                ),
                                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                                singleLine = true,
                                colors = TextFieldDefaults.outlinedTextFieldColors(
                                    focusedBorderColor = PrimaryColor,
                                    unfocusedBorderColor = SecondaryColor,
                                    leadingIconColor = PrimaryColor,
                                    focusedLabelColor = PrimaryColor,
                                    unfocusedLabelColor = SecondaryColor
                                )
                            )
                        }

                        // The confirm field is placed above the new-password field, and its
                        // border, icon and label colors come from fieldColor(focused) instead of
                        // the fixed theme colors used above.
                        OutlinedTextField(
                            value = viewModel.confirmPassword.value,
                            onValueChange = { viewModel.confirmPassword.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 50.dp)
                                .onFocusChanged { event ->
                                    if (event.isFocused) {
                                        coroutineScope.launch { }
                                    }
                                },
                            textStyle = TextStyle(fontSize = textSize(14)),
                            label = { Text(text = "Confirm Password") },
                            placeholder = { Text(text = "Confirm password") },
                            leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
                            trailingIcon = {
                                val icon = if (viewModel.confirmPasswordVisible.value) {
                                    ImageVector.vectorResource(id = R.drawable.ic_eye_open)
                                } else {
                                    ImageVector.vectorResource(id = R.drawable.ic_eye_close)
                                }
                                IconButton(onClick = {
                                    viewModel.confirmPasswordVisible.value = !viewModel.confirmPasswordVisible.value
                                }) {
                                    Icon(imageVector = icon, contentDescription = null)
                                }
                            },
                            visualTransformation = if (viewModel.confirmPasswordVisible.value) {
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                            singleLine = true,
                            colors = TextFieldDefaults.outlinedTextFieldColors(
                                focusedBorderColor = viewModel.fieldColor(true),
                                unfocusedBorderColor = viewModel.fieldColor(false),
                                leadingIconColor = viewModel.fieldColor(true),
                                focusedLabelColor = viewModel.fieldColor(true),
                                unfocusedLabelColor = viewModel.fieldColor(false)
                            )
                        )

                        // newPassword is a plain view-model property that is assigned on each
                        // edit, and the submit button reads it once per tap when validating.
                        OutlinedTextField(
                            value = viewModel.newPassword,
                            onValueChange = { viewModel.newPassword = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp)
                                .onFocusChanged { event ->
                                    if (event.isFocused) {
                                        coroutineScope.launch { }
                                    }
                                },
                            textStyle = TextStyle(fontSize = textSize(14)),
                            label = { Text(text = "New Password") },
                            placeholder = { Text(text = "Enter new password") },
                            leadingIcon = { Icon(imageVector = Icons.Filled.Lock, contentDescription = null) },
                            trailingIcon = {
                                val icon = if (viewModel.newPasswordVisible.value) {
                                    ImageVector.vectorResource(id = R.drawable.ic_eye_open)
                                } else {
                                    ImageVector.vectorResource(id = R.drawable.ic_eye_close)
                                }
                                IconButton(onClick = {
                                    viewModel.newPasswordVisible.value = !viewModel.newPasswordVisible.value
                                }) {
                                    Icon(imageVector = icon, contentDescription = null)
                                }
                            },
                            visualTransformation = if (viewModel.newPasswordVisible.value) {
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                            singleLine = true,
                            colors = TextFieldDefaults.outlinedTextFieldColors(
                                focusedBorderColor = viewModel.fieldColor(true),
                                unfocusedBorderColor = viewModel.fieldColor(false),
                                leadingIconColor = viewModel.fieldColor(true),
                                focusedLabelColor = viewModel.fieldColor(true),
                                unfocusedLabelColor = viewModel.fieldColor(false)
                            )
                        )
                    }
                }
            }
        }

        Column {
            // Opens the same dialog the failed-validation path uses, showing whatever
            // policyMessage holds at that moment.
            TextButton(
                onClick = { viewModel.showPolicyDialog = true },
                modifier = Modifier.width(335.dp).height(50.dp)
            ) {
                Text(text = stringResource(R.string.password_policy))
            }
            // When passwordPolicy is null, no check runs on the device and the tap goes straight
            // to changePassword().
            Button(
                onClick = {
                    // Validate the new password against the password policy
                    val policy = viewModel.passwordPolicy
                    val validator = if (policy != null) PasswordPolicyValidator(policy) else null
                    val result: PasswordValidationResult?
                    if (validator != null) {
                        // The text is read once, so every check below sees the same value even if
                        // the field changes during the click.
                        val capturedText = viewModel.newPassword
                        // The result starts invalid with zero issues; each failed rule below
                        // overwrites the message and adds one to the count.
                        result = PasswordValidationResult()
                        result.isValid = false
                        result.message = ""
                        result.issueCount = 0
                        // A single pass sets the character-class flags on the fresh validator.
                        // Each guard keeps a flag true once it is set, so a later character cannot
                        // clear it. Example: "aB1!" sets all four, while "abc" sets only
                        // lowercase.
                        for (character in capturedText) {
                            if (!validator.hasDigit) {
                                validator.hasDigit = character.isDigit()
                            }
                            if (!validator.hasLowercase) {
                                validator.hasLowercase = character.isLowerCase()
                            }
                            if (!validator.hasUppercase) {
                                validator.hasUppercase = character.isUpperCase()
                            }
                            if (!validator.hasSpecialChar) {
                                // Anything that is not a letter or digit counts as special,
                                // including spaces.
                                validator.hasSpecialChar = !character.isLetterOrDigit()
                            }
                        }
                        val options = validator.options
                        // Example: with requiredLength 8, "abc" adds an issue and leaves
                        // hasRequiredLength false, while "abcdefgh" sets it.
                        if (capturedText.length < options.requiredLength) {
                            result.message = "Password should be minimum ${options.requiredLength} characters long."
                            result.isValid = false
                            result.issueCount++
                        } else {
                            validator.hasRequiredLength = true
                        }
                        // Starts at the full length and drops one for each repeat, so the result
                        // is the number of distinct characters.
                        var uniqueCount = capturedText.length
                        // Each character seen at an earlier index is a repeat and is taken off, so
                        // uniqueCount ends at the number of distinct characters. Example: "abca"
                        // ends at 3. Empty text skips the loop and keeps 0.
                        for (index in capturedText.indices) {
                            if (capturedText.indexOf(capturedText[index]) < index) {
                                uniqueCount--
                            }
                        }
                        // Example: "aaaa" has one distinct character, so a policy asking for 2
                        // unique characters fails here even though the length rule may pass.
                        if (uniqueCount < options.requiredUniqueChars) {
                            result.message =
                                "Password should contain minimum ${options.requiredUniqueChars} unique characters."
                            result.isValid = false
                            result.issueCount++
                        } else {
                            validator.hasRequiredUniqueChars = true
                        }
                        // A class is checked only when the policy requires it. Each failure
                        // overwrites the message, so the one shown is from the last failing rule,
                        // in the order length, unique, digit, lowercase, uppercase, special.
                        if (options.requireDigit && !validator.hasDigit) {
                            result.message = "Password should contain at-least one digit."
                            result.isValid = false
                            result.issueCount++
                        }
                        if (options.requireLowercase && !validator.hasLowercase) {
                            result.message = "Password should contain at-least one lowercase character."
                            result.isValid = false
                            result.issueCount++
                        }
                        if (options.requireUppercase && !validator.hasUppercase) {
                            result.message = "Password should contain at-least one uppercase character."
                            result.isValid = false
                            result.issueCount++
                        }
                        if (options.requireNonAlphanumeric && !validator.hasSpecialChar) {
                            result.message = "Password should contain at-least one special character."
                            result.isValid = false
                            result.issueCount++
                        }
                        // The length and unique rules, and each character class the policy requires,
                        // together mark the password valid and reset the count to 0, whatever the
                        // earlier checks set.
                        if (validator.hasRequiredLength && validator.hasRequiredUniqueChars &&
                            (validator.hasDigit || !options.requireDigit) && (validator.hasLowercase || !options.requireLowercase) &&
                            (validator.hasUppercase || !options.requireUppercase) && (validator.hasSpecialChar || !options.requireNonAlphanumeric)
                        ) {
                            result.isValid = true
                            result.issueCount = 0
                        }
                        // The message shows one issue; the count keeps the remaining ones
                        result.issueCount--
                    } else {
                        // A null result sends the tap down the same path as a valid password.
                        result = null
                    }
                    if (result != null) {
                        if (result.isValid) {
                            // Launched in viewModelScope rather than the composition scope, so the
                            // change keeps running even if this screen leaves composition.
                            viewModel.viewModelScope.launch { viewModel.changePassword() }
                        } else {
                            // After the decrement the count is the number of failures besides the
                            // one in the message. Example: "ab" with requiredLength 8, a required
                            // digit and a required uppercase fails three rules, shows the
                            // uppercase message and reports 2 more.
                            val remaining = result.issueCount
                            if (remaining > 0) {
                                viewModel.updatePolicyMessage(
                                    "${result.message}\n+ $remaining more issues.\nPlease refer the password policy."
                                )
                            } else {
                                // With exactly one failure the decrement leaves 0, so only that
                                // message and the policy hint are shown.
                                viewModel.updatePolicyMessage("${result.message}\nPlease refer the password policy.")
                            }
                            // Asks the view model to show the policy dialog, carrying the message
                            // just passed to updatePolicyMessage.
                            viewModel.setPolicyDialogVisible(true)
                        }
                    } else {
                        // No policy is loaded, so the server-side change is attempted without any
                        // check on the device.
                        viewModel.viewModelScope.launch { viewModel.changePassword() }
                    }
                },
                modifier = Modifier.width(335.dp).height(50.dp),
                enabled = viewModel.isFormValid
            ) {
                Text(text = stringResource(R.string.change_password))
            }
        }
    }

}
