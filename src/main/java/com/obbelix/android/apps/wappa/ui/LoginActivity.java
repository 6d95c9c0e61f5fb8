/*
 * Runs the login screen for parent accounts and auto-logs in with an email and password hash kept
 * in shared preferences. A typed or saved email goes to startLogin, and mUserInfoListener checks
 * the account type and the password hash against the user record. On a match it requests the
 * nursery and the relative for the first nursery entry, and mRelativeListener stores them in
 * WappaBabiesContext and opens the next activity. onResume keeps a Firebase messaging token in
 * regid, which is sent with the relative's device data. Every failure goes through showLoginError,
 * which restores the form and shows a dialog only after a manual login attempt.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.NurseryInfo;
import com.obbelix.android.apps.wappa.io.model.UserInfo;
import com.obbelix.android.apps.wappa.io.parser.CentroJsonParser;
import com.obbelix.android.apps.wappa.io.parser.FamilyJsonParser;
import com.obbelix.android.apps.wappa.io.parser.UserInfoJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Activity.
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Set in onCreate: a new fragment on first launch, or the one the fragment manager restored
     * after recreation, so the activity always drives the views that are actually on screen.
     */
    private PlaceholderFragment fragment;

    /**
     * Plain text from the password field; it is used only to compute hash on a manual login.
     */
    private String password = null;
    /**
     * Hashed password compared with the server's value; it is null before a manual login so it
     * gets recomputed, or it holds the stored hash during auto-login.
     */
    private String hash = null;

    /**
     * Filled from the user-info response and later attached to the relative object, because the
     * relative response does not carry it.
     */
    private List<NurseryInfo> nurseryList = new ArrayList<>();
    /**
     * Becomes true only when the login button is pressed; until then showLoginError restores the
     * form silently, so a failed auto-login from onStart shows no dialog.
     */
    private boolean isLoginUser = false;

    // Properties needed to notifications
    String regid;
    /**
     * Preferences key for the cached messaging token, saved together with PROPERTY_APP_VERSION.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Kept so checkPlayServices does not build a second error dialog while one is already showing.
     */
    private Dialog dialog;
    static final String TAG = "FCM";

    // USER
    private Response.Listener<JSONObject> mUserInfoListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // An empty or null body counts as an invalid login (425) rather than a parse
                // failure.
                if (response != null && response.length() > 0) {
                    UserInfo userResult = UserInfoJsonParser.parseResult(response);
                    // A user with no nursery entries is reported as inactive (423), and only user
                    // type 2 goes on to the password check; other types get 426.
                    if (userResult.getNurseryInfoList().size() > 0) {
                        if (userResult.getUserType() == 2) {
                            //nurseryList
                            nurseryList = userResult.getNurseryInfoList();

                            //check password
                            if (hash == null) { //first time
                                // On a manual login hash is null and gets computed from the server
                                // salt and the typed password. On auto-login it already holds the
                                // saved hash, which is compared directly.
                                hash = HashUtils.CalculateHashedPassword(userResult.getSalt(), password);
                            }

                            if (hash.equals(userResult.getPassword())) { //compare password
                                // A matching password is still refused (424) when terms are
                                // accepted, the failure count has reached 5 and a password-change
                                // date exists. Otherwise the nursery and relative requests for the
                                // first nursery entry go out together, and the relative response
                                // drives navigation.
                                if (userResult.getTermsAccepted() && userResult.getCountIncorrectLogin() >= 5 && userResult.getLastChangePassword() != null)
                                {
                                    showLoginError(424, null);//Cuenta bloqueada.
                                } else {
                                    // Create host context
                                    RequestManager.getInstance().doRequest().getNursery(userResult.getNurseryInfoList().get(0).getDatabase(), mNurseryListener, mErrorListener);
                                    // Create father context of nursery[0]
                                    RequestManager.getInstance().doRequest().getRelative(userResult.getNurseryInfoList().get(0).getUserId(), userResult.getNurseryInfoList().get(0).getDatabase(), mRelativeListener, mErrorListener);

                                }
                            } else {
                                // A wrong hash clears the saved credentials, so the next onStart
                                // shows the form instead of trying auto-login again.
                                SharedPreferences prefs = getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("emailUser", null);
                                editor.putString("hashUser", null);
                                editor.apply();

                                // The server is told about the failure and the local count goes up
                                // before the checks below, so they see the new value. Example:
                                // count 4 becomes 5, and with terms accepted the user sees 424
                                // (blocked) right away; count 2 becomes 3, giving 420 with the
                                // message "3".
                                if (userResult.getCountIncorrectLogin() < 5 && userResult.getLastChangePassword() != null)
                                {
                                    RequestManager.getInstance().doRequest().updateRelativeIncorrectPassword(userResult, mUpdateListener, mUpdateErrorListener);
                                    userResult.setCountIncorrectLogin(userResult.getCountIncorrectLogin() + 1);
                                }

                                if (userResult.getTermsAccepted() && userResult.getCountIncorrectLogin() >= 5 && userResult.getLastChangePassword() != null)
                                {
                                    showLoginError(424, null);//Cuenta bloqueada.
                                } else if (userResult.getTermsAccepted() && userResult.getCountIncorrectLogin() < 5 && userResult.getLastChangePassword() != null)
                                {
                                    // The VolleyError only carries the failure count as its
                                    // message; showLoginError formats that into the 420 text.
                                    VolleyError error = new VolleyError(Integer.toString(userResult.getCountIncorrectLogin()));
                                    showLoginError(420, error);//password incorrecto.
                                } else {
                                    showLoginError(425, null);//Login on-valid.
                                }
                            }
                        } else {
                            showLoginError(426, null);//E-mail is not father.
                        }
                    } else {
                        showLoginError(423, null);//E-mail inactive.
                    }
                } else {
                    showLoginError(425, null);//Login on-valid.
                }
            } catch (Exception e) {
                // Any exception from parsing or the checks, including a null field, ends as an
                // invalid-login message instead of leaving the progress view up.
                e.printStackTrace();
                showLoginError(425, null);//Login on-valid.
            }
        }
    };

    // NURSERY
    private Response.Listener<JSONObject> mNurseryListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // Each object in the "value" array is parsed and passed to
                // WappaBabiesContext.setNursery in order.
                for (int index = 0; index < response.getJSONArray("value").length(); index++) {
                    WappaBabiesContext.setNursery(CentroJsonParser.parseResult(response.getJSONArray("value").getJSONObject(index)));
                }
            } catch (JSONException e) {
                // A JSON error is only logged; no message is shown and the screen is not changed
                // here.
                e.printStackTrace();
            }
        }
    };

    // RELATIVE
    private Response.Listener<JSONObject> mRelativeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            // An empty relative response is treated as an invalid login (425).
            if (response.length() > 0) {
                Familiare relativeResult = FamilyJsonParser.parseResult(response);

                // Attaches the nursery list saved by mUserInfoListener; this relies on the
                // user-info response having arrived first, which it always does because that
                // listener issues this request.
                relativeResult.setNurseryInfoList(nurseryList);

                WappaBabiesContext.getInstance();
                WappaBabiesContext.setRelative(relativeResult);

                // The form is restored before the two-second delay, so it briefly shows again
                // before the next activity opens.
                hideProgressBarShowLogin();
                if (relativeResult.getTerminosFam()) {

                    final SharedPreferences prefs = getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
                    // The account may continue only while daysValidAccount is positive, meaning
                    // less than a year and a day has passed since the password date.
                    if (relativeResult.getFecha_PasswordFam() != null && daysValidAccount(relativeResult.getFecha_PasswordFam()) > 0) {

                        //Set RelativeInfo
                        relativeResult.setDevice_typeFam("Android");
                        // regid is whatever onResume has cached or fetched so far; it can be an
                        // empty string if no token has been obtained yet.
                        relativeResult.setDevice_tokenFam(regid);
                        relativeResult.setLast_loginFam(new Date());
                        relativeResult.setLogin_incorrectoFam(0);

                        //Actualizar id Notification
                        RequestManager.getInstance().doRequest().updateRelativeDevice(regid, mUpdateListener, mUpdateErrorListener);

                        // Saving the email and the server-side hash is what lets onStart log in
                        // again later without the password field.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("emailUser", relativeResult.getEmailFam());
                        editor.putString("hashUser", relativeResult.getPasswordFam());
                        editor.apply();

                        final Intent intent = new Intent(getApplicationContext(), SelectChildrenActivity.class);
                        // Extras from the intent that started this activity are passed on to
                        // SelectChildrenActivity.
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        // Navigation waits two seconds on the main thread's looper; the activity
                        // is not finished, so Back can return to it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(intent);
                            }
                        }, 2000);
                    } else {
                        // An expired password date clears the saved credentials, so the user is
                        // not logged in automatically again before validating the account.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("emailUser", null);
                        editor.putString("hashUser", null);
                        editor.apply();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), RelativeValidatedAccountActivity.class);
                                startActivity(intent);
                            }
                        }, 2000);
                    }
                } else {
                    // When terms are not accepted the user is sent to the profile screen and no
                    // credentials are saved.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(getApplicationContext(), RelativeProfileActivity.class));
                        }
                    }, 2000);
                }


            } else {
                showLoginError(425, null);//Login on-valid.
            }
        }
    };

    /**
     * Responses to the device and failed-login updates need no handling.
     */
    private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        }
    };

    /**
     * A failed update only restores the form; the user sees no message.
     */
    protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressBarShowLogin();
        }
    };

    // ERRORS
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Without an HTTP response (for example on a timeout) the code falls back to 400,
            // which reaches the default branch of showLoginError.
            showLoginError(error.networkResponse != null ? error.networkResponse.statusCode : 400, error);
        }
    };

    protected Response.ErrorListener mErrorUserListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                // A parse failure without a status code means the user lookup returned nothing
                // usable, so it maps to 425; other errors fall back to 400.
                if (error instanceof ParseError) {
                    showLoginError(error.networkResponse != null ? error.networkResponse.statusCode : 425, error);//Login on-valid.
                } else {
                    showLoginError(error.networkResponse != null ? error.networkResponse.statusCode : 400, error);
                }
            } else
                showLoginError(400, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh launch adds the fragment; after recreation the fragment manager restores
        // it, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            fragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        // Create channels for FCM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so older versions skip this; creating
            // a channel that already exists with the same id does not duplicate it.
            String id = getString(R.string.default_notification_channel_id);
            CharSequence name = getString(R.string.default_notification_channel_name);
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences prefs = getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
        String emailUser = prefs.getString("emailUser", "");

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        // Auto-login needs both a saved email and available Play services; otherwise the login
        // form is shown.
        if (!emailUser.equals("") && result == ConnectionResult.SUCCESS) {
            if (fragment != null) {
                fragment.progressBarLinearLayout.setVisibility(View.VISIBLE);
                fragment.loginLinearLayout.setVisibility(View.INVISIBLE);
                fragment.forgotPasswordButton.setVisibility(View.INVISIBLE);
            }

            String hashUser = prefs.getString("hashUser", "");
            // hash is preloaded with the saved server hash, so mUserInfoListener compares it
            // without recomputing from a password.
            hash = prefs.getString("hashUser", hashUser);

            // During auto-login password stays null, which is fine because hash is already set.
            startLogin(prefs.getString("emailUser", ""));
        } else {
            hideProgressBarShowLogin();
            if (!isFinishing()) {
                try {
                    // The update check runs only when auto-login is skipped, and any exception it
                    // throws is ignored so the form still appears.
                    AppUpdater appUpdater = new AppUpdater(this);
                    appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY).setDisplay(Display.DIALOG)
                            .showEvery(2)
                            .setButtonDoNotShowAgain(null).start();
                } catch (Exception e) {
                    //Do nothing
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkPlayServices()) {
            // The cached token is loaded first so regid has a value before the asynchronous
            // Firebase task finishes.
            regid = getRegistrationId(this);

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // On failure regid keeps the cached value, which may be empty.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();

                            // The token is stored with the current version code so
                            // getRegistrationId can discard it after an app update.
                            int appVersion = getAppVersion(LoginActivity.this);
                            Log.i(TAG, "Saving regId on app version " + appVersion);
                            SharedPreferences.Editor editor = getPreferences(LoginActivity.this).edit();
                            editor.putString(PROPERTY_REG_ID, token);
                            editor.putInt(PROPERTY_APP_VERSION, appVersion);
                            editor.apply();

                            regid = token;
                        }
                    });
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(LoginActivity.this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {

                // A dialog is built only if none is showing. It cannot be cancelled, and Back
                // closes the activity instead, so the user either fixes Play services or leaves.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = googleAPI.getErrorDialog(LoginActivity.this,
                            resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finish();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                dialog.show();

            } else {
                // A non-resolvable error closes the activity right away.
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            // Returns false whenever Play services are not available, so onResume skips the token
            // work.
            return false;
        }
        return true;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number compared in getRegistrationId.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Ignores the context argument and returns the same named preferences file the rest of this
     * class uses.
     */
    private SharedPreferences getPreferences(Context context) {
        return getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
    }

    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty string means "no usable token", and the Firebase task in onResume will supply
        // one.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // If the app was updated, the stored registration id is not used
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // The default of Integer.MIN_VALUE makes a token saved without a version count as stale.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    public void loginOnClick(View view) {
        // Set before validation, so dialogs show even if this attempt stops at the empty-field
        // check.
        isLoginUser = true;
        if (fragment.userEditText.requestFocus() || fragment.passwordEditText.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (fragment.userEditText.getText().toString().length() > 0 && fragment.passwordEditText.getText().toString().length() > 0) {
            fragment.progressBarLinearLayout.setVisibility(View.VISIBLE);
            fragment.loginLinearLayout.setVisibility(View.INVISIBLE);
            fragment.forgotPasswordButton.setVisibility(View.INVISIBLE);
            // hash is reset so mUserInfoListener recomputes it from the new password instead of
            // reusing a saved one.
            hash = null;
            password = fragment.passwordEditText.getText().toString();
            startLogin(fragment.userEditText.getText().toString());
        } else {
            // Both fields must be non-empty; otherwise only a warning appears and no request is
            // made.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_attention)
                    .setMessage(R.string.alert_message_no_credential)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

        }
    }

    // ===   GUI continuacion    ================================================================

    private void hideProgressBarShowLogin() {
        // Reverses the progress state: the form and the forgot-password button appear again.
        if (fragment != null) {
            fragment.progressBarLinearLayout.setVisibility(View.INVISIBLE);
            fragment.loginLinearLayout.setVisibility(View.VISIBLE);
            fragment.forgotPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    private void startLogin(String email) {
        // Manual and automatic logins both start here and share the same listeners, so they differ
        // only in password, hash and isLoginUser.
        RequestManager.getInstance().doRequest().getUserInfo(email, mUserInfoListener, mErrorUserListener);
    }

    private void showLoginError(int errorCode, VolleyError error) {
        String message = "";

        switch (errorCode) {
            case 420://Password number incorrect.
                // Case 420 reads the failure count from error's message; callers pass a
                // VolleyError built for this.
                message = String.format(getString(R.string.alert_message_invalidpasswordnumber), error.getMessage());
                break;
            case 421://Password email not found.
                message = getString(R.string.alert_message_emailnotfound);
                break;
            case 422://Password email not found.
                message = getString(R.string.alert_message_emailnotfound);
                break;
            case 423://Account inactive.
                message = getString(R.string.alert_message_inactiveaccount);
                break;
            case 424://Login account blocked.
                message = getString(R.string.alert_message_blockaccount);
                break;
            case 425://Login on-valid.
                message = getString(R.string.alert_message_invalidcredential);
                break;
            case 426://E-mail is not father.
                message = getString(R.string.alert_message_isnotfather);
                break;
            default:
                // Codes without a case, such as 400 or real HTTP statuses, use the helper's text
                // for the VolleyError.
                message = VolleyErrorHelper.getMessage(error, getBaseContext());
                break;
        }

        // A hidden forgot-password button means the progress view is up, so the form is brought
        // back.
        if (fragment != null && fragment.forgotPasswordButton != null && fragment.forgotPasswordButton.getVisibility() != View.VISIBLE) {
            hideProgressBarShowLogin();
        }

        // The dialog needs a manual attempt and a running activity; showing it while finishing
        // would fail.
        if (isLoginUser && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_error)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public static int daysValidAccount(Date dateToValidate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long today = calendar.getTimeInMillis();

        calendar = Calendar.getInstance();
        calendar.setTime(dateToValidate);

        // Adds one year and one day to the given date, subtracts now and truncates to whole days.
        // Example: with no leap day in between, a date 365 days ago gives 1, one 366 days ago
        // gives 0, and half a day left also gives 0.
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.DATE, 1);
        long validateDate = calendar.getTimeInMillis();

        long days = (validateDate - today) / (24 * 60 * 60 * 1000);

        return (int) days;
    }

    /**
     * Holds the login views; the activity reads and changes these public fields directly, so they
     * are only usable after onCreateView has run.
     */
    public static class PlaceholderFragment extends Fragment {
        public EditText userEditText;
        public EditText passwordEditText;
        public LinearLayout progressBarLinearLayout;
        public LinearLayout loginLinearLayout;
        public ProgressBar progressBar;
        public Button forgotPasswordButton;

        /**
         * Fragments need a public no-argument constructor so the system can recreate them after a
         * configuration change or process restart.
         */
        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            //Inflate the fragment_login XML file
            View callLayout = inflater.inflate(R.layout.fragment_login, container, false);

            userEditText = (EditText) callLayout.findViewById(R.id.user_editText);
            passwordEditText = (EditText) callLayout.findViewById(R.id.password_editText);
            progressBarLinearLayout = (LinearLayout) callLayout.findViewById(R.id.progressBar_linearLayout);
            loginLinearLayout = (LinearLayout) callLayout.findViewById(R.id.login_linearLayout);
            progressBar = (ProgressBar) callLayout.findViewById(R.id.progressBar);
            forgotPasswordButton = (Button) callLayout.findViewById(R.id.forgotpassword_button);
            // A tap opens the context menu registered below, so a plain click gives the same
            // choices as a long press.
            forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().openContextMenu(v);
                }
            });
            registerForContextMenu(forgotPasswordButton);

            return callLayout;
        }

        @Override
        public void onResume() {
            super.onResume();

            SharedPreferences prefs = getActivity().getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
            String str = prefs.getString("emailUser", "");
            // With no saved email, which happens after a failed login or expired credentials
            // cleared it, both fields are emptied whenever the fragment resumes.
            if (str.equals("")) {
                userEditText.setText("");
                passwordEditText.setText("");
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // The menu offers the FAQ web page, app info and password recovery, handled in
            // onContextItemSelected.
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_context_login, menu);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.menu_faqs:
                    // The FAQ page opens in WebActivity, which gets its address from the "urlweb"
                    // extra.
                    Intent intentWeb = new Intent(getActivity(), WebActivity.class);
                    intentWeb.putExtra("urlweb", "https://www.nursery-app.example/faqs");
                    startActivity(intentWeb);
                    return true;
                case R.id.menu_info:
                    Intent intent = new Intent(getActivity(), InfoWappaActivity.class);
                    startActivity(intent);
                    return true;
                case R.id.menu_forgotpass:
                    Intent intentPass = new Intent(getActivity(), ForgotPasswordActivity.class);
                    startActivity(intentPass);
                    return true;
                default:
                    // Items this fragment does not handle go to the default behavior.
                    return super.onContextItemSelected(item);
            }
        }
    }
}
