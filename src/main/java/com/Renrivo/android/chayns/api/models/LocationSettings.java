/*
 * Read-only holder of a location's configuration: domain, design, position, images and a title
 * video, order options and feature flags. Only getters exist, so values come from whatever fills
 * the instance, and otherwise the field initializers below stand as defaults. Settings pairs it
 * with DeviceSettings.
 */
package com.Renrivo.android.chayns.api.models;

import android.support.annotation.Nullable;

public class LocationSettings
{
    private String domain;
    /**
     * Object-valued fields such as design, position, the images and the title video have no
     * initializer, so their getters return null when unset.
     */
    private Design design;
    private GeoPosition position;

    /**
     * Boxed Boolean, so an unset value stays null instead of defaulting to false.
     */
    @Nullable
    private Boolean acceptTobitCard;

    private String facebookId;
    private String locationPersonId;
    private String radioStream;
    private String checkInNotice;
    private String orderAddressFields;
    private String orderPickupTime;

    private VersionInfo versionInfo;

    private Image logoImage;
    private Image titleImage;
    private Image titleBrandingImage;
    private Image splashBrandingImage;
    private Image splashImage;
    private Image secondLayerImage;
    private Video titleVideo;

    /**
     * The flags showLoginButton, facebookConnect and resourceCaching default to true and stay
     * enabled unless set; the others start false.
     */
    private boolean chaynsProLicense;
    private boolean disableIntercom = false;
    private boolean allowGoogleAnalytics;
    private boolean showLoginButton = true;
    private boolean skipAccountCheck;
    private boolean facebookConnect = true;
    private boolean prePaid;
    private boolean resourceCaching = true;

    /**
     * Order type and mode default to 1, not 0, when unset.
     */
    private int orderTypeId = 1;
    private int orderModeId = 1;
    private int beaconTimestamp;
    /**
     * Defaults to -1 when unset, which is outside the range of real distances, so callers can tell
     * it apart from a configured 0.
     */
    private int maxCheckInDistance = -1;
    private int layoutMode;

    public String getFacebookId()
    {
        return facebookId;
    }

    /**
     * The getter is spelled 'Licence' while the field is chaynsProLicense; both refer to the same
     * flag.
     */
    public boolean isChaynsProLicence()
    {
        return this.chaynsProLicense;
    }

    public Image getLogoImage()
    {
        return this.logoImage;
    }

    public Image getTitleImage()
    {
        return this.titleImage;
    }

    public Image getTitleBrandingImage()
    {
        return titleBrandingImage;
    }

    public Image getSplashBrandingImage()
    {
        return splashBrandingImage;
    }

    public Image getSplashImage()
    {
        return splashImage;
    }

    public String getRadioStream()
    {
        return this.radioStream;
    }

    public boolean isDisableIntercom()
    {
        return this.disableIntercom;
    }

    public boolean isAllowGoogleAnalytics()
    {
        return this.allowGoogleAnalytics;
    }

    public boolean isShowLoginButton()
    {
        return showLoginButton;
    }

    public int getBeaconTimestamp()
    {
        return this.beaconTimestamp;
    }

    public GeoPosition getPosition()
    {
        return this.position;
    }

    public int getMaxCheckInDistance()
    {
        return this.maxCheckInDistance;
    }

    public String getCheckInNotice()
    {
        return this.checkInNotice;
    }

    public boolean isSkipAccountCheck()
    {
        return this.skipAccountCheck;
    }

    public boolean isFacebookConnect()
    {
        return this.facebookConnect;
    }

    /**
     * Returns the boxed field as is, so null means no value was set; auto-unboxing a null result
     * throws NullPointerException.
     */
    @Nullable
    public Boolean isAcceptTobitCard()
    {
        return this.acceptTobitCard;
    }

    public String getLocationPersonId()
    {
        return this.locationPersonId;
    }

    public boolean isPrePaid()
    {
        return prePaid;
    }

    public int getOrderTypeId()
    {
        return orderTypeId;
    }

    public int getOrderModeId()
    {
        return orderModeId;
    }

    public String getOrderAddressFields()
    {
        return orderAddressFields;
    }

    public String getOrderPickupTime()
    {
        return orderPickupTime;
    }

    public int getLayoutMode()
    {
        return layoutMode;
    }

    public boolean isResourceCaching()
    {
        return resourceCaching;
    }

    public VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public String getDomain()
    {
        return domain;
    }

    public Design getDesign()
    {
        return design;
    }

    public Image getSecondLayerImage()
    {
        return secondLayerImage;
    }

    public Video getTitleVideo()
    {
        return titleVideo;
    }
}
