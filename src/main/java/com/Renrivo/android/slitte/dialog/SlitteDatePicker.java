/*
 * Shows a date picker dialog as soon as it is constructed and reports the result through an
 * IValueCallback<Long>: the picked date as seconds since the epoch, or -1 on cancel. The instance
 * is the dialog's date listener and keeps a Calendar seeded from the start time, so the time of
 * day of that start (or of now) carries into the result. Optional lower and upper bounds are moved
 * to local midnight and applied only on API level 11 and later.
 */
package com.Renrivo.android.slitte.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.util.Calendar;

public class SlitteDatePicker implements DatePickerDialog.OnDateSetListener
{
    private IValueCallback<Long> m_callback;
    /**
     * Seeded in the constructor; onDateSet overwrites only year, month and day, so the hour,
     * minute, second and millisecond of _start (or of now) stay in the result.
     */
    private Calendar            m_calendar;
    
    public SlitteDatePicker( Activity _activity, long _start, IValueCallback<Long> _callback, long _minDate,
            long _maxDate )
    {
        m_callback = _callback;
        m_calendar = Calendar.getInstance();
        // A negative _start keeps the current time as the initial date.
        if ( _start >= 0 )
        {
            m_calendar.setTimeInMillis( _start );
        }
        int year = m_calendar.get( Calendar.YEAR );
        int month = m_calendar.get( Calendar.MONTH );
        int day = m_calendar.get( Calendar.DAY_OF_MONTH );
        final DatePickerDialog dialog = new DatePickerDialog( _activity, this, year, month, day );
        // DatePickerDialog.getDatePicker, setMinDate and setMaxDate exist only from Honeycomb (API
        // 11), so older platforms get an unbounded picker.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
        {
            // A _minDate of 0 or less means no lower bound.
            if ( _minDate > 0 )
            {
                Calendar minCal = Calendar.getInstance();
                minCal.setTimeInMillis( _minDate );
                minCal.set( Calendar.HOUR_OF_DAY, 0 );
                minCal.set( Calendar.MINUTE, 0 );
                minCal.set( Calendar.SECOND, 0 );
                minCal.set( Calendar.MILLISECOND, 0 );
                dialog.getDatePicker().setMinDate( minCal.getTimeInMillis() );
            }
            // The upper bound is applied only if it is not before _minDate; with no lower bound
            // (_minDate 0) any positive _maxDate passes this check.
            if ( _maxDate > 0 && _maxDate >= _minDate )
            {
                Calendar maxCal = Calendar.getInstance();
                maxCal.setTimeInMillis( _maxDate );
                maxCal.set( Calendar.HOUR_OF_DAY, 0 );
                maxCal.set( Calendar.MINUTE, 0 );
                maxCal.set( Calendar.SECOND, 0 );
                maxCal.set( Calendar.MILLISECOND, 0 );
                
                dialog.getDatePicker().setMaxDate( maxCal.getTimeInMillis() );
            }
        }
        // Cancelling reports -1 instead of a timestamp, so the callback is told about both
        // outcomes.
        dialog.setOnCancelListener( new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel( DialogInterface dialog )
            {
                if ( m_callback != null )
                {
                    m_callback.callback( -1l );
                }
            }
        } );
        dialog.show();
    }
    

    @Override
    public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
    {
        Logger.enter();
        // The result is reported only while the picker view is on screen.
        if ( m_callback != null && view.isShown() )
        {
            m_calendar.set( Calendar.YEAR, year );
            // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
            // conversion.
            m_calendar.set( Calendar.MONTH, monthOfYear );
            m_calendar.set( Calendar.DATE, dayOfMonth );
            // Converts milliseconds to whole seconds; for example 1,700,000,000,123 ms is reported
            // as 1,700,000,000.
            m_callback.callback( m_calendar.getTimeInMillis() / 1000 );
        }
    }
}
