package unnamed

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Looks for installed packages and binaries that betray a rooted device.
 */
class RootDetector(private val context: Context) {

    /** True when any of the packages is installed. */
    fun anyPathExists(packages: List<String>): Boolean {
        val packageManager = context.packageManager
        for (packageName in packages) {
            try {
                packageManager.getPackageInfo(packageName, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }

    companion object {
        /** True when the binary exists in any of the folders of BlockUtils.prefixes. */
        @JvmStatic
        fun isBinaryPresent(filename: String): Boolean {
            return BlockUtils.prefixes().any { File(it, filename).exists() }
        }
    }
}
