package com.dravetro.authxsdkv2.utile.anlytics

import okhttp3.Interceptor
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import java.io.IOException

/** Logs every HTTP call to analytics and hands back a response with a re-readable body. */
class LoggingInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain) = chain.run {

        val request = request()

        val requestBuilder = request.newBuilder()
        val t1 = System.nanoTime()
        request.body?.writeTo(Buffer())

        val response = proceed(requestBuilder.build())

        val t2 = System.nanoTime()

        val responseBody = response.body
        val contentType = responseBody?.contentType()
        // string() reads the whole body into memory and closes it; a null body leaves content null
        // and the rebuilt response without a body.
        val content = responseBody?.string()

        val urls = response.request.url.pathSegments

        val firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.log(
            urls.takeLast(2).joinToString("_"),
            if (response.isSuccessful) "Success" else "Error",
            response.code.toString(),
            response.message,
        )

        // the body was consumed above, so it is rebuilt from the read content
        response.newBuilder()
            .body(content?.toResponseBody(contentType))
            .build()
    }

}
