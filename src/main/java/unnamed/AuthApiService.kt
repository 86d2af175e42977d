/*
 * Declares the Retrofit endpoints of the authentication server. All of them are POST with a raw
 * string body and a Call<String> answer, so encryption and parsing happen outside this interface.
 * Each method returns an unstarted Call that the caller must execute or enqueue.
 */
package unnamed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Endpoints of the authentication server. Every body is the JWE compact string of the request,
 * and every answer is the JWE compact string of the response.
 */
interface AuthApiService {

    /**
     * This is the only endpoint with per-call headers; Retrofit rejects a header map that holds a
     * null key or value.
     */
    @POST("api/auth/login")
    fun executeWithHeaders(@HeaderMap headers: Map<String, String>, @Body body: String): Call<String>

    @POST("api/device/signin")
    fun executeSignIn(@Body body: String): Call<String>

    @POST("api/certificate/common")
    fun executeCertificate(@Body body: String): Call<String>

    /**
     * execute posts to the password reset path.
     */
    @POST("api/password/reset")
    fun execute(@Body body: String): Call<String>

    @POST("api/auth/authenticate")
    fun authenticate(@Body body: String): Call<String>

    @POST("api/auth/reject")
    fun rejectAuthentication(@Body body: String): Call<String>

    @POST("api/auth/qr")
    fun qrAuthentication(@Body body: String): Call<String>

    /**
     * sendCommonRequest posts to the OTP generation path.
     */
    @POST("api/otp/generate")
    fun sendCommonRequest(@Body body: String): Call<String>

    @POST("api/otp/validate")
    fun validateSmsOtp(@Body body: String): Call<String>

    @POST("api/token/generate")
    fun generateSoftToken(@Body body: String): Call<String>

    @POST("api/device/verify")
    fun verifyDevice(@Body body: String): Call<String>

    @POST("api/enroll/authorize")
    fun enrollAuth(@Body body: String): Call<String>

    @POST("api/auth/signout")
    fun signOut(@Body body: String): Call<String>

    @POST("api/password/change")
    fun changePassword(@Body body: String): Call<String>

    @POST("api/authinfo/update")
    fun updateUserAuthInfo(@Body body: String): Call<String>

    @POST("api/authinfo/get")
    fun getAuthInfo(@Body body: String): Call<String>

    @POST("api/user/image")
    fun updateImage(@Body body: String): Call<String>
}
