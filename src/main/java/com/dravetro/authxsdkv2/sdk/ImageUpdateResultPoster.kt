/*
 * Function object that hands each image update result to the wrapped LiveData.
 */
package com.dravetro.authxsdkv2.sdk

import androidx.lifecycle.MutableLiveData
import com.dravetro.authxsdkv2.data.source.remote.model.response.ImageUpdateResponse
import com.dravetro.authxsdkv2.utile.comunimodel.AuthxResult

internal class ImageUpdateResultPoster(private val liveData: MutableLiveData<AuthxResult<ImageUpdateResponse>>) :
    (AuthxResult<ImageUpdateResponse>) -> Unit {
    override fun invoke(result: AuthxResult<ImageUpdateResponse>) {
        // This can be called from any thread; if several posts land before the main thread runs,
        // observers get only the last.
        liveData.postValue(result)
    }
}
