/*
 * Plays one of three FTL sounds, chosen by the numeric type from the page. The type is matched
 * against FTLSounds ordinals, and the switch maps STANDARD, JUBEL and ANPFIFF to the cheering,
 * goal and kickoff sounds on FTLManager. Nothing happens unless there is an activity and a web
 * view, and the web view reports FTL as registered.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class FTLPlaySoundCall extends BaseChaynsCall {

    private enum FTLSounds {
        STANDARD, JUBEL, ANPFIFF
    }

    /**
     * Compared with FTLSounds ordinals: 0 is STANDARD, 1 is JUBEL and 2 is ANPFIFF; -1 means not
     * set.
     */
    @JSONRequired
    private int type = -1;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        if (_requestHandler.getActivity() != null && _requestHandler.getWebView() != null && _requestHandler.getWebView().isFTLRegistered()) {

            FTLSounds ftlSounds = FTLSounds.STANDARD;
            boolean found = false;

            // Linear search over the ordinals; for type 1 it stops at JUBEL with found set to
            // true.
            for (int i = 0; i < FTLSounds.values().length; i++) {
                if (this.type == FTLSounds.values()[i].ordinal()) {
                    ftlSounds = FTLSounds.values()[i];
                    found = true;
                    break;
                }
            }

            // An unmatched type no larger than the last ordinal returns without any sound, for
            // example the default -1.
            if (!found && this.type <= FTLSounds.values().length - 1) {
                return;
            }


            switch (ftlSounds) {
                case STANDARD:
                    FTLManager.getINSTANCE().PlayCheeringSound(_requestHandler.getActivity());
                    break;
                case JUBEL:
                    FTLManager.getINSTANCE().PlayGoalSound(_requestHandler.getActivity());
                    break;
                case ANPFIFF:
                    FTLManager.getINSTANCE().PlayKickoffSound(_requestHandler.getActivity());
                    break;
                default:
                    VibrateCall vibrateCall = new VibrateCall(new long[]{1000});
                    vibrateCall.call(_requestHandler);
                    break;
            }
        }


    }
}
