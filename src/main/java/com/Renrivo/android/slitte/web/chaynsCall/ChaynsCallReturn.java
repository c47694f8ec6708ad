/*
 * Pairs the caller's echoed extra parameter with a command's return value, so both can be
 * serialized to the page together.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

public class ChaynsCallReturn {

    private Object addJSONParam;
    private Object retVal;

    public ChaynsCallReturn(Object _addJSONParam, Object _retval) {
        addJSONParam = _addJSONParam;
        retVal = _retval;
    }

}
