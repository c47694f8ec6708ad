/*
 * Account API answer: the BaseResponse envelope, with an Account as its data.
 */
package com.Renrivo.android.account.api.models.response;

import com.Renrivo.android.account.api.models.Account;
import com.Renrivo.android.api.base.response.BaseResponse;

public class AccountResponse extends BaseResponse<Account>
{
}
