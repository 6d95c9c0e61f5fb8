/*
 * Robolectric tests that drive the home screen and its navigation drawer end to end against the
 * backend from BackendTestBase, starting each time from a home screen opened with openHome. Each
 * test taps drawer items or the account header by reaching HomeActivity's private drawer fields
 * through reflection. It then waits with idleUntil for the fragment, badge or started activity it
 * expects, and reads or changes server records over the OData service with call. Server state
 * written with call before openHome, such as settings or nursery data, is what the screens are
 * expected to show. relative() rereads record 7 afterwards to check what the app wrote.
 */
package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home and its drawer (jobs 8, 9, 12, 13, 14, 29, 30, 31), driven from the app's start against the stand-in. */
public class HomeJobsTest extends BackendTestBase {

    @Test
    public void drawerOpensEachSectionAndHidesTheOnesTheNurserySwitchedOff() throws Exception {
        // Both settings are switched off before Home opens so the drawer is built from them; the
        // end of the test expects identifiers 4 and 10 to have no item.
        call("PATCH", "Settings(1L)", "{\"CalificacionesSet\":false,\"ActividadesSet\":false}");
        HomeActivity home = openHome("Lucía");
        idleUntil(() -> shown(home) instanceof CalendarFragment, 5000);
        // Each pair is a drawer identifier and the fragment class it must put in the container;
        // the list ends at 1 so the calendar is shown again last.
        Object[][] sections = {{2, MessageFragment.class}, {3, AuthorizationsFragment.class}, {5, BlogFragment.class},
                {6, RelativeProfileFragment.class}, {7, ContactFragment.class}, {8, HelpFragment.class},
                {1, CalendarFragment.class}};
        for (Object[] section : sections) {
            tap(home, (Integer) section[0]);
            // The fragment swap does not happen synchronously with the tap, so each section is
            // polled for up to 5 s.
            idleUntil(() -> ((Class<?>) section[1]).isInstance(shown(home)), 5000);
        }
        // The child's information: the current child's avatar in the header.
        home.findViewById(R.id.account_header_drawer_current).performClick();
        idleUntil(() -> shown(home) instanceof ChildrenProfilePagerFragment, 5000);
        // getPositionFromIdentifier returns -1 for an identifier with no item, which is how the
        // hidden sections are proven gone.
        drawer(home).getDrawerLayout().openDrawer(GravityCompat.START, false);
        assertEquals(-1, drawer(home).getPositionFromIdentifier(4));
        assertEquals(-1, drawer(home).getPositionFromIdentifier(10));
    }

