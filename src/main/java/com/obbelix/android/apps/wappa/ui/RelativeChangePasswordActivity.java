/*
 * Lets the logged-in relative change their password. The activity sets up the toolbar, loads the
 * nursery logo asynchronously when one exists, and adds the form fragment on first creation. The
 * fragment checks three fields with Saripaar annotations plus a rule that hashes the old password
 * with the stored salt and compares the result to the stored hash. On success it hashes the new
 * password with the same salt and sends it. The update only counts as done when the error listener
 * sees a JSONException cause; the new hash is then saved to the context and preferences and a
 * dialog closes the activity.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mobsandgeeks.saripaar.QuickRule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativeChangePasswordActivity extends BaseActivity{

    /**
     * Assigned only on first creation; after recreation it stays null because the framework
     * restores the fragment itself.
     */
    private RelativeChangePasswordFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);


        // Set a toolbar to replace the action bar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Avoid blank space between navigation icon end edge (before Back arrow) and Toolbar title
        toolbar.setContentInsetStartWithNavigation(0);

        // Set nursery logo to toolbar
        if (WappaBabiesContext.getInstance().getNursery() != null) {
            // When the nursery has a logo, the URL is built from the child's database value, which
            // requires getChildren to be non-null here.
            if (WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
                // Create the request for the Bitmap
                final ImageRequest request = new ImageRequest(HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd()),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                            }
                        }, 80, 80, ImageView.ScaleType.CENTER,
                        Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        toolbar.setLogo(null);
                    }
                });
                // Add the request to the RequestQueue.
                RequestManager.getInstance().doRequest().addImageRequest(request);
            } else {
                toolbar.setLogo(null);
            }
        } else {
            toolbar.setLogo(null);
        }

        // Avoid blank space between navigation icon end edge (before Back arrow) and Toolbar title
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(R.string.form_label_changepassword);

        // Adding only when there is no saved state avoids a second copy of the fragment, since the
        // restored one is already attached.
        if (savedInstanceState == null) {
            fragment = RelativeChangePasswordFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, fragment)
                    .commit();
        }

    }

    public static class RelativeChangePasswordFragment extends VolleyFragment implements Validator.ValidationListener {

        /**
         * Holds the new hash between sending and the error callback that stores it; it is reset to
         * null once saved.
         */
        private String updatePassword = null;

        @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
        private EditText mOldPasswordEditText;
        @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
        @Password(scheme = Password.Scheme.ALPHA_NUMERIC_MIXED_CASE, min = 6, messageResId = R.string.alert_message_passworderror)
        private EditText mNewPasswordEditText;
        @ConfirmPassword(messageResId = R.string.alert_message_diferentpassword)
        @NotEmpty(messageResId = R.string.alert_message_fieldrequired)
        private EditText mConfirmPasswordEditText;

        public static RelativeChangePasswordFragment newInstance(Bundle args) {
            RelativeChangePasswordFragment fragment = new RelativeChangePasswordFragment();

            if (args != null) {
                fragment.setArguments(args);
            }

            return fragment;
        }

        private Validator validator;

        /**
         * The validator is built in the constructor, and this fragment receives its success and
         * failure callbacks.
         */
        public RelativeChangePasswordFragment() {
            validator = new Validator(this);
            validator.setValidationListener(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_relative_change_password, container, false);

            mOldPasswordEditText = (EditText) rootView.findViewById(R.id.oldPasswordEditText);
            mNewPasswordEditText = (EditText) rootView.findViewById(R.id.newPasswordEditText);
            mConfirmPasswordEditText = (EditText) rootView.findViewById(R.id.confirmPasswordEditText);

            // The old password must match the stored hash
            validator.put(mOldPasswordEditText, new QuickRule<TextView>() {
                @Override
                public boolean isValid(TextView view) {
                    String password = null;
                    String passwordFam = WappaBabiesContext.getInstance().getRelative().getPasswordFam();
                    String saltFam = WappaBabiesContext.getInstance().getRelative().getSaltFam();
                    try {
                        password = HashUtils.CalculateHashedPassword(saltFam, view.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view.getText() != null && password.equals(passwordFam)) {
                        return true;
                    }
                    return false;
                }

                @Override
                public String getMessage(Context context) {
                    return getString(R.string.alert_message_incorrectpassword);
                }
            });

            return rootView;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Clears the previously inflated menu so the save item is not added twice when the
            // menu is recreated.
            if (mMenu != null) mMenu.clear();
            menu.clear();
            inflater.inflate(R.menu.menu_save, menu);
            mMenu = menu;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            if(item.getItemId() == R.id.action_save) {
                // Close softkeyboard in onOptionsItemSelected
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Runs all rules; the outcome arrives in onValidationSucceeded or
                // onValidationFailed.
                validator.validate();
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onValidationSucceeded() {
            String salt = WappaBabiesContext.getInstance().getRelative().getSaltFam();
            // Reuses the existing salt, so the stored salt stays valid for the new hash and only
            // the hash changes.
            updatePassword = HashUtils.CalculateHashedPassword(salt, mNewPasswordEditText.getText().toString());
            setRefreshActionButtonState(true);
            RequestManager.getInstance().doRequest().updateRelativePassword(updatePassword, mUpdateListener, mUpdateErrorListener);

        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            // Each failing field requests focus in turn, so the last one in the list ends up
            // focused. EditTexts show the message inline and other views get a toast.
            for (ValidationError error : errors) {
                View view = error.getView();
                view.requestFocus();
                String message = error.getCollatedErrorMessage(getActivity());

                // Display error messages ;)
                if (view instanceof EditText) {
                    // Before API 11 the message is wrapped in black-font HTML; newer versions show
                    // the plain text with the error icon.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ((EditText) view).setError(Html.fromHtml("<font color='black'>" + message + "</font>"));
                    } else {
                        // only display the red icon error and message for Android 3.0 and above
                        ((EditText) view).setError(message);
                    }
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * A response that parses as JSON only stops the refresh indicator; nothing is stored and
         * no dialog is shown.
         */
        private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setRefreshActionButtonState(false);
            }
        };

        protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setRefreshActionButtonState(false);
                // A JSON parse error is treated as a successful update
                if (error.getCause() instanceof JSONException) {
                    // The stored hash is updated in the context, so the old-password rule compares
                    // against the new hash from now on, and it is written to preferences under
                    // "hashUser".
                    WappaBabiesContext.getInstance().getRelative().setPasswordFam(updatePassword);

                    if (getActivity() != null) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("WappaBabiesPreferences",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("hashUser", WappaBabiesContext.getInstance().getRelative().getPasswordFam());
                        editor.apply();
                    }

                    updatePassword = null;

                    if(getActivity() != null){
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.alert_message_updateuserok)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the dialog closes the activity, returning to
                                        // the previous screen.
                                        getActivity().finish();
                                    }
                                })
                                .show();
                    }
                }
                else {
                    // Any other error shows the helper's message. updatePassword is kept, and the
                    // old hash stays in use.
                    if(getActivity() != null){
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                }
            }
        };
    }
}
