/*
 * Holds the four views of the biometric screen that code updates, found once from an already
 * inflated root view.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.syrovex.authenticator.R

/** The views of layout activity_biometric. */
class ActivityBiometricBinding(
    val root: View,
    val progressBar: ProgressBar,
    val timerText: TextView,
    val statusText: TextView,
    val footerText: TextView
) {
    companion object {
        /**
         * Each lookup is asserted non-null, so binding a root whose layout lacks any of these ids
         * throws NullPointerException here, not at first use.
         */
        fun bind(root: View) = ActivityBiometricBinding(
            root,
            root.findViewById<ProgressBar>(R.id.progressBar)!!,
            root.findViewById<TextView>(R.id.timerText)!!,
            root.findViewById<TextView>(R.id.statusText)!!,
            root.findViewById<TextView>(R.id.footerText)!!
        )
    }
}
