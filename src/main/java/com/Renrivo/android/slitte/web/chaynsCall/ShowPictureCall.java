/*
 * Shows a list of image URLs in a SliderNine image viewer on the request's activity, starting at a
 * given position; nothing happens without an activity or with a missing or empty list.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slidernine.Image;
import com.Renrivo.android.slidernine.SliderNine;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class ShowPictureCall extends BaseChaynsCall
{
    @JSONRequired
    private ArrayList<String> urls;

    /**
     * Not required; if never set it stays 0, the first image.
     */
    private int startIndex;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() != null && urls != null && urls.size() > 0)
        {
            SliderNine sliderNine = SliderNine.Builder.build();
            for(String url : urls)
            {
                // Null entries are skipped, so the viewer may hold fewer images than urls has
                // entries.
                if(url != null)
                    sliderNine.add(new Image(url));
            }
            sliderNine.setStartPosition(startIndex);
            sliderNine.start(_requestHandler.getActivity());
        }
    }
}
