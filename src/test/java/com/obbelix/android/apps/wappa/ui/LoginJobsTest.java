/*
 * Robolectric tests for the screens that come before Home: login, saved-session auto-login, device
 * registration, password reset and renewal, account activation and the child list. Each test
 * builds the activities itself and follows the intent each one starts into the next. It waits with
 * idleUntil for dialogs or started activities. Server records are set up with patch and read back
 * with ana through the OData service, which picks the nursery database from the X-Database header.
 * The app's saved session is inspected through the WappaBabiesPreferences shared preferences.
 */
package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.device.ShadowFirebaseInstanceId;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 1-7 and 10: log in, auto-login, push registration, forgotten password, help pages, activation, expired password, pick a child. */
public class LoginJobsTest extends BackendTestBase {

    /**
     * Database of the first nursery, also the bbdd value the current child is expected to carry.
     */
    private static final String SOL = "guarderia_sol";

    @Test
    public void logInOpensTheChildListAndRegistersTheDevice() throws Exception {
        // A nonzero failure counter before login lets the test see it reset to 0 on success.
        patch(SOL, "Familiares(7L)", "{\"Login_incorrectoFam\":3}");
        Intent next = logIn(EMAIL, PASSWORD);
        assertEquals(SelectChildrenActivity.class.getName(), next.getComponent().getClassName());
        // Device registration finishes after the login, so the token is polled; it must equal the
        // one ShadowFirebaseInstanceId hands out.
        idleUntil(() -> ShadowFirebaseInstanceId.TOKEN.equals(ana().optString("Device_tokenFam")), 5000);
        assertEquals("Android", ana().getString("Device_typeFam"));
        assertEquals(0, ana().getInt("Login_incorrectoFam"));
    }

    @Test
    public void logInWorksOnTheScreenRecreatedAfterTurningThePhone() {
        // recreate() rebuilds the login screen as after a rotation; the form must still work on
        // the new instance.
        LoginActivity turned = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        assertEquals(SelectChildrenActivity.class.getName(), logIn(turned, EMAIL, PASSWORD).getComponent().getClassName());
    }

    @Test
    public void loginErrorsCountWrongPasswordsAndLockTheAccount() throws Exception {
        // An empty password gets the no-credential message and is not counted, since the counter
        // reaches only 1 after the next attempt.
        assertEquals(text(R.string.alert_message_no_credential), loginError(EMAIL, ""));
        // The first wrong password reports failure number 1 and raises the server counter from 0
        // to 1.
        assertEquals(String.format(text(R.string.alert_message_invalidpasswordnumber), 1), loginError(EMAIL, "wrong"));
        idleUntil(() -> ana().optInt("Login_incorrectoFam") == 1, 5000);
        // With the counter set to 4, one more wrong password makes 5 and locks the account.
        patch(SOL, "Familiares(7L)", "{\"Login_incorrectoFam\":4}");
        assertEquals(text(R.string.alert_message_blockaccount), loginError(EMAIL, "wrong"));
        idleUntil(() -> ana().optInt("Login_incorrectoFam") == 5, 5000);
        // Once locked, even the right password gets the block message.
        assertEquals(text(R.string.alert_message_blockaccount), loginError(EMAIL, PASSWORD));
        // An unknown e-mail and an e-mail that is not a parent's each get their own message.
        assertEquals(text(R.string.alert_message_emailnotfound), loginError("nobody@example.com", PASSWORD));
        assertEquals(text(R.string.alert_message_isnotfather), loginError("marta.ruiz@example.com", PASSWORD));
    }

