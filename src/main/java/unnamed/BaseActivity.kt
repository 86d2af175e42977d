package unnamed

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * An SDK screen that ends by handing a result code and a message (extra "AUTHX_RESULT") back to
 * the activity that started it. The first result stands; later ones are ignored.
 */
abstract class BaseActivity<VM : ViewModel> : FragmentActivity() {

    fun handleAuthError(message: String?, resultCode: Int) {
        if (isFinishing) return
        setResult(resultCode, Intent().putExtra("AUTHX_RESULT", message))
        finish()
    }

    fun showMessage(message: String?, resultCode: Int) = handleAuthError(message, resultCode)

    fun showError(message: String?, resultCode: Int) = handleAuthError(message, resultCode)
}
