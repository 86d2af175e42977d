/*
 * Draws the settings screen: a profile header, a scrolling list of setting rows, and popups driven
 * by state flags on a shared SettingsViewModel. Rows and popups only set flags such as
 * showSignOutDialog, openCamera, openGallery, navigateToAbout or signedOut. On the next
 * composition SettingsContent reads each flag, resets it, and runs the effect: navigation, a
 * permission request, launching the picker, or a toast. A new profile image comes either from the
 * photo picker, decoded and Base64-encoded, or from ImageUpdateDialog, and both paths end in
 * model.updateImage on the view model's scope. While loading2 is true, ImageUpdateDialog replaces
 * the whole list.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.dto.enums.AuthenticationType
import com.dravetro.authxsdkv2.utile.biometric.BiometricUtil
import com.syrovex.authenticator.R
import com.syrovex.authenticator.koinFactory
import com.syrovex.authenticator.ui.composables.main.MainActivity
import com.syrovex.authenticator.ui.composables.settings.SettingsViewModel
import java.io.File
import kotlinx.coroutines.launch

/**
 * Top-level state, so it is shared beyond this screen. In this file it is set to true only when
 * the CAMERA permission was already granted at the moment the camera option was handled, and it is
 * never reset here.
 */
val cameraPermissionState: MutableState<Boolean> = mutableStateOf(false)

@Composable
fun ProfileHeader() {
    // viewModel() with the same owner and no key returns the same instance that SettingsContent
    // gets, because this header is composed inside it. Flags such as imageUpdated set by one
    // composable are therefore seen by the other.
    val model: SettingsViewModel = viewModel(factory = koinFactory<SettingsViewModel>())
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The placeholder icon is drawn only when no stored image loads and no update is pending.
        // loadProfileImage runs during composition, so it is called again on every recomposition
        // of the header.
        if (model.loadProfileImage() == null && !model.imageUpdated.value) {
            Image(
                painter = painterResource(id = R.drawable.ic_comon_user),
                contentDescription = null,
                modifier = Modifier
                    .size(65.dp)
                    .clip(CircleShape)
                    .border(2.dp, ThemeColor, CircleShape)
                    .padding(top = 2.dp),
                contentScale = ContentScale.Crop
            )
        } else {
            // The loaded bitmap gets the same 65 dp circular crop, border and top padding as the
            // placeholder, so switching between the two does not shift the layout.
            Image(
                bitmap = (model.loadProfileImage()!!).asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .size(65.dp)
                    .clip(CircleShape)
                    .border(2.dp, ThemeColor, CircleShape)
                    .padding(top = 2.dp),
                contentScale = ContentScale.Crop
            )
        }
        Column(
            modifier = Modifier.padding(start = 15.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "${stringResource(id = R.string.welcome)},",
                fontSize = scaledSp(24),
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily
            )
            // The name is read from state, so the header recomposes when userName changes.
            Text(
                modifier = Modifier,
                text = model.userName.value,
                fontSize = scaledSp(16),
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily
            )
        }
    }
}

/**
 * Builds one tappable settings row with an icon, a label and, at the end, either a switch (when
 * showSwitch) or a right arrow. The arrow appears only when showSwitch is false and enabled is
 * true. onClick receives the row's own label text. uColor tints the icon and tint colors the
 * label. enabled only controls the arrow, so the button stays clickable either way.
 */
@Composable
fun SettingsItemRow(
    item_name: String,
    iconRes: Int,
    showSwitch: Boolean,
    checked: Boolean,
    onClick: (String) -> kotlin.Unit,
    onCheckChanged: (Boolean) -> kotlin.Unit,
    uColor: Color = ThemeColor,
    tint: Color = ThemeColor,
    enabled: Boolean = true,
) {
    TextButton(
        onClick = { onClick(item_name) },
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 5.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .fillMaxHeight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(25.dp),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(uColor)
            )
            // The label takes 90% of the width left after the icon, which leaves room for the
            // switch or arrow at the end.
            Text(
                text = item_name,
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(horizontal = 5.dp),
                color = tint,
                fontSize = scaledSp(16),
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily
            )
            if (showSwitch) {
                // The switch keeps no state of its own. It shows whatever the caller passes as
                // checked, so a toggle is visible only once the caller's state changes.
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckChanged,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = SwitchThumbColor,
                        checkedTrackColor = ThemeColor,
                        checkedTrackAlpha = 0.5f,
                        uncheckedThumbColor = SwitchOffColor,
                        uncheckedTrackColor = SwitchOffColor,
                        uncheckedTrackAlpha = 0.5f
                    )
                )
            } else if (enabled)
                Image(
                    painter = painterResource(id = R.drawable.ic_right_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(25.dp),
                    colorFilter = ColorFilter.tint(ThemeColor)
                )
        }
    }
}

