/*
 * Bundles several unrelated behaviours into one class. The kind value set by each constructor
 * picks the behaviour, and every method reads the shared payload, extra and sink slots. As a
 * Retrofit callback, it decrypts a successful string body with the request's AuthxRequest, parses
 * it with Gson and posts a success or error into a MutableLiveData; failed calls are turned into
 * AuthErrorType messages. The key constructor and compute implement AES-CMAC as a Tink Prf. Kind 1
 * holds RecordEntry values that clone copies deeply, while the Koin and string constructors only
 * store their arguments.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthInfoResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.AuthenticationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.DeviceVerificationResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.GenerateSoftTokenResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToResult
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.domain.model.request.CommonRequest
import com.dravetro.authxsdkv2.domain.model.request.DeviceVerificationRequest
import com.dravetro.authxsdkv2.domain.model.request.GenerateSoftTokenRequest
import com.dravetro.authxsdkv2.domain.model.request.GetAuthInfoRequest
import com.dravetro.authxsdkv2.domain.model.request.ImageUpdateRequest
import com.dravetro.authxsdkv2.dto.enums.MFAType
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.net.SocketTimeoutException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayList
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.crypto.tink.mac.internal.AesUtil
import com.google.crypto.tink.prf.Prf
import com.google.crypto.tink.subtle.Bytes
import com.google.crypto.tink.subtle.EngineFactory
import com.google.crypto.tink.subtle.Validators
import org.koin.core.Koin
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ResponseCallback : Prf, Callback<String>, Cloneable {
    // Selects which behaviour this instance performs and how the three slots below are used.
    val kind: Int
    /**
     * The slots mean different things per kind. For the callback kinds, payload is the request,
     * and extra and sink hold the CommonRepoImp and the LiveData, swapped for kind 5. For kind 0
     * they are the SecretKeySpec and the two CMAC subkeys. For kind 1 they are two RecordEntry
     * values and a list of them.
     */
    var payload: Any?
    var extra: Any?
    val sink: Any?

    constructor(request: CommonRequest?, extra: Any?, sink: Any?, kind: Int) {
        // The kind given here decides which branch of onResponse and onFailure runs and how the
        // slots are cast. A kind that does not match the request type therefore fails with
        // ClassCastException when the response arrives.
        this.kind = kind
        this.payload = request
        this.extra = extra
        this.sink = sink
    }

    /**
     * For kind 1 the copy is deep: a new instance is built from a clone of payload, and each list
     * entry is cloned into the copy's own list, so the two lists share no RecordEntry objects.
     * That constructor rebuilds the copy's extra from the cloned payload. Every other kind falls
     * back to Object.clone, which copies the field references as they are.
     */
    public override fun clone(): Any = when (kind) {
        1 -> {
            val copy = ResponseCallback((payload as RecordEntry).clone())
            for (entry in sink as ArrayList<RecordEntry>) {
                (copy.sink as ArrayList<RecordEntry>).add(entry.clone())
            }
            copy
        }
        else -> super.clone()
    }

    /**
     * Every branch builds the same message and differs only in where the LiveData lives. The
     * checks run from most to least specific: SocketTimeoutException and both SSL exceptions are
     * IOException subtypes, so testing IOException first would report them all as Network.
     */
    override fun onFailure(call: Call<String>, throwable: Throwable) {
        when (kind) {
            0x0000007 -> (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    // An HttpException with code 503 lands here. One with code 404 fails the range
                    // test and is reported as Unknown.
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )

            0x0000006 -> (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )

            // Kind 5 keeps its LiveData in extra and the CommonRepoImp in sink, the reverse of the
            // other kinds.
            0x0000005 -> (extra as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )

            0x0000004 -> (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )

            0x0000003 -> (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )

            else -> (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                isException = true,
                errorMessage = (if (throwable is SocketTimeoutException) {
                    AuthErrorType.Timeout
                } else if (throwable is SSLHandshakeException) {
                    AuthErrorType.Handshake
                } else if (throwable is SSLPeerUnverifiedException) {
                    AuthErrorType.PeerUnverified
                } else if (throwable is IOException) {
                    AuthErrorType.Network
                } else if (throwable is HttpException && (throwable.code() in 500..599)) {
                    AuthErrorType.Server
                } else {
                    AuthErrorType.Unknown
                }).message
            )
        }
    }

    /**
     * A successful response is decrypted with the AuthxRequest taken from the request in payload,
     * parsed into the kind's response type and posted as success. Only IllegalStateException and
     * JsonSyntaxException become error results. Except in kind 5, decryption and the !! on
     * authxRequest run before the try, so their exceptions leave this method. An unsuccessful
     * response gets its code from CommonRepoImp.resolveErrorCode and its message from
     * ErrorMapper.convert.
     */
    override fun onResponse(call: Call<String>, response: Response<String>) {
        when (kind) {
            0x0000007 -> {
                if (response.isSuccessful) {
                    val response2: String = response.body().toString()
                    val authxRequest: AuthxRequest = (payload as GenerateSoftTokenRequest).authxRequest!!
                    val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                    val liveData = sink as MutableLiveData<AuthxResult<Any?>>
                    try {
                        val errorBody: GenerateSoftTokenResponse = Gson().fromJson(json, GenerateSoftTokenResponse::class.java)
                        // Only the softTokenOTP field is mapped and published, not the whole
                        // response.
                        liveData.setSuccess(errorBody.softTokenOTP.mapToResult())
                    } catch (e: IllegalStateException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    } catch (e: JsonSyntaxException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    }
                } else {
                    val resolveErrorCode: String = CommonRepoImp.resolveErrorCode(extra as CommonRepoImp, response)
                    (sink as MutableLiveData<AuthxResult<Any?>>).setError(errorCode = resolveErrorCode, errorMessage = ErrorMapper.convert(resolveErrorCode))
                }
            }
            0x0000004 -> {
                if (response.isSuccessful) {
                    val response2: String = response.body().toString()
                    val authxRequest: AuthxRequest = (payload as GetAuthInfoRequest).authxRequest!!
                    val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                    val liveData = sink as MutableLiveData<AuthxResult<Any?>>
                    try {
                        val errorBody: AuthInfoResponse = Gson().fromJson(json, AuthInfoResponse::class.java)
                        liveData.setSuccess(errorBody.mapToResult())

                        // The result is already published at this point; the push preference below
                        // is written afterwards in the same call.
                        val info = errorBody.info

                        // Only the first non-null entry whose type equals MFAType.PUSH.name is
                        // stored, and the return then leaves onResponse. If info is null or holds
                        // no PUSH entry, the preference is left unchanged.
                        if (info != null) {
                            // Remember whether push authentication is enrolled.
                            for (userMFAStatus in info) {
                                if (userMFAStatus != null) {
                                    if (userMFAStatus.type == MFAType.PUSH.name) {
                                        PreferenceStore.write((extra as CommonRepoImp).preferences, "push_registered", userMFAStatus.isEnrolled)
                                        return
                                    }
                                }
                            }
                        }
                    } catch (e: IllegalStateException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    } catch (e: JsonSyntaxException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    }
                } else {
                    val resolveErrorCode: String = CommonRepoImp.resolveErrorCode(extra as CommonRepoImp, response)

                    (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                        errorCode = resolveErrorCode,
                        errorMessage = ErrorMapper.convert(resolveErrorCode)
                    )
                }
            }
            0x0000006 -> {
                if (response.isSuccessful) {
                    val response2: String = response.body().toString()
                    val authxRequest: AuthxRequest = (payload as DeviceVerificationRequest).authxRequest!!
                    val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                    val liveData = sink as MutableLiveData<AuthxResult<Any?>>
                    try {
                        val errorBody: DeviceVerificationResponse = Gson().fromJson(json, DeviceVerificationResponse::class.java)
                        liveData.setSuccess(errorBody)
                    } catch (e: IllegalStateException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    } catch (e: JsonSyntaxException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    }
                } else {
                    val resolveErrorCode: String = CommonRepoImp.resolveErrorCode(extra as CommonRepoImp, response)
                    (sink as MutableLiveData<AuthxResult<Any?>>).setError(errorCode = resolveErrorCode, errorMessage = ErrorMapper.convert(resolveErrorCode))
                }
            }
            0x0000005 -> {
                if (response.isSuccessful) {
                    val response2: String = response.body().toString()
                    // In this kind the AuthxRequest lookup and decryption sit inside the try. A
                    // successful parse also tells the repository's sessionStore that
                    // authentication happened, and a null status is posted as an empty string.
                    try {
                        val authxRequest: AuthxRequest = (payload as AuthenticationRequest).authxRequest!!
                        val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                        val mutableLiveData2 = extra as MutableLiveData<AuthxResult<Any?>>
                        val errorBody: AuthenticationResponse = Gson().fromJson(json, AuthenticationResponse::class.java)
                        mutableLiveData2.setSuccess(errorBody.status ?: "")
                        (sink as CommonRepoImp).sessionStore.onAuthenticated()
                    } catch (e: IllegalStateException) {
                        (extra as MutableLiveData<AuthxResult<Any?>>).setError(
                            isException = true,
                            errorMessage = e.message
                        )
                    } catch (e: JsonSyntaxException) {
                        (extra as MutableLiveData<AuthxResult<Any?>>).setError(
                            isException = true,
                            errorMessage = e.message
                        )
                    }
                } else {
                    // The repository used to resolve the error code comes from sink in this kind.
                    val resolveErrorCode: String = CommonRepoImp.resolveErrorCode(sink as CommonRepoImp, response)
                    (extra as MutableLiveData<AuthxResult<Any?>>).setError(
                        errorCode = resolveErrorCode,
                        errorMessage = ErrorMapper.convert(resolveErrorCode)
                    )
                }
            }
            0x0000003 -> {
                // Kind 3 uses the raw OkHttp response rather than resolveErrorCode, and its HTTP
                // status becomes the error code as text. For example, 403 gives "403", while 487
                // or 489 give "401".
                val headers = response.raw()
                if (headers.isSuccessful) {
                    val response2: String = response.body().toString()
                    val authxRequest: AuthxRequest = (payload as AuthenticationRequest).authxRequest!!
                    val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                    val mutableLiveData2 = sink as MutableLiveData<AuthxResult<Any?>>
                    try {
                        val errorBody: AuthenticationResponse = Gson().fromJson(json, AuthenticationResponse::class.java)
                        mutableLiveData2.setSuccess(errorBody.status ?: "")
                    } catch (e: IllegalStateException) {
                        mutableLiveData2.setError(
                            isException = true,
                            errorMessage = e.message
                        )
                    } catch (e: JsonSyntaxException) {
                        mutableLiveData2.setError(
                            isException = true,
                            errorMessage = e.message
                        )
                    }
                } else {
                    // Codes 489 and 487 are reported as 401.
                    val errorCode = if ("" + headers.code != "489" && "" + headers.code != "487") "" + headers.code else "401"
                    (sink as MutableLiveData<AuthxResult<Any?>>).setError(
                        errorCode = errorCode,
                        errorMessage = ErrorMapper.convert(errorCode)
                    )
                }
            }
            else -> {
                // Any kind value not matched above lands here. It treats payload as an
                // ImageUpdateRequest and posts the whole ImageUpdateResponse.
                if (response.isSuccessful) {
                    val response2: String = response.body().toString()
                    val authxRequest: AuthxRequest = (payload as ImageUpdateRequest).authxRequest!!
                    val json: String = RequestEncryptor(authxRequest).decrypt(response2)
                    val liveData = sink as MutableLiveData<AuthxResult<Any?>>
                    try {
                        val errorBody: ImageUpdateResponse = Gson().fromJson(json, ImageUpdateResponse::class.java)
                        liveData.setSuccess(errorBody)
                    } catch (e: IllegalStateException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    } catch (e: JsonSyntaxException) {
                        liveData.setError(isException = true, errorMessage = e.message)
                    }
                } else {
                    val resolveErrorCode: String = CommonRepoImp.resolveErrorCode(extra as CommonRepoImp, response)
                    (sink as MutableLiveData<AuthxResult<Any?>>).setError(errorCode = resolveErrorCode, errorMessage = ErrorMapper.convert(resolveErrorCode))
                }
            }
        }
    }

    /**
     * Kind 9 stores primary in payload, the bytes in extra and secondary in sink.
     */
    constructor(primary: String?, secondary: String?, bytes: ByteArray?) {
        this.kind = 9
        this.extra = bytes
        this.payload = primary
        this.sink = secondary
    }

    /**
     * Kind 1 starts with two new RecordEntry values and an empty list; entries added to that list
     * are deep-copied by clone.
     */
    constructor() {
        this.kind = 1
        this.payload = RecordEntry("", 0L, null)
        this.extra = RecordEntry("", 0L, null)
        this.sink = ArrayList<RecordEntry>()
    }

    /**
     * payload keeps the given entry itself, while extra holds a separate clone of it. clone relies
     * on this constructor to build its copy.
     */
    constructor(entry: RecordEntry) {
        this.kind = 1
        this.payload = entry
        this.extra = entry.clone()
        this.sink = ArrayList<RecordEntry>()
    }

    /**
     * Kind 2 stores the Koin instance, the scope and the optional qualifier.
     */
    constructor(koin: Koin, scope: Scope, qualifier: Qualifier?) {
        this.kind = 2
        this.payload = koin
        this.extra = scope
        this.sink = qualifier
    }

    constructor(key: ByteArray) {
        this.kind = 0
        // Tink's validator throws for key lengths it does not accept, before any cipher is set up.
        Validators.validateAesKeySize(key.size)
        val secretKeySpec = SecretKeySpec(key, "AES")
        this.payload = secretKeySpec
        val cipher: Cipher = EngineFactory.CIPHER.getInstance("AES/ECB/NoPadding")
        // Mode 1 is Cipher.ENCRYPT_MODE. AES in ECB without padding gives the single-block AES
        // encryption that CMAC is built on.
        cipher.init(1, secretKeySpec)
        // Derive the two CMAC subkeys from the encrypted zero block.
        val firstSubkey = AesUtil.dbl(cipher.doFinal(ByteArray(16)))
        // dbl doubles a 16-byte value in GF(2^128), so the second subkey is the first doubled
        // again. compute XORs the first into a whole last block and the second into a padded one.
        this.extra = firstSubkey
        this.sink = AesUtil.dbl(firstSubkey)
    }

    /**
     * Computes the CMAC tag of data and cuts it to outputLength bytes. A new cipher is created on
     * each call, so the only instance state read is the key and the subkeys from the key
     * constructor.
     */
    @Throws(GeneralSecurityException::class)
    override fun compute(data: ByteArray, outputLength: Int): ByteArray {
        // A tag is one AES block, so lengths up to 16 are accepted.
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength too large, max is 16 bytes")
        } else {
            val cipher: Cipher = EngineFactory.CIPHER.getInstance("AES/ECB/NoPadding")
            cipher.init(1, this.payload as SecretKeySpec)
            // Empty input still counts as one block. For example, 20 bytes give ceil(20/16) = 2
            // blocks, 32 bytes give 2 and 0 bytes give 1.
            val blockCount = Math.max(1, Math.ceil(data.size.toDouble() / 16.0).toInt())
            // A complete last block is XORed with the first subkey, a partial one is padded and XORed with the second.
            val lastBlock: ByteArray
            // For 32 bytes, blockCount * 16 equals the size, so bytes 16 to 31 are XORed with the
            // first subkey.
            lastBlock = if (blockCount * 16 == data.size) {
                Bytes.xor(data, 16 * (blockCount - 1), this.extra as ByteArray, 0, 16)
            } else {
                val partial = Arrays.copyOfRange(
                    data,
                    (blockCount - 1) * 16,
                    data.size
                )
                if (partial.size >= 16) {
                    throw IllegalArgumentException("x must be smaller than a block.")
                }
                // For 20 bytes the partial block is bytes 16 to 19. It is copied into a
                // zero-filled 16-byte array, 0x80 (Byte.MIN_VALUE) is placed right after the data
                // at index 4, and the result is XORed with the second subkey. Empty input becomes
                // 0x80 followed by fifteen zeros.
                val padded = Arrays.copyOf(partial, 16)
                padded[partial.size] = Byte.MIN_VALUE
                Bytes.xor(padded, this.sink as ByteArray)
            }
            // This chains CBC-style over every block except the last. The state starts at zero,
            // and each step encrypts the state XOR the next 16 data bytes. For one-block input the
            // loop does not run.
            var realz = ByteArray(16)
            var index = 0
            while (index < blockCount - 1) {
                realz = cipher.doFinal( Bytes.xor(
                    realz,
                    0,
                    data,
                    index * 16,
                    16
                ))
                index++
            }
            // The last block is XORed with the chained state and encrypted, and the 16-byte result
            // is truncated, so an outputLength of 8 keeps the first 8 bytes.
            return Arrays.copyOf(
                cipher.doFinal(
                    Bytes.xor(
                        lastBlock,
                        realz
                    )
                ), outputLength
            )
        }
    }
}
