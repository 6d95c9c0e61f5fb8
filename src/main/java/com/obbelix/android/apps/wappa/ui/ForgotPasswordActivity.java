/*
 * Hosts a fragment that validates an e-mail field and asks the server to send password-reset steps
 * to that address. The activity sets up the toolbar and adds the fragment once. The fragment's OK
 * action hides the keyboard and runs Saripaar validation, whose callbacks either post the request
 * through RequestManager or mark the invalid fields. Both request listeners switch the refresh
 * state off again. A success, or an error caused by a JSON parse failure, shows a dialog whose OK
 * closes the activity; any other error shows an error dialog and leaves the screen open.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the account e-mail and has the server send the steps to reset the password.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login_title_forgot_password);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, new ForgotPasswordFragment())
                    .commit();
        }
    }

    /**
     * Static nested class, so the framework can recreate it through the public no-argument
     * constructor.
     */
    public static class ForgotPasswordFragment extends VolleyFragment implements Validator.ValidationListener {

        /**
         * Saripaar reads these annotations from the field when validate() runs: the text must be
         * non-empty and an e-mail address, and each rule shows its own message resource on
         * failure.
         */
        @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
        @Email(messageResId = R.string.login_message_email_invalid)
        private EditText mEmailEditText;

        private Validator validator;

        /**
         * The Validator is built before onCreateView assigns mEmailEditText; the field is only
         * read when validate() runs.
         */
        public ForgotPasswordFragment() {
            validator = new Validator(this);
            validator.setValidationListener(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
            mEmailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
            return rootView;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // mMenu, inherited from VolleyFragment, still holds the previous menu, so both it and
            // the new one are cleared before the single OK action is inflated and stored back in
            // mMenu.
            if (mMenu != null) mMenu.clear();
            menu.clear();
            inflater.inflate(R.menu.menu_ok, menu);
            mMenu = menu;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.action_ok) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // validate() reports back through onValidationSucceeded or onValidationFailed,
                // since this fragment was registered as the listener in the constructor.
                validator.validate();
            }
            // Every item, OK included, still goes on to the superclass.
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onValidationSucceeded() {
            // The refresh state switched on here is switched off again in both listeners below.
            // The address is trimmed before it is sent.
            setRefreshActionButtonState(true);
            RequestManager.getInstance().doRequest().sendEmailForgotPassword(mEmailEditText.getText().toString().trim(), mSendListener, mSendErrorListener);
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            // Each failed field takes focus in turn, so the last one in the list ends up focused.
            // EditText fields get an inline error; any other view gets a long toast.
            for (ValidationError error : errors) {
                View view = error.getView();
                view.requestFocus();
                String message = error.getCollatedErrorMessage(getActivity());

                if (view instanceof EditText) {
                    ((EditText) view).setError(message);
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }

        private void showSent() {
            // The reply can arrive after the fragment is detached, when getActivity() is null;
            // then no dialog is shown.
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.login_message_forgot_password_sent)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK closes the whole activity, returning to the screen that
                                // opened it.
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        }

        private Response.Listener<JSONObject> mSendListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setRefreshActionButtonState(false);
                showSent();
            }
        };

        protected Response.ErrorListener mSendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setRefreshActionButtonState(false);
                // A reply that is not JSON means the request went through
                if (error.getCause() instanceof JSONException) {
                    showSent();
                } else if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        };
    }
}
