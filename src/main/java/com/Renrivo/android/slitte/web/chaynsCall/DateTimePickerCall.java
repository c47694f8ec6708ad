/*
 * Shows a date, time or date-then-time picker and sends the chosen value to the page's callback.
 * Incoming timestamps are in seconds and are converted to milliseconds for the pickers. The type
 * code picks the flow, and the combined flow chains a time picker off the date picker's result.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.dialog.SlitteDatePicker;
import com.Renrivo.android.slitte.dialog.SlitteTimePicker;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class DateTimePickerCall extends BaseChaynsCall {

    /**
     * Initial value in seconds, as are minDate and maxDate.
     */
    private long selectedDate;

    private long minDate;
    private long maxDate;

    @JSONRequired
    private int type;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getActivity() != null) {
            // Seconds to milliseconds: 1,500,000,000 becomes 1,500,000,000,000; the bounds are
            // final so the nested callbacks can use them.
            long lTimestamp = selectedDate * 1000;
            final long fminDate = minDate * 1000;
            final long fmaxDate = maxDate * 1000;
            switch (getType()) {
                case date:

                    new SlitteDatePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {

                        @Override
                        public void callback(Long Value) {
                            injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(Value));
                        }

                    }, fminDate, fmaxDate);
                    break;

                case time:

                    new SlitteTimePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {

                        @Override
                        public void callback(Long DValue) {
                            injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(DValue));
                        }

                    }, true, fminDate, fmaxDate);
                    break;

                // The date picker's result is multiplied by 1000 before it is fed to the time
                // picker, so it arrives in seconds; a negative result skips the time picker and is
                // reported to the page as it is.
                case dateTime:

                    new SlitteDatePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {

                        @Override
                        public void callback(Long DValue) {
                            if (DValue >= 0) {
                                new SlitteTimePicker(_requestHandler.getActivity(), DValue * 1000, new IValueCallback<Long>() {

                                    @Override
                                    public void callback(Long Value) {
                                        injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(Value));
                                    }

                                }, false, fminDate, fmaxDate);
                            } else {
                                injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(DValue));
                            }
                        }

                    }, fminDate, fmaxDate);
            }
        }
    }

    /**
     * Looks the code up by value, not by ordinal: 1 is date, 2 is time, 4 is dateTime, and any
     * other code, such as 3, falls back to dateTime.
     */
    private DatePickerType getType() {
        DatePickerType retval = DatePickerType.dateTime;
        for (int i = 0; i < DatePickerType.values().length; i++) {
            if (DatePickerType.values()[i].getValue() == type) {
                retval = DatePickerType.values()[i];
                break;
            }
        }
        return retval;
    }

    /**
     * The codes must stay distinct, since getType returns the first constant whose value matches.
     */
    private enum DatePickerType {
        date(1), time(2), dateTime(4);

        private int value;

        DatePickerType(int _value) {
            value = _value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Carries the picker's result as the callback's return value.
     */
    private class DateTimePickerCallResponse {
        private long selectedDate;

        public DateTimePickerCallResponse(long _selectedDate) {
            this.selectedDate = _selectedDate;
        }
    }
}
