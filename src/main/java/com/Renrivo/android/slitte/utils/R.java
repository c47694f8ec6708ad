package com.Renrivo.android.slitte.utils;

/** 
 * Dummy class for building
 *
 */
public final class R {
	
	/** 
	 * Dummy class for building
	 *
	 */
    public static final class style {

    	public static final int AppTheme = 2131427470;

	    public static final int AppBaseTheme = 2131427333;
    }

	/**
	 * Dummy class for building
	 *
	 */
	public static final class drawable {
        public static final int ic_launcher = 2130837655;
    }

	/**
	 * Dummy class for building
	 *
	 */
    public static final class string {
        public static final int app_name = 2131165355;
    }
}
