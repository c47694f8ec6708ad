/*
 * Edits a single AppModeSettings object for the app's kiosk mode. Gson loads it from the
 * preference key PREF_SETTINGS_APP_MODE in onCreate, and saveAppModeSettings writes it back whole
 * after every change. createPreferenceHierarchy builds the preference screens in code, in three
 * categories: tab, dialog and global. Each listener updates the shared settings object, refreshes
 * its own summary or check state, and then saves. Tab selection runs through showTappSelectDialog,
 * which loads and filters the tabs on a background task and returns the chosen tab through a
 * callback, or null.
 */
package com.Renrivo.android.slitte.fragments.preference;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.manager.DialogManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * onCreate must run before onCreateView, because the preference tree reads m_appModeSettings as it
 * is built.
 */
public class AppModePreferenceFragment extends PreferenceFragment {

	/**
	 * The same Gson instance is used both to read the stored JSON and to write it back.
	 */
	private Gson m_gson;
    /**
     * After onCreate this field is never null. Every listener below changes this same instance.
     */
    private AppModeSettings m_appModeSettings;
    /**
     * Kept so that showTappSelectDialog can refuse to start a second tab load while one is still
     * showing.
     */
    private ProgressDialog m_progressDialog;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        m_gson = new Gson();
        // A null result means nothing has been saved yet, and fresh default settings are used
        // instead.
        String strAppModeSettings = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", null);
        if (strAppModeSettings != null) {
        	m_appModeSettings = m_gson.fromJson(strAppModeSettings, AppModeSettings.class);
        } else {
        	m_appModeSettings = new AppModeSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View view = _inflater.inflate(R.layout.activity_preference_pg, _container, false);
        // The preference screen is set separately from the inflated layout that is returned.
        setPreferenceScreen(createPreferenceHierarchy());

        return view;
    }

    private PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

        // This category is created before the enable switch because the switch's tab-selection
        // callback changes the category's title.
        final PreferenceCategory prefCatTapp = new PreferenceCategory(getActivity());

