/*
 * Holds per-run fields of the biometric activity in a ViewModel, so they outlive the activity's
 * configuration changes. Every field starts as null or false.
 */
package unnamed

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.dravetro.authxsdkv2.data.source.remote.model.fcm.ExtraTags

/**
 * State of one BiometricActivity run; preferences are the SDK's "app" preferences.
 */
class BiometricViewModel(val preferences: SharedPreferences) : ViewModel() {
    var userId: String? = null
    internal var extraTags: ExtraTags? = null
    var suType: String? = null
    var sKey: String? = null
    var recoveryToken: String? = null
    var isAbort: Boolean = false
    var preAuthReceived: Boolean = false
    var authDeviceInfoReady: Boolean = false
}
