/*
 * Builds the settings screen in code rather than from XML: the activity only places a
 * GeneralPreferenceFragment in its content view, and that fragment creates each preference by
 * hand. The three check boxes are stored by the preference framework under their keys. The push
 * entry opens a dialog whose adapter reports each toggle back through callback. The app mode entry
 * swaps in a second fragment on the back stack. Push changes are written to the shared Settings
 * object, and SlitteDataService is then started to pass the setting on.
 */
package com.Renrivo.android.slitte;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.interfaces.IPushPreferenceChange;
import com.Renrivo.android.slitte.adapters.DialogCheckBoxAdapter;
import com.Renrivo.android.slitte.data.model.DialogCheckBox;
import com.Renrivo.android.slitte.data.model.Settings;
import com.Renrivo.android.slitte.events.OnWebViewDebuggingChanged;
import com.Renrivo.android.slitte.fragments.preference.AppModePreferenceFragment;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.util.ArrayList;

/**
 * The settings: push, Bluetooth, web view debugging, test server and the app mode
 */
public class SlittePreferenceActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		setTitle(R.string.STR_SETTINGS);
		// Only on a first creation; after a recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if(_savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralPreferenceFragment()).commit();
		}
	}

	/**
	 * the app's general settings
	 */
	public static class GeneralPreferenceFragment extends PreferenceFragment implements IPushPreferenceChange
	{
		@Override
		public void onCreate(Bundle _savedInstanceState)
		{
			super.onCreate(_savedInstanceState);
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

			// A plain preference with no key, so nothing is stored for it; a click only opens the
			// push dialog.
			Preference push = new Preference(getActivity());
			push.setTitle(R.string.STR_SETTINGS_PUSH);
			push.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference _preference)
				{
					showPushDialog();
					// Returning true marks the click as handled.
					return true;
				}
			});
			root.addPreference(push);

			// Defaults to on; the value is saved under PREF_ENABLE_BLUETOOTH once the user toggles
			// it.
			root.addPreference(checkBox("PREF_ENABLE_BLUETOOTH", R.string.STR_SETTINGS_BLUETOOTH, true));
			CheckBoxPreference debugging = checkBox("PREF_WEBVIEW_DEBUGGING", R.string.STR_SETTINGS_WEBVIEW_DEBUGGING, false);
			debugging.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference _preference, Object _newValue)
				{
					// The event is posted from inside the change listener, before the framework
					// stores the new value, so code that reads the preference at once may still
					// see the old value.
					EventBus.getInstance().post(new OnWebViewDebuggingChanged());
					return true;
				}
			});
			root.addPreference(debugging);
			// TobitLoginActivity reads PREF_DEBUG_TEST_SERVICE to pick its login URL, so this key
			// must stay in step with it.
			root.addPreference(checkBox("PREF_DEBUG_TEST_SERVICE", R.string.STR_SETTINGS_TEST_SERVER, false));

			Preference appMode = new Preference(getActivity());
			appMode.setTitle(R.string.STR_SETTINGS_APPMODE);
			appMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference _preference)
				{
					// addToBackStack lets Back return to this list instead of closing the
					// activity.
					getFragmentManager().beginTransaction().replace(android.R.id.content, new AppModePreferenceFragment()).addToBackStack(null).commit();
					return true;
				}
			});
			root.addPreference(appMode);
			setPreferenceScreen(root);
		}

		/**
		 * setDefaultValue only takes effect while no value is stored under the key yet.
		 */
		private CheckBoxPreference checkBox(String _key, int _title, boolean _default)
		{
			CheckBoxPreference preference = new CheckBoxPreference(getActivity());
			preference.setKey(_key);
			preference.setTitle(_title);
			preference.setDefaultValue(_default);
			return preference;
		}

		/**
		 * The three entries are built from the current Settings values, and their titles are later
		 * the only way callback can tell them apart. The dialog has no click handler of its own:
		 * toggles reach this fragment through the adapter's change listener, and OK only closes
		 * the dialog.
		 */
		private void showPushDialog()
		{
			Settings settings = SlitteApp.getSettings();
			ArrayList<DialogCheckBox> items = new ArrayList<>();
			items.add(new DialogCheckBox(getString(R.string.STR_PUSH_CONFIRM), settings.getPushConfirm()));
			items.add(new DialogCheckBox(getString(R.string.STR_PUSH_NEWS), settings.getPushNews()));
			items.add(new DialogCheckBox(getString(R.string.STR_PUSH_INTERCOM), settings.getPushInterCom()));
			DialogCheckBoxAdapter adapter = new DialogCheckBoxAdapter(getActivity(), R.layout.item_dialog_checkbox, items);
			adapter.setOnChangeListener(this);
			new AlertDialog.Builder(getActivity()).setTitle(R.string.STR_SETTINGS_PUSH).setAdapter(adapter, null).setPositiveButton(android.R.string.ok, null).show();
		}

		/**
		 * a push setting was switched: it is saved and sent to the server
		 */
		@Override
		public void callback(String _title, boolean _active)
		{
			Settings settings = SlitteApp.getSettings();
			// Entries are matched by their shown, localized title, so these strings must stay
			// distinct; a title that matches none still starts the service below.
			if(_title.equals(getString(R.string.STR_PUSH_CONFIRM)))
			{
				settings.setPushConfirm(_active);
			}
			else if(_title.equals(getString(R.string.STR_PUSH_NEWS)))
			{
				settings.setPushNews(_active);
			}
			else if(_title.equals(getString(R.string.STR_PUSH_INTERCOM)))
			{
				settings.setPushIntercom(_active);
			}
			// The service is started after every single toggle, with the SLITTE_SETTING flag set.
			getActivity().startService(new Intent(getActivity(), SlitteDataService.class).putExtra(SlitteDataService.SLITTE_SETTING, true));
		}
	}
}
