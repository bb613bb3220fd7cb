/*
 * Base for the YouTube list's options menu, which also runs account sign-in. Menu items start
 * sign-in, sign-out, search or settings. Sign-in fills the inner AccountController's account list
 * and shows a single-choice dialog; the dialog's listeners update the controller's fields and ask
 * the account service for a token. The service's replies return through AccountResponseListener,
 * which stores the token in shared preferences and reports to the fragment's listener through
 * notifyListener. Subclasses implement updateScrollEnd to react to login changes, and clean2 tears
 * everything down.
 */
package com.almero.app.video.youtube;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.local.ListFunctions;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.account.AccountListener;
import com.almero.app.video.youtube.account.AccountProvider;
import com.almero.app.video.youtube.account.AccountService;
import com.almero.app.video.youtube.account.GoogleAccountProvider;

import java.util.ArrayList;

public abstract class YoutubeOptionsMenu {
    protected YoutubeListFragment fragment = null;
    protected YoutubeListFragment.YoutubeMessageListener listener = null;
    protected Activity activity = null;
    protected Context context = null;
    protected int directory = 0;
    protected AccountController accountController = null;

    private AlertDialog accountDialog = null;

    private SharedPreferences preferences = null;
    protected Menu optionsMenu = null;

    /**
     * context must be set before the controller is built, because the controller's constructor
     * creates the dialog from context.
     */
    public YoutubeOptionsMenu(YoutubeListFragment fragment, YoutubeListFragment.YoutubeMessageListener listener) {
        this.activity = fragment.getActivity();
        this.context = this.activity;
        this.listener = listener;
        this.directory = fragment.getDirectory();
        this.fragment = fragment;
        this.accountController = new AccountController();
        this.preferences = this.activity.getSharedPreferences("YoutubeSharedPreferences", 0);
    }

    /**
     * Holds account state for the outer menu and builds the account dialog into the outer class's
     * accountDialog. The three listener classes reach the same fields through their
     * accountController reference.
     */
    class AccountController {
        final YoutubeOptionsMenu owner = YoutubeOptionsMenu.this;
        AccountService service = null;
        private AccountProvider id = null;
        /**
         * Raw list of Account objects, filled by loadAccountList; it stays empty until sign-in is
         * first chosen.
         */
        ArrayList accountList = new ArrayList();
        String authToken = null;
        Account currentAccount = null;
        private CharSequence[] accountNames = null;
        /**
         * A dialog row, not an account index: row 1 is accountList index 0.
         */
        int selectedItem = 1;
        // Position of the "add account" entry in the dialog list
        int addAccountIndex = 0;
        /**
         * Initialized with the other fields before the constructor body runs, so initDialog can
         * hand it to the builder.
         */
        DialogInterface.OnClickListener selectListener = new AccountItemClickListener(this);

        public AccountController() {
            if (accountDialog == null) {
                initDialog();
            }
        }