    @Test
    public void badgesShowTheUnreadCountsAndFollowTheCountBroadcasts() throws Exception {
        HomeActivity home = openHome("Lucía");
        // Lucía's seed: 1 pending authorization, 2 unread messages, 2 unread comments.
        idleUntil(() -> "2".equals(badge(home, 1)) && "2".equals(badge(home, 2)) && "1".equals(badge(home, 3)), 10000);
        tap(home, 2);
        // Opening messages clears that badge to an empty string; badge returns null only when the
        // item itself is missing.
        idleUntil(() -> "".equals(badge(home, 2)), 10000);
        // A push for this child adds one, reading a comment takes one off.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("net.wappa.babies.notification.count")
                .putExtra("NotificationType", 2).putExtra("number", 1));
        // NotificationType 2 moves the authorization badge (identifier 3) and NotificationType 1
        // the comment badge (identifier 1), each by the number extra.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("net.wappa.babies.notification.count")
                .putExtra("NotificationType", 1).putExtra("number", -1));
        // Worked through: authorization 1 + 1 = "2", comments 2 - 1 = "1"; both are awaited in one
        // condition.
        idleUntil(() -> "2".equals(badge(home, 3)) && "1".equals(badge(home, 1)), 5000);
    }

    @Test
    public void headerSwitchesTheChildOrSendsAnUnconfirmedOneToTheWizard() throws Exception {
        HomeActivity home = openHome("Lucía");
        // Waiting for the first child's counts means the later change to 1 can only come from the
        // switch.
        idleUntil(() -> "2".equals(badge(home, 2)), 10000);
        // In the header's child list a child's id is its drawer identifier; 21 is expected to
        // become the current child with its own counts.
        pickInHeader(home, 21);
        // Hugo's own counts (1, 1, 1) and a fresh calendar.
        idleUntil(() -> "1".equals(badge(home, 2)) && "1".equals(badge(home, 1)), 10000);
        // The current child lives in the WappaBabiesContext singleton, so the switch must update
        // it, not only the drawer.
        assertEquals(21, WappaBabiesContext.getInstance().getChildren().getIdAlu());
        assertTrue(shown(home) instanceof CalendarFragment);

        // Picking child 12 is expected to leave Home: it starts SelectChildrenActivity with that
        // child in the children extra and finishes itself.
        pickInHeader(home, 12);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectChildrenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, ((Alumno) next.getParcelableExtra("children")).getIdAlu());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOutClearsTheDeviceOnTheServerAndTheSessionAndReturnsToLogin() throws Exception {
        HomeActivity home = openHome("Lucía");
        // The token must be present first so that its removal on the server can be observed.
        assertFalse(relative().isNull("Device_tokenFam"));
        // Identifier 9 is the log-out item.
        tap(home, 9);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK leaves the login screen as the only activity in the task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logging out must null both device fields on the server, drop the relative from the
        // context and remove the saved e-mail from preferences.
        assertTrue(relative().isNull("Device_tokenFam") && relative().isNull("Device_typeFam"));
        assertNull(WappaBabiesContext.getInstance().getRelative());
        assertNull(home.getSharedPreferences("WappaBabiesPreferences", 0).getString("emailUser", null));
    }

    @Test
    public void ownProfileIsSavedOnTheServer() throws Exception {
        HomeActivity home = openHome("Lucía");
        tap(home, 6);
        idleUntil(() -> shown(home) instanceof RelativeProfileFragment, 5000);
        EditText city = home.findViewById(R.id.cityEditText);
        // The field is filled from the server record, whose city is Madrid.
        assertEquals("Madrid", city.getText().toString());
        // Fields are edited after action_edit; action_save sends the record and reports success in
        // a dialog.
        shadowOf(home).clickMenuItem(R.id.action_edit);
        city.setText("Alcalá de Henares");
        shadowOf(home).clickMenuItem(R.id.action_save);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals(home.getString(R.string.alert_message_updateuserok),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The city is read back from the server to prove it was stored, not only shown.
        assertEquals("Alcalá de Henares", relative().getString("PoblacionFam"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSavesTheNewHash() throws Exception {
        HomeActivity home = openHome("Lucía");
        tap(home, 6);
        idleUntil(() -> shown(home) instanceof RelativeProfileFragment, 5000);
        home.findViewById(R.id.changePasswordButton).performClick();
        RelativeChangePasswordActivity change = Robolectric.buildActivity(RelativeChangePasswordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText old = change.findViewById(R.id.oldPasswordEditText);
        // A wrong old password is reported as a field error, asserted straight after the click
        // with no wait.
        old.setText("Wrong2026");
        ((EditText) change.findViewById(R.id.newPasswordEditText)).setText("Nueva2027x");
        ((EditText) change.findViewById(R.id.confirmPasswordEditText)).setText("Nueva2027x");
        shadowOf(change).clickMenuItem(R.id.action_save);
        assertEquals(change.getString(R.string.alert_message_incorrectpassword), old.getError().toString());

        // With the right old password the save reaches the server and a dialog follows.
        old.setText(PASSWORD);
        shadowOf(change).clickMenuItem(R.id.action_save);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // The expected hash uses the salt the server holds; it must match both PasswordFam and the
        // hashUser preference that auto-login reads.
        String hash = HashUtils.CalculateHashedPassword(relative().getString("SaltFam"), "Nueva2027x");
        assertEquals(hash, relative().getString("PasswordFam"));
        assertEquals(hash, change.getSharedPreferences("WappaBabiesPreferences", 0).getString("hashUser", null));
    }

    @Test
    public void contactShowsTheNurseryAndCallsOnceThePermissionIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The telephony feature is reported as present before the screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        HomeActivity home = openHome("Lucía");
        tap(home, 7);
        idleUntil(() -> shown(home) instanceof ContactFragment, 5000);
        assertEquals("Avenida de la Infancia 1", ((TextView) home.findViewById(R.id.address1_TextView)).getText().toString());
        // The second line joins city, province in parentheses and the postal code after a middle
        // dot.
        assertEquals("Madrid (Madrid) \u00b7 CP: 28001", ((TextView) home.findViewById(R.id.address2_TextView)).getText().toString());

        // Without CALL_PHONE the click only asks for it, so the started intent is the system
        // permission request, not a call.
        home.findViewById(R.id.contact_telephone_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Only the permission prompt, no call yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is fed back by hand with the request's own code, after which the call to the
        // nursery's number is started.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:910000001"), call.getData());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@guarderia-sol.example.com"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registering a resolver lets the SENDTO intent find an app; the button is expected to
        // start a chooser whose EXTRA_INTENT carries the same mailto data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        home.findViewById(R.id.contact_email_button).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(mail.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void contactShowsANurseryWithNoPostalCodeOnRecord() throws Exception {
        // A null postal code on the nursery record must not stop the contact screen from showing
        // the first address line.
        call("PATCH", "Guarderias(1L)", "{\"CpGua\":null}");
        HomeActivity home = openHome("Lucía");
        tap(home, 7);
        idleUntil(() -> shown(home) instanceof ContactFragment, 5000);
        assertEquals("Avenida de la Infancia 1", ((TextView) home.findViewById(R.id.address1_TextView)).getText().toString());
    }

    @Test
    public void helpOpensFromTheDrawer() throws Exception {
        HomeActivity home = openHome("Lucía");
        tap(home, 8);
        idleUntil(() -> shown(home) instanceof HelpFragment, 5000);
        // The toolbar title follows the section shown, and the help fragment's view must be
        // visible, not merely attached.
        assertEquals(home.getString(R.string.title_section_help), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shown(home).getView().isShown());
    }

    @Test
    public void aPushOpensTheSectionItPointsAt() throws Exception {
        logIn(EMAIL, PASSWORD); // an earlier session left the e-mail and hash saved
        // Push type "3" with object 9 is expected to end on the messages section.
        HomeActivity home = homeFromPush("3", "9");
        idleUntil(() -> shown(home) instanceof MessageFragment, 5000);

        // Push type "1" with object 3 lands on the calendar, which then starts
        // CommentDetailActivity for that comment.
        HomeActivity calendar = homeFromPush("1", "3");
        // Lucía's comment 3 is the 2nd newest.
        idleUntil(() -> shadowOf(calendar).peekNextStartedActivity() != null, 15000);
        Intent comment = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        // The position extra indexes the comment list held in WappaBabiesContext, so the entry at
        // that position must have id 3.
        assertEquals(3, WappaBabiesContext.getComments().get(comment.getIntExtra("position", -1)).getIdComAco());
    }

    /** Taps the notification of a push for Lucía: Login (auto-login) → SelectChildren → Home. */
    private static HomeActivity homeFromPush(String type, String idOb) {
        // Database, child id, push type and object id are all passed as strings.
        Intent tapIntent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("bbdd", "guarderia_sol").putExtra("idAlu", "11").putExtra("type", type).putExtra("idOb", idOb);
        // Each screen is built from the intent the previous one started, with up to 15 s for its
        // server work; auto-login goes on only when a session is already saved.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapIntent).setup().get();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        SelectChildrenActivity select = Robolectric.buildActivity(SelectChildrenActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads a private field of HomeActivity by reflection; getDeclaredField throws
     * NoSuchFieldException if the name does not exist.
     */
    private static Object field(HomeActivity home, String name) throws Exception {
        Field field = HomeActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(home);
    }

    private static Drawer.Result drawer(HomeActivity home) throws Exception {
        // The navigation field holds the drawer whose identifiers tap, badge and pickInHeader use.
        return (Drawer.Result) field(home, "navigation");
    }

    private static Fragment shown(HomeActivity home) {
        // The fragment currently in the container view, or null before any is added.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the drawer and taps the item with this identifier. */
    private static void tap(HomeActivity home, int identifier) throws Exception {
        Drawer.Result drawer = drawer(home);
        drawer.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ListView list = drawer.getListView();
        // Drawer positions do not count the ListView's header views, so they are added: with one
        // header, drawer position 2 is clicked as list position 3.
        shadowOf(list).performItemClick(drawer.getPositionFromIdentifier(identifier) + list.getHeaderViewsCount());
    }

    /** Opens the drawer, taps the account header to list the children and taps the child. */
    private static void pickInHeader(HomeActivity home, int idAlu) throws Exception {
        Drawer.Result drawer = drawer(home);
        drawer.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ((AccountHeader.Result) field(home, "headerResult")).getView().performClick();
        ListView list = drawer.getListView();
        // Same header offset as in tap.
        shadowOf(list).performItemClick(drawer.getPositionFromIdentifier(idAlu) + list.getHeaderViewsCount());
    }

    /**
     * Returns null when the identifier has no item, so a missing section and an empty badge can be
     * told apart.
     */
    private static String badge(HomeActivity home, int identifier) {
        try {
            Drawer.Result drawer = drawer(home);
            int position = drawer.getPositionFromIdentifier(identifier);
            return position < 0 ? null : ((PrimaryDrawerItem) drawer.getDrawerItems().get(position)).getBadge();
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked so badge can be called inside the idleUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }

    /** Ana's record (IdFam 7) as the stand-in holds it now. */
    private static JSONObject relative() throws Exception {
        // Record 7 is fetched again on every call, so each check sees the server's current state.
        return call("GET", "Familiares(7L)", null);
    }

    /** A request to the stand-in's OData service of guarderia_sol (its first database). */
    private static JSONObject call(String method, String path, String body) throws Exception {
        // No X-Database header is set here, unlike the helper in the login tests.
        HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/V1/ODataService.svc/" + path).openConnection();
        // HttpURLConnection does not accept PATCH, so a request with a body goes out as POST with
        // the real verb in X-HTTP-Method: call("PATCH", ...) sends POST with X-HTTP-Method: PATCH.
        connection.setRequestMethod("GET");
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-HTTP-Method", method);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or more fails the test at once.
        assertTrue(connection.getResponseCode() < 300);
        try (InputStream in = connection.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty body, as after an update, gives null instead of a JSON parse error.
            return text.isEmpty() ? null : new JSONObject(text);
        }
    }
}
