/*
 * Holds a colour string and an integer colour mode, exposed read-only through getters.
 */
package com.Renrivo.android.chayns.api.models;

public class Design
{
    private String color;

    private int colorMode;

    public int getColorMode()
    {
        return colorMode;
    }

    public String getColor()
    {
        return color;
    }
}
