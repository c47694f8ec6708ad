/*
 * API answer envelope whose data is one User object.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.api.base.response.BaseResponse;
import com.Renrivo.android.chayns.api.models.User;

public class UserResponse extends BaseResponse<User>
{
}
