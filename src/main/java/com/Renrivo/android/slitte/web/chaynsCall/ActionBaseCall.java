/*
 * Maps an integer action code from the page to a command constant.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.ChaynsCommands;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class ActionBaseCall {

    @JSONRequired
    private int action;

    public ActionBaseCall() {

    }

    /**
     * Treats the code as an ordinal; -1 or any value past the last constant yields UNKNOWN.
     */
    public ChaynsCommands getAction() {
        return action >= 0 && action < ChaynsCommands.values().length ? ChaynsCommands.values()[action] : ChaynsCommands.UNKNOWN;
    }


}
