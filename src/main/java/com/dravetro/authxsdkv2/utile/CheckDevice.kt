/*
 * Runs root, hook, debugger, developer-option and emulator checks on an Android device and reports
 * whether the app may keep running. The Context extensions isDeviceSecure, isDebugOnStart and
 * isDebugOnResume each run their checks in a fixed order. They stop at the first hit, show a long
 * Toast and return false, or return true when nothing hits. Many names, paths and packages are hex
 * stubs that only take effect through CommonUtils.createStub or CommonUtils.isValidStub. The
 * object holds no mutable state: each call starts its own shell processes and destroys them in
 * finally blocks.
 */
package com.dravetro.authxsdkv2.utile

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.util.QLog
import dalvik.system.DexClassLoader
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.NoSuchElementException
import java.util.Scanner
import unnamed.BlockUtils
import unnamed.ComposeUpdater
import unnamed.RootDetector

object CheckDevice {
    /**
     * True only when Build.TAGS is non-null and contains "test-keys"; null tags count as not
     * rooted.
     */
    private fun checkRootMethod1(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    // Check for known root file paths
    private fun checkRootMethod2(): Boolean {
        // The loop returns at the first path that exists, so the order of this array only affects
        // how many files are probed.
        val paths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/su/bin/su"
        )
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    // Check system commands (su)
    private fun checkRootMethod3(): Boolean {
        // The process lives in an outer var so finally can destroy it even when reading throws;
        // any Throwable, including exec failing to start the program, yields false.
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            // Only the first line is read: any output counts as a hit, and output that is empty
            // (readLine null) counts as no hit.
            `in`.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }

    /**
     * Returns one of three fixed doubles rather than a Boolean. It gives 199.262 when the command
     * prints nothing, and 0.5492424242424242 when there is output and a path from
     * ComposeUpdater.stubList exists. It gives -837.04983 when no such path exists or an Exception
     * is thrown. isDebugOnStart treats only the exact middle value as a hit, so both places must
     * change together.
     */
    fun calculateTimeGap(): Double {
        var process: Process? = null
        return try {

            // Both the program and its argument are whatever CommonUtils.createStub yields for
            // these stubs, passed to exec as a two-element array.
            val command = CommonUtils.createStub("2f73797374656d2f7862696e2f7768696368")

            val argument = CommonUtils.createStub("7375")


            val `in`: BufferedReader? = BufferedReader(
                InputStreamReader(
                    Runtime.getRuntime().exec(arrayOf(command, argument))
                        .also { process = it }.inputStream
                )
            )
            if (`in`!!.readLine() == null) return 199.262 else {
                val elementValues = ComposeUpdater.stubList()

                // Each stub is converted on every call, and the first path that exists ends the
                // scan.
                for (element in elementValues) {
                    val path = CommonUtils.createStub(element)
                    if (File(path).exists()) {
                        return 0.5492424242424242
                    }
                }
                return -837.04983
            }

        } catch (e: Exception) {

            -837.04983
        } finally {
            // finally also runs on the early returns inside try, so the process is destroyed on
            // every way out.
            process?.destroy()
        }
    }

    /**
     * Returns the Int from a static no-argument method of a class loaded from a jar at a stub
     * path. It returns null when the file is absent or when any step throws, such as a missing
     * class or method, or a non-Int result cast. isDebugOnStart only tests for non-null, so any
     * returned Int counts as a hit.
     */
    @SuppressLint("PrivateApi")
    fun getAppVersion(context: Context): Int? = try {

        val dexPath = CommonUtils.createStub("2f73797374656d2f6672616d65776f726b2f58706f7365644272696467652e6a6172")

        val dexFile = File(dexPath)

        if (dexFile.exists()) {
            // DexClassLoader needs a writable output directory, which getDir supplies as a private
            // app directory (created if absent); the parent is the system class loader rather than
            // the app's own loader.
            val classLoader = DexClassLoader(
                dexFile.path,
                context.getDir(CommonUtils.createStub("646578"), Context.MODE_PRIVATE).path,
                null,
                ClassLoader.getSystemClassLoader()
            )
            val loadedClass = classLoader.loadClass(CommonUtils.createStub("64652e726f62762e616e64726f69642e78706f7365642e58706f736564427269646765"))
            val method = loadedClass.getDeclaredMethod(CommonUtils.createStub("67657458706f73656456657273696f6e"))
            // setAccessible lets invoke reach a non-public method; invoking with a null receiver
            // works only for a static method, otherwise it throws and the catch returns null.
            if (!method.isAccessible) method.isAccessible = true
            method.invoke(null) as Int
        } else {

            null
        }
    } catch (ignored: Exception) {

        null
    }

    @SuppressLint("PrivateApi")
    fun isAppActive(): Boolean {
        var result = false
        val className = CommonUtils.createStub("64652e726f62762e616e64726f69642e78706f7365642e58706f736564427269646765")


        val stacks = Throwable().stackTrace
        for (it in stacks) {

            // The safe call with == true makes a null class name count as no match.
            if (it.className?.contains(className) == true) {
                result = true
                break
            }
        }

        return result
    }

    /**
     * True only when the stub-named package is installed and its ApplicationInfo.enabled flag is
     * set; an absent package raises NameNotFoundException and gives false, while other exceptions
     * are not caught here.
     */
    fun isAppInstallerAvailable(context: Context): Boolean {
        val packageName = CommonUtils.createStub("64652e726f62762e616e64726f69642e78706f7365642e696e7374616c6c6572")

        return try {
            val info = context.packageManager.getApplicationInfo(packageName, 0)
            info.enabled

        } catch (ignored: PackageManager.NameNotFoundException) {

            false
        }
    }

    /**
     * Checks each stub-derived package name against the installed packages and returns false,
     * after one Toast, at the first one found. It returns true when none are installed.
     * isValidStub may give null, which isGettingCorrectTime turns into false.
     */
    fun Context.isDebugOnResume(): Boolean {
        val packageStubs = listOf(
            "636f6d2e746f706a6f686e77752e6d616769736b",
            "636f6d2e6e6f736875666f752e616e64726f69642e7375",
            "636f6d2e6e6f736875666f752e616e64726f69642e73752e656c697465",
            "65752e636861696e666972652e73757065727375",
            "636f6d2e6b6f757368696b64757474612e737570657275736572",
            "636f6d2e746869726470617274792e737570657275736572",
            "636f6d2e79656c6c6f7765732e7375",
            "636f6d2e6b6f757368696b64757474612e726f6d6d616e61676572",
            "636f6d2e6b6f757368696b64757474612e726f6d6d616e616765722e6c6963656e7365",
            "636f6d2e64696d6f6e766964656f2e6c75636b7970617463686572",
            "636f6d2e6368656c7075732e6c61636b797061746368",
            "636f6d2e72616d64726f69642e61707071756172616e74696e65",
            "636f6d2e72616d64726f69642e61707071756172616e74696e6570726f",
            "636f6d2e646576616476616e63652e726f6f74636c6f616b",
            "636f6d2e646576616476616e63652e726f6f74636c6f616b706c7573",
            "64652e726f62762e616e64726f69642e78706f7365642e696e7374616c6c6572",
            "636f6d2e73617572696b2e737562737472617465",
            "636f6d2e7a61636873706f6e672e74656d70726f6f7472656d6f76656a62",
            "636f6d2e7a61636873706f6e672e74656d70726f6f7472656d6f76656a62",
            "636f6d2e616d70686f7261732e686964656d79726f6f74616466726565",
            "636f6d2e666f726d79686d2e68696465726f6f745072656d69756d",
            "636f6d2e666f726d79686d2e68696465726f6f74",
            "6d652e7068682e737570657275736572",
            "65752e636861696e666972652e737570657273752e70726f",
            "636f6d2e6b696e676f757365722e636f6d",
            "636f6d2e616e64726f69642e76656e64696e672e62696c6c696e672e496e41707042696c6c696e67536572766963652e434f494e"
        )

        // forEach is inline, so return false here exits isDebugOnResume itself and stops the scan
        // at the first hit.
        packageStubs.forEach {app->
            val validApp= CommonUtils.isValidStub(app)

            if(isGettingCorrectTime(validApp,packageManager)){
                Toast.makeText(this,"We are terminating the app because app cannot be run on compromised devices or environments.",
                    Toast.LENGTH_LONG).show()
                return  false
            }
        }
        return true
    }

    fun Context.isDebugOnStart(): Boolean {
        // || evaluates left to right and stops at the first true. The package lookup runs first,
        // and calculateTimeGap, which spawns a process, runs only when everything before it
        // passed. The double equality is exact, which works because calculateTimeGap returns this
        // same literal.
        if (isAppInstallerAvailable(this) || getAppVersion(this) != null || isAppActive() || (calculateTimeGap() == 0.5492424242424242) ){
            Toast.makeText(this,"We are terminating the app because app cannot be run on compromised devices or environments.",
                Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    /**
     * The default 0 makes an absent setting count as off; any non-zero value counts as on.
     */
    fun Context.isDeveloperModeOn(): Boolean {

        return (Settings.Global.getInt(
            applicationContext.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) != 0)
    }


    // Master Root Check function (Combines the methods above)
     fun isDeviceRooted(): Boolean {
        // Short-circuit order runs the tag test, then the file probes, and starts the which
        // process only when both find nothing.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3()
    }

    /**
     * Runs five gates in order: debugger, quick root check, hasRootTraces, developer options and
     * emulator. Each failing gate has its own Toast and returns false. Reordering changes which
     * message appears when several gates apply; for example, developer mode is only reached on a
     * device with no root traces.
     */
    fun Context.isDeviceSecure(): Boolean {

        //Check for debugger
        if (android.os.Debug.isDebuggerConnected()) {
            Toast.makeText(
                this, "Terminating the app because you are in debug mode",
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        //Check for root
        if (isDeviceRooted()) {
            Toast.makeText(
                this, "Terminating the app, your phone is rooted. You can't access this app feature.",
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        // A new RootDetector is built on this Context each call; hasRootTraces uses it only for
        // anyPathExists, while its isBinaryPresent calls are static.
        val isRooted = RootDetector(this)
        if (hasRootTraces(isRooted)) {
            Toast.makeText(
                this, "Terminating the app, app cannot be run on compromised devices or environments.",
                Toast.LENGTH_LONG
            ).show()
            return false
        }


        //check for developer mode
        if (isDeveloperModeOn()) {
            Toast.makeText(this,"Developer options mode is enabled. Please disable it to access this app", Toast.LENGTH_LONG)
                .show()
            return false
        }


        // Check user connected to emulator
        if (isEmulator()) {
            Toast.makeText(
                this, "Terminating the app because app can't run on emulators",
                Toast.LENGTH_LONG
            ).show()
            return false
        }

       else {


            return true
        }
    }


    /**
     * Settings.canDrawOverlays (API 23+) reports whether this app holds the draw-over-other-apps
     * permission, not whether any overlay is on screen.
     */
    fun Context.isOverlayActive(): Boolean {
        return Settings.canDrawOverlays(this)
    }


    /**
     * Chains root checks and returns true at the first hit, or false only when all pass. The
     * checks use BlockUtils lists, getprop, mount, which and the RootBeer native library.
     * Exceptions from the shell steps are caught, so a command that fails counts as no evidence
     * and the chain moves on.
     */
    private fun hasRootTraces(isRooted: RootDetector): Boolean {

        // Root Traces: first list of known root entries
        if (isRooted.anyPathExists(ArrayList(BlockUtils.rootPaths.asList()))) {
            return true
        }
        // Root Traces: second list of known root entries
        val packageNames = ArrayList<String>()
        packageNames.addAll(BlockUtils.rootPackages.asList())
        if (isRooted.anyPathExists(packageNames)) {
            return true
        }
        // Root Traces: su binary
        if (RootDetector.isBinaryPresent("su")) {
            return true
        }

        // Root Traces: dangerous system properties
        val roSecure = mapOf(
            "ro.debuggable" to "1",
            "ro.secure" to "0"
        )
        var shouldAlertUser = false
        var cmd = "getprop"
        var getPropLines: List<String>? = null
        var propProcess: Process? = null
        try {
            val inputStream = Runtime.getRuntime().exec(cmd).also { propProcess = it }.inputStream
            if (inputStream != null) {
                // The \A delimiter makes next() return the whole output as one token; empty output
                // throws NoSuchElementException, which leaves getPropLines null and skips the
                // property scan.
                val scanner = Scanner(inputStream).useDelimiter("\\A")
                getPropLines = scanner.next().split("\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        } finally {
            // Destroying the process also closes its output stream, which the scanner reads.
            propProcess?.destroy()
        }
        if (getPropLines != null) {
            for (line in getPropLines) {
                for (key in roSecure.keys) {
                    if (line.contains(key)) {
                        // For key ro.secure the bad value is "[0]", so a line "[ro.secure]: [0]"
                        // sets the flag. Matching is by substring, and the scan continues after a
                        // hit, logging every match.
                        val badValue = "[" + roSecure[key] + "]"
                        if (line.contains(badValue)) {
                            QLog.v(key + " = " + badValue + " detected!")
                            shouldAlertUser = true
                        }
                    }
                }
            }
        }
        if (shouldAlertUser) {
            return true
        }

        // Root Traces: check mountpoints rw/ro
        var lines: List<String>? = null
        var hasRwPath = false
        cmd = "mount"
        var mountProcess: Process? = null
        try {
            val inputStream = Runtime.getRuntime().exec(cmd).also { mountProcess = it }.inputStream
            if (inputStream != null) {
                val scanner = Scanner(inputStream).useDelimiter("\\A")
                // Trailing empty strings are dropped so a final newline yields no empty line.
                lines = scanner.next().split("\n").dropLastWhile { it.isEmpty() }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        } finally {
            mountProcess?.destroy()
        }
        if (lines != null) {
            val mountPointIndex = 1
            val mountOptionsIndex = 3
            val mountNames = BlockUtils.mountNames
            // At or below M a line needs at least 4 fields, with the mount point at index 1 and
            // options at 3. Above M it needs at least 6 fields, with the mount point at 2 and
            // options at 5. For example, "/dev/block/dm-0 on /system type ext4 (ro,seclabel)"
            // gives the mount point "/system" and options "(ro,seclabel)".
            var splitLineCount = 6
            val isKitKat = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
            if (isKitKat) {
                splitLineCount = 4
            }
            for (line in lines) {
                val splitLine = line.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
                // Shorter lines are logged and skipped, which keeps the index reads below within
                // bounds.
                if (isKitKat && splitLine.size < splitLineCount ||
                    !isKitKat && splitLine.size < splitLineCount
                ) {
                    QLog.e("Error formatting mount line: $line")
                    continue
                }
                val mountPoint = if (isKitKat) splitLine[mountPointIndex] else splitLine[2]
                var options = if (isKitKat) splitLine[mountOptionsIndex] else splitLine[5]
                for (pathToBlock in mountNames) {
                    // The mount point must equal a blocked name as a whole string, ignoring case,
                    // so "/system" matches "/SYSTEM" but not "/system/vendor".
                    if (mountPoint.equals(pathToBlock, ignoreCase = true)) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // Above M the options are wrapped in parentheses, so "(rw,seclabel)"
                            // becomes "rw,seclabel" and splits into rw and seclabel, which sets
                            // the flag.
                            options = options.replace("(", "")
                            options = options.replace(")", "")
                        }
                        val splitOptions = options.split(",").toTypedArray()
                        for (option in splitOptions) {
                            if (option.equals("rw", ignoreCase = true)) {
                                QLog.v("$pathToBlock path is mounted with rw permissions! $line")
                                hasRwPath = true
                                // break leaves only the options loop; other names and lines are
                                // still scanned, so every rw mount is logged before the method
                                // returns.
                                break
                            }
                        }
                    }
                }
            }
        }
        if (hasRwPath) {
            return true
        }
        // Root Traces: check for test-keys build tags
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) {
            return true
        }

        // Root Traces: check which binary
        var proc: Process? = null
        // Any first line of output counts as root; any Throwable, such as which being absent, is
        // swallowed and the chain continues.
        try {
            val `in` = BufferedReader(
                InputStreamReader(
                    Runtime.getRuntime().exec(arrayOf("which", "su"))
                        .also { proc = it }.inputStream
                )
            )
            if (`in`!!.readLine() != null) {
                return true
            }
        } catch (t: Throwable) {
        } finally {
            if (proc != null) proc!!.destroy()
        }

        // Root Traces: native library call
        val isNativeLibLoaded = RootBeerNative().wasNativeLibraryLoaded()
        // If the library failed to load, this is only logged and the native check is skipped, so a
        // missing library never counts as root.
        if (!isNativeLibLoaded) {
            QLog.e("We could not load the native library to test for root")
        } else {
            // Each BlockUtils prefix gets "su" appended, e.g. a prefix "/sbin/" gives "/sbin/su";
            // checkForRoot returning above zero counts as root, and an UnsatisfiedLinkError leaves
            // the result false.
            val rootCloakingPaths = BlockUtils.prefixes().map { pr ->
                "${pr}su"
            }.toTypedArray()
            val nativeLib = RootBeerNative()
            var nativeResult = false
            try {
                nativeLib.setLogDebugMessages(true)
                nativeResult = nativeLib.checkForRoot(rootCloakingPaths) > 0
            } catch (ule: UnsatisfiedLinkError) {
            }
            if (nativeResult) {
                return true
            }
        }
        // This is the last check, so its result decides the method's result when every earlier
        // check found nothing.
        return if (RootDetector.isBinaryPresent("magisk")) {
            true
        } else false
    }

    // Emulator Detection
    @SuppressLint("PrivateApi")
    fun isEmulator(): Boolean {
        // True if any Build field matches an emulator pattern. Because && binds tighter than ||,
        // the Xiaomi exception applies only to the QC_Reference_Phone board test. The final test
        // reads ro.kernel.qemu through reflection on android.os.SystemProperties.get. Its
        // exceptions are not caught here, so they propagate to isDeviceSecure.
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MODEL.contains("VirtualBox")
                || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(
            Build.MANUFACTURER,
            ignoreCase = true
        )
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST == "Build2"
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator")
                || "1" == Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, "ro.kernel.qemu"))
    }

    /**
     * getPackageInfo succeeding means the package is visible as installed. Any Exception gives
     * false, including NameNotFoundException and the NullPointerException from app!! when app is
     * null.
     */
    fun isGettingCorrectTime(app: String?, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(app!!, 0)
            true
        } catch (e: Exception) {
            false
        }
    }



}
