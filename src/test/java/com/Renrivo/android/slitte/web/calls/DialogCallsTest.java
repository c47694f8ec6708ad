/*
 * Drives the page bridge's dialog and picker actions and checks the javascript callback the app
 * loads once the user answers. Each test sends one JSON action with js, takes the dialog
 * Robolectric recorded last, clicks, cancels or edits it, and reads the newest loaded URL through
 * answerAfter. The assertions compare whole callback strings, so the field order and number format
 * of each answer matter: list values come back as doubles, such as 2.0 for 2.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.LoadedUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J5: dialogs and date/time pickers (16, 50, 103, 51, 30)
 */
public class DialogCallsTest extends AppTest
{
	/**
	 * One positive and one negative button, shared by the alert and input tests. Changing a
	 * buttonType here changes the numbers those tests expect back.
	 */
	private static final String DIALOG = "\"dialog\":{\"title\":\"Frage\",\"message\":\"Weiter?\",\"buttons\":[{\"text\":\"Ja\",\"buttonType\":1},{\"text\":\"Nein\",\"buttonType\":0}]}";

	/**
	 * Takes the URL count before the action so that only loads caused by it are read. idle runs
	 * the queued main-looper work that loads the callback. Only the last new URL is returned.
	 */
	private String answerAfter(Runnable _userAction)
	{
		int before = LoadedUrls.of(webView()).size();
		_userAction.run();
		idle();
		List<String> loaded = loadedSince(webView(), before);
		return last(loaded);
	}

	@Test
	public void alertAnswersTheButtonPressedOrCancel()
	{
		js("{\"action\":16,\"value\":{\"callback\":\"onDialog\"," + DIALOG + "}}");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Weiter?", ((org.robolectric.shadows.ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage());
		// The negative button answers with buttonType 0, the type DIALOG gives it.
		assertEquals("javascript:onDialog({\"retVal\":{\"buttonType\":0}})", answerAfter(() -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
		// A fresh dialog is opened because the first one was dismissed by the click.
		js("{\"action\":16,\"value\":{\"callback\":\"onDialog\"," + DIALOG + "}}");
		// Cancelling without a button answers -1.
		assertEquals("javascript:onDialog({\"retVal\":{\"buttonType\":-1}})", answerAfter(() -> ShadowAlertDialog.getLatestAlertDialog().cancel()));
	}

	@Test
	public void selectDialogAnswersTheChosenEntries()
	{
		// The first entry carries an icon, the second starts selected, and the dialog is
		// multiselect with only an OK button.
		js("{\"action\":50,\"value\":{\"callback\":\"onSelect\",\"dialog\":{\"title\":\"Farbe\",\"multiselect\":true,\"buttons\":[{\"text\":\"OK\",\"buttonType\":1}]},"
				+ "\"list\":[{\"name\":\"Rot\",\"value\":1,\"icon\":{\"name\":\"fa-heart\",\"color\":\"#FF0000\"}},{\"name\":\"Grün\",\"value\":2,\"isSelected\":true},{\"name\":\"Blau\",\"value\":3}]}}");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Rows are built straight from the adapter, so the checks do not depend on the list having
		// been laid out.
		android.view.View red = dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
		assertEquals(android.view.View.VISIBLE, red.findViewById(com.Renrivo.android.slitte.R.id.itvSelectDialogIcon).getVisibility());
		assertTrue(((android.widget.CheckBox) dialog.getListView().getAdapter().getView(1, null, dialog.getListView()).findViewById(com.Renrivo.android.slitte.R.id.cbSelectDialog)).isChecked());
		// Clicking the third entry adds it to the preselected second one. The answer lists both in
		// list order, with their values as doubles.
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(2), 2, 2);
		assertEquals("javascript:onSelect({\"retVal\":{\"buttonType\":1,\"selection\":[{\"name\":\"Grün\",\"value\":2.0},{\"name\":\"Blau\",\"value\":3.0}]}})",
				answerAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void inputDialogAnswersTheText()
	{
		js("{\"action\":103,\"value\":{\"callback\":\"onInput\"," + DIALOG + "}}");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = findEditText(dialog);
		input.setText("Hallo");
		assertEquals("javascript:onInput({\"retVal\":{\"buttonType\":1,\"text\":\"Hallo\"}})", answerAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void facebookFriendsNeedAFacebookSession()
	{
		// With no session the call answers at once with buttonType 0 and an empty selection, and
		// no dialog is shown. js returns the URLs it caused, so answerAfter is not needed.
		assertEquals("javascript:onFriends({\"retVal\":{\"buttonType\":0,\"selection\":[]}})", last(js("{\"action\":51,\"value\":{\"callback\":\"onFriends\"," + DIALOG + "}}")));
	}

	@Test
	public void datePickerAnswersTheDateInSeconds()
	{
		// Type 1 opens a date picker for the given time in seconds.
		js("{\"action\":30,\"value\":{\"callback\":\"onDate\",\"type\":1,\"selectedDate\":1765360800}}");
		final DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2025, dialog.getDatePicker().getYear());
		String answer = answerAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// Only a prefix of the returned seconds is checked, so the exact value is not pinned down.
		assertTrue(answer, answer.startsWith("javascript:onDate({\"retVal\":{\"selectedDate\":17653"));
	}

	@Test
	public void timePickerKeepsTheTimeWithinItsLimits()
	{
		long now = System.currentTimeMillis();
		// Selected time 10:00 on today, with a lower limit of 9:45 and an upper limit of 17:15.
		js("{\"action\":30,\"value\":{\"callback\":\"onTime\",\"type\":2,\"selectedDate\":" + at(now, 10, 0) + ",\"minDate\":" + at(now, 9, 45) + ",\"maxDate\":" + at(now, 17, 15) + "}}");
		final TimePickerDialog limited = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9:00 lies below the lower limit. The expected answer is the selected 10:00, neither 9:00
		// nor the 9:45 limit.
		limited.updateTime(9, 0);
		// The answer carries only hour and minute, placed on the first day of 1970 in local time.
		// That is why the expected value uses at(0, ...).
		assertEquals("javascript:onTime({\"retVal\":{\"selectedDate\":" + at(0, 10, 0) + "}})", answerAfter(() -> limited.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));

		// Without maxDate there is no upper limit, so 20:05 is answered unchanged.
		js("{\"action\":30,\"value\":{\"callback\":\"onTime\",\"type\":2,\"selectedDate\":" + at(now, 10, 0) + ",\"minDate\":" + at(now, 9, 45) + "}}");
		final TimePickerDialog open = (TimePickerDialog) ShadowDialog.getLatestDialog();
		open.updateTime(20, 5);
		assertEquals("javascript:onTime({\"retVal\":{\"selectedDate\":" + at(0, 20, 5) + "}})", answerAfter(() -> open.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
	}

	/**
	 * @param _day a moment of the day: now for today, 0 for the first day of 1970 (the day of the time picker's answer)
	 * @return the time on that day in seconds
	 */
	private static long at(long _day, int _hour, int _minute)
	{
		// Uses the default time zone and replaces only hour and minute; every other field comes
		// from _day. For example, at(0, 10, 0) is 10:00 local time on the first day of 1970,
		// divided from milliseconds down to seconds.
		java.util.Calendar time = java.util.Calendar.getInstance();
		time.setTimeInMillis(_day);
		time.set(java.util.Calendar.HOUR_OF_DAY, _hour);
		time.set(java.util.Calendar.MINUTE, _minute);
		return time.getTimeInMillis() / 1000;
	}
}
