/*
 * Base fragment that gives subclasses a shared Volley error handler and a toolbar menu in which
 * item 0 serves as a progress spinner and item 1 as the normal action. mMenu is static, so every
 * instance shares the most recently created menu. onCreateOptionsMenu replaces it and re-applies
 * the stored isLoad value, so a loading state set before the menu existed appears once the menu is
 * built.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;

public class VolleyFragment extends Fragment {

    protected boolean isLoad;
    public static Menu mMenu;

    /**
     * Stops the spinner and, if still attached to an activity, shows the message VolleyErrorHelper
     * builds for the error.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            setRefreshActionButtonState(false);
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(
                                VolleyErrorHelper.getMessage(error,
                                        getActivity()))
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opts in to the options menu on every attach so onCreateOptionsMenu is called for each
        // subclass.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides and clears the menu held from the previously created fragment before this
        // fragment's menu takes its place in the static field.
        if (mMenu != null && mMenu.size() > 0) {
            mMenu.getItem(0).setVisible(false);
        }
        if (mMenu != null) {
            mMenu.clear();
        }

        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_home, menu);
        mMenu = menu;

        setRefreshActionButtonState(isLoad);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard only when a focused view still has a window token, then
                // closes the activity and consumes the event.
                if (getActivity() != null
                        && getActivity().getCurrentFocus() != null
                        && getActivity().getCurrentFocus().getWindowToken() != null) {

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setRefreshActionButtonState(boolean refreshing) {
        // The state is stored even when the menu cannot be updated yet, so onCreateOptionsMenu can
        // apply it later; the size checks guard menus with fewer than two items.
        isLoad = refreshing;
        // Only an attached fragment whose menu is shown changes it.
        if (mMenu != null && isAdded() && isMenuVisible()) {
            if (refreshing) {
                if (mMenu.size() > 0) {
                    MenuItemCompat.setShowAsAction(mMenu.getItem(0),
                            MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                    MenuItemCompat.setActionView(mMenu.getItem(0),
                            R.layout.actionbar_indeterminate_progress);
                    mMenu.getItem(0).setVisible(true);
                }
                if (mMenu.size() > 1) {
                    mMenu.getItem(1).setVisible(false);
                }
            } else {
                if (mMenu.size() > 0) {
                    mMenu.getItem(0).setVisible(false);
                }
                if (mMenu.size() > 1) {
                    mMenu.getItem(1).setVisible(true);
                }
            }

        }
    }

    /**
     * Empty hook that subclasses may override; nothing here calls it.
     */
    public void onSelectFragment() {

    }
    
}
