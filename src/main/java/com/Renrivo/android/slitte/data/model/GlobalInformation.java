/*
 * Describes the app, the device and the signed-in user in two parallel ways for consumers that
 * need this global state. The static getGlobalInformation path builds org.json objects by calling
 * nested static builders (AppInfo, Device, AppUser) that read application singletons, resources
 * and preferences at call time. The instance path builds New* objects whose field names become
 * keys when serialized with Gson; it adds fields the static path lacks, such as sub tapps, domain
 * and kiosk or exclusive-view flags. Both paths share a layout: colors as #RRGGBB strings,
 * booleans as 1 or 0, and dimensions converted to pixels.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Build;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.sdk.login.tobit.models.UACGroup;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalInformation
{

    /**
     * Gson writes these three members under the same top-level keys that getGlobalInformation
     * uses.
     */
    @SerializedName("AppInfo")
    private NewAppInfo appInfo;

    @SerializedName("Device")
    private NewDeviceInfo device;

    @SerializedName("AppUser")
    private NewAppUser appUser;

    /**
     * Each nested object reads global state in its field initializers and constructor, so this
     * instance is a snapshot taken at construction time.
     */
    public GlobalInformation(Tab _tab)
    {

        appInfo = new NewAppInfo(_tab);
        device = new NewDeviceInfo();
        appUser = new NewAppUser();
    }

    /**
     * Each section gets its own try block, so a failure while building one section still leaves
     * the other two in the result.
     */
    public static JSONObject getGlobalInformation(Tab _tab)
    {
        JSONObject _back = new JSONObject();
        try
        {
            // getAppInfo catches its own exceptions, so this catch only covers the put itself.
            _back.put("AppInfo", AppInfo.getAppInfo(_tab));
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        try
        {
            _back.put("Device", Device.getDevice());
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
        try
        {
            _back.put("AppUser", AppUser.getAppUser());
        } catch (Exception e1)
        {
            e1.printStackTrace();

        }
        return _back;
    }

    private static class AppInfo
    {
        /**
         * Keys are added one at a time inside a single try, so an exception partway through
         * returns an object holding only the keys written before it.
         */
        private static JSONObject getAppInfo(Tab _tab)
        {
            JSONObject _back = new JSONObject();
            try
            {

                _back.put("ColorScheme", SlitteApp.getColorSchemeID(SlitteApp.getDefaultColorSchemeColor()));
                _back.put("FacebookAppID", SlitteApp.getAppContext().getResources().getString(R.string.facebook_app_id));
                // An empty string is used here so the key stays present; a null value would drop
                // it.
                _back.put("FacebookPageID", SlitteApp.getSettings().getFacebookID() != null ? SlitteApp.getSettings().getFacebookID() : "");
                // Joins two string resources with a dash.
                _back.put("SiteID", SlitteApp.getAppContext().getResources().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getResources().getString(R.string.site_id2));
                _back.put("Title", SlitteApp.getAppContext().getResources().getText(R.string.location_name));
                // The app's version code is sent as a string, not a number.
                _back.put("Version", String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext())));
                _back.put("SchemeColors", ColorScheme.getColorScheme());
                _back.put("Tapps", TappInfo.getTappInfo());
                _back.put("PlaybackInfo", PlaybackInfo.getPlaybackInfo());
                _back.put("ChaynsProLicence", SlitteApp.getSettings().isChaynsProLicence() ? 1 : 0);
                _back.put("LocationID", SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid));
                // TappSelected is written only when a tab is passed; a null tab omits the key
                // entirely.
                if (_tab != null)
                    try
                    {
                        JSONObject TappSelected = new JSONObject();
                        TappSelected.put("InternalName", _tab.getName());
                        TappSelected.put("ShowName", _tab.getText());
                        TappSelected.put("SortID", _tab.getSortId());
                        TappSelected.put("TappID", _tab.getTappID());
                        _back.put("TappSelected", TappSelected);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return _back;
        }


        private static class TappInfo
        {
            /**
             * Returns null when the tab list is null or empty, which makes the caller's put drop
             * the Tapps key. An empty JSONArray only comes back when tabs exist but none is
             * displayed.
             */
            private static JSONArray getTappInfo()
            {
                JSONArray _back = null;
                ArrayList<Tab> _tapps = TabManager.getINSTANCE().getTapps();
                if (_tapps != null && _tapps.size() > 0)
                {
                    _back = new JSONArray();
                    for (Tab tab : _tapps)
                    {
                        // Hidden tabs are skipped.
                        if (tab.isDisplayed())
                        {
                            try
                            {
                                JSONObject _tapp = new JSONObject();
                                _tapp.put("InternalName", tab.getName());
                                _tapp.put("ShowName", tab.getText());
                                _tapp.put("SortID", tab.getSortId());
                                _tapp.put("TappID", tab.getTappID());
                                // UAC ids are copied exactly as stored here; unlike NewTab, this
                                // path does not skip 0 or -1.
                                if (tab.getUACIDs() != null && tab.getUACIDs().size() > 0)
                                {
                                    JSONArray _uacgroupids = new JSONArray();
                                    for (Integer uacid : tab.getUACIDs())
                                    {
                                        _uacgroupids.put(uacid);
                                    }
                                    _tapp.put("UACGroupIDs", _uacgroupids);

                                }
                                // A JSONException affects only the current tab, which is logged
                                // and left out while the loop continues.
                                _back.put(_tapp);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }


                return _back;
            }
        }

        private static class ColorScheme
        {
            /**
             * Masking with 0xFFFFFF drops the alpha byte before formatting. For example,
             * 0xFF3366CC becomes 0x3366CC and is written as "#3366CC". A negative ARGB int still
             * gives six digits because the mask clears the sign bits.
             */
            private static JSONObject getColorScheme()
            {
                JSONObject _back = new JSONObject();
                try
                {
                    _back.put("Background", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getTappBackground())));
                    _back.put("C100", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(1f))));
                    _back.put("C80", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.8f))));
                    _back.put("C30", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.3f))));
                    _back.put("C20", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.2f))));
                    _back.put("C10", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.1f))));
                    _back.put("Item", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getEntryBackground())));
                    // Menu is produced from the same 0.1 shade as C10.
                    _back.put("Menu", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.1f))));
                    _back.put("Text", String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getBodyText())));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return _back;
            }
        }

        private static class PlaybackInfo
        {
            private static JSONObject getPlaybackInfo()
            {
                JSONObject _back = new JSONObject();
                try
                {
                    // Defaults to not visible when the preference was never stored.
                    _back.put("IsAppControlVisible", Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_BUTTON_VISIBLE", false) ? 1 : 0);
                    _back.put("PlayBackStatus", SlitteApp.isPlayStream() ? 1 : 0);
                    // The stored preference wins; the settings' stream URL is used only when no
                    // preference exists. If both are absent, the null value removes StreamURL from
                    // the object.
                    String _strURL = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null);
                    if (_strURL == null && SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null)
                        _strURL = SlitteApp.getSettings().getStreamURL();
                    _back.put("StreamURL", _strURL);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return _back;
            }
        }
    }

    private static class Device
    {

        /**
         * Reports the fixed system name, the OS release, the device identifier, the language id
         * string resource, the hardware model and the pixel metrics.
         */
        private static JSONObject getDevice()
        {
            JSONObject _back = new JSONObject();
            try
            {

                _back.put("SystemName", "Android");
                _back.put("SystemVersion", Build.VERSION.RELEASE);
                _back.put("UID", DeviceIdentifier.getDeviceIdentifier(SlitteApp.getAppContext()));
                _back.put("LanguageID", SlitteApp.getAppContext().getString(R.string.language_id));
                _back.put("Model", Build.MODEL);
                _back.put("Metrics", DeviceMetrics.getDeviceMetrics());
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            return _back;
        }

        private static class DeviceMetrics
        {

            /**
             * Each entry converts dimension resource ids to pixels at call time, so the numbers
             * depend on the current screen density.
             */
            private static JSONObject getDeviceMetrics()
            {
                JSONObject _back = new JSONObject();
                try
                {
                    // Arguments are size, then bottom, left, top and right margins, then line
                    // height. Every font here passes 0 for left, top and right, so it has only a
                    // bottom margin.
                    _back.put("BodyText", Font.getFont(R.dimen.bodytext, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_default));
                    // The argument order is bottom, left, top, right. Here the top is 0 and the
                    // same padding resource is used for left and right.
                    _back.put("ContentTileMargin", Margin.getMargin(R.dimen.content_tile_margin_bottom, R.dimen.ticker_card_padding_left_right, 0, R.dimen.ticker_card_padding_left_right));
                    _back.put("FontFace", "sans-serif");
                    _back.put("H1", Font.getFont(R.dimen.headline_h1, R.dimen.headline_h1_margin_bottom, 0, 0, 0, R.dimen.text_line_height_h1));
                    _back.put("H2", Font.getFont(R.dimen.headline_h2, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_h2));
                    _back.put("Subtitle", Font.getFont(R.dimen.title_subline, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_title_subline));
                    // Unlike the other entries, this margin sets all four sides, with separate top
                    // and bottom resources.
                    _back.put("TappIntroMargin", Margin.getMargin(R.dimen.tapp_header_margin_bottom, R.dimen.default_margin, R.dimen.tapp_header_margin_top, R.dimen.default_margin));
                    _back.put("Title", Font.getFont(R.dimen.title, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_title));


                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                return _back;
            }

            private static class Font
            {

                /**
                 * _resourceID is the text size, converted with spToPx. _resourceLineHeight goes
                 * through dpToPx, and the four margin resources are passed on to getMargin.
                 */
                private static JSONObject getFont(int _resourceID, int _resourceBottom, int _resourceLeft, int _resourceTop, int _resourceRight, int _resourceLineHeight)
                {
                    JSONObject _back = new JSONObject();
                    try
                    {
                        _back.put("LineHeight", StaticMethods.dpToPx(_resourceLineHeight, true));
                        _back.put("Margin", Margin.getMargin(_resourceBottom, _resourceLeft, _resourceTop, _resourceRight));
                        _back.put("Size", StaticMethods.spToPx(_resourceID));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    return _back;
                }
            }

            private static class Margin
            {
                /**
                 * A resource id of 0 means no margin and gives 0 without any lookup. Vertical
                 * sides pass false to dpToPx and horizontal sides pass true, so swapping
                 * parameters changes both the value and the conversion flag.
                 */
                private static JSONObject getMargin(int _Bottom, int _Left, int _Top, int _Right)
                {
                    JSONObject _back = new JSONObject();
                    try
                    {
                        _back.put("Bottom", _Bottom == 0 ? 0 : StaticMethods.dpToPx(_Bottom, false));
                        _back.put("Left", _Left == 0 ? 0 : StaticMethods.dpToPx(_Left, true));
                        _back.put("Right", _Right == 0 ? 0 : StaticMethods.dpToPx(_Right, true));
                        _back.put("Top", _Top == 0 ? 0 : StaticMethods.dpToPx(_Top, false));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return _back;
                }
            }

        }
    }

    /**
     * Field initializers run in declaration order before the constructor body, so colors, ids and
     * strings are read first. Tapps, playback, licence, selected tab, sub tapps and domain are
     * filled afterwards in the constructor.
     */
    private class NewAppInfo
    {
        private int ColorScheme = SlitteApp.getColorSchemeID(SlitteApp.getDefaultColorSchemeColor());
        private String FacebookAppID = SlitteApp.getAppContext().getResources().getString(R.string.facebook_app_id);
        private String FacebookPageID = SlitteApp.getSettings().getFacebookID() != null ? SlitteApp.getSettings().getFacebookID() : "";
        private String SiteID = SlitteApp.getAppContext().getResources().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getResources().getString(R.string.site_id2);
        /**
         * getText returns a CharSequence; it is turned into a String here so the field serializes
         * as plain text.
         */
        private String Title = SlitteApp.getAppContext().getResources().getText(R.string.location_name).toString();
        private String Version = String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext()));
        private NewSchemeColor SchemeColors = new NewSchemeColor();
        private ArrayList<NewTab> Tapps;
        private int LocationID = SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid);
        private NewPlaybackInfo PlaybackInfo;
        private int ChaynsProLicence;
        private NewTab TappSelected;
        private ArrayList<SubTapp> subTapps;
        private String domain;

        public NewAppInfo(Tab _tab)
        {
            Tapps = new ArrayList<>();
            ArrayList<UACGroup> UACGroups = SlitteApp.getUACGroups();
            if (UACGroups != null && UACGroups.size() > 0)
            {
                ArrayList<Integer> _uacgroupids = new ArrayList<>();
                for (UACGroup group : UACGroups)
                {
                    if (group != null)
                    {
                        _uacgroupids.add(group.getGroupID());
                    }
                }
            }
            // Mirrors TappInfo.getTappInfo, with one difference: Tapps stays an empty list rather
            // than becoming null when there are no displayed tabs.
            ArrayList<Tab> _tapps = TabManager.getINSTANCE().getTapps();
            if (_tapps != null && _tapps.size() > 0)
            {
                for (Tab tab : _tapps)
                {
                    if (tab.isDisplayed())
                    {
                        Tapps.add(new NewTab(tab));
                    }
                }
            }
            PlaybackInfo = new NewPlaybackInfo();
            // The licence flag is stored as 1 or 0 to match the static path.
            ChaynsProLicence = SlitteApp.getSettings().isChaynsProLicence() ? 1 : 0;
            // Left null when no tab is given.
            TappSelected = _tab != null ? new NewTab(_tab) : null;
            // The sub tapp list is taken from the manager as is, without filtering.
            subTapps = SubTappManager.getINSTANCE().getSubTapps();
            domain = SlitteApp.getSettings().getDomain();
        }

        private class NewSchemeColor
        {
            /**
             * Same #RRGGBB masking as ColorScheme.getColorScheme.
             */
            private String Background = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getTappBackground()));
            private String C100 = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(1f)));
            private String C80 = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.8f)));
            private String C30 = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.3f)));
            private String C20 = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.2f)));
            private String C10 = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.1f)));
            private String Item = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getEntryBackground()));
            private String Menu = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getColor(0.1f)));
            private String Text = String.format("#%06X", (0xFFFFFF & ColorManager.getINSTANCE().getBodyText()));
            private String StartScreenBackground;

            public NewSchemeColor()
            {
            }
        }

        private class NewTab
        {
            private String InternalName;
            private String ShowName;
            private int SortID;
            private int TappID;
            private boolean isKioskMode;
            private boolean isExclusiveView;
            private String customUrl;
            private boolean isSubTapp;
            private ArrayList<Integer> UACGroupIDs;

            /**
             * _tab must be non-null, since its getters, including getLayoutOptions, are called
             * directly.
             */
            public NewTab(Tab _tab)
            {
                InternalName = _tab.getName();
                ShowName = _tab.getText();
                SortID = _tab.getSortId();
                TappID = _tab.getTappID();
                ArrayList<Integer> _uacGroupIds = _tab.getUACIDs();
                if (_uacGroupIds != null && _uacGroupIds.size() > 0)
                {
                    for (Integer groupID : _uacGroupIds)
                    {
                        // 0 and -1 are not real group ids
                        if (groupID != 0 && groupID != -1)
                        {
                            // The list is created only when the first valid id appears, so a tab
                            // whose ids are just [0, -1] keeps UACGroupIDs null.
                            if (UACGroupIDs == null)
                                UACGroupIDs = new ArrayList<>();
                            UACGroupIDs.add(groupID);
                        }
                    }
                }
                // Kiosk mode is set only when app mode is enabled and its configured tapp id
                // equals this tab's id. For example, with app mode enabled for tapp 42, only the
                // tab with TappID 42 gets true.
                int _tappID = SlitteApp.getAppModeSettings().getTappId();
                if (_tappID == _tab.getTappID() && SlitteApp.getAppModeSettings().isEnabled()) isKioskMode = true;
                // Exclusive view is true only for the EXCLUSIVE view mode; every other mode gives
                // false.
                isExclusiveView = _tab.getLayoutOptions().getViewMode() == LayoutOptions.ViewModes.EXCLUSIVE;
                isSubTapp = _tab.isSubTapp();
                customUrl = _tab.getCustomUrl();
            }
        }

        private class NewPlaybackInfo
        {
            private int IsAppControlVisible = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_BUTTON_VISIBLE", false) ? 1 : 0;
            private int PlayBackStatus = SlitteApp.isPlayStream() ? 1 : 0;
            private String StreamURL;

            /**
             * Uses the same preference-then-settings fallback for the stream URL as
             * PlaybackInfo.getPlaybackInfo.
             */
            public NewPlaybackInfo()
            {
                String _strURL = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null);
                if (_strURL == null && SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null)
                    _strURL = SlitteApp.getSettings().getStreamURL();
                StreamURL = _strURL;
            }
        }
    }

    private class NewDeviceInfo
    {
        private String SystemName = "Android";
        private String SystemVersion = Build.VERSION.RELEASE;
        private String UID = DeviceIdentifier.getDeviceIdentifier(SlitteApp.getAppContext());
        private String LanguageID = SlitteApp.getAppContext().getString(R.string.language_id);
        private String Model = Build.MODEL;
        /**
         * Metrics is built during field initialization, so dimension resources are converted when
         * this object is constructed.
         */
        private NewDeviceMetrics Metrics = new NewDeviceMetrics();

        public NewDeviceInfo()
        {

        }

        private class NewDeviceMetrics
        {
            private NewFont BodyText = new NewFont(R.dimen.bodytext, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_default);
            private NewMargin ContentTileMargin = new NewMargin(R.dimen.content_tile_margin_bottom, R.dimen.ticker_card_padding_left_right, 0, R.dimen.ticker_card_padding_left_right);
            private String FontFace = "sans-serif";
            private NewFont H1 = new NewFont(R.dimen.headline_h1, R.dimen.headline_h1_margin_bottom, 0, 0, 0, R.dimen.text_line_height_h1);
            private NewFont H2 = new NewFont(R.dimen.headline_h2, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_h2);
            private NewFont Subtitle = new NewFont(R.dimen.title_subline, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_title_subline);
            private NewMargin TappIntroMargin = new NewMargin(R.dimen.tapp_header_margin_bottom, R.dimen.default_margin, R.dimen.tapp_header_margin_top, R.dimen.default_margin);
            private NewFont Title = new NewFont(R.dimen.title, R.dimen.default_margin, 0, 0, 0, R.dimen.text_line_height_title);

            public NewDeviceMetrics()
            {

            }

            private class NewFont
            {
                private int LineHeight;
                private NewMargin Margin;
                private int Size;

                /**
                 * Takes its parameters in the same order as Font.getFont: size, bottom, left, top,
                 * right, line height.
                 */
                public NewFont(int _resourceID, int _resourceBottom, int _resourceLeft, int _resourceTop, int _resourceRight, int _resourceLineHeight)
                {
                    LineHeight = StaticMethods.dpToPx(_resourceLineHeight, true);
                    Margin = new NewMargin(_resourceBottom, _resourceLeft, _resourceTop, _resourceRight);
                    Size = StaticMethods.spToPx(_resourceID);
                }
            }

            private class NewMargin
            {
                private int Bottom;
                private int Left;
                private int Right;
                private int Top;

                /**
                 * Takes bottom, left, top, right in that order, with the same zero check and
                 * conversion flags as Margin.getMargin.
                 */
                public NewMargin(int _Bottom, int _Left, int _Top, int _Right)
                {
                    Bottom = _Bottom == 0 ? 0 : StaticMethods.dpToPx(_Bottom, false);
                    Left = _Left == 0 ? 0 : StaticMethods.dpToPx(_Left, true);
                    Right = _Right == 0 ? 0 : StaticMethods.dpToPx(_Right, true);
                    Top = _Top == 0 ? 0 : StaticMethods.dpToPx(_Top, false);
                }
            }
        }
    }

    private class NewAppUser
    {
        /**
         * These initializers read the login state when the object is created.
         */
        private String FacebookID = LoginManager.getInstance().getFBID();
        private String FacebookAccessToken = LoginManager.getInstance().getFBAccessToken();
        private String FacebookUserName = LoginManager.getInstance().getName();
        private String PersonID = LoginManager.getInstance().getPersonID();
        private ArrayList<NewUACGroup> UACGroups;
        private int TobitUserID;
        private String TobitAccessToken;
        private String FirstName;
        private String LastName;
        private String FullName;

        public NewAppUser()
        {
            // UACGroups stays null when no groups exist; null entries in the app's list are
            // skipped.
            if (SlitteApp.getUACGroups() != null && SlitteApp.getUACGroups().size() > 0)
            {
                UACGroups = new ArrayList<>();
                for (UACGroup group : SlitteApp.getUACGroups())
                {
                    if (group != null)
                    {
                        UACGroups.add(new NewUACGroup(group));
                    }
                }
            }
            TobitUserID = LoginManager.getInstance().getTobitUserID();
            TobitAccessToken = LoginManager.getInstance().getWebToken();
            FirstName = LoginManager.getInstance().getFirstName();
            LastName = LoginManager.getInstance().getLastName();
            FullName = LoginManager.getInstance().getName();
        }

        private class NewUACGroup
        {
            private int GroupID;
            private String Name;
            private int Active;

            public NewUACGroup(UACGroup _group)
            {
                GroupID = _group.getGroupID();
                Name = _group.getGroupName();
                // Active is stored as 1 or 0.
                Active = _group.isActive() ? 1 : 0;
            }
        }
    }


    private static class AppUser
    {
        /**
         * Shows the same user fields as NewAppUser, read from LoginManager at call time. A single
         * try wraps every key, so an exception keeps only the keys written before it.
         */
        private static JSONObject getAppUser()
        {
            JSONObject _back = new JSONObject();
            try
            {
                _back.put("FacebookID", LoginManager.getInstance().getFBID());
                _back.put("FacebookAccessToken", LoginManager.getInstance().getFBAccessToken());
                _back.put("FacebookUserName", LoginManager.getInstance().getName());
                _back.put("PersonID", LoginManager.getInstance().getPersonID());
                // A null group array removes the UACGroups key.
                _back.put("UACGroups", UACGroupData.getUACGroups());
                _back.put("TobitUserID", LoginManager.getInstance().getTobitUserID());
                _back.put("TobitAccessToken", LoginManager.getInstance().getWebToken());
                _back.put("FirstName", LoginManager.getInstance().getFirstName());
                _back.put("LastName", LoginManager.getInstance().getLastName());
                _back.put("FullName", LoginManager.getInstance().getName());
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return _back;
        }

        private static class UACGroupData
        {
            /**
             * Returns null when there are no groups, so the caller's put drops the key. A
             * JSONException affects only the group being written.
             */
            private static JSONArray getUACGroups()
            {
                JSONArray _back = null;
                ArrayList<UACGroup> UACGroups = SlitteApp.getUACGroups();
                if (UACGroups != null && UACGroups.size() > 0)
                {
                    _back = new JSONArray();
                    for (UACGroup group : UACGroups)
                    {
                        try
                        {
                            _back.put(new JSONObject()
                                    .put("GroupID", group.getGroupID())
                                    .put("Name", group.getGroupName())
                                    .put("Active", group.isActive() ? 1 : 0));
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                return _back;
            }

        }
    }
}
