/*
 * Declares small interfaces and classes that TaskRouter names. Most bodies do nothing or return a
 * fixed value, their own argument or the receiver. The only real logic is NodeVector with
 * NodeUtils.popOrNull, which push and pop at the end of a fixed array, EncodingSupport.storeLong,
 * which writes bytes, and NullChecks.checkNotNull. The shared state lives in
 * UpdateComponentRegistry.component and Logger.shared.
 */
package unnamed

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import java.util.concurrent.Executor
import okhttp3.MediaType
import okio.BufferedSource

// Smallest stand-ins for the library internals that TaskRouter's non-network branches name
// (Crashlytics settings, in-app update start, Gson converter, stack-trace trimming, Compose
// layout bookkeeping, ASN.1 attributes, an expression evaluator).

interface ResponseConverter {
    fun convert(rawBody: Any?): Any?
}

interface CompletionListener {
    fun removeListener(listener: TaskResult)
}

interface StackTraceTrimmer {
    fun trimStackTrace(stacktrace: Array<StackTraceElement>): Array<StackTraceElement>
}

interface TaskContinuation {
    fun handleSettings(settingsData: Any?): TaskResult
}

interface TaskResult

class SimpleTask : TaskResult

object TaskFactory {
    /**
     * The value is ignored, and every call returns a new SimpleTask.
     */
    @JvmStatic
    fun forValue(value: Any?): SimpleTask = SimpleTask()
}

object NullChecks {
    /**
     * Returns a non-null value unchanged; a null value throws NullPointerException from !!.
     */
    @JvmStatic
    fun checkNotNull(value: Any?): Any = value!!
}

interface UpdateCallback

class UpdateModule(@JvmField val context: Context)

fun interface UpdateProvider {
    fun provide(): Any
}

class UpdateComponent(@JvmField val module: UpdateModule) {
    /**
     * Each provide() call builds a new UpdateManager, so callers never share one through this
     * provider.
     */
    @JvmField
    val managerProvider = UpdateProvider { UpdateManager() }
}

/**
 * This is a process-wide mutable slot that stays null until something assigns it, so readers must
 * handle null.
 */
object UpdateComponentRegistry {
    @JvmField
    var component: UpdateComponent? = null
}

class UpdateManager {
    fun requestUpdateInfo(): UpdateInfoTask = UpdateInfoTask()
}

class UpdateInfoTask {
    /**
     * Both add methods drop their listener and return the same task so calls can be chained; no
     * listener is ever invoked.
     */
    fun addSuccessListener(executor: Executor, listener: OnSuccessListener<Any?>): UpdateInfoTask = this
    fun addFailureListener(listener: OnFailureListener): UpdateInfoTask = this
}

class UpdateInfoHandler(@JvmField val kind: Int, @JvmField val owner: TaskRouter)

class SuccessListenerAdapter(@JvmField val kind: Int, @JvmField val handler: UpdateInfoHandler) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {}
}

class FailureLogger(@JvmField val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {}
}

class MiddleTrimmer : StackTraceTrimmer {
    /**
     * Returns the very array it received, so its length and order stay as they were.
     */
    override fun trimStackTrace(stacktrace: Array<StackTraceElement>): Array<StackTraceElement> = stacktrace
}

class RequestFactory

class HttpRequest {
    /**
     * A second put under the same header name replaces the first value.
     */
    @JvmField
    val headers = HashMap<String, String>()
}

interface InstallationIdProvider {
    fun fetchInstallationId(): String?
}

class SettingsRequest(
    @JvmField val appId: String?,
    @JvmField val model: String?,
    @JvmField val osBuild: String?,
    @JvmField val osDisplay: String?,
    @JvmField val installation: Any?,
    @JvmField val buildVersion: String,
    @JvmField val displayVersion: String,
    @JvmField val source: Int,
    @JvmField val instance: String?
)

class HttpResult(@JvmField val code: Int, @JvmField val body: Any?)

class Logger {
    fun verbose(message: String) {}
    /**
     * Returns false for every level, so any branch guarded by it is skipped.
     */
    fun isLoggable(level: Int): Boolean = false
    fun debug(message: String, e: Throwable?) {}

    companion object {
        @JvmField
        val shared = Logger()
    }
}

class FileStore(@JvmField val filesDir: File)

class AppSettings

class CompletionSource

class PendingTasks {
    @JvmField
    val sources = ArrayList<CompletionSource>()
}

class ReportSource {
    fun complete(value: Any?, executor: Executor) {}
    fun setResult(value: Any?) {}
}

class CrashWorker {
    fun submit(step: TaskStep): TaskResult = SimpleTask()
}

class CrashController {
    /**
     * Each controller creates its own two ReportSource objects and its own worker; prepare does
     * nothing.
     */
    @JvmField
    val reportsSource = ReportSource()
    @JvmField
    val unsentSource = ReportSource()
    @JvmField
    val worker = CrashWorker()

    companion object {
        @JvmStatic
        fun prepare(controller: CrashController) {}
    }
}

class TaskStep(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val value: Boolean?)

abstract class HttpResponseBody {
    @JvmField
    var reader: Reader? = null
    abstract fun source(): BufferedSource
    abstract fun contentType(): MediaType?
    abstract fun close()

