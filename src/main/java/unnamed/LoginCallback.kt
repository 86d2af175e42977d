/*
 * Handles the Retrofit answer to a login call and publishes the outcome through the LiveData it
 * was given. A successful HTTP answer is decrypted with a RequestEncryptor built from the same
 * request, then parsed with Gson. Its token, CipherKey and user are stored before success is set.
 * A failed decryption or malformed JSON becomes an error, an HTTP error code is mapped to text by
 * ErrorMapper, and a transport failure is mapped by AuthErrorType.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.LoginResponse
import com.dravetro.authxsdkv2.data.source.remote.model.response.mapToResult
import com.dravetro.authxsdkv2.domain.model.request.LoginRequest
import com.dravetro.authxsdkv2.dto.result.LoginResult
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError
import com.dravetro.authxsdkv2.utile.comunimodel.setSuccess
import com.dravetro.authxsdkv2.utile.ext.toJsonString
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Decrypts the login answer and keeps what the session's later calls need: the bearer token, the
 * CipherKey that encrypts them and the user.
 */
class LoginCallback(
    private val request: LoginRequest,
    private val result: MutableLiveData<AuthxResult<LoginResult>>,
    private val repo: ExcludeRepoImp
) : Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            try {
                // decrypt throws IllegalStateException when the JWE does not open or the signature
                // does not verify, and the first catch turns that into an error result.
                val json = RequestEncryptor(request.authxRequest!!).decrypt(response.body().toString())
                val loginResponse = Gson().fromJson(json, LoginResponse::class.java)
                val loginResult = loginResponse.mapToResult()
                // The token and key are stored before setSuccess, so observers that react to
                // success already find them.
                TokenStore.getOAuthToken().bearerToken = loginResult.token?.AccessToken
                PreferenceStore.saveEncryptionKey(repo.preferences, loginResponse.cipherKey)
                loginResult.userObject?.let { PreferenceStore.save(repo.preferences, "user", it.toJsonString()) }
                result.setSuccess(loginResult)
            } catch (e: IllegalStateException) {
                result.setError(true, errorMessage = e.message)
            } catch (e: JsonSyntaxException) {
                result.setError(true, errorMessage = e.message)
            }
        } else {
            val code = response.code().toString()
            result.setError(errorCode = code, errorMessage = ErrorMapper.convert(code))
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        result.setError(true, errorMessage = AuthErrorType.of(t).message)
    }
}
