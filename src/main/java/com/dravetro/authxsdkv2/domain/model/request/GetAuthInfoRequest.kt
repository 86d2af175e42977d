/*
 * Auth info request body whose only payload is the inherited device.
 */
package com.dravetro.authxsdkv2.domain.model.request

import com.dravetro.authxsdkv2.domain.model.other.Device

class GetAuthInfoRequest(device: Device) : CommonRequest(device)
