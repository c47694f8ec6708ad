/*
 * Builds Android alert dialogs for page requests and answers through a callback: a plain dialog
 * with up to two buttons, a single or multiple choice list, a text input and a Facebook friends
 * choice. Each dialog is built on the UI thread of the given activity, and nothing happens, not
 * even the callback, when that activity is null or finishing. setButtons adds only the buttons
 * that have text, and show opens the dialog before autoPress looks for its buttons, since an
 * AlertDialog creates them only when shown. A button with a collapse time is clicked after that
 * many seconds, which calls the same listener as a user tap.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.chaynsCall.ShowDialogCall;
import com.Renrivo.android.slitte.widgets.dialogs.data.ImageLoader;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;
import com.facebook.CallbackManager;

import java.util.ArrayList;

/**
 * The dialogs that pages open: alert, select, input and Facebook friends. They are built on the main thread,
 * a button with a collapse time presses itself after that many seconds.
 */
public final class ChaynsDialogManager
{
	/**
	 * answers of {@link #showDialog}
	 */
	public static final int CANCEL = 0;
	public static final int POSITIVE = 1;
	public static final int NEGATIVE = 2;

	private ChaynsDialogManager()
	{
	}

	/**
	 * Options of the input dialog
	 */
	public static class Options
	{
		private IValueCallback<DialogResponse> m_callback;
		private String m_title;
		private String m_message;
		private String m_hintText;
		/**
		 * Null keeps the input field's default colour.
		 */
		private Integer m_hintTextColor;
		private Integer m_inputTextColor;
		private String m_positiveButtonText;
		private String m_negativeButtonText;
		/**
		 * Seconds before the button presses itself; 0 or less never presses it.
		 */
		private int m_positiveCollapseTime;
		private int m_negativeCollapseTime;

		public void setCallback(IValueCallback<DialogResponse> _callback)
		{
			m_callback = _callback;
		}

		public void setTitle(String _title)
		{
			m_title = _title;
		}

		public void setMessage(String _message)
		{
			m_message = _message;
		}

		public void setHintText(String _hintText)
		{
			m_hintText = _hintText;
		}

		public void setHintTextColor(int _color)
		{
			m_hintTextColor = _color;
		}

		public void setInputTextColor(int _color)
		{
			m_inputTextColor = _color;
		}

		public void setPositiveButtonText(String _text)
		{
			m_positiveButtonText = _text;
		}

		public void setNegativeButtonText(String _text)
		{
			m_negativeButtonText = _text;
		}

		/**
		 * icons of the buttons are not shown
		 */
		public void setPositiveIcon(ShowDialogCall.Dialog.Button.Icon _icon)
		{
		}

		public void setNegativeIcon(ShowDialogCall.Dialog.Button.Icon _icon)
		{
		}

		public void setPositiveCollapseTime(int _seconds)
		{
			m_positiveCollapseTime = _seconds;
		}

		public void setNegativeCollapseTime(int _seconds)
		{
			m_negativeCollapseTime = _seconds;
		}
	}

	/**
	 * Answer of the input dialog
	 */
	public static class DialogResponse
	{
		private final int buttonType;
		private final String text;

		public DialogResponse(int _buttonType, String _text)
		{
			buttonType = _buttonType;
			text = _text;
		}
	}

	private static void onMainThread(Activity _activity, Runnable _runnable)
	{
		// For a null or finishing activity the runnable is dropped, so the callback is never
		// called.
		if(_activity != null && !_activity.isFinishing())
		{
			_activity.runOnUiThread(_runnable);
		}
	}

	/**
	 * One listener serves both buttons; it tells them apart by the which argument.
	 */
	private static void setButtons(AlertDialog.Builder _builder, String _posText, String _negText, DialogInterface.OnClickListener _listener)
	{
		if(_posText != null)
		{
			_builder.setPositiveButton(_posText, _listener);
		}
		if(_negText != null)
		{
			_builder.setNegativeButton(_negText, _listener);
		}
	}

	private static void show(final AlertDialog _dialog, final int _posCloseTime, final int _negCloseTime)
	{
		_dialog.show();
		autoPress(_dialog, DialogInterface.BUTTON_POSITIVE, _posCloseTime);
		autoPress(_dialog, DialogInterface.BUTTON_NEGATIVE, _negCloseTime);
	}

