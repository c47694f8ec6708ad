/*
 * Forces the activity into portrait or landscape on request and restores the earlier orientation
 * afterwards. The orientation that was in force is kept in SlitteApp, where -2 marks that none is
 * saved.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class SetScreenOrientationCall extends BaseChaynsCall {
	@JSONRequired
	private int orientation;

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

		if (_requestHandler.getActivity() == null)
			return;

		// Only the first forcing call saves the activity's requested orientation. A second forcing
		// call, such as 1 then 2, keeps the value saved before the 1.
		if (SlitteApp.getCurrentScreenOrientation() == -2) {
			SlitteApp.setCurrentScreenOrientation(_requestHandler.getActivity()
					.getRequestedOrientation());
		}

		switch (orientation) {
		case 1:
			_requestHandler.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			_requestHandler.getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		// Any other code, e.g. 0, restores the saved orientation once and resets the marker to -2.
		// A repeated restore then does nothing.
		default:
			if (SlitteApp.getCurrentScreenOrientation() != -2) {
				_requestHandler.getActivity().setRequestedOrientation(
						SlitteApp.getCurrentScreenOrientation());
				SlitteApp.setCurrentScreenOrientation(-2);
			}
			break;
		}
	}
}