        {
        	final SwitchPreference prefEnabled = new SwitchPreference(getActivity());
        	prefEnabled.setTitle("Aktivieren");
        	prefEnabled.setChecked(m_appModeSettings.isEnabled());
        	prefEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference _preference, Object _newValue) {
					// The listener returns false, so the framework never flips the switch itself.
					// The switch changes only through the setChecked calls below, after a tab
					// exists or the user confirms. With a stored tab ID above 0, mode is enabled
					// at once. Otherwise the user must pick a tab first, and a cancelled pick
					// leaves the switch off.
					if((Boolean)_newValue) {
						if(m_appModeSettings.getTappId() > 0) {
							m_appModeSettings.setEnabled(true);
							prefEnabled.setChecked(true);
							saveAppModeSettings();
						} else {
							showTappSelectDialog(new IValueCallback<Tab>() {
								@Override
								public void callback(Tab _value) {
									if(_value != null) {
			        		        	prefCatTapp.setTitle(getString(R.string.STR_SETTINGS_APPMODE_CAT_TAPP, "(" + _value.getText() + ")"));
			        					m_appModeSettings.setTappId(_value.getTappID());
										m_appModeSettings.setEnabled(true);
										prefEnabled.setChecked(true);
										saveAppModeSettings();
									} else {
										prefEnabled.setChecked(false);
									}
								}
							});
						}
					} else {
						// Turning the mode off needs a yes. No listener is passed for the no
						// answer, so the settings and the switch stay enabled.
						DialogManager.showYesNoDialog(AppModePreferenceFragment.this.getActivity(), -1, "Den KioskModus wirklich deaktivieren?", new View.OnClickListener() {
							
							@Override
							public void onClick(View _v) {
								prefEnabled.setChecked(false);
								m_appModeSettings.setEnabled(false);
								saveAppModeSettings();
							}
						}, null, true);
					}
					
					return false;
				}
			});
        	root.addPreference(prefEnabled);
        }
        
        // The title starts with an empty suffix. If the stored tab ID no longer resolves in
        // TabManager, the ID is reset to -1 and saved, so enabling mode later asks for a tab
        // again.
        prefCatTapp.setTitle(getString(R.string.STR_SETTINGS_APPMODE_CAT_TAPP, ""));
        if(m_appModeSettings.getTappId() > 0) {
        	Tab tappDefault = TabManager.getINSTANCE().getTapp(m_appModeSettings.getTappId());
        	if(tappDefault != null) {
	        	prefCatTapp.setTitle(getString(R.string.STR_SETTINGS_APPMODE_CAT_TAPP, "(" + tappDefault.getText() + ")"));
        	} else {
        		m_appModeSettings.setTappId(-1);
        		saveAppModeSettings();
        	}
        }
        root.addPreference(prefCatTapp);

        {
        	Preference prefTappChoose = new Preference(getActivity());
        	prefTappChoose.setTitle(R.string.STR_SETTINGS_APPMODE_TAPP_CHOOSE);
        	prefTappChoose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference _preference) {
					// Picking a tab here only stores its ID and retitles the category; it does not
					// enable the mode.
					showTappSelectDialog(new IValueCallback<Tab>() {

						@Override
						public void callback(Tab _value) {
							if(_value != null) {
			        		        	prefCatTapp.setTitle(getString(R.string.STR_SETTINGS_APPMODE_CAT_TAPP, "(" + _value.getText() + ")"));
			        					m_appModeSettings.setTappId(_value.getTappID());
			        					saveAppModeSettings();
							}
						}
					});
	        		
					return false;
				}
			});
        	prefCatTapp.addPreference(prefTappChoose);
        }
        
        {
	        final SwitchPreference prefForceRestart = new SwitchPreference(getActivity());
	        prefForceRestart.setTitle("Automatischer Neustart");
	        prefForceRestart.setSummary("App startet neu, wenn sie in den Hintergrund geht");
	        prefForceRestart.setChecked(m_appModeSettings.isForceRestartAfterLeaving());
	        prefForceRestart.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference _preference, Object _newValue) {
					m_appModeSettings.setForceRestartAfterLeaving((Boolean)_newValue);
					// The switch's state is set from the saved value because the listener returns
					// false.
					prefForceRestart.setChecked(m_appModeSettings.isForceRestartAfterLeaving());
					saveAppModeSettings();
					
					return false;
				}
			});
	        prefCatTapp.addPreference(prefForceRestart);
        }
        
        {
        	/* Automatischer Reload in Sekunden */
        	final Preference prefTappAutomaticReload = new Preference(getActivity());
        	prefTappAutomaticReload.setTitle("Automatischer Reload");
        	// The summary shows the reload interval in seconds, followed by "s".
        	prefTappAutomaticReload.setSummary(m_appModeSettings.getAutomaticReload() + "s");
        	prefTappAutomaticReload.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		
        		@Override
        		public boolean onPreferenceClick(Preference _preference) {
        			DialogManager.showInputDialog(AppModePreferenceFragment.this.getActivity(), new IValueCallback<String>() {
        				@Override
        				public void callback(String _value) {
        					if(_value != null) {
        						int intvalue = Integer.parseInt(_value);
        						// Values below 5 are ignored, and the old interval and summary
        						// stay as they were.
        						if(intvalue >= 5) {
        							m_appModeSettings.setAutomaticReload(intvalue);
        							prefTappAutomaticReload.setSummary(m_appModeSettings.getAutomaticReload() + "s");
        							saveAppModeSettings();
        						}
        					}
        				}
        			}, m_appModeSettings.getAutomaticReload() + "", true, 60);
        			return false;
        		}
        	});
        	prefCatTapp.addPreference(prefTappAutomaticReload);
        }
        
        final PreferenceCategory prefCatDialog = new PreferenceCategory(getActivity());
        prefCatDialog.setTitle(R.string.STR_SETTINGS_APPMODE_CAT_DIALOG);
        root.addPreference(prefCatDialog);

        {
        	final Preference prefPassword = new Preference(getActivity());
        	prefPassword.setTitle(R.string.STR_SETTINGS_APPMODE_PASSWORD);
        	// The summary masks the password with one asterisk per character. A null password
        	// shows an empty summary.
        	String password = "";
        	if(m_appModeSettings.getPassword() != null) {
	        	for(int i=0; i<m_appModeSettings.getPassword().length(); i++) {
	        		password += "*";
	        	}
        	}
        	prefPassword.setSummary(password);
        	prefPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		
        		@Override
        		public boolean onPreferenceClick(Preference _preference) {
        			DialogManager.showInputDialog(AppModePreferenceFragment.this.getActivity(), new IValueCallback<String>() {
        				@Override
        				public void callback(String _value) {
        					if(_value != null) {
        						// Empty input clears the password to null rather than storing an
        						// empty string.
        						String password = (_value.length() == 0) ? null : _value;
        						m_appModeSettings.setPassword(password);
        						saveAppModeSettings();
        						
        						// The mask is rebuilt from the stored value, so clearing the
        						// password empties the summary.
        						password = "";
        						if(m_appModeSettings.getPassword() != null) {
	        						for(int i=0; i<m_appModeSettings.getPassword().length(); i++) {
	        							password += "*";
	        						}
        						}
        						prefPassword.setSummary(password);
        					}
        				}
        			}, m_appModeSettings.getPassword());
        			return false;
        		}
        	});
        	prefCatDialog.addPreference(prefPassword);
        }

        {
        	final Preference prefDialogCount = new Preference(getActivity());
        	prefDialogCount.setTitle(R.string.STR_SETTINGS_APPMODE_TAPCOUNT);
        	prefDialogCount.setSummary( m_appModeSettings.getTapCount() + "");
        	prefDialogCount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference _preference) {
					DialogManager.showInputDialog(AppModePreferenceFragment.this.getActivity(), new IValueCallback<String>() {
						@Override
						public void callback(String _value) {
							if(_value != null) {
								int intvalue = Integer.parseInt(_value);
								// Unlike the reload interval, any parsed tap count is stored
								// without a lower limit.
								m_appModeSettings.setTapCount(intvalue);
								prefDialogCount.setSummary(m_appModeSettings.getTapCount() + "");
								saveAppModeSettings();
							}
						}
					}, m_appModeSettings.getTapCount() + "", true, 10);
					return false;
				}
        		
			});
        	prefCatDialog.addPreference(prefDialogCount);
        }
        
        {
        	/* Automatischer Dialog "Abbruch" */
        	final Preference prefDialogAutomaticClose = new Preference(getActivity());
        	prefDialogAutomaticClose.setTitle(R.string.STR_SETTINGS_APPMODE_DIALOG_AUTO_CLOSE);
        	prefDialogAutomaticClose.setSummary(getString(R.string.STR_SETTINGS_APPMODE_DIALOG_AUTO_CLOSE_SUMMARY, m_appModeSettings.getAutomaticClose() + ""));
        	prefDialogAutomaticClose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		
        		@Override
        		public boolean onPreferenceClick(Preference _preference) {
        			DialogManager.showInputDialog(AppModePreferenceFragment.this.getActivity(), new IValueCallback<String>() {
        				@Override
        				public void callback(String _value) {
        					if(_value != null) {
        						int intvalue = Integer.parseInt(_value);
        						m_appModeSettings.setAutomaticClose(intvalue);
        						// The summary is rebuilt through a formatted string resource that
        						// takes the number of seconds.
        						prefDialogAutomaticClose.setSummary(getString(R.string.STR_SETTINGS_APPMODE_DIALOG_AUTO_CLOSE_SUMMARY, m_appModeSettings.getAutomaticClose() + ""));
        						saveAppModeSettings();
        					}
        				}
        			}, m_appModeSettings.getAutomaticClose() + "", true, 60);
        			return false;
        		}
        	});
        	prefCatDialog.addPreference(prefDialogAutomaticClose);
        }
        
        final PreferenceCategory prefCatGlobal = new PreferenceCategory(getActivity());
        prefCatGlobal.setTitle(R.string.STR_SETTINGS_APPMODE_CAT_GLOBAL);
        root.addPreference(prefCatGlobal);
        {
            CheckBoxPreference prefLogin = new CheckBoxPreference(getActivity());
            prefLogin.setTitle(R.string.STR_SETTINGS_APPMODE_NO_LOGIN);
            prefLogin.setChecked(m_appModeSettings != null && m_appModeSettings.isDeactivateLogin());
            prefLogin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference _preference, Object _newValue) {
                    m_appModeSettings.setDeactivateLogin((Boolean) _newValue);
                    saveAppModeSettings();
                    // Turning login off also logs out a user who is logged in now. These
                    // checkboxes return true, so the framework toggles them, unlike the switches
                    // above.
                    if(m_appModeSettings.isDeactivateLogin() && LoginManager.getInstance().isLoggedIn())
                    	LoginManager.getInstance().logout(false);
                    return true;
                }
            });
            prefCatGlobal.addPreference(prefLogin);
        }

        {
            CheckBoxPreference prefLogout = new CheckBoxPreference(getActivity());
            prefLogout.setTitle(R.string.STR_SETTINGS_APPMODE_NO_LOGOUT);
            prefLogout.setChecked(m_appModeSettings != null && m_appModeSettings.isDeactivateLogout());
            prefLogout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference _preference, Object _newValue) {
                    m_appModeSettings.setDeactivateLogout((Boolean) _newValue);
                    saveAppModeSettings();
                    return true;
                }
            });
            prefCatGlobal.addPreference(prefLogout);
        }
        
        {
            CheckBoxPreference prefNFC = new CheckBoxPreference(getActivity());
            prefNFC.setTitle("NFC immer aktiv");
            prefNFC.setChecked(m_appModeSettings != null && m_appModeSettings.isNFCAlwaysEnabled());
            prefNFC.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference _preference, Object _newValue) {
                    m_appModeSettings.setNfcAlwaysEnabled((Boolean) _newValue);
                    saveAppModeSettings();
                    return true;
                }
            });
            prefCatGlobal.addPreference(prefNFC);
        }
        
        return root;
    }

    private void showTappSelectDialog(final IValueCallback<Tab> _callback) {
        // The call is ignored without a callback or while a progress dialog is still showing, so
        // repeated taps do not start loads in parallel.
        if(_callback != null && (m_progressDialog == null || !m_progressDialog.isShowing())) {
            m_progressDialog = DialogManager.showProgressDialog(getActivity(), null, null);
            new AsyncTask<Void, Void, ArrayList<Tab>>() {
                @Override
                protected ArrayList<Tab> doInBackground(Void... _params) {
                    ArrayList<Tab> list;
                    if(SlitteApp.getSettings() != null) {
                        LoginManager.getInstance().getTobitSession().getEnabledUACGroupIDs();
                    }
                    ArrayList<Tab> tapps = TabManager.getINSTANCE().getTapps();
                    if(tapps != null && tapps.size() > 0) {
                    	list = new ArrayList<Tab>();
                        for(Tab tapp : tapps) {
								// Tabs named Albums, Articles or Ticker (any case), tabs of type
								// 6, and tabs without a positive ID cannot be chosen.
								if(tapp != null && tapp.getName() != null && !tapp.getName().equalsIgnoreCase("Albums")
										&& !tapp.getName().equalsIgnoreCase("Articles") && !tapp.getName().equalsIgnoreCase("Ticker")
										&& tapp.getType() != 6 && tapp.getTappID() > 0) {
									list.add(tapp);
								}
                        }
                    } else {
                    	// With no tabs at all, the task yields null.
                    	list = null;
                    }
                    
                    return list;
                }

                @Override
                protected void onPostExecute(ArrayList<Tab> _tappList) {
                	   // The progress dialog is closed before the list is checked. With a null or
                	   // empty list, or no activity, no select dialog appears and the callback is
                	   // never invoked, so an enable switch that is waiting on a pick stays off.
                	   m_progressDialog.dismiss();
                    if(_tappList != null && _tappList.size() > 0 && AppModePreferenceFragment.this.getActivity() != null) {
                        ArrayList<ChaynsSelectDialogListItem> items = new ArrayList<ChaynsSelectDialogListItem>();
                        for(Tab tapp : _tappList) {
                            if(tapp != null) {
                                // Each item stores the tab ID as its key, and the tab currently
                                // saved in the settings is shown as preselected.
                                ChaynsSelectDialogListItem dialogItem = new ChaynsSelectDialogListItem(tapp.getIcon(), null, Integer.valueOf(tapp.getTappID()), tapp.getText(), m_appModeSettings.getTappId() == tapp.getTappID());
                                items.add(dialogItem);
                            }
                        }
                        ChaynsDialogManager.showSelectDialog(
                                AppModePreferenceFragment.this.getActivity(),
                                AppModePreferenceFragment.this.getActivity().getString(R.string.STR_SETTINGS_APPMODE_TAPP_CHOOSE),
                                null,
                                null,
                                null,
                                AppModePreferenceFragment.this.getActivity().getString(R.string.cancel),
                                null,
                                false,
                                true,
                                items,
                                0,
                                0,
                                new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>() {
                                    @Override
                                    public void callback(ArrayList<ChaynsSelectDialogListItem> _value) {
                                        // The returned Tab carries only the ID and the text taken
                                        // from the first selected item, which is all the callers
                                        // read. A cancel or an empty selection gives null, and
                                        // callers treat that as no choice.
                                        Tab retval = null;
                                        if(_value != null && _value.size() > 0) {
                                            retval = new Tab();
                                            retval.setTappID((Integer) _value.get(0).getKey());
                                            retval.setText(_value.get(0).getValue());
                                        }
                                        _callback.callback(retval);
                                    }
                                });
                    }
                }
            }.execute();
        }
    }
    
    private void saveAppModeSettings() {
    	// The whole settings object is serialized each time and replaces the stored JSON under the
    	// same key that onCreate reads.
    	String strAppModeSettings = m_gson.toJson(m_appModeSettings);
    	Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", strAppModeSettings);
    }
}
