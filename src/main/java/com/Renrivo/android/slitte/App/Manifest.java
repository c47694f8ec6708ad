/*
 * Exposes a single permission-name constant, C2D_MESSAGE, for use elsewhere in the app.
 */
package com.Renrivo.android.slitte.App;

public final class Manifest {

public static final class permission {
public static final String C2D_MESSAGE="com.Renrivo.android.Slitte7241404353.permission.C2D_MESSAGE";
}
}
