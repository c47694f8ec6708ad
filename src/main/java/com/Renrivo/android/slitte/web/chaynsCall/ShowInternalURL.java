/*
 * Opens a URL in a separate WebActivity screen with a title and the current tab's icon, and can
 * report back to the page when that screen closes. When a callback name is given, call registers a
 * CLOSE_INTERNAL handler on the web view before starting the activity for a result. That handler
 * later parses the close data and injects it into the page under the callback name. Without a
 * callback the activity is simply started and nothing is reported back.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;
import com.google.gson.Gson;

public class ShowInternalURL extends BaseChaynsCall
{

    @JSONRequired
    private String url;

    private String title;

    /**
     * Request code passed to startActivityForResult, so the result of this screen can be told
     * apart from other activity results.
     */
    public static int INTERNAL_URL_CLOSE_RESULT = 6347;

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() != null && _requestHandler.getWebView() != null)
        {
            Intent intent = new Intent(_requestHandler.getActivity(), WebActivity.class);
            intent.putExtra(WebActivity.INTENT_EXTRA_URL_EXTERN, url);
            // A missing title falls back to the app's location_name string; the field itself is
            // overwritten, so a later call on the same object keeps that value.
            if(title == null)
                title = SlitteApp.getAppContext().getString(R.string.location_name);
            intent.putExtra(WebActivity.INTENT_EXTRA_TITLE, title);
            intent.putExtra(WebActivity.INTENT_EXTRA_ICON, _requestHandler.getTab() != null ? _requestHandler.getTab().getIcon() : null);
            if(callback != null)
            {
                // Registered before the activity starts, so the handler is in place before the
                // screen can close.
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.CLOSE_INTERNAL, new IValueCallback<String>()
                {
                    @Override
                    public void callback(String Value)
                    {
                        CloseInternalURLCall.CloseInternalURLCallData data = null;
                        try
                        {
                            // If the JSON cannot be parsed, the exception is printed and data
                            // stays null, so the page still gets a response, with a null
                            // closeParam.
                            data = new Gson().fromJson(Value, CloseInternalURLCall.CloseInternalURLCallData.class);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        injectJavascript(_requestHandler, callback, new ShowInternalURLResponse(data != null ? data.getData() : null));
                    }
                });
                _requestHandler.getActivity().startActivityForResult(intent, INTERNAL_URL_CLOSE_RESULT);
            }
            else
                _requestHandler.getActivity().startActivity(intent);
        }
    }
    
    /**
     * Response object handed to injectJavascript; closeParam carries the data field of the close
     * payload, or null.
     */
    private class ShowInternalURLResponse
    {
        public ShowInternalURLResponse(Object _closeParam)
        {
            closeParam = _closeParam;
        }
        
        private Object closeParam;
    }
}
