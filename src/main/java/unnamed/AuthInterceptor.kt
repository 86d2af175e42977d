/*
 * Adds JSON content headers, a user agent, an optional X-SSL-Cert header and an optional
 * Authorization header to each outgoing OkHttp request, then passes the request down the chain.
 * The certType of the TokenStore.instance singleton selects the certificate header, and intercept
 * creates that singleton when it is absent. The authType of TokenStore.Companion.current() selects
 * the authorization header. When either type is null, its header is skipped, and the request
 * carries only the three fixed headers plus any it already had.
 */
package unnamed

import com.dravetro.authxsdkv2.data.source.remote.api.AuthType
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * Has no fields of its own; all per-request data comes from the TokenStore singleton and its
 * companion.
 */
class AuthInterceptor : Interceptor {
    /**
     * Adds headers in a fixed order: the three fixed ones, then the certificate header, then the
     * authorization header. It returns whatever proceeding with the rebuilt request returns, and
     * an IOException from later in the chain propagates to the caller.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Casts to RealInterceptorChain to read its request and proceed; any other chain type
        // throws ClassCastException.
        val realChain = chain as RealInterceptorChain
        // newBuilder keeps the original URL, method, body and headers. addHeader appends rather
        // than replaces, so a name already on the request gains a second value.
        val requestBuilder = realChain.request().newBuilder()
            .apply {
                addHeader("Content-Type", "application/json")
                addHeader("Accept", "application/json")
                addHeader("User-Agent", "Android")
            }

        // The store is created before its first read so the !! below does not meet a missing
        // instance.
        if (TokenStore.instance == null) {
            TokenStore.instance = TokenStore()
        }
        // A null certType leaves X-SSL-Cert off entirely.
        TokenStore.instance!!.certType?.let { type ->
            val header = when (type) {
                // AUTH and COMMON build the same header from the stored certificate. The !! throws
                // NullPointerException out of intercept when certificate is null.
                RequestType.AUTH -> {
                    if (TokenStore.instance == null) {
                        TokenStore.instance = TokenStore()
                    }
                    with(TokenStore.instance!!) {
                        // firstNotNullOf over a one-entry map yields that single entry, whose key
                        // and value become the header name and value below.
                        mapOf("X-SSL-Cert" to certificate!!).firstNotNullOf { it }
                    }
                }

                RequestType.COMMON -> {
                    if (TokenStore.instance == null) {
                        TokenStore.instance = TokenStore()
                    }
                    with(TokenStore.instance!!) {
                        mapOf("X-SSL-Cert" to certificate!!).firstNotNullOf { it }
                    }
                }

                // EXCLUDE ignores the stored certificate and sends the fixed EXCLUDED_CERT text
                // instead.
                RequestType.EXCLUDE -> mapOf("X-SSL-Cert" to EXCLUDED_CERT).firstNotNullOf { it }
            }
            requestBuilder.addHeader(header.key, header.value)
        }

        // The authorization step reads TokenStore.Companion.current(), not TokenStore.instance. A
        // null authType adds no Authorization header.
        val companion = TokenStore.Companion
        companion.current().authType?.let { type ->
            val header = when (type) {
                // AUTH and BASIC both use the Basic scheme, with the token inserted as stored and
                // no encoding here. A basicToken of abc gives "Authorization: Basic abc".
                AuthType.AUTH, AuthType.BASIC -> {
                    mapOf("Authorization" to "Basic ${companion.current().basicToken}").firstNotNullOf { it }
                }

                // A bearerToken of xyz gives "Authorization: Bearer xyz".
                AuthType.BEARER -> {
                    mapOf("Authorization" to "Bearer ${companion.current().bearerToken}").firstNotNullOf { it }
                }
            }
            requestBuilder.addHeader(header.key, header.value)
        }

        // Only the rebuilt request goes on down the chain.
        return realChain.proceed(requestBuilder.build())
    }

    companion object {
        /**
         * Fixed Base64 text sent as the X-SSL-Cert value for EXCLUDE requests; this class only
         * sends it and never parses it.
         */
        private const val EXCLUDED_CERT =
            "LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUhXakNDQmtLZ0F3SUJBZ0lRQkFPUjlwQmFzUExXc0FUVU1Zc2E5akFOQmdrcWhraUc5dzBCQVFzRkFEQmcKTVFzd0NRWURWUVFHRXdKVlV6RVZNQk1HQTFVRUNoTU1SR2xuYVVObGNuUWdTVzVqTVJrd0Z3WURWUVFMRXhCMwpkM2N1WkdsbmFXTmxjblF1WTI5dE1SOHdIUVlEVlFRREV4WkhaVzlVY25WemRDQlVURk1nVWxOQklFTkJJRWN4Ck1CNFhEVEl6TVRFd01qQXdNREF3TUZvWERUSTBNVEV4TXpJek5UazFPVm93VlRFTE1Ba0dBMVVFQmhNQ1RFc3gKRURBT0JnTlZCQWNUQjBOdmJHOXRZbTh4SVRBZkJnTlZCQW9UR0VoaGRIUnZiaUJPWVhScGIyNWhiQ0JDWVc1cgpJRkJNUXpFUk1BOEdBMVVFQXd3SUtpNW9ibUl1Ykdzd2dnSWlNQTBHQ1NxR1NJYjNEUUVCQVFVQUE0SUNEd0F3CmdnSUtBb0lDQVFDVHg1TG52SHJNdGdQbEtYWndlVHVhd0VFZUVwTjN3ai85anQ4K3EreTM0OVlHejliU2xRNFAKNUhNNThtN1VEVHV4am9ZWWRrSnQ3OHVHdUpVMkl1VU5WNk9OKzYzV2tTVUJsOHlSNzljRzg2NVlQUlg3YUNoYwpYUER2L0M4NkhzRHk5VEVVb3pCMnpuMzQzN2FWYmxWYVAwWVVCRkdCV2tXdllUeWo1dkR6bVQ3UFkyclhGNkoyCkhwRkE2TXdzM3JZQThOZEFSV01QMWwwdHlSQUVlL2FlM2E0cHBiMWRCSjBiQUlHOUh3MXpZVlNVb2gveGRGZncKU2RCTERMNUF2M3gxNG5UNVozazBlTnBrYVhWWjZzUDFqSHdxNzJEUmpGcG04QTFsTFdqbW5oZ3ZXYWUwU0tPaQppRVBFWFBNSjZ4M0JJdGV6MHQ0U3pBVkl4RnljWnh1MkYxQnVGZ2hZaU92VFNpOU9pSG9mdjN1NmQzK0pGWlZWClBlUGZrYy9aSkJPWElkaVVJdElkK3RJemV2UGR0OHMxSTgxUTZoV2prL1M5RU4ydTNmNzhRR2ErWWZBWnMrL0wKNTJKeno5MWRNYld3eHBSV2VoSzVRRFpQVVhRT1FDN3laUXRwWVNPSnlsQVpDTmx1ejlNNWxRbjAzcVA2ZWJkdgpuK0QrY1prS2tmVDMza3Zwd0lrWEhlNEF5NGlqQWVsUlpzYWkxZGRzSWswdzN1emtJN0NSSkVPU09ZRlFONUptCjljMHh6YzRtYnpMbUJPSGprWTZlaHA0dWZiSEZZN0xReHBQTDJiYWo1aEcrM1JmSmgrU05mUEdWaWI5bjU1czMKLzlucjRDbTEyekZDNHJhVzQ3ZDFjcURtbUFtZ2FrQUtwSE5NSkdibnZsemVNMEIwd0VFeDZRSURBUUFCbzRJRApHVENDQXhVd0h3WURWUjBqQkJnd0ZvQVVsRS9VWFl2a3BPS21nUDc5MlBrQTc2TytBbGN3SFFZRFZSME9CQllFCkZObG9EdVIvODQ5RXhRWTdCYkorNVF1dFBNOG9NQnNHQTFVZEVRUVVNQktDQ0NvdWFHNWlMbXhyZ2dab2JtSXUKYkdzd1BnWURWUjBnQkRjd05UQXpCZ1puZ1F3QkFnSXdLVEFuQmdnckJnRUZCUWNDQVJZYmFIUjBjRG92TDNkMwpkeTVrYVdkcFkyVnlkQzVqYjIwdlExQlRNQTRHQTFVZER3RUIvd1FFQXdJRm9EQWRCZ05WSFNVRUZqQVVCZ2dyCkJnRUZCUWNEQVFZSUt3WUJCUVVIQXdJd1B3WURWUjBmQkRnd05qQTBvREtnTUlZdWFIUjBjRG92TDJOa2NDNW4KWlc5MGNuVnpkQzVqYjIwdlIyVnZWSEoxYzNSVVRGTlNVMEZEUVVjeExtTnliREIyQmdnckJnRUZCUWNCQVFScQpNR2d3SmdZSUt3WUJCUVVITUFHR0dtaDBkSEE2THk5emRHRjBkWE11WjJWdmRISjFjM1F1WTI5dE1ENEdDQ3NHCkFRVUZCekFDaGpKb2RIUndPaTh2WTJGalpYSjBjeTVuWlc5MGNuVnpkQzVqYjIwdlIyVnZWSEoxYzNSVVRGTlMKVTBGRFFVY3hMbU55ZERBTUJnTlZIUk1CQWY4RUFqQUFNSUlCZmdZS0t3WUJCQUhXZVFJRUFnU0NBVzRFZ2dGcQpBV2dBZGdEdXpkQmsxZHNhenNWY3Q1MjB6Uk9pTW9kR2ZMenMzc05SU0ZsR2NSKzFtd0FBQVl1UVBzenBBQUFFCkF3QkhNRVVDSUNLT0Y1bmJpV0NGS3hoZlNQL3IyN1IrTnBxWVgrbVpIdFRDZ1dtbE5HKzdBaUVBN05FaDBjcVgKdGNwZHYrbDFzaE9sNTRtQ2YvU0VKbnp1ektJRTR6dm54dmNBZGdCSXNPTnIycVpITkEvbGFnTDZuVERySEZJQgp5MWJkTElIWnU3K3JPZGlFY3dBQUFZdVFQczBVQUFBRUF3QkhNRVVDSUZjdEd4Z254QkduVm1FV3dRKzlTNzNHCnoyVU5KREk0V3RtaGhkY05LL1FCQWlFQTdFQ2JsUGtWOGxQcTVDSnorbVdETm1JbHYvc0F1OWFsZEJZbndWWnYKUzZVQWRnQS9GMHRQMXlKSFdKUWRaUnlFdmcwUzdaQTNmeCtGYXV2QnZ5aUY3UGhrYmdBQUFZdVFQczFCQUFBRQpBd0JITUVVQ0lBY0QyZVpYMW83UklmMUMwL256Zk8veDY4b1hXcE9tSmx1K1BTTzgxMEhyQWlFQTBxMFcwa202CnZScWxTc1RaK096MnpoMm9tZ2FHc0N4NEVkUmR2dElScnFNd0RRWUpLb1pJaHZjTkFRRUxCUUFEZ2dFQkFLRy8KN0Q1enlOYUd4S1YyNVkza2VZMXZFeDFUM0xxMlJOUjRGZVRVU25Bb2ZWdmlwNlVQMGNmS2FrRGVRcnhyYmM5SQpRQUlXWnBURGRqbE9jUzdhZVpSc2xVUHpQTTNzTHlWUmFobnRQd004K0RNZjNWSktLSFlzUU9GQklTZkkrM2FiCkZna0c2Y05KMU0zZkR6ZHYyajgraGNzZzIyS2NVNkxuOTFKZFRERGxlcCt3RzRCUGdyRW1qUzhmREpMMGFWYnkKb2QzcU1neUZOdndYcHd1ZW5nRXIrYmlSMmR5RzBqVlIvYnd0dDJJMXFTL2d6MzhzS2JFWG9PSjh2NW1vNkRTZQpDLzI1VGdsVUNXUjRkN2ExMkNxNHBtZnptMVg1UGNoTS9WL3VtVXhCa0cxTGNJejhtSWZCc05QSjBvMmtWMmlvClNyajNkejJ0bVprSmQ2QTVWYjA9Ci0tLS0tRU5EIENFUlRJRklDQVRFLS0tLS0K"
    }
}