@Composable
fun SettingsContent(ps: NavHostController?) {
    val context = LocalContext.current
    // Both casts throw ClassCastException unless the screen is hosted by a FragmentActivity.
    // Activity is needed for permission checks, and FragmentActivity is needed for BiometricUtil.
    val activity = context as Activity
    val model: SettingsViewModel = viewModel(factory = koinFactory<SettingsViewModel>())
    val fragmentActivity = LocalContext.current as FragmentActivity

    // remember keeps one BiometricUtil for as long as this composable stays in the composition.
    // execute runs once here at creation, and runs again with the item's activity before each
    // prompt. The first callback enables biometrics. The second disables them. Both open the
    // result dialog, whose text then follows biometricActivated.
    val util = remember {
        BiometricUtil(
            {
                model.setBiometricEnabled(true)
                model.showBiometricResultDialog.value = true
            },
            {
                model.setBiometricEnabled(false)
                model.showBiometricResultDialog.value = true
            },
        ).apply {
            execute(fragmentActivity)
        }
    }

    // The picker returns null when the user backs out, and then nothing changes. Loading is turned
    // on before decoding. updateImage runs only when both the decode and the Base64 encode return
    // a value; otherwise loading is turned off again.
    val imageLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            model.setLoading(true)
            val bitmap = decodeSampledBitmap(context, uri)
            val file = bitmap?.toBase64()
            if (file != null) {
                model.viewModelScope.launch {
                    model.updateImage(file)
                }
            } else {
                model.setLoading(false)
            }
        }
    }

    // externalCacheDirs lists one cache directory per storage volume. The first entry is the
    // primary volume, and an empty array leaves primaryExternalStorage null.
    val externalStorageVolumes: Array<out File> =
        context.externalCacheDirs
    val primaryExternalStorage: File? = if (externalStorageVolumes.isEmpty()) null else externalStorageVolumes[0]
    val getExternalDir = if (primaryExternalStorage != null) {
        // An app-named subfolder is created under the primary cache. mkdirs returns false if it
        // already exists or cannot be made, so the check below uses exists() instead.
        File(
            primaryExternalStorage,
            context.resources.getString(R.string.app_name)
        ).also {
            it.mkdirs()
        }
    } else {
        null
    }
    // mediaDir is the folder passed to ImageUpdateDialog. For example, with no external volume, or
    // if the subfolder could not be created, it falls back to the internal filesDir.
    val mediaDir = if (getExternalDir != null && getExternalDir.exists()) getExternalDir else context.filesDir

    // Read so that the screen recomposes when this state changes
    model.settingsState.value

    // In the confirm callback, loading starts and the dialog is hidden before signOut is launched.
    // The dialog therefore cannot be confirmed twice while the call runs. Cancel only hides it.
    if (model.showSignOutDialog.value) {
        MessagePopup(
            PopupContent(
                stringResource(R.string.sign_out_txt),
                stringResource(R.string.sign_out_others_desc),
                {},
                PopupType.ERROR,
                true,
                stringResource(R.string.ok),
                stringResource(R.string.cancel)
            ),
            {
                model.setLoading(true)
                model.showSignOutDialog.value = false
                model.viewModelScope.launch {
                    model.signOut()
                }
            },
            {
                model.showSignOutDialog.value = false
            }
        )
    }
    // The content is chosen from biometricActivated. When biometrics are active, the dialog shows
    // the activated text with INFORMATION. Otherwise it shows the deactivated text with WARNING.
    // There is only an OK button, which hides the dialog.
    if (model.showBiometricResultDialog.value) {
        MessagePopup(
            PopupContent(
                stringResource(R.string.biometric_login_txt),
                stringResource(
                    if (model.biometricActivated.value) R.string.biometric_login_activated_txt
                    else R.string.biometric_login_deactivated_txt
                ),
                {},
                if (model.biometricActivated.value) PopupType.INFORMATION else PopupType.WARNING,
                false,
                stringResource(R.string.ok)
            ),
            {
                model.showBiometricResultDialog.value = false
            },
            {}
        )
    }

    // This is shown whenever showEnrollErrorDialog is true, which nothing in this file sets. OK
    // simply clears the flag.
    if (model.showEnrollErrorDialog.value) {
        MessagePopup(
            PopupContent(
                stringResource(R.string.cant_activate),
                stringResource(R.string.have_not_enrolled),
                {},
                PopupType.WARNING,
                false,
                stringResource(R.string.ok)
            ),
            {
                model.showEnrollErrorDialog.value = false
            },
            {}
        )
    }

    // The flag is cleared before navigating. Otherwise every later recomposition would push
    // about_screen again. With a null controller the flag is still consumed and nothing happens.
    if (model.navigateToAbout.value) {
        model.navigateToAbout.value = false
        ps?.navigate("about_screen")
    }
    // The indicator is drawn in addition to the rest of the screen for as long as isLoading()
    // reports true.
    if (model.isLoading()) {
        LoadingIndicator()
    }
    // This clears the update flag after one composition pass. The bitmap returned here is
    // discarded, because ProfileHeader loads its own copy.
    if (model.imageUpdated.value) {
        model.loadProfileImage()
        model.imageUpdated.value = false
    }
    // The Log out row sets this flag directly. Resetting it first makes the toast and the
    // navigation to login_screen happen once. The toast uses the application context, so it is not
    // tied to this activity.
    if (model.signedOut.value) {
        model.signedOut.value = false
        Toast.makeText(
            activity.applicationContext,
            stringResource(R.string.signed_out_txt),
            Toast.LENGTH_SHORT
        ).show()
        ps?.navigate("login_screen")
    }
    // The first callback only closes the popup. The second and third set openCamera or
    // openGallery. Those flags close the popup themselves when they are handled below.
    if (model.showImageSourceDialog.value) {
        OptionsPopup(
            PopupContent(
                "Test Header",
                "This is some test content. That will depict an error message shown as a popup.",
                {},
                PopupType.ERROR,
                true
            ),
            {
                model.showImageSourceDialog.value = false
            },
            {
                model.openCamera.value = true
            },
            {
                model.openGallery.value = true
            }
        )
    }
    // Both flags are reset first, so the request runs once per tap. Nothing happens unless the
    // host is MainActivity. The handlers stored on the activity turn loading2 on after a grant,
    // which swaps the list for ImageUpdateDialog, and turn it off after a denial.
    if (model.openCamera.value) {
        model.openCamera.value = false
        model.showImageSourceDialog.value = false

        if (activity is MainActivity) {
            activity.onPermissionGranted = {
                model.setLoading2(true)
            }

            activity.onPermissionDenied = {
                model.setLoading2(false)
            }

            val showCamera = {
                model.setLoading2(true)
            }
            // When the permission is already held, the dialog opens at once. Otherwise the system
            // request is launched, also when a rationale should be shown.
            val permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            // Because the permission is already held, the image dialog opens at once and the
            // shared cameraPermissionState is set.
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                showCamera()
                cameraPermissionState.value = true
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA
                    )
                ) {
                    Log.i("camera", "Show camera permissions dialog")
                    activity.permissionLauncher.launch(Manifest.permission.CAMERA)
                } else {
                    activity.permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }
    // The gallery path resets its flags and opens the photo picker restricted to images. The
    // result arrives in imageLauncher above.
    if (model.openGallery.value) {
        model.openGallery.value = false
        model.showImageSourceDialog.value = false
        imageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    // ProfileScreenDialogs needs a real nav controller, so it is skipped when ps is null.
    if (ps != null) {
        ProfileScreenDialogs(context, model, ps)
    }
    // While loading2 is true, the dialog fully replaces the header and the list. Its first
    // callback closes it and then sends the value it returns to updateImage on the view model's
    // scope. Its second callback only closes it.
    if (model.loading2.value) {
        ImageUpdateDialog(mediaDir, {
            model.setLoading2(false)
            model.viewModelScope.launch {
                model.updateImage(it)
            }
        }, {
            model.setLoading2(false)
        })
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize(1f)
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProfileHeader()
            Spacer(modifier = Modifier.height(40.dp))
            // The list takes 95% of the column height so the footer text below stays visible. The
            // negative spacing pulls each row 12 dp up into the one before it, which tightens the
            // gaps left by each row's button padding.
            LazyColumn(
                modifier = Modifier.fillMaxHeight(0.95f),
                verticalArrangement = Arrangement.spacedBy((-12).dp),
                userScrollEnabled = true
            ) {
                item {
                    // markFromSettings is called before navigating to the change-password screen.
                    SettingsItemRow(
                        item_name = stringResource(R.string.bt_pass_change),
                        iconRes = R.drawable.ic_account,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            model.markFromSettings()
                            ps?.navigate("change_password_screen")
                        },
                        onCheckChanged = { }
                    )
                }
                item {
                    SettingsItemRow(
                        item_name = stringResource(R.string.bt_pass_reset),
                        iconRes = R.drawable.ic_account,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            ps?.navigate("reset_password_screen")
                        },
                        onCheckChanged = { }
                    )
                }
                // This row only raises the source popup. The camera and gallery choices are
                // handled through the flags above.
                item {
                    SettingsItemRow(
                        item_name = stringResource(R.string.change_profile_picture),
                        iconRes = R.drawable.ic_account,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            model.showImageSourceDialog.value = true
                        },
                        onCheckChanged = { }
                    )
                }
                // This row only sets the flag. The navigation itself happens at the top of
                // SettingsContent on the next composition, where the flag is also cleared.
                item {
                    SettingsItemRow(
                        item_name = stringResource(R.string.about),
                        iconRes = R.drawable.ic_account,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            model.navigateToAbout.value = true
                        },
                        onCheckChanged = { }
                    )
                }
                item {
                    // The activity is read inside the item's own composition scope and passed to
                    // util.execute before each prompt.
                    val itemActivity = LocalContext.current as FragmentActivity
                    SettingsItemRow(
                        item_name = stringResource(R.string.enable_biometric_auth),
                        iconRes = R.drawable.ic_account,
                        showSwitch = true,
                        checked = model.biometricActivated.value,
                        onClick = { },
                        onCheckChanged = {
                            if (it) {
                                // Turning the switch on shows the prompt, whose callbacks
                                // decide the final state. The checked value comes from
                                // biometricActivated, so the switch does not flip until a callback
                                // sets it. Turning it off disables biometrics directly, with no
                                // prompt.
                                util.execute(itemActivity).displayBiometricPrompt(AuthenticationType.BiometricOnly, AppMessages.AUTHENTICATION_LOGIN.get(), "")
                            } else {
                                model.setBiometricEnabled(false)
                                model.showBiometricResultDialog.value = true
                            }
                        }
                    )
                }
                // This row goes straight to the signedOut handling: a toast and navigation to
                // login, with no confirmation popup.
                item {
                    SettingsItemRow(
                        item_name = stringResource(R.string.log_out),
                        iconRes = R.drawable.ic_logout,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            model.signedOut.value = true
                        },
                        onCheckChanged = { }
                    )
                }
                // Unlike Log out, this row first asks for confirmation. Only the popup's OK path
                // calls signOut.
                item {
                    SettingsItemRow(
                        item_name = stringResource(R.string.sign_out_txt),
                        iconRes = R.drawable.ic_logout,
                        showSwitch = false,
                        checked = false,
                        onClick = {
                            model.showSignOutDialog.value = true
                        },
                        onCheckChanged = { }
                    )
                }
                // The trailing spacer lets the last row scroll clear of the bottom edge of the
                // list.
                item {
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
            // The footer sits below the list in the remaining 5% of the column, centered in the
            // theme color.
            Text(
                text = stringResource(R.string.powered_by),
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(top = 10.dp),
                color = ThemeColor,
                fontSize = scaledSp(12),
                textAlign = TextAlign.Center
            )
        }
    }

}
