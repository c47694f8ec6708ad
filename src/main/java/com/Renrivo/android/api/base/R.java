package com.Renrivo.android.api.base;

public final class R{
public static final class string{
public static final int meta_data_API_VERSION;
public static final int meta_data_LOCATIONID;

static{meta_data_API_VERSION=2131165682;
meta_data_LOCATIONID=2131165683;
}
}
}
