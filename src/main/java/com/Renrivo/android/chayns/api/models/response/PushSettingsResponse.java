/*
 * Response for saving push settings, carrying a String payload through BaseResponse.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.api.base.response.BaseResponse;

public class PushSettingsResponse extends BaseResponse<String>
{

}
