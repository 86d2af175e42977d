/*
 * Routes several unrelated jobs through one class, where the constructor-set variant number
 * decides how the three untyped fields are read and which branch each method takes. The network
 * callbacks turn failures into error types, or decrypt and parse successful bodies, and post the
 * outcome to a LiveData. Other parts keep at most three settled camera frames in a queue, cache a
 * wrapped copy of the default locale list, store one value per thread, and flatten dependency
 * modules into a registry. Every method casts the fields without checking the variant, so an
 * instance must be built with the constructor whose field layout that method expects.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.LocaleList
import android.util.Log
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.CameraCaptureMetaData
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.internal.CameraCaptureResultImageInfo
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.koin.core.logger.Level
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthUpdateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthenticationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ChangePasswordResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.GenerateSMSOTPResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.OTPValidateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.SignOutResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToResult
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.domain.model.request.ChangePasswordRequest
import com.dravetro.authxsdkv2.domain.model.request.CommonRequest
import com.dravetro.authxsdkv2.domain.model.request.SignOutRequest
import com.dravetro.authxsdkv2.domain.model.request.UserAuthInfoUpdateRequest
import com.dravetro.authxsdkv2.domain.model.request.ValidateSMSOTPRequest
import com.dravetro.authxsdkv2.dto.enums.StatusEnum
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

class AuthResultHandler : PlatformLocaleDelegate, KY, OnCompleteListener<Any?>, Callback<String>, yq0, SuccessContinuation<Any?, Void?> {
    // Selects which of the merged behaviours this instance implements.
    @JvmField
    val variant: Int
    /**
     * Its meaning depends on the variant: for example the lock for the locale cache, the LiveData
     * in variants 11 to 13, the repository in variant 14, the value snapshot in variant 8, or the
     * callback in variant 9.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Holds the request whose authxRequest decrypts a response, the frame deque in variant 9, the
     * AtomicReference snapshot in variant 7, or the back-reference in variant 3.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Often the lock object or cache slot: the lock in variants 7 and 9, the cached locale result,
     * or the LiveData in variants 10 and 14.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Variant 4 builds a variant-3 child through AuthResultHandler(this), and the child points
     * back at this instance; flattenIndexes reads the logger and the registry through that pair.
     * Variant numbers not listed here get a fresh Y90, which a() locks on.
     */
    constructor(i: Int) {
        this.variant = i
        when (i) {
            7 -> {
                this.secondary = AtomicReference(C3.b0)
                this.tertiary = Any()
            }
            4 -> {
                this.secondary = X50(this)
                this.tertiary = AuthResultHandler(this)
                ConcurrentHashMap<Any?, Any?>()
                this.primary = I(8, false)
            }
            else -> {
                this.primary = Y90()
            }
        }
    }

    /**
     * Unlike the four-argument constructor, the first object goes to secondary and the third to
     * primary, so callers must pick the constructor that matches the layout their variant reads.
     */
    constructor(o: Any?, o1: Any?, o2: Any?, i: Int, z: Boolean) {
        this.variant = i
        this.secondary = o
        this.tertiary = o1
        this.primary = o2
    }

    constructor(o: Any?, o1: Any?, o2: Any?, i: Int) {
        this.variant = i
        this.primary = o
        this.secondary = o1
        this.tertiary = o2
    }

    /**
     * Registry layout: secondary is the owning instance, tertiary maps each key to its factory,
     * and primary collects the values that flattenIndexes adds.
     */
    constructor(_koin: AuthResultHandler) {
        this.variant = 3
        this.secondary = _koin
        this.tertiary = ConcurrentHashMap<String, zH>()
        this.primary = HashSet<Any?>()
    }

    /**
     * The deque and the lock object are created together; enqueueImage and last both synchronize
     * on tertiary to guard the deque.
     */
    constructor(callback: xy) {
        this.variant = 9
        this.tertiary = Any()
        this.secondary = ArrayDeque<Any?>(3)
        this.primary = callback
    }

    /**
     * Takes a snapshot of from.value now, so isLocked can later tell by identity whether the value
     * has been replaced.
     */
    constructor(from: ub0, to: AuthResultHandler) {
        this.variant = 8
        this.secondary = from
        this.tertiary = to
        this.primary = from.value
    }

    override fun a(): aO {
        val current: LocaleList = LocaleList.getDefault()
        synchronized((this.primary as Y90)) {
            // The cache is rebuilt when the current list is a different object (compared with !==,
            // not equals). The first call finds tertiary null and builds the result; later calls
            // that see the same LocaleList object get the cached one back.
            val cached: aO? = this.tertiary as aO?
            if (cached == null || current !== this.secondary as LocaleList?) {
                val size: Int = current.size()
                val wrapped = ArrayList<ZN>(size)
                for (i in 0 until size) {
                    wrapped.add(ZN(l5(current[i])))
                }
                val cached2 = aO(wrapped)
                this.secondary = current
                this.tertiary = cached2
                return cached2
            }
            return cached
        }
    }

    /**
     * Performs the same reset as the first step of f, without flushing the pending list.
     */
    override fun b(o: Any?) {
        (this.primary as RZ).e = null
    }

    /**
     * The IOException test must stay after the timeout and SSL tests, because those exceptions are
     * IOException subclasses and would otherwise be reported as Network. An HttpException with code 503 maps
     * to Server, and 404 or any non-HttpException falls to Unknown.
     */
    override fun onFailure(call: Call<String>, t: Throwable) {
        // Every branch passes true as the first setError argument; only the message differs
        // between causes.
        val isError = true
        // All branches classify the throwable the same way. They differ only in where the LiveData
        // sits: tertiary for variants 10 and 14, primary for the rest.
        when (this.variant) {
            10 -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        // The range includes both ends, so 500 and 599 give Server, while 499 or
                        // 600 fall to Unknown.
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }

            11 -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }

            12 -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }

            13 -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }

            14 -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }

            else -> {
                val type = if (t is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (t is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (t is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (t is IOException) {
                    AuthErrorType.Network
                } else {
                    if (t is HttpException) {
                        val statusCode = t.code()
                        if (statusCode in 500..599) {
                            AuthErrorType.Server
                        } else {
                            AuthErrorType.Unknown
                        }
                    } else {
                        AuthErrorType.Unknown
                    }
                }
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    isError,
                    errorMessage = type.message
                )
            }
        }
    }

    /**
     * The task's own result is never read, so success and failure go through the same cleanup.
     */
    override fun onComplete(task: Task<Any?>) {
        val registry: M40 = this.secondary as M40
        val id: String? = this.tertiary as String?
        val future: ScheduledFuture<*>? = this.primary as ScheduledFuture<*>?
        synchronized(registry.a) {
            // The id is removed under the registry map's own lock, so other users of registry.a
            // never see a half-done removal.
            registry.a.remove(id)
        }
        // cancel(false) leaves a running timeout task uninterrupted. It runs after the removal, so
        // the entry is already gone when the cancel happens.
        future!!.cancel(false)
    }

    /**
     * addFirst puts new frames at the head, so removeLast takes the oldest. java.util.ArrayDeque
     * throws NoSuchElementException when the deque is empty.
     */
    val last: Any?
        get() {
            synchronized(this.tertiary as Any) {
                return (this.secondary as ArrayDeque<Any?>).removeLast()
            }
        }

    override fun f(t: Throwable) {
        (this.primary as RZ).e = null
        val pending: MutableList<If> = this.secondary as MutableList<If>
        // An empty list skips the iterator. The reset above still happens.
        if (!pending.isEmpty()) {
            val it: Iterator<If> = pending.iterator()
            while (it.hasNext()) {
                (this.tertiary as Lg).f(it.next())
            }
            // Clearing after forwarding means a second call does not forward the same items again.
            pending.clear()
        }
    }

    /**
     * A response counts as success only when its code is 2xx. The body is then decrypted with the
     * authxRequest of the matching request, and a null authxRequest throws before any LiveData
     * update.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        // Each branch decrypts with the authxRequest from secondary and parses the body into its
        // own response type. A non-2xx code goes to error mapping instead.
        when (this.variant) {
            10 -> {
                if (response.isSuccessful) {
                    val s = response.body().toString()
                    try {
                        // The !! throws NullPointerException, which neither catch clause handles,
                        // so it escapes onResponse.
                        val authxRequest = (this.secondary as AuthenticationRequest).authxRequest!!
                        // Here decryption sits inside the try. In variants 11 to 13 and the
                        // default branch it runs before the try, so a decryption exception there
                        // is not turned into a posted error.
                        val response1 = RequestEncryptor(authxRequest).decrypt(s)
                        val liveData = this.tertiary as MutableLiveData<AuthxResult<Any?>>
                        val session = this.primary as Session
                        val parsed = Gson().fromJson(
                            response1,
                            AuthenticationResponse::class.java
                        ) as AuthenticationResponse
                        // A null status is posted as an empty string, not as an error.
                        liveData.setSuccess(parsed.status ?: "")
                        // The observer is notified only after a successful post. A parse failure
                        // goes to the catch clauses and skips this call.
                        session.observer.onUpdated()
                    } catch (e: IllegalStateException) {
                        (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(true, errorMessage = e.message)
                    } catch (e2: JsonSyntaxException) {
                        (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(true, errorMessage = e2.message)
                    }
                } else {
                    // Unlike the other variants, this one takes the error code straight from the response
                    // instead of CommonRepoImp.resolveErrorCode.
                    val detailCode = response.code().toString()
                    (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(
                        errorCode = detailCode,
                        errorMessage = ErrorMapper.convert(detailCode)
                    )
                }
            }

            11 -> if (response.isSuccessful) {
                val s2 = response.body().toString()
                // This line and the decrypt below run outside the try, so only parsing and posting
                // failures are caught.
                val authxRequest2 = (this.secondary as UserAuthInfoUpdateRequest).authxRequest!!
                val response2 = RequestEncryptor(authxRequest2).decrypt(s2)
                val liveData2 = this.primary as MutableLiveData<AuthxResult<Any?>>
                try {
                    liveData2.setSuccess(
                        (Gson().fromJson(
                            response2,
                            AuthUpdateResponse::class.java
                        ) as AuthUpdateResponse).status ?: ""
                    )
                } catch (e3: IllegalStateException) {
                    liveData2.setError(true, errorMessage = e3.message)
                } catch (e4: JsonSyntaxException) {
                    liveData2.setError(true, errorMessage = e4.message)
                }
            } else {
                // The repository turns the response into a detail code, and ErrorMapper.convert
                // turns that code into the message posted with it.
                val detailCode2 = CommonRepoImp.resolveErrorCode(this.tertiary as CommonRepoImp, response)
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    errorCode = detailCode2,
                    errorMessage = ErrorMapper.convert(detailCode2)
                )
            }

            12 -> if (response.isSuccessful) {
                val s3 = response.body().toString()
                val authxRequest3 = (this.secondary as ChangePasswordRequest).authxRequest!!
                val response3 = RequestEncryptor(authxRequest3).decrypt(s3)
                val liveData3 = this.primary as MutableLiveData<AuthxResult<Any?>>
                try {
                    liveData3.setSuccess(
                        (Gson().fromJson(
                            response3,
                            ChangePasswordResponse::class.java
                        ) as ChangePasswordResponse).mapToResult()
                    )
                } catch (e5: IllegalStateException) {
                    liveData3.setError(true, errorMessage = e5.message)
                } catch (e6: JsonSyntaxException) {
                    liveData3.setError(true, errorMessage = e6.message)
                }
            } else {
                val detailCode3 = CommonRepoImp.resolveErrorCode(this.tertiary as CommonRepoImp, response)
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    errorCode = detailCode3,
                    errorMessage = ErrorMapper.convert(detailCode3)
                )
            }

            13 -> if (response.isSuccessful) {
                val s4 = response.body().toString()
                val authxRequest4 = (this.secondary as CommonRequest).authxRequest!!
                val response4 = RequestEncryptor(authxRequest4).decrypt(s4)
                val liveData4 = this.primary as MutableLiveData<AuthxResult<Any?>>
                try {
                    liveData4.setSuccess(
                        (Gson().fromJson(
                            response4,
                            GenerateSMSOTPResponse::class.java
                        ) as GenerateSMSOTPResponse).softTokenOTP.mapToResult()
                    )
                } catch (e7: IllegalStateException) {
                    liveData4.setError(true, errorMessage = e7.message)
                } catch (e8: JsonSyntaxException) {
                    liveData4.setError(true, errorMessage = e8.message)
                }
            } else {
                val detailCode4 = CommonRepoImp.resolveErrorCode(this.tertiary as CommonRepoImp, response)
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    errorCode = detailCode4,
                    errorMessage = ErrorMapper.convert(detailCode4)
                )
            }

            14 -> {
                // In this variant the repository sits in primary and the LiveData in tertiary, the
                // reverse of variants 11 to 13.
                val resolver = this.primary as CommonRepoImp
                if (response.isSuccessful) {
                    try {
                        val s5 = response.body().toString()
                        val authxRequest5 = (this.secondary as SignOutRequest).authxRequest!!
                        val response5 = RequestEncryptor(authxRequest5).decrypt(s5)
                        val liveData5 = this.tertiary as MutableLiveData<AuthxResult<Any?>>
                        // Every exception in this branch is posted as an error. Stored data is
                        // cleared before the result is posted, and only for StatusEnum.Success;
                        // any other status is posted for the caller to show.
                        val result: SignOutResult =
                            (Gson().fromJson(response5, SignOutResponse::class.java) as SignOutResponse).mapToResult()
                        // For enum constants, identity comparison gives the same result as equals.
                        if (result.status === StatusEnum.Success) {
                            CommonRepoImp.clearStoredData(resolver)
                        }
                        // This is posted after clearStoredData finishes, so an observer sees the
                        // Success result only once stored data is already cleared.
                        liveData5.setSuccess(result)
                    } catch (e9: Exception) {
                        (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(true, errorMessage = e9.message)
                    }
                } else {
                    val resolvedCode = CommonRepoImp.resolveErrorCode(resolver, response)
                    (this.tertiary as MutableLiveData<AuthxResult<Any?>>).setError(
                        errorCode = resolvedCode,
                        errorMessage = ErrorMapper.convert(resolvedCode)
                    )
                }
            }

            else -> if (response.isSuccessful) {
                val s6 = response.body().toString()
                val authxRequest6 = (this.secondary as ValidateSMSOTPRequest).authxRequest!!
                val response6 = RequestEncryptor(authxRequest6).decrypt(s6)
                val liveData6 = this.primary as MutableLiveData<AuthxResult<Any?>>
                try {
                    liveData6.setSuccess(
                        (Gson().fromJson(
                            response6,
                            OTPValidateResponse::class.java
                        ) as OTPValidateResponse).mapToResult()
                    )
                } catch (e10: IllegalStateException) {
                    liveData6.setError(true, errorMessage = e10.message)
                } catch (e11: JsonSyntaxException) {
                    liveData6.setError(true, errorMessage = e11.message)
                }
            } else {
                val detailCode5 = CommonRepoImp.resolveErrorCode(this.tertiary as CommonRepoImp, response)
                (this.primary as MutableLiveData<AuthxResult<Any?>>).setError(
                    errorCode = detailCode5,
                    errorMessage = ErrorMapper.convert(detailCode5)
                )
            }
        }
    }

    /**
     * A null result, or an info with no capture result, throws at the first afState read. A rejected frame is
     * closed here because it never reaches the queue that would otherwise close it.
     */
    fun handleImageProxy(image: ImageProxy) {
        // CameraX attaches the capture metadata only through a CameraCaptureResultImageInfo, which
        // is what the next line checks for.
        val info = image.imageInfo
        val result: CameraCaptureResult? = if (info is CameraCaptureResultImageInfo) info.cameraCaptureResult else null
        // Only frames with settled focus, exposure and white balance are kept.
        if (result!!.afState != CameraCaptureMetaData.AfState.LOCKED_FOCUSED && result.afState != CameraCaptureMetaData.AfState.PASSIVE_FOCUSED
            || result.aeState != CameraCaptureMetaData.AeState.CONVERGED || result.awbState != CameraCaptureMetaData.AwbState.CONVERGED
        ) {
            // Closing returns the buffer to CameraX. An unclosed rejected frame would keep its
            // image slot held.
            image.close()
        } else {
            enqueueImage(image)
        }
    }

    /**
     * Keeps at most three frames, newest at the head. With three queued, a new frame evicts the
     * oldest, so the size stays at 3 and the evicted frame is closed.
     */
    fun enqueueImage(frame: Any?) {
        val oldest: Any?
        synchronized(this.tertiary as Any) {
            // The check runs before addFirst. A fourth frame therefore evicts one, while the first
            // three evict nothing.
            oldest = if ((this.secondary as ArrayDeque<Any?>).size >= 3) {
                // The getter takes the same tertiary lock again. Java monitors are reentrant, so
                // the nested synchronized does not deadlock.
                this.last
            } else {
                null
            }
            (this.secondary as ArrayDeque<Any?>).addFirst(frame)
        }
        // The close happens outside the lock, and only when a callback is set; otherwise the
        // evicted frame is dropped without closing.
        if ((this.primary as xy?) != null && oldest != null) {
            (oldest as ImageProxy).close()
        }
    }

    @Throws(Exception::class)
    override fun then(o: Any?): Task<Void?> {
        // A null settings object still returns a completed task, so any chained continuation goes
        // on instead of failing.
        val settings = o as m80?
        val task: Task<Void?>
        if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.",
                null
            )
            // Tasks.forResult gives a task that has already succeeded with a null result.
            task = Tasks.forResult(null)
        } else {
            val context = this.primary as uo
            // Tasks.whenAll succeeds once both tasks succeed and fails if either fails. The
            // tertiary string is passed only when the e flag of primary is set, and secondary
            // supplies the executor.
            task = Tasks.whenAll(
                Arrays.asList<Task<*>>(
                    Ao.b(context.f),
                    context.f.k.e(if (context.e) this.tertiary as String? else null, this.secondary as Executor)
                )
            )
        }
        return task
    }

    /**
     * Returns false only when the snapshot is still the current value and the parent is absent or
     * unlocked; otherwise it returns true. For a chain child to parent, replacing the parent's
     * value makes the child report true as well.
     */
    fun isLocked(): Boolean {
        if ((this.secondary as ub0).value === this.primary) {
            val parent: AuthResultHandler? = this.tertiary as AuthResultHandler?
            if (parent == null || !parent.isLocked()) {
                return false
            }
        }
        return true
    }

    /**
     * Writes for the thread whose id equals g2.a_4 go straight into primary without locking. Other
     * threads update the shared snapshot under the tertiary lock.
     */
    fun setThreadLocalValue(value: Any?) {
        val tid = Thread.currentThread().getId()
        if (tid == g2.a_4) {
            this.primary = value
            return
        }
        synchronized(this.tertiary as Any) {
            val current = (this.secondary as AtomicReference<og0>).get()
            // A non-negative index means the thread already has a slot.
            val index: Int = current.a(tid)
            if (index >= 0) {
                // An existing slot is overwritten in place in array c, so the AtomicReference
                // keeps the same snapshot object.
                current.c[index] = value
                return
            }
            (this.secondary as AtomicReference<og0>).set(current.b(value, tid))
        }
    }

    /**
     * Reads take no lock. They return primary for the g2.a_4 thread, or the thread's slot from the
     * current snapshot.
     */
    fun getThreadLocalValue(): Any? {
        val tid = Thread.currentThread().getId()
        if (tid == g2.a_4) {
            return this.primary
        }
        val current = (this.secondary as AtomicReference<og0>).get()
        val index: Int = current.a(tid)
        if (index >= 0) {
            return current.c[index]
        }
        // A thread with no slot gets null, the same as a thread that stored null.
        return null
    }

    /**
     * Only variant 5 builds a custom string; every other variant uses the default Object form.
     */
    override fun toString(): String {
        when (this.variant) {
            5 -> {
                // Parts that are null are left out. With only a mimetype of image/png set, the
                // result is "NavDeepLinkRequest{ mimetype=image/png }".
                val b: StringBuilder = StringBuilder("NavDeepLinkRequest{")
                if (this.secondary != null) {
                    b.append(" uri=")
                    b.append(this.secondary as Uri?)
                }
                if (this.tertiary != null) {
                    b.append(" action=")
                    b.append(this.tertiary as String?)
                }
                if (this.primary != null) {
                    b.append(" mimetype=")
                    b.append(this.primary as String?)
                }
                b.append(" }")
                return b.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Resolves the providers in secondary and tertiary first, then builds an Hu0 from the
     * secondary value and the context found through primary.
     */
    override fun zza(): Any {
        val param0 = (this.secondary as yq0).zza()
        val param1 = (this.tertiary as yq0).zza() as Mr0
        val param2: Context? = (this.primary as px0).a.a
        // A null context is rejected with an exception, so Hu0 is never built with a null context.
        if (param2 == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return Hu0(param0 as NA0, param2)
    }

    companion object {
        /**
         * Collects every module reachable from indices, then registers the collected modules'
         * factories into the variant-3 child of to, and their scope entries into to.secondary.
         */
        @JvmStatic
        fun flattenIndexes(to: AuthResultHandler, indices: List<pR>) {
            var indices: List<pR> = indices
            var cumul: Set<pR> = emptySet()
            // Walks the module tree depth-first, collecting every module once.
            while (indices.isNotEmpty()) {
                val index: pR =
                    indices.firstOrNull() ?: error("Flatten - No head element in list")
                indices = indices.subList(1, indices.size)
                val nested = index.f
                if (nested.isEmpty()) {
                    // cumul is a Set, so a module reached twice is kept once. Kotlin's Set plus
                    // returns a LinkedHashSet, so the later loops run in discovery order.
                    cumul = cumul + index
                } else {
                    indices = nested + indices
                    cumul = cumul + index
                }
            }
            // tertiary is the child registry built by the variant-4 constructor, and its secondary
            // points back to the instance that holds the logger.
            val registry = to.tertiary as AuthResultHandler
            for (index in cumul) {
                for (entry in index.d.entries) {
                    val inst = entry.key as String
                    val factory = entry.value as zH
                    val instances = registry.tertiary as ConcurrentHashMap<String, zH>
                    val containsKey = instances.containsKey(inst)
                    val koin = registry.secondary as AuthResultHandler
                    val value2 = factory.a
                    // An existing key is logged as an override and then replaced, so the last
                    // collected module wins for a duplicated key.
                    if (containsKey) {
                        val logger = koin.primary as I
                        val message = "(+) override index '" + inst + "' -> '" + value2 + "'"
                        if (logger.B(Level.WARNING)) {
                            logger.t(Level.WARNING, message)
                        }
                    }
                    // Every entry, overridden or not, also gets a debug line, logged only when B
                    // allows the DEBUG level.
                    val logger = koin.primary as I
                    val message = "(+) index '" + inst + "' -> '" + value2 + "'"
                    if (logger.B(Level.DEBUG)) {
                        logger.t(Level.DEBUG, message)
                    }
                    // put replaces any earlier factory stored under the same key.
                    instances.put(inst, factory)
                }
                (registry.primary as HashSet<Any?>).addAll(index.c)
            }
            // This loop runs after every factory is registered, adding each module's e entries to
            // the scopes set in one pass.
            val scopes = to.secondary as X50
            for (index in cumul) {
                (scopes.b as HashSet<Any?>).addAll(index.e)
            }
        }
    }
}
