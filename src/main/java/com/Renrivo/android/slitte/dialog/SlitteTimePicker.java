/*
 * Shows a time picker dialog as soon as it is constructed and reports the picked time through an
 * IValueCallback<Long> as seconds since the epoch, or -1 on cancel. The constructor builds a
 * Calendar whose date comes from _start, or from the epoch's local date when _resetTime is set or
 * no start is given, and it reads hour and minute bounds from _minTime and _maxTime. Through
 * reflection it registers itself on the dialog's inner TimePicker, so onTimeChanged can snap a
 * choice outside the bounds back to the last accepted time in m_currentHour and m_currentMinute.
 */
package com.Renrivo.android.slitte.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.lang.reflect.Field;
import java.util.Calendar;

public class SlitteTimePicker implements TimePickerDialog.OnTimeSetListener, TimePicker.OnTimeChangedListener
{
    private IValueCallback<Long> m_callback;
    private Calendar             m_calendar;
    /**
     * A value of -1 means the bound is unset; only the hour and minute of the bound timestamps are
     * kept, and their dates are ignored.
     */
    private int                  m_minHour     = -1;
    private int                  m_maxHour     = -1;
    private int                  m_minMinute   = -1;
    private int                  m_maxMinute   = -1;
    /**
     * The last accepted time, starting at the initial time; the initial time itself is not checked
     * against the bounds.
     */
    private int                  m_currentHour = -1;
    private int                  m_currentMinute = -1;
    private TimePickerDialog     m_dialog;
    
    public SlitteTimePicker( Activity _activity, long _start, IValueCallback<Long> _callback, boolean _resetTime,
            long _minTime, long _maxTime )
    {
        m_callback = _callback;
        m_calendar = Calendar.getInstance();
        if ( _start >= 0 )
        {
            m_calendar.setTimeInMillis( _start );
            int hourOfDay = m_calendar.get( Calendar.HOUR_OF_DAY );
            int minute = m_calendar.get( Calendar.MINUTE );
            // For example, a _start at 14:05 with _resetTime becomes 14:05 on the epoch's local
            // date, while without it the date of _start is kept.
            if ( _resetTime )
            {
                m_calendar.setTimeInMillis( 0 );
            }
            m_calendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
            m_calendar.set( Calendar.MINUTE, minute );
        }
        else
        {
            // With no start given, the date is the epoch's local date and the hour and minute are
            // the current ones.
            m_calendar.setTimeInMillis( 0 );
            m_calendar.set( Calendar.HOUR_OF_DAY, Calendar.getInstance().get( Calendar.HOUR_OF_DAY ) );
            m_calendar.set( Calendar.MINUTE, Calendar.getInstance().get( Calendar.MINUTE ) );
        }
        if ( _minTime > 0 )
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( _minTime );
            m_minHour = cal.get( Calendar.HOUR_OF_DAY );
            m_minMinute = cal.get( Calendar.MINUTE );
        }
        if ( _maxTime > 0 )
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis( _maxTime );
            m_maxHour = cal.get( Calendar.HOUR_OF_DAY );
            m_maxMinute = cal.get( Calendar.MINUTE );
        }
        // If the upper hour is earlier than the lower hour, both hour bounds are cleared; for
        // example, min 18:00 and max 09:00 give 9 < 18, so both become -1.
        if ( m_maxHour >= 0 && m_maxHour < m_minHour )
        {
            m_maxHour = m_minHour = -1;
        }
        // With equal hours, for example min 10:30 and max 10:15, both minute bounds are reset to
        // -1.
        if ( m_maxHour == m_minHour && m_maxMinute < m_minMinute )
        {
            m_maxMinute = m_minMinute = -1;
        }
        m_currentHour = m_calendar.get( Calendar.HOUR_OF_DAY );
        m_currentMinute = m_calendar.get( Calendar.MINUTE );
        m_dialog = new TimePickerDialog( _activity, this, m_currentHour, m_currentMinute,
                DateFormat.is24HourFormat( _activity ) );
        m_dialog.setOnCancelListener( new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel( DialogInterface dialog )
            {
                if ( m_callback != null )
                {
                    m_callback.callback( (long) -1 );
                }
            }
        } );
        try
        {
            // Reads the private mTimePicker field of the platform TimePickerDialog by reflection,
            // to reach the inner picker and get change events while the user scrolls.
            Field mTimePickerField = TimePickerDialog.class.getDeclaredField( "mTimePicker" );
            mTimePickerField.setAccessible( true );
            TimePicker mTimePicker = (TimePicker) mTimePickerField.get( m_dialog );
            mTimePicker.setOnTimeChangedListener( this );
        }
        catch( NoSuchFieldException | IllegalArgumentException | IllegalAccessException e )
        {
            // Ignore
        }
        m_dialog.show();
    }
    
    @Override
    public void onTimeSet( TimePicker view, int hourOfDay, int minute )
    {
        Logger.enter();
        // The result is reported only while the picker view is on screen.
        if ( m_callback != null && view.isShown() )
        {
            m_calendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
            m_calendar.set( Calendar.MINUTE, minute );
            // Converts milliseconds to whole seconds, as the date picker does.
            m_callback.callback( m_calendar.getTimeInMillis() / 1000 );
        }
    }
    
    @Override
    public void onTimeChanged( TimePicker view, int hourOfDay, int minute )
    {
        Logger.enter();
        boolean validTime = true;
        // With no lower bound m_minHour is -1, so no hour in 0..23 is below it or equal to it.
        if ( hourOfDay < m_minHour || hourOfDay == m_minHour && minute < m_minMinute )
        {
            validTime = false;
        }
        // The upper bound is checked only when an upper hour is set.
        if ( m_maxHour >= 0 && ( hourOfDay > m_maxHour || hourOfDay == m_maxHour && minute > m_maxMinute ) )
        {
            validTime = false;
        }
        // For example, with min 08:30 and the current time 08:45, moving to 08:20 fails the minute
        // test, so the current time stays 08:45 and updateTime puts the wheels back there.
        if ( validTime )
        {
            m_currentHour = hourOfDay;
            m_currentMinute = minute;
        }
        // Runs on every change; after a valid change it sets the picker to the time it already
        // shows.
        m_dialog.updateTime( m_currentHour, m_currentMinute );
    }
}
