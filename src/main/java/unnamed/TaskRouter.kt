/*
 * Packs many unrelated behaviours into one class. What a router does depends on the constructor
 * used, which sets a type code and fills the untyped primary and secondary slots. Most instance
 * methods cast those slots back to the types their matching constructor stored, so calling one on
 * a router built another way fails with a cast exception. Typical pairings are acquireFileLock
 * with releaseFileLock, the Int constructor with addOrRemoveNode and hasPendingUpdates or with
 * resolve and registerProvider, and the Context constructor with getStringResource. The Retrofit
 * callbacks report into a MutableLiveData kept in secondary.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.ResetPasswordResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToResult
import com.dravetro.authxsdkv2.domain.model.request.ResetPasswordRequest
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.syrovex.authenticator.R
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.SocketTimeoutException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayList
import java.util.HashMap
import java.util.Vector
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.dto.result.PasswordChangeResult
import com.google.android.gms.tasks.TaskExecutors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Implements several callback interfaces at once. Only handleSettings branches on type; every
 * other method relies solely on what the slots hold.
 */
class TaskRouter( t: Int, p: Any?, s : Any?, x :Boolean) :
    ResponseConverter, CompletionListener, StackTraceTrimmer, Callback<String>, TaskContinuation {
    /**
     * Fixed at construction. handleSettings takes one path for 0 and another for any other value.
     */
    @JvmField val type:Int =           t
    /**
     * These two slots are written by the constructors and cast back by the methods, so their
     * runtime types must match the constructor that built this router.
     */
    @JvmField var  primary: Any?      = p
    @JvmField var secondary:Any?      = s

    /**
     * The order is swapped here: the second argument lands in secondary and the third in primary.
     * For example, TaskRouter(1, a, b) gives primary b and secondary a.
     */
    constructor(t: Int, s: Any?, p: Any?) : this(t, p, s, false)

    constructor(t: Int, x: Boolean) : this(t, null, null, x)

    /**
     * Stores the app Resources and the package name owning a known string resource, the pair
     * getStringResource reads.
     */
    constructor(context: Context) : this(16, null, null, false) {
        NullChecks.checkNotNull(context)
        val resources = context.resources
        primary = resources
        secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
    }

    constructor(context: Context, callback: UpdateCallback) : this(10, null, null, false) {
        this.primary = callback
        // Builds the shared UpdateComponent only on the first call, under the class lock. It uses
        // the application context when that is not null and falls back to the given context
        // otherwise.
        val component = synchronized(UpdateComponentRegistry::class.java) {
            if (UpdateComponentRegistry.component == null) {
                val applicationContext = context.applicationContext
                UpdateComponentRegistry.component = UpdateComponent(UpdateModule(applicationContext ?: context))
            }
            UpdateComponentRegistry.component!!
        }
        val manager = component.managerProvider.provide() as UpdateManager
        secondary = manager
        // requestUpdateInfo is outside the try, so a failure there propagates. Only errors from
        // registering the listeners are caught and printed.
        val updateInfo = manager.requestUpdateInfo()
        try {
            val handler = UpdateInfoHandler(2, this)
            val listener = SuccessListenerAdapter(16, handler)
            // Success results reach an UpdateInfoHandler, which holds this router, on the main
            // thread. Failures only go to FailureLogger.
            updateInfo.addSuccessListener(TaskExecutors.MAIN_THREAD, listener)
            updateInfo.addFailureListener(FailureLogger(8))
        } catch (e: Exception) {
            println("can't init update")
        }
    }

    /**
     * Pairs the ordered trimmers with a MiddleTrimmer fallback, the slot layout trimStackTrace
     * expects.
     */
    constructor(trimmers: Array<StackTraceTrimmer>) : this(11, trimmers, MiddleTrimmer(), false)

    /**
     * A null url is rejected before anything is stored. Otherwise primary holds the url and
     * secondary the request factory.
     */
    constructor(url: String?, requestFactory: RequestFactory) : this(7, null, null, false) {
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        secondary = requestFactory
        primary = url
    }

    /**
     * The type code also picks the slot contents. Any code other than 13, 14 or 22 gets two empty
     * NodeSets, the layout that addOrRemoveNode and hasPendingUpdates use.
     */
    constructor(t: Int) : this(t, null, null, false) {
        when (t) {
            13 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            14 -> primary = NodeVector(arrayOfNulls<LayoutNode>(16))
            // The map must sit in primary before registerProvider runs, because registerProvider
            // writes there. A provider registered later replaces an earlier one for the same key,
            // and a name missing from the map falls back to BuiltinHandler(3) in resolve.
            22 -> {
                primary = HashMap<String, FunctionHandler>()
                secondary = BuiltinHandler(3)
                registerProvider(BuiltinHandler(0))
                registerProvider(OperatorHandler(0))
                registerProvider(OperatorHandler(1))
                registerProvider(OperatorHandler(2))
                registerProvider(BuiltinHandler(1))
                registerProvider(BuiltinHandler(2))
                registerProvider(BuiltinHandler(4))
            }
            else -> {
                primary = NodeSet(0)
                secondary = NodeSet(0)
            }
        }
    }

    /**
     * Copies colors and stops pairwise. stops needs at least as many entries as colors or the
     * indexing throws, and any extra stops are dropped. For example, colors [a, b, c] with stops
     * [0, 0.3, 1] yield exactly those arrays.
     */
    constructor(colors: ArrayList<Int>, stops: ArrayList<Float>) : this(9, null, null, false) {
        val size = colors.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colors[i]
            (secondary as FloatArray)[i] = stops[i]
        }
    }

    /**
     * Two colors get stops 0 and 1. The three-color form below adds 0.5 for the center color.
     */
    constructor(start: Int, end: Int) : this(9, intArrayOf(start, end), floatArrayOf(0.0f, 1.0f), false)

    constructor(start: Int, center: Int, end: Int) :
        this(9, intArrayOf(start, center, end), floatArrayOf(0.0f, 0.5f, 1.0f), false)
    
    
    companion object {
        // A shared type 3 instance with both slots null, the same type that copy produces.
        @JvmField
        val DEFAULT: TaskRouter = TaskRouter(3, null,  null, false)


        // If the CrossProcessLock can't be acquired it will return null.
        @JvmStatic
        fun acquireFileLock(context: Context): TaskRouter? {
            // channel.lock() blocks until no other process holds the lock on this file. On success
            // the channel goes into primary and the lock into secondary, as releaseFileLock
            // expects. The method returns from inside the try, so the cleanup below runs only
            // after a handled failure.
            var lock: FileLock? = null
            var channel: FileChannel? = null
            try {
                val lockFile = File(context.filesDir, "generatefid.lock")
                val randomAccessFile = RandomAccessFile(lockFile, "rw")
                channel = randomAccessFile.channel
                lock = channel.lock()
                return TaskRouter(5, channel, lock, false)
            } catch (e: Throwable) {
                // Only IOException, any Error and OverlappingFileLockException are logged and
                // swallowed. Any other throwable is rethrown before cleanup.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
            }
            // Undoes whatever was acquired before the failure, releasing the lock first and then
            // closing the channel.
            if (lock != null) {
                try {
                    lock.release()
                } catch (ignored: IOException) {
                    // Nothing to be done, the lock will be released by closing the channel.
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                    // Nothing to be done
                }
            }
            return null
        }





        @JvmStatic
        fun addHeaders(request: HttpRequest, builder: SettingsRequest) {
            // putHeader skips null values, so absent fields are left out rather than sent empty.
            // The installation id is fetched synchronously, and builder.installation must be an
            // InstallationIdProvider or the cast throws.
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", builder.appId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.3.2")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", builder.model)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", builder.osBuild)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", builder.osDisplay)
            putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", (builder.installation as InstallationIdProvider).fetchInstallationId())
        }

        @JvmStatic
        fun putHeader(request: HttpRequest, key: String, value: String?) {
            // A null value leaves the map untouched, so a header already stored under that key is
            // kept.
            if (value != null) {
                request.headers[key] = value
            }
        }

        // Bit 0 of the mask keeps the current primary, bit 1 the current secondary.
        @JvmStatic
        fun copy(router: TaskRouter, primary: MeasureTarget?, secondary: MeasureResult?, mask: Int): TaskRouter {
            // Example: mask 1 keeps router.primary and takes the new secondary, mask 3 ignores
            // both arguments, and mask 0 uses both. The result is always a new type 3 router.
            val newPrimary = if ((mask and 1) != 0) router.primary as MeasureTarget? else primary
            val newSecondary = if ((mask and 2) != 0) router.secondary as MeasureResult? else secondary
            return TaskRouter(3, newPrimary, newSecondary, false)
        }

        // 0x100 selects the position-aware nodes.
        @JvmStatic
        fun dispatchHierarchy(layoutNode: LayoutNode) {
            // The callbacks run only for a node that is idle, has no pending measure or layout, is
            // not deactivated and is placed. Even when the node does not qualify, its dispatch
            // flag is still cleared and its children are still visited.
            val layoutDelegate = layoutNode.layoutDelegate
            if (layoutDelegate.layoutState == LayoutNode.LayoutState.Idle && !layoutDelegate.layoutPending && !layoutDelegate.measurePending && !layoutNode.isDeactivated && layoutNode.isPlaced) {
                val head: UiModifier.NodeEntry = layoutNode.nodes.head
                // If the head's aggregateKinds lacks the bit, the chain is not walked at all.
                // During the walk, an entry whose aggregateKinds lacks the bit ends the walk after
                // that entry is handled.
                if ((head.aggregateKinds and 0x100) != 0) {
                    var node: UiModifier.NodeEntry? = head
                    while (node != null) {
                        if ((node.kinds and 0x100) != 0) {
                            var sub2: UiModifier.NodeEntry? = node
                            var stack: NodeVector<UiModifier.NodeEntry>? = null
                            // Walks this entry's delegate tree depth first. The stack is allocated
                            // only when some entry has two or more matching delegates.
                            while (sub2 != null) {
                                if (sub2 is PositionAwareNode) {
                                    // requireCoordinator receives 256, which is the same bit as
                                    // 0x100.
                                    sub2.onPositioned(NodeUtils.requireCoordinator(sub2, 256))
                                } else if ((sub2.kinds and 0x100) != 0 && sub2 is DelegatingEntry) {
                                    var delegate: UiModifier.NodeEntry? = sub2.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kinds and 0x100) != 0) {
                                            // With exactly one match the walk moves straight to
                                            // that delegate. From the second match on, the first
                                            // match (still in sub2) is pushed as well, so every
                                            // match ends up on the stack.
                                            count++
                                            if (count == 1) {
                                                sub2 = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = NodeVector(arrayOfNulls<UiModifier.NodeEntry>(16))
                                                }
                                                if (sub2 != null) {
                                                    stack.add(sub2)
                                                    sub2 = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    // continue re-examines the single delegate now in sub2 without
                                    // touching the stack. Otherwise the next entry comes from
                                    // popOrNull, and a null result ends the walk.
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                sub2 = NodeUtils.popOrNull(stack)
                            }
                        }
                        if ((node.aggregateKinds and 0x100) == 0)
                            break
                        node = node.child
                    }
                }
            }
            layoutNode.needsOnGloballyPositionedDispatch = false

            val children = layoutNode.children
            val size = children.size
            // The size check keeps the do-while from reading content[0] on an empty child list.
            // The recursion goes as deep as the layout tree.
            if (size > 0) {
                val content = children.content
                var i = 0
                do {
                    dispatchHierarchy(content[i] as LayoutNode)
                } while (++i < size)
            }
        }






        @JvmStatic fun buildReportParams(builder: SettingsRequest): HashMap<String, String> {
            val params = HashMap<String, String>()
            // source is stored as its toString text. instance is added only when it is non-empty,
            // so null or empty values leave the key out.
            params["build_version"] = builder.buildVersion
            params["display_version"] = builder.displayVersion
            params["source"] = builder.source.toString()
            val instance: String? = builder.instance
            if (!TextUtils.isEmpty(instance)) {
                params["instance"] = instance!!
            }
            return params
        }
    }
    
    override fun convert(rawBody: Any?): Any? {

        // Reuses a reader already cached on the body. Otherwise it builds one using the content
        // type's charset, or HttpUtil.defaultCharset when there is none, and caches it. The Gson
        // instance comes from primary and the TypeAdapter from secondary.
        val body = rawBody as HttpResponseBody
        var cachedBytes = body.reader
        if(cachedBytes == null){
            val source = body.source()
            val ct = body.contentType()
            val charset = ct?.charset(HttpUtil.defaultCharset) ?: HttpUtil.defaultCharset
            cachedBytes = HttpResponseBody.CharsetReader(source, charset)
            body.reader = cachedBytes
        }
        val reader =(this.primary as Gson).newJsonReader(cachedBytes)
        try{

            val resolved = (this.secondary as TypeAdapter<Any?>).read(reader)
            // Content left after the first JSON value is rejected instead of silently ignored.
            if ( reader.peek() != JsonToken.END_DOCUMENT ) throw JsonIOException("JSON document was not fully consumed.")
            return resolved

        }finally {
            // The body is closed on every path, including a failed read.
            body.close()
        }
    }
    
    
    override fun trimStackTrace(stacktrace : Array<StackTraceElement>): Array<StackTraceElement>{
        // Traces of at most 1024 frames come back unchanged. Otherwise the trimmers are tried in
        // order, the loop stops once the latest result fits, and the MiddleTrimmer in secondary
        // handles anything still longer. Example: with 2000 frames, a first trimmer giving 1500
        // and a second giving 900, the loop stops at 900 and MiddleTrimmer is skipped.
        if (stacktrace.size <= 1024) {
            return stacktrace
        }
        val trimmers = this.primary as Array<StackTraceTrimmer>
        var trimmed = stacktrace
        for (trimmer in trimmers) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = trimmer.trimStackTrace(stacktrace)
        }

        trimmed = if (trimmed.size > 1024) {
            (this.secondary as MiddleTrimmer).trimStackTrace(trimmed)
        } else {
            trimmed
        }

        return trimmed
    }





    override fun onFailure(call: Call<String>, e: Throwable) {

        // Order matters here. The timeout and both SSL exceptions are IOException subclasses, so
        // they must be matched before the general IOException case. An HttpException maps to
        // Server only for codes 500..599, so 503 gives Server while 404 gives Unknown. The chosen
        // message is posted as an error to the LiveData in secondary.
        val resultStatus = when (e) {
            is SocketTimeoutException -> AuthErrorType.Timeout
            is SSLHandshakeException -> AuthErrorType.Handshake
            is SSLPeerUnverifiedException -> AuthErrorType.PeerUnverified
            is IOException -> AuthErrorType.Network
            is HttpException ->
                if (e.code() in 500..599) AuthErrorType.Server else AuthErrorType.Unknown
            else -> AuthErrorType.Unknown
        }
        (this.secondary as MutableLiveData<AuthxResult<Any?>>).setError(true, errorMessage = resultStatus.message)
    }
    
    /**
     * Removes the CompletionSource stored in primary from the sources of the PendingTasks held in
     * secondary.
     */
    override fun removeListener(listener: TaskResult) {
        (this.secondary as PendingTasks).sources.remove(this.primary as CompletionSource)
    }
    
    fun addOrRemoveNode(node: LayoutNode, needsRemeasure: Boolean) {
        // Example: removing a node that is in primary just drops it from primary. Removing one
        // that is not there records it in secondary instead. hasPendingUpdates stays true while
        // either set is non-empty.
        if (needsRemeasure) {
            (this.primary as NodeSet).add(node)
        } else if (!(this.primary as NodeSet).remove(node)) {
            (this.secondary as NodeSet).add(node)
        }
    }
    
    override fun onResponse(call: Call<String>, response: Response<String>) {
        val responseVL=response.raw()
        // secondary is the LiveData that receives the result. primary must be the
        // ResetPasswordRequest whose authxRequest builds the decryptor for the response body.
        val res :MutableLiveData<AuthxResult<PasswordChangeResult>>  = this.secondary as MutableLiveData<AuthxResult<PasswordChangeResult>>
        if (responseVL.isSuccessful) {
            try {


               // Only IllegalStateException and JsonSyntaxException become error results. Anything
               // else thrown while decrypting or parsing escapes this callback.
               var rExcipt=  RequestEncryptor( (this.primary as ResetPasswordRequest).authxRequest!! )

                val r =  rExcipt.decrypt ( response.body().toString() )

                val apiResponse: ResetPasswordResponse = Gson().fromJson(
                    r,
                    ResetPasswordResponse::class.java
                )


                 res.setSuccess(apiResponse.mapToResult())

            } catch ( e : IllegalStateException) {

                res.setError(true, errorMessage = e.message)

            } catch ( e : JsonSyntaxException) {

                res.setError(true, errorMessage = e.message)

            }

        } else {

            // On a non-success status the numeric code becomes the error code, for example "401",
            // and ErrorMapper turns it into the message.
            val rawBody = responseVL.code.toString()
            res.setError(errorCode = rawBody, errorMessage = ErrorMapper.convert(rawBody))

        }
    }



    fun addCrashReport(
            sessionId: AttributeType,
            rollOutId: String
    ) {
        this.primary as EncodingSupport
        // Encodes rollOutId against sessionId. It then appends an entry to the Vector in
        // secondary, whose value wraps the two items [sessionId, encoded] in a SequenceWrapper
        // inside a SetWrapper.
        val session= EncodingSupport.encodeAttributeValue(sessionId,rollOutId)
        val entries = this.secondary as Vector<Any?>
        val entry = NameEntry()
        val vector = EncodableVector(2, false)
        vector.add(sessionId)
        vector.add(session)
        entry.value = SetWrapper(SequenceWrapper(vector))
        entries.addElement(entry)
    }
    
    override fun handleSettings(settingsData : Any?): TaskResult {
        // Type 0 expects secondary to be a TaskStep whose owner is a router holding a
        // CrashController. Both settings branches return an already completed task with a null
        // value.
        if(this.type == 0){
            val operation: SimpleTask
            // With settings present, the controller is prepared, reportsSource is completed on the
            // Executor in primary, and unsentSource is marked done.
            if ((settingsData as AppSettings?) != null) {
                val step = this.secondary as TaskStep
                CrashController.prepare((step.owner as TaskRouter).secondary as CrashController)
                val owner = step.owner as TaskRouter
                (owner.secondary as CrashController).reportsSource.complete(null, this.primary as Executor)
                (owner.secondary as CrashController).unsentSource.setResult(null)
                operation =  TaskFactory.forValue(null)
            } else {
                Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
                operation =  TaskFactory.forValue(null)
            }

            return operation
        } else {
            // settingsData must be a Boolean or null, or the cast throws. It is wrapped with this
            // router in TaskStep(0, ...) and submitted to the controller's worker, and the
            // resulting task is returned.
            val sendAndCheckResult = settingsData as Boolean?
            val w = TaskStep(
                0,
                this,
                sendAndCheckResult
            )
            return  (this.secondary as CrashController).worker.submit (w)
        }
    }


    fun createMarkerFile() {
        // An existing marker is left as it is, since createNewFile then just returns false. An
        // IOException is logged, not thrown.
        val markerName = this.primary as String
        try {
            val path:File= File ((this.secondary as FileStore).filesDir, markerName)
            path.createNewFile()
        } catch (ex: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $markerName", ex)
        }
    }




    fun getStringResource(resourceName: String): String? {
        val r = this.primary as Resources
        val packageName = this.secondary as String
        // getIdentifier returns 0 when the package has no string of that name. That case maps to
        // null instead of reaching getString, which would throw for id 0.
        val id = r.getIdentifier(resourceName, "string", packageName)
        if (id == 0) {
            return null
        } else {
            return r.getString(id)
        }
    }
    
    
    
    
    
    
    fun parseSettingsResponse(response: HttpResult): JSONObject? {
        val requestStatus = response.code
        val logger = Logger.shared
        logger.verbose("Settings response code was: $requestStatus")

        var ret:JSONObject? = null
        val url =  this.primary as String

        // Only statuses 200 to 203 are parsed. Any other status, such as 204 or 404, returns null
        // and is logged only when the logger allows level 6.
        if (requestStatus != 200
                && requestStatus != 201
                && requestStatus != 202
                && requestStatus != 203) {
            if (logger.isLoggable(6)) {
                Log.e("FirebaseCrashlytics", "Settings request failed; (status: $requestStatus) from $url", null)
            }
        } else {
            // A missing or malformed body throws inside JSONObject. That is caught and logged at
            // debug level along with the raw text, so the method returns null.
            val body = response.body as String?
            try {
                ret = JSONObject(body)
            } catch (e: Exception) {
                logger.debug("Failed to parse settings JSON from $url", e)
                logger.debug("Settings response $body", null)
            }
        }
        return  ret
    }




    fun hasPendingUpdates() :Boolean {
        // True while either NodeSet's tree holds an entry; false only when both are empty.
        return !(((this.secondary as NodeSet).items as NodeTree).isEmpty() && ((this.primary as NodeSet).items as NodeTree).isEmpty())
    }






    // Table-driven multiplication of the 16-byte block, from the last byte back to the first.
    fun hashBlock(pendingBuffer: ByteArray){

        // The last byte picks the starting row. secondary must hold 256 rows of at least two
        // longs, because masking with 0xFF gives indexes 0 to 255, and pendingBuffer needs at
        // least 16 bytes.
        val s0Row = (this.secondary as Array<LongArray>)[pendingBuffer[15].toInt() and 0xFF]

        var z0: Long = s0Row[0]
        var z1: Long = s0Row[1]

        var i = 14
        while (i >= 0) {
            val vIdx: Int = pendingBuffer[i].toInt() and 0xFF
            val s1: LongArray = (this.secondary as Array<LongArray>)[vIdx]

            // Each step shifts the 128-bit value z0:z1 right by 8 bits. t0 receives the byte
            // shifted out of z1, moved to the top of a long.
            val t0 = z1 shl 56
            val t1 = (z1 ushr 8) or (z0 shl 56)


            // That shifted-out byte is folded back into z0 through shifts of 0, 1, 2 and 7, and
            // then the row for the current byte is XORed in.
            z0 = t0 xor
                (t0 ushr 1) xor
                (t0 ushr 2) xor
                (t0 ushr 7) xor
                (z0 ushr 8) xor
                s1[0]
            z1 = t1 xor s1[1]

            i--
        }


        // The 16-byte result overwrites the block in place, z0 into the first eight bytes and z1
        // into the next eight.
        EncodingSupport.storeLong(0, z0, pendingBuffer)
        EncodingSupport.storeLong(8, z1, pendingBuffer)
    }






    fun releaseFileLock() {
        // Releases the lock held in secondary before closing the channel in primary. An
        // IOException is logged, not thrown.
        try {
            (this.secondary as FileLock).release()
            (this.primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }




    fun  resolve(vc: EvalContext, tq: Expression): Expression{

        Guards.check(vc)
        // Only a FunctionCall is evaluated. Its name picks a handler from the map in primary,
        // falling back to the BuiltinHandler in secondary. Any other expression is returned as it
        // is.
        if (tq is FunctionCall) {
            val vq = tq
            val providerName = vq.arguments
            val handlers = this.primary as HashMap<String, FunctionHandler>
            val name = vq.name
            return (if (handlers.containsKey(name)) handlers[name] as FunctionHandler
            else  this.secondary  as  BuiltinHandler).evaluate(name, vc, providerName)
        }
        return tq

    }



    /**
     * Maps each function id's key, as text, to this provider. An existing entry for the same key
     * is overwritten, so the provider registered last wins.
     */
    fun registerProvider(provider: FunctionHandler ) {
        (provider.functions as ArrayList<FunctionId>).forEach{ c ->
            (this.primary as HashMap<String, FunctionHandler >)[c.key().toString()] = provider
        }
    }








}
