package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.api.base.response.BaseResponse;
import com.Renrivo.android.chayns.api.models.Settings;

/**
 * Settings response
 */
public class SettingsResponse extends BaseResponse<Settings>
{

}
