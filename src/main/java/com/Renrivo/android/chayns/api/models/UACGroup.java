package com.Renrivo.android.chayns.api.models;

/**
 * UAC group as the chayns API sends it with the user
 */
public class UACGroup extends com.Renrivo.android.sdk.login.tobit.models.UACGroup
{
}
