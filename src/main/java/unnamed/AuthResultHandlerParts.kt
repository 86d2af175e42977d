package unnamed

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import org.koin.core.logger.Level

// Smallest stand-ins for the library internals that AuthResultHandler's non-network variants
// name (Compose locale cache, Koin registry, CameraX queue, Crashlytics settings, thread map).

interface PlatformLocaleDelegate {
    fun a(): aO
}

interface KY {
    fun b(o: Any?)
    fun f(t: Throwable)
}

interface yq0 {
    fun zza(): Any
}

interface xy

interface Mr0

interface NA0

class Hu0(@JvmField val a: NA0, @JvmField val b: Context)

class px0(@JvmField val a: Holder) {
    class Holder(@JvmField val a: Context?)
}

class Y90

class l5(@JvmField val a: java.util.Locale)

class ZN(@JvmField val a: l5)

class aO(@JvmField val a: List<ZN>)

class RZ {
    @JvmField
    var e: Any? = null
}

class If

interface Lg {
    fun f(item: If)
}

class ub0 {
    @JvmField
    var value: Any? = null
}

class M40 {
    @JvmField
    val a = HashMap<String?, Any?>()
}

class m80

class uo(@JvmField val e: Boolean, @JvmField val f: Core) {
    class Core(@JvmField val k: Reports)

    fun interface Reports {
        fun e(id: String?, executor: Executor): Task<Void?>
    }
}

object Ao {
    /**
     * Ignores core and returns a task already completed with a null result, so any continuation
     * attached to it runs without waiting.
     */
    @JvmStatic
    fun b(core: uo.Core): Task<Void?> = Tasks.forResult(null)
}

class X50(@JvmField val a: AuthResultHandler) {
    @JvmField
    val b = HashSet<Any?>()
}

class I(@JvmField val a: Int, @JvmField val b: Boolean) {
    /**
     * Returns false for every level, and t ignores both of its arguments.
     */
    fun B(level: Level): Boolean = false
    fun t(level: Level, message: String) {}
}

class zH(@JvmField val a: Any?)

class pR(
    @JvmField val c: Set<Any?>,
    @JvmField val d: Map<String, zH>,
    @JvmField val e: Set<Any?>,
    @JvmField val f: List<pR>
)

class og0(@JvmField val keys: LongArray, @JvmField val c: Array<Any?>) {
    /**
     * Linear search that returns the first index holding tid, or -1 when the key is absent; with
     * duplicate keys, later entries are never found.
     */
    fun a(tid: Long): Int = keys.indexOf(tid)
    /**
     * Returns a new og0 with tid and value appended to copies of both arrays, leaving this one
     * unchanged. It does not look for an existing tid first. Example: an empty og0 with b(x, 7)
     * gives keys [7] and c [x].
     */
    fun b(value: Any?, tid: Long): og0 = og0(keys + tid, c + value)
}

object g2 {
    /**
     * Starts at -1.
     */
    @JvmField
    var a_4: Long = -1L
}

object C3 {
    /**
     * A shared instance with zero keys and zero values; b returns new instances, so this one stays
     * empty.
     */
    @JvmField
    val b0 = og0(LongArray(0), arrayOfNulls(0))
}
