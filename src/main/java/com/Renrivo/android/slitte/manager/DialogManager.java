/*
 * Builds and shows the app's modal dialogs through static helpers: a permission explanation, a
 * yes/no question, a text or number prompt and an indeterminate progress spinner. Each helper
 * creates an Android AlertDialog or ProgressDialog on the given activity. The user's choice
 * reaches the caller later through the listener or callback passed in, after the method has
 * already returned. The input and progress helpers also return the shown dialog so the caller can
 * dismiss it.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

/**
 * Plain dialogs of the app's own screens
 */
public final class DialogManager
{
	/**
	 * The class has only static helpers, so the private constructor keeps it from being
	 * instantiated.
	 */
	private DialogManager()
	{
	}

	/**
	 * explains why a permission is needed; answers 1 to go on, -1 for "don't ask again", 0 if cancelled
	 */
	public static void showPermissionReasonDialog(Activity _activity, int _messageRes, final IValueCallback<Integer> _callback)
	{
		Logger.enter();
		// There is no negative button here: leaving with back or an outside touch goes through the
		// cancel listener and answers 0.
		new AlertDialog.Builder(_activity).setMessage(_messageRes)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						_callback.callback(1);
					}
				})
				.setNeutralButton(R.string.STR_DONT_ASK_AGAIN, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						_callback.callback(-1);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface _dialog)
					{
						_callback.callback(0);
					}
				})
				.show();
	}

	/**
	 * @param _titleRes title, -1 for none
	 * @param _onNo     may be null
	 */
	public static void showYesNoDialog(Activity _activity, int _titleRes, String _message, final View.OnClickListener _onYes, final View.OnClickListener _onNo, boolean _cancelable)
	{
		Logger.enter();
		// The message is a plain string while the title is a resource id, and -1 is the value that
		// leaves the title out.
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setMessage(_message).setCancelable(_cancelable);
		if(_titleRes != -1)
		{
			builder.setTitle(_titleRes);
		}
		// The buttons are set on the created dialog rather than on the builder. That way the
		// shared listener can fetch the pressed Button through dialog.getButton and pass that View
		// to the caller's View.OnClickListener.
		final AlertDialog dialog = builder.create();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface _dialog, int _which)
			{
				// Every button other than the positive one goes to _onNo. When _onNo is null,
				// pressing No only closes the dialog.
				View.OnClickListener listener = _which == DialogInterface.BUTTON_POSITIVE ? _onYes : _onNo;
				if(listener != null)
				{
					listener.onClick(dialog.getButton(_which));
				}
			}
		};
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, _activity.getString(android.R.string.yes), listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, _activity.getString(android.R.string.no), listener);
		dialog.show();
	}

	public static AlertDialog showInputDialog(Activity _activity, IValueCallback<String> _callback, String _preset)
	{
		Logger.enter();
		// Delegates with no digit restriction and a max length of 0, which means no limit.
		return showInputDialog(_activity, _callback, _preset, false, 0);
	}

	/**
	 * answers the text entered, null if cancelled (or, for a number, left empty)
	 *
	 * @param _numeric   only digits
	 * @param _maxLength most characters, 0 for any
	 */
	public static AlertDialog showInputDialog(Activity _activity, final IValueCallback<String> _callback, String _preset, final boolean _numeric, int _maxLength)
	{
		Logger.enter();
		final EditText input = new EditText(_activity);
		input.setText(_preset);
		// TYPE_CLASS_NUMBER brings up a numeric keypad. The LengthFilter below caps the text, so
		// with _maxLength 4 typing stops after "1234".
		if(_numeric)
		{
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(_maxLength > 0)
		{
			input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(_maxLength)});
		}
		return new AlertDialog.Builder(_activity).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						String text = input.getText().toString();
						// For a numeric prompt an empty field counts as cancelled and answers
						// null, while a text prompt answers "" instead.
						_callback.callback(_numeric && text.isEmpty() ? null : text);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						_callback.callback(null);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface _dialog)
					{
						_callback.callback(null);
					}
				})
				.show();
	}

	public static ProgressDialog showProgressDialog(Activity _activity, String _title, String _message)
	{
		Logger.enter();
		// The final true makes the progress indeterminate: a spinner with no percentage.
		return ProgressDialog.show(_activity, _title, _message, true);
	}
}