    /**
     * Decodes the source's input stream with the given charset, for example
     * HttpUtil.defaultCharset, which is UTF-8.
     */
    class CharsetReader(source: BufferedSource, charset: Charset) : InputStreamReader(source.inputStream(), charset)
}

object HttpUtil {
    @JvmField
    val defaultCharset: Charset = Charsets.UTF_8
}

class NodeTree {
    fun isEmpty(): Boolean = true
}

/**
 * items is always a NodeTree, and that tree reports itself empty; add keeps nothing and remove
 * returns false.
 */
class NodeSet(@JvmField val kind: Int) {
    @JvmField
    val items: Any = NodeTree()
    fun add(node: LayoutNode) {}
    fun remove(node: LayoutNode): Boolean = false
}

/**
 * content is never grown: add writes at index size and then increments size, so adding beyond
 * content.size throws ArrayIndexOutOfBoundsException.
 */
class NodeVector<T>(@JvmField var content: Array<T?>) {
    @JvmField
    var size = 0
    fun add(item: T) {
        content[size++] = item
    }
}

class LayoutNode {
    enum class LayoutState { Idle }

    class LayoutDelegate {
        @JvmField
        var layoutState = LayoutState.Idle
        @JvmField
        var layoutPending = false
        @JvmField
        var measurePending = false
    }

    class NodeChain(@JvmField val head: UiModifier.NodeEntry)

    @JvmField
    val layoutDelegate = LayoutDelegate()
    @JvmField
    var isDeactivated = false
    @JvmField
    var needsOnGloballyPositionedDispatch = false
    @JvmField
    val nodes = NodeChain(UiModifier.NodeEntry())
    val isPlaced: Boolean get() = false
    /**
     * Each access builds a new zero-length vector, so adding to it throws and nothing is kept
     * between reads.
     */
    val children: NodeVector<LayoutNode> get() = NodeVector(arrayOfNulls(0))
}

interface MeasureTarget

interface MeasureResult

object UiModifier {
    /**
     * kinds and aggregateKinds start at 0; child links to the next entry and is null at the end of
     * the chain.
     */
    open class NodeEntry {
        @JvmField
        var aggregateKinds = 0
        @JvmField
        var kinds = 0
        @JvmField
        var child: NodeEntry? = null
    }
}

abstract class DelegatingEntry : UiModifier.NodeEntry() {
    @JvmField
    var delegate: UiModifier.NodeEntry? = null
}

interface PositionAwareNode {
    fun onPositioned(coordinator: Any?)
}

object NodeUtils {
    /**
     * Returns null for every node and every kind.
     */
    @JvmStatic
    fun requireCoordinator(node: Any?, kind: Int): Any? = null
    /**
     * A null or empty stack gives null; otherwise size drops by one and the last added item is
     * returned, while the item stays in the array. After adding a and then b, popping returns b
     * and leaves size at 1.
     */
    @JvmStatic
    fun <T> popOrNull(stack: NodeVector<T>?): T? = stack?.let { if (it.size == 0) null else it.content[--it.size] }
}

class AttributeType

object EncodingSupport {
    @JvmStatic
    fun encodeAttributeValue(type: AttributeType, value: String): Any = value
    @JvmStatic
    fun storeLong(offset: Int, value: Long, buffer: ByteArray) {
        // Writes the value big-endian into buffer[offset] through buffer[offset + 7]: 0x0102
        // becomes six zero bytes followed by 1 and 2. Fewer than eight bytes after offset throws
        // ArrayIndexOutOfBoundsException.
        for (i in 0 until 8) buffer[offset + i] = (value ushr (56 - 8 * i)).toByte()
    }
}

/**
 * add appends in call order whatever capacity and sorted hold, and the list can grow past
 * capacity.
 */
class EncodableVector(@JvmField val capacity: Int, @JvmField val sorted: Boolean) {
    @JvmField
    val items = ArrayList<Any?>()
    fun add(item: Any?) {
        items.add(item)
    }
}

class SequenceWrapper(@JvmField val vector: EncodableVector)

class SetWrapper(@JvmField val sequence: SequenceWrapper)

class NameEntry {
    @JvmField
    var value: Any? = null
}

interface EvalContext

interface Expression

class FunctionCall(@JvmField val name: String, @JvmField val arguments: List<Expression>) : Expression

fun interface FunctionId {
    fun key(): Any
}

abstract class FunctionHandler {
    @JvmField
    val functions = ArrayList<FunctionId>()
    abstract fun evaluate(name: String, context: EvalContext, arguments: List<Expression>): Expression
}

class BuiltinHandler(@JvmField val kind: Int) : FunctionHandler() {
    /**
     * No result is computed: a new FunctionCall with the same name and argument list comes back.
     * OperatorHandler below does the same.
     */
    override fun evaluate(name: String, context: EvalContext, arguments: List<Expression>): Expression = FunctionCall(name, arguments)
}

class OperatorHandler(@JvmField val kind: Int) : FunctionHandler() {
    override fun evaluate(name: String, context: EvalContext, arguments: List<Expression>): Expression = FunctionCall(name, arguments)
}

object Guards {
    /**
     * Accepts any value, null included, and does nothing.
     */
    @JvmStatic
    fun check(value: Any?) {}
}
