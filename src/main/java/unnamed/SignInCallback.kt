/*
 * Receives the Retrofit answer to a sign-in call. A successful body is decrypted by a
 * RequestEncryptor built from the request's authxRequest and parsed by Gson into a SignInResponse.
 * Its security levels are then stored in SdkContext, and the mapped result is set on the LiveData.
 * Non-2xx codes and transport failures set an error result instead.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.SignInResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToResult
import com.dravetro.authxsdkv2.domain.model.request.SignInRequest
import com.dravetro.authxsdkv2.dto.result.SignInResult
import com.dravetro.authxsdkv2.sdk.SdkContext
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Decrypts the sign-in answer and keeps the security levels the server allows for this device.
 */
class SignInCallback(
    private val request: SignInRequest,
    private val result: MutableLiveData<AuthxResult<SignInResult>>,
    private val repo: ExcludeRepoImp
) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            try {
                // authxRequest must be set before the call; a null value throws from !! and
                // neither catch below handles it.
                val json = RequestEncryptor(request.authxRequest!!).decrypt(response.body().toString())
                val signInResponse = Gson().fromJson(json, SignInResponse::class.java)
                // The allowed profiles are stored before the success result is set.
                SdkContext.getInstance().setAllowedSecurityProfiles(signInResponse.securityLevel)
                result.setSuccess(signInResponse.mapToResult())
            } catch (e: IllegalStateException) {
                // Only this exception and JsonSyntaxException become error results; any other
                // exception escapes onResponse.
                result.setError(true, errorMessage = e.message)
            } catch (e: JsonSyntaxException) {
                result.setError(true, errorMessage = e.message)
            }
        } else {
            val code = response.code().toString()
            // The status code goes out as text, for example 404 as "404", together with the
            // message ErrorMapper gives for it.
            result.setError(errorCode = code, errorMessage = ErrorMapper.convert(code))
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        // AuthErrorType.of classifies the throwable, and only its message is reported.
        result.setError(true, errorMessage = AuthErrorType.of(t).message)
    }
}
