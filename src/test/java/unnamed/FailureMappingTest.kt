/*
 * Checks how the SDK's response callbacks turn HTTP answers, transport exceptions and encrypted
 * bodies into AuthxResult values posted to LiveData. A request is encrypted under a fresh AES key
 * when the class is built, and JoseTestKeys seals the answers under that same key. answer and
 * failure drive ResponseCallback's two Retrofit entry points, idle the main looper so the posted
 * value arrives, and return it; the last test does the same through AuthResultHandler with a
 * CommonRepoImp over test preferences.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import com.dravetro.authxsdkv2.data.source.remote.config.AppMessages
import com.dravetro.authxsdkv2.domain.model.other.Device
import com.dravetro.authxsdkv2.domain.model.request.AuthenticationRequest
import com.dravetro.authxsdkv2.domain.model.request.SignOutRequest
import com.dravetro.authxsdkv2.dto.enums.StatusEnum
import com.dravetro.authxsdkv2.dto.result.SignOutResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FailureMappingTest {

    private val key = JoseTestKeys.aesKey()
    private val request = AuthenticationRequest(Device()).apply {
        authxRequest = AuthxRequestBody(AuthxRequestBody.Builder().authType(AuthType.BEARER).requestType(RequestType.AUTH))
        RequestEncryptor(authxRequest!!).encrypt("{}", this@FailureMappingTest.key)
    }

    /** Runs one answer through the QR-authentication callback and returns what it posted. */
    private fun answer(response: Response<String>): AuthxResult<String> {
        val live = MutableLiveData<AuthxResult<String>>()
        ResponseCallback(request, null, live, 3).onResponse(call, response)
        // The result is posted to the main thread, so the looper must run before live.value holds
        // it; the !! fails the test if nothing was posted.
        ShadowLooper.idleMainLooper()
        return live.value!!
    }

    private fun failure(t: Throwable): String? {
        val live = MutableLiveData<AuthxResult<String>>()
        ResponseCallback(request, null, live, 3).onFailure(call, t)
        ShadowLooper.idleMainLooper()
        return live.value!!.error!!.errorMessage
    }

    /**
     * Retrofit with the scalars converter yields a real Call; here it is never executed, only
     * handed to the callbacks as their call argument.
     */
    private val api = retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1/")
        .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).build()
        .create(AuthApiService::class.java)
    private val call = api.authenticate("")

    /**
     * An error response with an empty body, so only the status code drives the mapping.
     */
    private fun error(code: Int) = Response.error<String>(code, "".toResponseBody())

    @Test
    fun httpCodesBecomeErrorCodesAnd487And489MeanUnauthorized() {
        // 487 and 489 are reported exactly like 401: error code 401 with the unauthorized message.
        for (code in listOf(487, 489, 401)) {
            val result = answer(error(code))
            assertEquals(AuthxResult.Status.ERROR, result.status)
            assertEquals("401", result.error!!.errorCode)
            assertEquals(AppMessages.UNAUTHORIZED_REQUEST.get().message, result.error!!.errorMessage)
        }
        // Any other code keeps its own number as the error code but gets the default message, as
        // 500 shows.
        val server = answer(error(500)).error!!
        assertEquals("500", server.errorCode)
        assertEquals(AppMessages.ERROR_MESSAGE_DEFAULT.get().message, server.errorMessage)
    }

    @Test
    fun transportFailuresAreNamedByTheirKind() {
        assertEquals(AppMessages.TIMED_OUT_REQUEST.get().message, failure(SocketTimeoutException()))
        // SocketTimeoutException and both SSL exceptions are IOExceptions too, yet each gets its
        // own message, while a plain IOException is read as no connectivity.
        assertEquals(AppMessages.SSL_PINNING_FAILED.get().message, failure(SSLHandshakeException("x")))
        assertEquals(AppMessages.SSL_PINNING_FAILED.get().message, failure(SSLPeerUnverifiedException("x")))
        assertEquals(AppMessages.ERROR_MESSAGE_NO_CONNECTIVITY.get().message, failure(IOException()))
        // AuthErrorType.of sorts an HttpException by its code: 503 counts as Server, 404 as
        // Unknown.
        assertEquals(AuthErrorType.Server, AuthErrorType.of(HttpException(error(503))))
        assertEquals(AuthErrorType.Unknown, AuthErrorType.of(HttpException(error(404))))
    }

    @Test
    fun successIsDecryptedAndBadJsonIsReportedAsAnError() {
        val ok = answer(Response.success(JoseTestKeys.answer("""{"status":"Success"}""", key)))
        assertEquals(AuthxResult.Status.SUCCESS, ok.status)
        assertEquals("Success", ok.data)

        // Truncated JSON that still decrypts and verifies fails parsing and comes back as an error
        // marked as an exception rather than throwing.
        val bad = answer(Response.success(JoseTestKeys.answer("""{"status":""", key)))
        assertEquals(AuthxResult.Status.ERROR, bad.status)
        assertTrue(bad.error!!.isException == true)
    }

    @Test
    fun aSignOutTheServerRefusesIsPostedAndTheStoredDataKept() {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the stored user is in place before the handler runs.
        val prefs = context.getSharedPreferences("sdk", 0).apply { edit().putString("user", "ann").commit() }
        // A router whose methods do nothing, so routing cannot change the outcome.
        val router = object : MessageRouter {
            override fun route(message: RemoteMessage) {}
            override fun clearPendingAuth() {}
            override fun onAuthenticated() {}
        }
        val live = MutableLiveData<AuthxResult<SignOutResult>>()
        // The sign-out request reuses the encrypted body, so the answer sealed under key decrypts.
        val signOut = SignOutRequest(Device()).apply { authxRequest = request.authxRequest }
        AuthResultHandler(signOut, live, CommonRepoImp(api, KeyStoreCsrProvider(context), prefs, router), 14, false)
            .onResponse(call, Response.success(JoseTestKeys.answer("""{"status":1}""", key)))
        ShadowLooper.idleMainLooper()
        assertEquals(StatusEnum.Error, live.value!!.data!!.status)
        assertEquals("ann", prefs.getString("user", null))
    }
}
