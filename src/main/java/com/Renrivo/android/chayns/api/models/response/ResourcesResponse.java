/*
 * Answer envelope whose data is a raw JSON tree of any shape.
 */
package com.Renrivo.android.chayns.api.models.response;

import com.Renrivo.android.api.base.response.BaseResponse;
import com.google.gson.JsonElement;

public class ResourcesResponse extends BaseResponse<JsonElement>
{
}
