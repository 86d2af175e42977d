/*
 * Feeds each error message into the ImageUpdateResponse LiveData as an error result via setError,
 * with the nullable type argument matching data's declared type.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult
import com.dravetro.authxsdkv2.utile.comunimodel.setError

internal class ImageUpdateErrorSetter(
    private val data: MutableLiveData<AuthxResult<ImageUpdateResponse?>>,
) : (String) -> Unit {
    override fun invoke(message: String) {
        data.setError<ImageUpdateResponse?>(errorMessage = message)
    }
}
