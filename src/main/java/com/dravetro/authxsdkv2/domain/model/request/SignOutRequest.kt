/*
 * Sign-out body whose only payload is the inherited device.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device

class SignOutRequest(device: Device) : CommonRequest(device)