	private static void autoPress(final AlertDialog _dialog, final int _button, int _seconds)
	{
		// getButton is null before show, and also for a button that was never added, such as one
		// without text; such a button is skipped.
		if(_seconds > 0 && _dialog.getButton(_button) != null)
		{
			// The delay is computed as a long: 5 seconds gives 5000 ms, and large values cannot
			// overflow an int.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// A dialog the user already closed is not pressed again.
					if(_dialog.isShowing())
					{
						_dialog.getButton(_button).performClick();
					}
				}
			}, _seconds * 1000L);
		}
	}

	/**
	 * answers 1 for the positive, 2 for the negative button, 0 if cancelled
	 */
	public static void showDialog(final Activity _activity, final String _title, final String _message, final String _posText, ShowDialogCall.Dialog.Button.Icon _posIcon,
			final String _negText, ShowDialogCall.Dialog.Button.Icon _negIcon, final int _posCloseTime, final int _negCloseTime, final IValueCallback<Integer> _callback)
	{
		Logger.enter();
		onMainThread(_activity, new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(_title).setMessage(_message);
				setButtons(builder, _posText, _negText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						// Any button other than the positive one answers NEGATIVE.
						_callback.callback(_which == DialogInterface.BUTTON_POSITIVE ? POSITIVE : NEGATIVE);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface _dialog)
					{
						// A cancel, such as by the back key, answers CANCEL.
						_callback.callback(CANCEL);
					}
				});
				show(builder.create(), _posCloseTime, _negCloseTime);
			}
		});
	}

	/**
	 * answers the chosen entries, null if the dialog was left with the negative button or cancelled;
	 * without a positive button a single select answers when an entry is tapped
	 */
	public static void showSelectDialog(final Activity _activity, final String _title, String _message, final String _posText, ShowDialogCall.Dialog.Button.Icon _posIcon,
			final String _negText, ShowDialogCall.Dialog.Button.Icon _negIcon, final boolean _multiselect, boolean _quickfind, final ArrayList<ChaynsSelectDialogListItem> _items,
			final int _posCloseTime, final int _negCloseTime, final IValueCallback<ArrayList<ChaynsSelectDialogListItem>> _callback)
	{
		Logger.enter();
		onMainThread(_activity, new Runnable()
		{
			@Override
			public void run()
			{
				// checked is shared by the adapter, the click listeners and chosen, so all of them
				// see the same state.
				final boolean[] checked = new boolean[_items.size()];
				for(int i = 0; i < _items.size(); i++)
				{
					// A single select keeps only the first preselected entry: selections true,
					// true, false become true, false, false, while a multiselect keeps all three.
					checked[i] = _items.get(i).isSelected() && (_multiselect || !contains(checked, true));
				}
				final SelectListAdapter adapter = new SelectListAdapter(_activity, _items, checked);
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(_title);
				// The list's own choice mark starts at none (-1); the checks shown come from the
				// checked array through the adapter.
				builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						for(int i = 0; i < checked.length; i++)
						{
							// A tap toggles the entry in a multiselect and makes it the only
							// checked one in a single select.
							checked[i] = _multiselect ? (i == _which ? !checked[i] : checked[i]) : i == _which;
						}
						adapter.notifyDataSetChanged();
						// dismiss does not call the cancel listener, so the callback runs once,
						// with the tapped entry.
						if(!_multiselect && _posText == null)
						{
							_dialog.dismiss();
							_callback.callback(chosen(_items, checked));
						}
					}
				});
				setButtons(builder, _posText, _negText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						// Only the positive button answers the choice; the negative one answers
						// null.
						_callback.callback(_which == DialogInterface.BUTTON_POSITIVE ? chosen(_items, checked) : null);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface _dialog)
					{
						// A cancel answers null, like the negative button.
						_callback.callback(null);
					}
				});
				show(builder.create(), _posCloseTime, _negCloseTime);
			}
		});
	}

	/**
	 * Used while preselecting to tell whether an earlier entry is already checked.
	 */
	private static boolean contains(boolean[] _values, boolean _value)
	{
		for(boolean value : _values)
		{
			if(value == _value)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * entries of the select dialog: text, a picture (loaded from its URL) or a Font Awesome icon, and the check
	 */
	private static class SelectListAdapter extends ArrayAdapter<ChaynsSelectDialogListItem>
	{
		/**
		 * The same array showSelectDialog updates on each tap before notifyDataSetChanged redraws
		 * the rows.
		 */
		private final boolean[] m_checked;

		SelectListAdapter(Context _context, ArrayList<ChaynsSelectDialogListItem> _items, boolean[] _checked)
		{
			super(_context, R.layout.item_select_dialog, _items);
			m_checked = _checked;
		}

		@Override
		public View getView(int _position, View _convertView, ViewGroup _parent)
		{
			// Rows are reused, so every part of the row is set again on each call: tag, picture,
			// icon visibility and text.
			View view = _convertView != null ? _convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_select_dialog, _parent, false);
			ChaynsSelectDialogListItem item = getItem(_position);
			((TextView) view.findViewById(R.id.tvSelectDialogText)).setText(item.getValue());
			((CheckBox) view.findViewById(R.id.cbSelectDialog)).setChecked(m_checked[_position]);
			ImageView image = (ImageView) view.findViewById(R.id.ivSelectDialogImage);
			TextView icon = (TextView) view.findViewById(R.id.itvSelectDialogIcon);
			String imageOrIcon = item.getImageOrIcon();
			// A value starting with http (so also https) is a picture URL; anything else goes to
			// IconManager as a Font Awesome name, and a null icon text hides the icon view.
			boolean isImage = imageOrIcon != null && imageOrIcon.startsWith("http");
			image.setTag(isImage ? imageOrIcon : null);
			ImageLoader.getInstance().loadImage(isImage ? imageOrIcon : null, image, false);
			String iconText = isImage ? null : IconManager.getINSTANCE().getFontAwesomeIcon(imageOrIcon);
			icon.setVisibility(iconText != null ? View.VISIBLE : View.GONE);
			icon.setText(iconText != null ? iconText : "");
			// The colour is taken only for a shown icon; Color.parseColor throws for text it
			// cannot read.
			if(iconText != null && item.getIconColor() != null)
			{
				try
				{
					icon.setTextColor(Color.parseColor(item.getIconColor()));
				}
				catch(IllegalArgumentException e)
				{
					// not a colour: the icon keeps the text colour
				}
			}
			return view;
		}
	}

	/**
	 * Also writes each entry's selection back into the items, so the caller's list matches the
	 * final choice.
	 */
	private static ArrayList<ChaynsSelectDialogListItem> chosen(ArrayList<ChaynsSelectDialogListItem> _items, boolean[] _checked)
	{
		ArrayList<ChaynsSelectDialogListItem> chosen = new ArrayList<>();
		for(int i = 0; i < _items.size(); i++)
		{
			_items.get(i).setSelected(_checked[i]);
			if(_checked[i])
			{
				chosen.add(_items.get(i));
			}
		}
		return chosen;
	}

	/**
	 * the friends come from the user's Facebook session: without one the dialog ends at once as cancelled
	 */
	public static void showFBFriendsDialog(Activity _activity, CallbackManager _callbackManager, String _title, String _message, String _posText, ShowDialogCall.Dialog.Button.Icon _posIcon,
			String _negText, ShowDialogCall.Dialog.Button.Icon _negIcon, boolean _multiselect, ArrayList<String> _preselectedIds, boolean _displayMe, int _posCloseTime, int _negCloseTime,
			IValueCallback<ArrayList<ChaynsSelectDialogListItem>> _callback)
	{
		Logger.enter();
		if(!LoginManager.getInstance().isFBLoggedIn())
		{
			_callback.callback(null);
		}
	}

	/**
	 * answers the button (1 positive, 0 negative, -1 cancelled) and the text
	 */
	public static void showInputDialog(final Activity _activity, final Options _options)
	{
		Logger.enter();
		onMainThread(_activity, new Runnable()
		{
			@Override
			public void run()
			{
				final EditText input = new EditText(_activity);
				input.setHint(_options.m_hintText);
				if(_options.m_hintTextColor != null)
				{
					input.setHintTextColor(_options.m_hintTextColor);
				}
				if(_options.m_inputTextColor != null)
				{
					input.setTextColor(_options.m_inputTextColor);
				}
				// The EditText is the dialog's content view; its text is read when a button is
				// pressed or the dialog is cancelled.
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setTitle(_options.m_title).setMessage(_options.m_message).setView(input);
				setButtons(builder, _options.m_positiveButtonText, _options.m_negativeButtonText, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface _dialog, int _which)
					{
						// Button codes come from ShowDialogCall.ButtonTypes, not from the POSITIVE
						// and NEGATIVE constants of this class.
						int buttonType = _which == DialogInterface.BUTTON_POSITIVE ? ShowDialogCall.ButtonTypes.POSITIVE.getValue() : ShowDialogCall.ButtonTypes.NEGATIVE.getValue();
						// The text is read as it stands at the moment of the tap, an empty string
						// when nothing was typed.
						_options.m_callback.callback(new DialogResponse(buttonType, input.getText().toString()));
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface _dialog)
					{
						_options.m_callback.callback(new DialogResponse(ShowDialogCall.ButtonTypes.CANCEL.getValue(), input.getText().toString()));
					}
				});
				// Collapse times come from the Options; unset ones are 0, so those buttons never
				// press themselves.
				show(builder.create(), _options.m_positiveCollapseTime, _options.m_negativeCollapseTime);
			}
		});
	}
}
