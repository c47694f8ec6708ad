/*
 * Carries one tap selection: the tap is named by id, position, name or text, and the event also
 * holds a params string and two flags. Each typed constructor stores the value only in the field
 * for its type and sets type to it. A type the constructor does not handle leaves type null and
 * drops the value. The untyped String constructors fill all four identifiers at once, mark the
 * event UNKNOWN, and convert the value to an int where they can.
 */
package com.Renrivo.android.slitte.events;

public class OnSelectTapEvent
{
    public enum TapEventType
    {
        NAME,
        TEXT,
        TAPPID,
        POSITION,
        UNKNOWN
    }
    
    /**
     * Stays null when a constructor gets null or a type it does not handle.
     */
    private TapEventType type;
    private int tappID;
    private int position;
    private String name;
    private String text;
    private String params;
    /**
     * Defaults to true; only the constructors that take menuForceClose change it.
     */
    private boolean menuForceClose = true;
    /**
     * Set only by the int constructors for POSITION events; otherwise it is false.
     */
    private boolean onlyNormalTapp;
    
    /**
     * Only TAPPID and POSITION are stored; for example, value 3 with POSITION sets position 3,
     * while value 3 with NAME stores nothing and leaves type null.
     */
    public OnSelectTapEvent( int value, String params, TapEventType type, boolean onlyNormalTapp )
    {
        this.params = params;
        if ( type != null )
        {
            switch ( type )
            {
                case TAPPID:
                    this.type = type;
                    this.tappID = value;
                    break;
                case POSITION:
                    this.type = type;
                    this.position = value;
                    this.onlyNormalTapp = onlyNormalTapp;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Same mapping as the four-argument int constructor, plus an explicit menuForceClose.
     */
    public OnSelectTapEvent( int value, String params, boolean menuForceClose, TapEventType type, boolean onlyNormalTapp )
    {
        this.params = params;
        this.menuForceClose = menuForceClose;
        if ( type != null )
        {
            switch ( type )
            {
                case TAPPID:
                    this.type = type;
                    this.tappID = value;
                    break;
                case POSITION:
                    this.type = type;
                    this.position = value;
                    this.onlyNormalTapp = onlyNormalTapp;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * value must not be null, because toInt calls trim on it; "7" gives name and text "7" and
     * tappID and position 7.
     */
    public OnSelectTapEvent( String value, String params )
    {
        this.params = params;
        this.type = TapEventType.UNKNOWN;
        this.name = value;
        this.text = value;
        this.tappID = toInt( value );
        this.position = toInt( value );
    }
    
    /**
     * Only NAME and TEXT are stored; any other type leaves type null and drops value.
     */
    public OnSelectTapEvent( String value, String params, TapEventType type )
    {
        this.params = params;
        if ( type != null )
        {
            switch ( type )
            {
                case NAME:
                    this.type = type;
                    this.name = value;
                    break;
                case TEXT:
                    this.type = type;
                    this.text = value;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Same as the two-argument String constructor, plus an explicit menuForceClose.
     */
    public OnSelectTapEvent( String value, String params, boolean menuForceClose )
    {
        this.menuForceClose = menuForceClose;
        this.params = params;
        this.type = TapEventType.UNKNOWN;
        this.name = value;
        this.text = value;
        this.tappID = toInt( value );
        this.position = toInt( value );
    }
    
    public OnSelectTapEvent( String value, String params, boolean menuForceClose, TapEventType type )
    {
        this.params = params;
        this.menuForceClose = menuForceClose;
        if ( type != null )
        {
            switch ( type )
            {
                case NAME:
                    this.type = type;
                    this.name = value;
                    break;
                case TEXT:
                    this.type = type;
                    this.text = value;
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Trims, then parses; " 42 " gives 42, while "abc" or "12345678901" (outside int range) throw
     * NumberFormatException and give Integer.MIN_VALUE.
     */
    private static int toInt( String value )
    {
        try
        {
            return Integer.parseInt( value.trim() );
        }
        catch ( NumberFormatException e )
        {
            return Integer.MIN_VALUE;
        }
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getText()
    {
        return this.text;
    }
    
    /**
     * 0 unless the constructor stored an id.
     */
    public int getTappID()
    {
        return this.tappID;
    }
    
    public int getPosition()
    {
        return this.position;
    }
    
    public boolean isMenuForceClose()
    {
        return menuForceClose;
    }
    
    public String getParams()
    {
        return params;
    }
    
    public TapEventType getType()
    {
        return type;
    }
    
    public boolean isOnlyNormalTapp()
    {
        return onlyNormalTapp;
    }
}