        private void initDialog() {
            // The adapter reads accountNames on each query, so the list is empty until
            // loadAccountList fills it; row 1 starts checked.
            accountDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.account_dialog_title))
                    .setSingleChoiceItems(new AccountListAdapter(), 1, selectListener)
                    .setPositiveButton(context.getString(R.string.alert_dialog_ok), new AccountConfirmListener(this))
                    .setNegativeButton(context.getString(R.string.alert_dialog_cancel), new DialogClickListener(this))
                    .create();
        }

        private AccountListener authCallback = new AccountResponseListener(this);

        /**
         * After the first call, later calls return early until release clears id, so authCallback
         * is registered once per provider.
         */
        private void ensureManager() {
            if (id == null) {
                this.id = new GoogleAccountProvider();
                this.service = this.id.getService(context);
                service.setListener(authCallback);
            }

        }

        private boolean isAccountAvailable() {
            return (service != null && service.hasAccounts()) ? true : false;
        }

        private void loadAccountList() {
            // Row 0 holds the add-account label and account i goes to row i+1, so two accounts
            // give three rows. If getAccounts returns null, accountNames keeps its previous value.
            if (service != null) {
                accountList = service.getAccounts();
                AppLog.debug("YOUTUBE_LIST", "list : " + accountList);
                if (accountList != null) {
                    int accounts = accountList.size();
                    accountNames = new CharSequence[accounts + 1];
                    accountNames[0] = context.getString(R.string.youtube_add_account);
                    for (int i = 0; i < accounts; i++) {
                        accountNames[i + 1] = ((Account) accountList.get(i)).name;
                    }
                }
            }
        }

        private void applyAccount() {
            AppLog.debug("YOUTUBE_LIST", "m_CurrentAccount : " + currentAccount);
            // The token comes back through authCallback as result 1.
            if (service != null) {
                service.requestToken(currentAccount);
            }
        }

        /**
         * Uses the saved account name to find currentAccount. When one is found, it stores the
         * given token and has the service invalidate it; currentAccount ends null when no saved
         * account matches.
         */
        private void updateAccountToken2(String authTocken) {
            AppLog.info("YOUTUBE_LIST", "updateAccountToken()");

            currentAccount = findSavedAccount();
            if (currentAccount != null) {
                this.authToken = authTocken;

                if (service != null) {
                    service.invalidateToken(currentAccount, this.authToken);
                }
                AppLog.debug("YOUTUBE_LIST", "m_CurrentAccount.name " + currentAccount);
            } else {
                AppLog.debug("YOUTUBE_LIST", "m_CurrentAccount : " + currentAccount);
            }
        }

        /**
         * Matches the saved name case-insensitively against accountList as last loaded and returns
         * null when nothing matches. When the service has no accounts, it also signs out and sends
         * message 9.
         */
        private Account findSavedAccount() {
            String strAccountName = null;
            strAccountName = loadAccountName();

            AppLog.debug("YOUTUBE_LIST", "name : " + strAccountName);

            ensureManager();

            if (isAccountAvailable()) {
                int size = accountList.size();

                for (int i = 0; i < size; i++) {
                    if (((Account) accountList.get(i)).name.equalsIgnoreCase(strAccountName)) {
                        AppLog.debug("YOUTUBE_LIST", "name : " + strAccountName);
                        return (Account) accountList.get(i);
                    }
                }
            } else {
                accountController.onSignOut();
                notifyListener(9);
            }

            return null;
        }

        private String getAuthToken() {
            return this.authToken;
        }

        protected void onSignOut() {
            // Clearing the session flag makes AccountResponseListener drop later tokens; the
            // subclass is then told through updateScrollEnd(false).
            YoutubeSession.setLoggedIn(false);
            updateScrollEnd(false);
        }

        private void showDialog() {
            // Each showing resets the checked row and selectedItem to 1, so pressing OK without a
            // tap picks accountList index 0.
            if (accountDialog != null) {
                accountDialog.getListView().setItemChecked(1, true);
                accountDialog.getListView().setSelection(1);
                accountDialog.show();
                selectedItem = 1;
            }
        }

        final void hideDialog() {
            if (accountDialog != null) {
                // hide keeps the dialog for reuse; only clean2 dismisses it.
                accountDialog.hide();
            }
        }

        void saveAccountName(Account account) {
            AppLog.debug("YOUTUBE_LIST", "onSaveAccountName() account.name : " + account.name);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("AccountName", account.name);
            // commit writes synchronously on the calling thread.
            edit.commit();
        }

        private String loadAccountName() {
            AppLog.info("YOUTUBE_LIST", "onLoadAccountName()");
            // Returns null when no account name has been saved.
            return preferences.getString("AccountName", null);
        }

        /**
         * Stores the field this.authToken, not the parameter, under a key equal to the account
         * name; the one shown caller sets the field to the same value just before.
         */
        final void saveAuthToken(String authToken) {
            if (currentAccount != null && preferences != null) {
                AppLog.debug("YOUTUBE_LIST", "onSaveAuthToken() m_CurrentAccount.name : " + currentAccount.name);
                String tokenKey = currentAccount.name;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(tokenKey, this.authToken);
                edit.commit();
            }
        }

        /**
         * Clears the account state but leaves accountDialog, which clean2 dismisses separately.
         */
        public void release() {
            this.service = null;
            this.id = null;
            this.accountList = null;
            this.accountNames = null;
            this.currentAccount = null;
        }

        /**
         * Row 0 is the add-account entry; both the item and the id are the row position.
         */
        class AccountListAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return accountNames == null ? 0 : accountNames.length;
            }

            @Override
            public Object getItem(int arg0) {
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                // Recycled rows are reused; a view is inflated only when none is passed in.
                if (view == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.youtube_account_dialog_item, parent, false);
                }

                RadioButton radioButton = (RadioButton) view.findViewById(R.id.account_radio_button);
                // The add-account row shows no radio button, since tapping it starts adding an
                // account instead of selecting one.
                if (position == 0) {
                    radioButton.setVisibility(View.GONE);
                } else {
                    radioButton.setVisibility(View.VISIBLE);
                }

                TextView accName = (TextView) view.findViewById(R.id.account_name);
                accName.setText(accountNames[position]);
                return view;
            }
        }
    }

    public void onCreateContextMenu2(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AppLog.info("YOUTUBE_LIST", "onCreateContextMenu()");
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    };

    public void onCreateOptionsMenu3(Menu menu, MenuInflater inflater) {
        AppLog.info("YOUTUBE_LIST", "onCreateOptionsMenu()");

        // Shows only the YouTube item group, keeps the menu for subclasses, and syncs
        // updateScrollEnd with the current login flag.
        menu.setGroupVisible(R.id.options_menu_youtube_group, true);
        menu.setGroupVisible(R.id.options_menu_local_group, false);
        this.optionsMenu = menu;
        this.optionsMenu.findItem(R.id.options_menu_settings).setVisible(true);
        updateScrollEnd(isLoggedIn());
    }

    public void onPrepareOptionsMenu3(Menu menu) {
        AppLog.info("YOUTUBE_LIST", "onPrepareOptionsMenu()");
    }

    public void onOptionsMenuClosed2(Menu menu) {
        AppLog.info("YOUTUBE_LIST", "onOptionsMenuClosed()");
    }

    public void onDestroyOptionsMenu2() {
        AppLog.info("YOUTUBE_LIST", "onDestroyOptionsMenu()");
    }

    public boolean handleOptionsItem(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.options_menu_sign_in:
            AppLog.info("YOUTUBE_LIST", "R.id.options_menu_sign_in");
            // The dialog appears only when the service reports accounts; otherwise the item does
            // nothing but is still reported as handled.
            accountController.ensureManager();
            accountController.loadAccountList();

            boolean b_IsAccount = accountController.isAccountAvailable();
            AppLog.debug("YOUTUBE_LIST", "b_IsAccount : " + b_IsAccount);

            if (b_IsAccount) {
                accountController.showDialog();
            }

            break;

        case R.id.options_menu_sign_out:
            AppLog.info("YOUTUBE_LIST", "R.id.options_menu_sign_out");
            accountController.onSignOut();
            // Message 9 goes to the listener with a null payload.
            notifyListener(9);
            break;

        case R.id.options_menu_search:
            AppLog.info("YOUTUBE_LIST", "R.id.options_menu_search");
            handled = startSearch();
            break;

        case R.id.options_menu_settings:
            AppLog.info("YOUTUBE_LIST", "R.id.options_menu_sign_out");
            ListFunctions.startListSettings(activity, fragment);
            break;

        default:
            // Unknown ids return false so that other handlers can take the item.
            handled = false;
            break;
        }

        return handled;
    }

    protected boolean startSearch() {
        boolean handled = true;
        // With the flag set, a failed network check cancels the search and returns false; without
        // the flag, the search activity opens with no check.
        if (NetworkChecker.available) {
            fragment.requestRefresh();
            if (!fragment.checkNetworkForAction())
                return false;
        }

        Intent intent = new Intent(activity, YtSubFileListActivity.class);
        intent.putExtra("sub_activity", 1);
        // Only directory 6 asks for a result, with request code 13, so the fragment is told when
        // the search activity finishes.
        if (directory == 6) {
            fragment.startActivityForResult(intent, 13);
        } else {
            fragment.startActivity(intent);
        }
        return handled;
    }

    public void onPause() {
    }

    public void onGridItemClick(GridView v, int position) {
    }

    protected boolean isLoggedIn() {
        boolean isLogin = YoutubeSession.isLoggedIn();

        AppLog.info("YOUTUBE_LIST", "return loginState : " + isLogin);
        return isLogin;
    }

    /**
     * True when the account service reports any account, regardless of YoutubeSession's login
     * flag; it also creates the service on first use.
     */
    public boolean isSignedIn() {
        boolean isLoggedIn = false;
        if (accountController != null) {
            accountController.ensureManager();
            isLoggedIn = accountController.isAccountAvailable();
        }
        return isLoggedIn;
    }

    public void setScrollEndState(boolean scrollEndState) {
        updateScrollEnd(scrollEndState);
    }

    public void refreshAccount() {
        accountController.applyAccount();
    }

    public void updateAuthToken(String authTocken) {
        accountController.updateAccountToken2(authTocken);
    }

    protected void notifyListener(int messageType) {
        if (listener != null) {
            String payload = null;
            // Only message 8 carries a payload, the stored auth token; every other type sends
            // null.
            switch (messageType) {
            case 8: // account authorized, pass the auth token along
                if (accountController != null) {
                    payload = accountController.getAuthToken();
                }
                break;
            default:
                payload = null;
                break;
            }
            listener.onMessage(messageType, payload);
        }
    }

    /**
     * After this, notifyListener does nothing and isSignedIn returns false, since listener and
     * accountController are null.
     */
    public void clean2() {
        AppLog.info("YOUTUBE_LIST", "clean()");

        if (fragment != null) {
            fragment = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (activity != null) {
            activity = null;
        }

        if (context != null) {
            context = null;
        }

        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }

        if (accountController != null) {
            accountController.release();
            accountController = null;
        }

        if (preferences != null) {
            preferences = null;
        }

        if (optionsMenu != null) {
            optionsMenu = null;
        }
    }

    /**
     * Called with true after a token is stored, with false on sign-out, and with the current login
     * flag when the menu is created.
     */
    protected abstract void updateScrollEnd(boolean scrollEndState);
}
