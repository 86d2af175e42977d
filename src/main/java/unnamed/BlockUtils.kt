/*
 * Supplies fixed string tables for root checks and builds the list of folders to search for
 * binaries. prefixes merges a fixed folder list with the folders of the PATH environment variable,
 * keeping their order and dropping repeats.
 */
package unnamed

/**
 * Lists the root checks look for: root-management and dangerous app packages, paths that must not
 * be mounted writable, and the folders searched for binaries.
 */
object BlockUtils {
    /**
     * Holds package names, not file paths, despite the field name.
     */
    @JvmField
    val rootPaths = arrayOf(
        "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
        "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "com.topjohnwu.magisk",
        "com.kingroot.kinguser", "com.kingo.root", "com.smedialink.oneclickroot", "com.zhiqupk.root.global",
        "com.alephzain.framaroot"
    )

    @JvmField
    val rootPackages = arrayOf(
        "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license", "com.dimonvideo.luckypatcher",
        "com.chelpus.lackypatch", "com.ramdroid.appquarantine", "com.ramdroid.appquarantinepro",
        "com.android.vending.billing.InAppBillingService.COIN", "com.android.vending.billing.InAppBillingService.LUCK",
        "com.chelpus.luckypatcher", "com.blackmartalpha", "org.blackmart.market", "com.allinone.free",
        "com.repodroid.app", "org.creeplays.hack", "com.baseappfull.fwd", "com.zmapp", "com.dv.marketmod.installer",
        "org.mobilism.android", "com.android.wp.net.log", "com.android.camera.update", "cc.madkite.freedom",
        "com.solohsu.android.edxp.manager", "org.meowcat.edxposed.manager", "com.xmodgame", "com.cih.game_cih",
        "com.charles.lpoqasert", "catch_.me_.if_.you_.can_"
    )

    /**
     * These are mount points without a trailing slash, unlike suPaths and the output of prefixes.
     */
    @JvmField
    val mountNames = arrayOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

    /**
     * Every entry ends in '/', which lets prefixes compare normalised PATH folders with these by
     * plain string equality.
     */
    private val suPaths = arrayOf(
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
        "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
        "/system/xbin/", "/cache/", "/data/", "/dev/"
    )

    /**
     * The known su folders followed by the folders of PATH, each ending in '/', without repeats.
     */
    @JvmStatic
    fun prefixes(): Array<String> {
        // Copied into a fresh list on each call, so suPaths itself never changes and the known
        // folders always come first.
        val paths = ArrayList(suPaths.asList())
        val sysPaths = System.getenv("PATH")
        // With PATH unset or empty, only the fourteen known folders are returned.
        if (sysPaths == null || sysPaths == "") return paths.toTypedArray()
        for (path in sysPaths.split(":")) {
            // Example: PATH /sbin:/vendor/bin gives /sbin/, which is already present and skipped,
            // and /vendor/bin/, which is added at the end. An empty segment, as in a::b, becomes
            // '/'.
            val folder = if (path.endsWith("/")) path else "$path/"
            // The match is exact, so /system/bin/ and /system//bin/ count as different folders.
            if (!paths.contains(folder)) paths.add(folder)
        }
        return paths.toTypedArray()
    }
}
