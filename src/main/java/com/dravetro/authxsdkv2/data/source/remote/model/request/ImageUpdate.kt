/*
 * Declares a request model class with no properties or behavior.
 */
package com.dravetro.authxsdkv2.data.source.remote.model.request

class ImageUpdate {
}