    @Test
    public void autoLoginUsesTheSavedEmailAndHash() {
        // A successful login leaves e-mail and hash in preferences, which the next login screen
        // uses with no input.
        logIn(EMAIL, PASSWORD);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 15000);
        assertEquals(SelectChildrenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A saved hash that no longer matches clears the saved session, silently.
        prefs().edit().putString("hashUser", "stale").commit();
        // Reset first so a dialog from earlier cannot be taken for one from this attempt.
        ShadowAlertDialog.reset();
        LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stale session counts as handled once the saved e-mail is gone; no activity and no
        // dialog may follow.
        idleUntil(() -> prefs().getString("emailUser", null) == null, 15000);
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forgotPasswordSendsTheResetRequest() {
        // The reset screen is reached through the help menu under the login form.
        Intent forgot = contextMenu(R.id.menu_forgotpass);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(EMAIL);
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        // The confirmation dialog comes only after the server answers, hence the wait.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        assertEquals(text(R.string.login_message_forgot_password_sent), message());
    }

    @Test
    public void helpMenuOpensTheFaqPageAndTheAppInfo() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, contextMenu(R.id.menu_faqs)).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.webView));
        // The FAQ item opens WebActivity on the FAQ page, and the info item shows the version
        // label.
        assertEquals("https://www.nursery-app.example/faqs", webView.getLastLoadedUrl());
        InfoWappaActivity info = Robolectric.buildActivity(InfoWappaActivity.class, contextMenu(R.id.menu_info)).setup().get();
        assertEquals("Versión 1.0", ((TextView) info.findViewById(R.id.version_textView)).getText().toString());
    }

    @Test
    public void activatingTheAccountSetsPasswordAndTerms() throws Exception {
        // Terms not yet accepted send the login into activation, so the intent logIn returns is
        // built as RelativeProfileActivity.
        patch(SOL, "Familiares(7L)", "{\"TerminosFam\":false}");
        // The record is captured before activation so each profile field can be compared
        // afterwards.
        JSONObject before = ana();
        Intent profile = logIn(EMAIL, PASSWORD);
        RelativeProfileActivity step1 = Robolectric.buildActivity(RelativeProfileActivity.class, profile).setup().get();
        assertEquals("Ana", ((EditText) step1.findViewById(R.id.nameEditText)).getText().toString());
        // action_ok on the profile step moves on to the password step.
        shadowOf(step1).clickMenuItem(R.id.action_ok);
        RelativeValidatedAccountActivity step2 = Robolectric.buildActivity(RelativeValidatedAccountActivity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();

        // The terms text links to the legal pages.
        TextView terms = step2.findViewById(R.id.terms_textView);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The first clickable span in the terms text starts WebActivity on the legal notice page.
        WebActivity legal = Robolectric.buildActivity(WebActivity.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        assertEquals("https://www.nursery-app.example/aviso-legal", shadowOf((WebView) legal.findViewById(R.id.webView)).getLastLoadedUrl());

        // Saving the new password must also accept the terms.
        JSONObject saved = setNewPassword(step2, "Nueva2027");
        assertTrue(saved.getBoolean("TerminosFam"));
        // Step 1 only shows the profile: it comes back as it was.
        for (String field : new String[] {"NombreFam", "Apellido1Fam", "Apellido2Fam", "DniFam", "DireccionFam", "NumeroFam", "PisoFam",
                "CpFam", "PoblacionFam", "IdProFam", "NacionalidadFam", "TelefonoFam", "MovilFam", "Telefono_trabajoFam", "Fecha_nacimientoFam", "SexoFam", "EmailFam"}) {
            // The field name is the assertion message, so a failure names the value that changed.
            assertEquals(field, before.get(field), saved.get(field));
        }
    }

    @Test
    public void expiredPasswordMustBeRenewed() throws Exception {
        // One year and two days ago in UTC, to the second, is past the password's one-year life.
        String expired = LocalDateTime.now(ZoneOffset.UTC).minusYears(1).minusDays(2).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        patch(SOL, "Familiares(7L)", "{\"Fecha_PasswordFam\":\"" + expired + "\"}");
        Intent renew = logIn(EMAIL, PASSWORD);
        // An expired password sends the login to the password screen instead of the child list,
        // and that screen opens with the expired-password dialog.
        assertEquals(RelativeValidatedAccountActivity.class.getName(), renew.getComponent().getClassName());
        ShadowAlertDialog.reset();
        RelativeValidatedAccountActivity activity = Robolectric.buildActivity(RelativeValidatedAccountActivity.class, renew).setup().get();
        assertEquals(text(R.string.alert_message_passwordexpired), message());
        JSONObject saved = setNewPassword(activity, "Nueva2027");
        // The first 19 characters are the date and time to the second, dropping any fraction or
        // offset the server adds; the new date must fall within the last day.
        assertTrue(LocalDateTime.parse(saved.getString("Fecha_PasswordFam").substring(0, 19)).isAfter(LocalDateTime.now(ZoneOffset.UTC).minusDays(1)));
    }

    @Test
    public void pickingAChildOpensHomeWithThatChild() {
        HomeActivity opened = openHome("Lucía");
        // Home's calendar has loaded (spinner off) before the list comes back in front and clears the child.
        idleUntil(() -> !((CalendarFragment) opened.mContentFragment).isLoad, 15000);
        // The chosen child is stored in WappaBabiesContext with its id and database.
        assertEquals(11, WappaBabiesContext.getChildren().getIdAlu());
        assertEquals(SOL, WappaBabiesContext.getChildren().getBbdd());

        // A push tapped while the list is open (the notification reuses it) goes on to the child it names.
        ActivityController<SelectChildrenActivity> list = Robolectric.buildActivity(SelectChildrenActivity.class).setup();
        list.newIntent(new Intent().putExtra("bbdd", "guarderia_luna").putExtra("idAlu", "21").putExtra("type", "3").putExtra("idOb", "5"));
        SelectChildrenActivity again = Robolectric.buildActivity(SelectChildrenActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 15000);
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // type and idOb arrive as strings and reach Home as ints: "3" becomes 3 and "5" becomes 5.
        assertEquals(3, home.getIntExtra("type", 0));
        assertEquals(5, home.getIntExtra("idOb", 0));
        // The child named by the push, 21 in the second database, becomes current.
        assertEquals(21, WappaBabiesContext.getChildren().getIdAlu());
    }

    @Test
    public void nurseryLeaveDateAndPasswordAgeGateTheChildList() throws Exception {
        String yesterday = LocalDateTime.now(ZoneOffset.UTC).minusDays(1).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        // The second nursery is marked as left yesterday and as a demo, so picking its child must
        // be refused.
        patch("guarderia_luna", "Guarderias(2L)", "{\"FechaBajaGua\":\"" + yesterday + "\",\"DemoGua\":true}");
        // Now minus one year and one day plus six days and twelve hours: the password turns one
        // year old 5 days 12 hours from now, and the warning is expected to say 6.
        String changed = LocalDateTime.now(ZoneOffset.UTC).minusYears(1).minusDays(1).plusDays(6).plusHours(12).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        patch(SOL, "Familiares(7L)", "{\"Fecha_PasswordFam\":\"" + changed + "\"}");
        ShadowAlertDialog.reset();
        SelectChildrenActivity select = Robolectric.buildActivity(SelectChildrenActivity.class, logIn(EMAIL, PASSWORD)).setup().get();
        // The warning is asserted right after setup, without a wait.
        assertEquals(String.format(text(R.string.alert_message_passwordexpire), 6), message());
        ListView list = select.findViewById(R.id.listView);
        idleUntil(() -> position(list, "Hugo") >= 0, 15000);
        // populateItems creates the row views so getChildAt can read that row's nursery name.
        shadowOf(list).populateItems();
        assertEquals("Escuela Infantil La Luna", ((TextView) list.getChildAt(position(list, "Hugo")).findViewById(R.id.nursery_textView)).getText().toString());
        shadowOf(list).performItemClick(position(list, "Hugo"));
        // Picking the child of the left demo nursery shows the block dialog and starts nothing.
        assertEquals(text(R.string.alert_message_centrobajademo), message());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    // --- helpers -------------------------------------------------------------------------------

    /** New password and confirmation on the password screen, save, confirm the dialog: returns Ana's record as stored. */
    private static JSONObject setNewPassword(RelativeValidatedAccountActivity activity, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.newPasswordEditText)).setText(password);
        ((EditText) activity.findViewById(R.id.confirmPasswordEditText)).setText(password);
        // Reset so the wait below sees only the dialog from this save.
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        // The positive button confirms and leads on to the child list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertEquals(SelectChildrenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = ana();
        // The stored hash must match the salt on record with the new password, and the failure
        // counter must be back at 0.
        assertEquals(HashUtils.CalculateHashedPassword(saved.getString("SaltFam"), password), saved.getString("PasswordFam"));
        assertEquals(0, saved.getInt("Login_incorrectoFam"));
        return saved;
    }

    /**
     * Each attempt uses a fresh login screen, must end in a dialog with no started activity, and
     * returns the dialog's message.
     */
    private static String loginError(String email, String password) {
        ShadowAlertDialog.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.user_editText);
        user.setText(email);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        shadowOf(login).setCurrentFocus(user);
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        assertNull(shadowOf(login).getNextStartedActivity());
        return message();
    }

    /** Taps the help button under the login form and picks the item of its context menu. */
    private static Intent contextMenu(int itemId) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotpassword_button).performClick();
        // The help button shows a dialog listing menu items; the one whose id matches is clicked.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            }
        }
        // The intent the chosen item started, or null if none was started.
        return shadowOf(login).getNextStartedActivity();
    }

    private static int position(ListView list, String childName) {
        // The adapter is rechecked on each pass because it may be unset before the children load;
        // -1 means no match yet, which idleUntil keeps polling for.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Alumno && childName.equals(((Alumno) item).getNombreAlu())) {
                return i;
            }
        }
        return -1;
    }

    private static String message() {
        // Message of the latest dialog shown since the last reset.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences prefs() {
        // The same file that holds the saved session's emailUser and hashUser.
        return RuntimeEnvironment.getApplication().getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE);
    }

    /** Ana's record in her first nursery, as the stand-in holds it. */
    private static JSONObject ana() {
        try {
            // Checked exceptions are wrapped so ana can be called inside idleUntil conditions.
            return new JSONObject(http("GET", SOL, "Familiares(7L)", null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void patch(String db, String entity, String json) throws Exception {
        // The response body is discarded; only the status check in http matters here.
        http("PATCH", db, entity, json);
    }

    private static String http(String method, String db, String entity, String body) throws Exception {
        // The server's base address comes from the wappa.server system property, and X-Database
        // picks the nursery database.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("wappa.server") + "/V1/ODataService.svc/" + entity).openConnection();
        // Without a body the verb is sent as is; with one it travels as POST with the verb in
        // X-HTTP-Method, since HttpURLConnection does not accept PATCH.
        connection.setRequestMethod(body == null ? method : "POST");
        connection.setRequestProperty("X-Database", db);
        if (body != null) {
            connection.setRequestProperty("X-HTTP-Method", method);
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The entity and status code form the failure message.
        assertTrue(entity + ": " + connection.getResponseCode(), connection.getResponseCode() < 300);
        // A 204 has no body to read, so an empty stream is used and the result is an empty string.
        try (InputStream in = connection.getResponseCode() == 204 ? InputStream.nullInputStream() : connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
