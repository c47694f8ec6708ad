package com.Renrivo.android.slitte.manager;

import android.util.SparseArray;

import com.Renrivo.android.account.api.models.Account;
import com.Renrivo.android.account.api.models.response.AccountResponse;
import com.Renrivo.android.account.api.network.AccountAPIClient;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnAccountDataLoaded;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * The Account Manger is to load and handle all account based data.
 *
 */
public class AccountManager {
    /**
     * Created lazily on the first getInstance call; every caller after that shares this one
     * instance.
     */
    private static AccountManager INSTANCE = null;

    private AccountAPIClient m_accountConnector;
    private SparseArray<Account> m_accounts;
    private boolean m_locationAccount;

    /**
     * Account type
     */
    public enum ACCOUNT_TYPE {
        /**
         * Private Account
         */
        PRIVATE,
        /**
         * Account with location Id
         */
        LOCATION
    }

    /**
     * Create a instance of the account manager
     */
    private AccountManager() {
        // The web token is read once here, so each request below refreshes it with
        // updateAccessToken first. The debug preference is passed as a flag and defaults to false.
        m_accountConnector = new AccountAPIClient(SlitteApp.getAppContext(), Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DEBUG_TEST_SERVICE", false), false,
                LoginManager.getInstance().getWebToken(),
                SlitteApp.getAppContext().getString(R.string.STR_LANGUAGE_NAME));

        // Keyed by ACCOUNT_TYPE ordinal (PRIVATE 0, LOCATION 1), so at most one account is held
        // per type.
        m_accounts = new SparseArray<Account>();
    }

    /**
     * get the AccountManager instance
     *
     * @return the instance of the AccountManager
     */
    public static AccountManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AccountManager();
        }
        return INSTANCE;
    }

    /**
     * Clear all account data
     */
    public void clearAccounts() {
        m_accounts.clear();

        // The stored private person id is dropped together with the accounts, so it does not
        // outlive them.
        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", null);
    }

    /**
     * Clear account data for the given account Type
     *
     * @param _accountType the account type to clear
     */
    public void clearAccount(ACCOUNT_TYPE _accountType) {
        if(_accountType != null) {
            // A null type clears nothing.
            m_accounts.remove(_accountType.ordinal());

            if(_accountType == ACCOUNT_TYPE.PRIVATE) {
                Preferences.setPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", null);
            }
        }
    }

    /**
     * Get the account data for the given account type
     *
     * @param _accountType the account type
     * @return the <code>Account</code> for the given account type or <code>null</code> if no account could be found
     */
    public Account getAccount(ACCOUNT_TYPE _accountType) {
        if(_accountType != null) {
            return m_accounts.get(_accountType.ordinal());
        }
        return null;
    }

    /**
     * Load the account data for the last used account type
     */
    public void loadAccountData() {
        // Reuses the type from the last loadAccountData(boolean) call. Before any such call the
        // flag is false, so the private account is loaded.
        loadAccountData(m_locationAccount);
    }

    /**
     * Load the account data for the given account type
     *
     * @param _locationAccount set <code>true</code> if account data for the current location should be loaded,
     *                         set <code>false</code> for loading the private account data
     */
    public void loadAccountData(boolean _locationAccount) {
        // Recorded before the login check, so a later no-argument reload uses this type even if
        // this call returns early.
        m_locationAccount = _locationAccount;

        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        String locationId = null;
        if (_locationAccount) {
            locationId = SlitteApp.getSettings().getLocationPersonID();
        }

        m_accountConnector.updateAccessToken(LoginManager.getInstance().getWebToken());

        // The first argument is the RFID and the second the person id, as in loadAccountForRFID
        // and loadAccountForPersonId. For the private account both are null.
        AccountResponse response = m_accountConnector.get(null, locationId);

        // On a missing, failed or empty response nothing is stored and no event is posted, so any
        // previously loaded account stays in place.
        if (response != null && response.isSuccess() && response.getData() != null) {
            if (!m_locationAccount) {
                // Only the private account's person id is persisted.
                Preferences.setPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", response.getData().getPersonId());
            }

            m_accounts.put(m_locationAccount ? ACCOUNT_TYPE.LOCATION.ordinal() : ACCOUNT_TYPE.PRIVATE.ordinal(), response.getData());

            // Posted only after the account is stored, so listeners can read it through
            // getAccount.
            EventBus.getInstance().post(new OnAccountDataLoaded());
        }
    }

    /**
     * Load account data for the given personId
     *
     * @param _personId the personId to load data for
     * @return the <code>Account</code> for the given personId or <code>null</code> if no account could be found
     */
    public Account loadAccountForPersonId(String _personId) {
        // The result is returned but not cached. It is null when logged out, when the id is null
        // or when the request fails.
        Account account = null;
        if (LoginManager.getInstance().isLoggedIn() && _personId != null) {
            m_accountConnector.updateAccessToken(LoginManager.getInstance().getWebToken());

            AccountResponse response = m_accountConnector.get(null, _personId);
            if (response != null && response.isSuccess() && response.getData() != null) {
                account = response.getData();
            }
        }

        return account;
    }

    /**
     * load account data for the given rfid
     *
     * @param _RFID the rfid to load the data for
     * @return the <code>Account</code> for the given rfid or <code>null</code> if no account could be found
     */
    public Account loadAccountForRFID(String _RFID) {
        Account account = null;
        if (LoginManager.getInstance().isLoggedIn() && _RFID != null) {
            m_accountConnector.updateAccessToken(LoginManager.getInstance().getWebToken());

            // The RFID goes in the first argument and the person id is left null.
            AccountResponse response = m_accountConnector.get(_RFID, null);
            if (response != null && response.isSuccess() && response.getData() != null) {
                account = response.getData();
            }
        }

        return account;
    }
}
