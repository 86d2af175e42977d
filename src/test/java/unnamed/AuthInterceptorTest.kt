/*
 * Sends real OkHttp requests through AuthInterceptor to a local MockWebServer and reads the
 * headers that arrive. The interceptor's inputs are process singletons: the app key in SdkHolder,
 * the certificate, request type and bearer token in TokenStore, and the auth type on
 * TokenStore.current(). start fills these once, and send sets the two per-call choices before each
 * request.
 */
package unnamed

import android.app.Application
import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthInterceptorTest {

    private val server = MockWebServer()
    private val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor()).build()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port; server.url builds addresses against it.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        SdkHolder.instance = SdkHolder().apply { key = "app-key" }
        TokenStore.instance = TokenStore().apply { certificate = "stored-cert" }
        TokenStore.getOAuthToken().bearerToken = "access-token"
    }

    @After
    fun stop() = server.shutdown()

    private fun send(certType: RequestType?, authType: AuthType?): RecordedRequest {
        TokenStore.instance!!.certType = certType
        TokenStore.current().authType = authType
        // Each send queues exactly one answer and takes exactly one request, so takeRequest
        // returns the request just sent.
        server.enqueue(MockResponse().setBody("ok"))
        // close releases the response body, so the connection goes back to the client's pool.
        client.newCall(Request.Builder().url(server.url("/api/auth/login")).build()).execute().close()
        return server.takeRequest()
    }

    @Test
    fun certificateHeaderFollowsTheRequestType() {
        assertEquals("stored-cert", send(RequestType.COMMON, AuthType.BEARER).getHeader("X-SSL-Cert"))
        assertEquals("stored-cert", send(RequestType.AUTH, AuthType.BEARER).getHeader("X-SSL-Cert"))
        // EXCLUDE still sends a certificate header, with a value other than the stored one; the
        // test checks only that it is non-empty and different.
        val excluded = send(RequestType.EXCLUDE, AuthType.BEARER).getHeader("X-SSL-Cert")
        assertTrue(!excluded.isNullOrEmpty())
        assertNotEquals("stored-cert", excluded)
        // With no request type the header is left off entirely.
        assertNull(send(null, AuthType.BEARER).getHeader("X-SSL-Cert"))
    }

    @Test
    fun authorizationFollowsTheAuthType() {
        // AUTH and BASIC both send Basic with the raw app key from SdkHolder; BEARER sends the
        // stored access token.
        assertEquals("Basic app-key", send(RequestType.EXCLUDE, AuthType.AUTH).getHeader("Authorization"))
        assertEquals("Basic app-key", send(RequestType.EXCLUDE, AuthType.BASIC).getHeader("Authorization"))
        assertEquals("Bearer access-token", send(RequestType.COMMON, AuthType.BEARER).getHeader("Authorization"))
        val none = send(RequestType.EXCLUDE, null)
        assertNull(none.getHeader("Authorization"))
        // The JSON content headers and the Android user agent are sent even when no Authorization
        // header is.
        assertEquals("application/json", none.getHeader("Content-Type"))
        assertEquals("application/json", none.getHeader("Accept"))
        assertEquals("Android", none.getHeader("User-Agent"))
    }
}
