/*
 * Drives the app's screens under Robolectric through the first-time child-data wizard and through
 * the child-information tabs in Home, then reads the records back from the backend over HTTP to
 * check what was saved. Robolectric does not chain activities, so each test builds the next
 * activity from the intent the previous one started. Sub-editor results are handed back with
 * receiveResult. Asynchronous work is waited out by advancing the main looper with idle, or with
 * idleUntil and a condition. Lists are searched by scrolling each row into view and matching its
 * visible text, and toolbar actions are fired through the toolbar's own menu.
 */
package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.materialdrawer.Drawer;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Alumno;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 11 (first-time child-data wizard) and 28 (the child's information tabs in Home). */
public class ChildDataJobsTest extends BackendTestBase {

    @Test
    public void wizardSavesEveryStepAndConfirmsTheLink() throws Exception {
        // The profile step is built from the intent that the child list started for the
        // unconfirmed child, and idle lets its posted loading run before fields are touched.
        ChildrenProfileActivity profile = Robolectric.buildActivity(ChildrenProfileActivity.class, pickUnconfirmedPablo()).setup().get();
        idle(100);
        ((EditText) profile.findViewById(R.id.cityEditText)).setText("Alcalá");
        // next taps OK and returns the started intent, so the health step gets the same child
        // extras the profile step passed on.
        ChildrenHealthActivity health = Robolectric.buildActivity(ChildrenHealthActivity.class, next(profile, R.id.action_ok)).setup().get();
        idle(100);

        // Step 2: Amoxicilina removed with the row's swipe menu, a new medication added with "+".
        ListView meds = health.findViewById(R.id.listView);
        // Row 8 and menu index 1 are fixed to the seeded health list. dialogButton then confirms
        // the removal with the latest dialog's positive button.
        swipeMenu(meds, 8, 1);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The editor is started for result, and its request intent is kept so the same request can
        // be answered with the editor's result later.
        row(meds, 7).findViewById(R.id.title_imageButton).performClick();
        Intent request = shadowOf(health).getNextStartedActivityForResult().intent;
        EditMedicationActivity med = Robolectric.buildActivity(EditMedicationActivity.class, request).setup().get();
        ((EditText) med.findViewById(R.id.medication_editText)).setText("Apiretal");
        ((EditText) med.findViewById(R.id.hourIntake_editText)).setText("12:00");
        ((EditText) med.findViewById(R.id.doseIntake_editText)).setText("3 ml");
        menu(med, R.id.action_ok);
        // The editor's save is given up to 3000 ms of looper time before its result code and data
        // are read.
        idle(3000);
        // receiveResult delivers the editor's result to the health step as if the editor had
        // finished normally.
        shadowOf(health).receiveResult(request, shadowOf(med).getResultCode(), shadowOf(med).getResultIntent());

        // Step 3: an authorized person added with "+", then save.
        ChildrenAuthorizationActivity auth = Robolectric.buildActivity(ChildrenAuthorizationActivity.class, next(health, R.id.action_ok)).setup().get();
        idle(100);
        ListView people = auth.findViewById(R.id.listView);
        // position finds the authorized-people section header by its string, and row scrolls to it
        // so its add button can be pressed.
        row(people, position(people, auth.getString(R.string.title_section_authorized_people))).findViewById(R.id.title_imageButton).performClick();
        request = shadowOf(auth).getNextStartedActivityForResult().intent;
        EditAuthorizationActivity person = Robolectric.buildActivity(EditAuthorizationActivity.class, request).setup().get();
        typePerson(person, "Rosa Vidal Gil", "52345678R", "Tía", "622000009");
        menu(person, R.id.action_ok);
        idle(3000);
        shadowOf(auth).receiveResult(request, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        // Her editor opened again and left with back: she is still new, and saved as such.
        swipeMenu(people, position(people, "Rosa Vidal Gil"), 0);
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // saveAndConfirm returns once the profile-updated dialog shows. Its positive button must
        // be pressed before Home is started.
        saveAndConfirm(auth, R.id.action_save);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        // The expand pulls both child collections in one request. names sorts them, so the
        // server's order does not matter, and the expected list is the seeded person plus the one
        // added here.
        JSONObject pablo = get("Alumnos(12L)?$expand=Medicacion_alumnos,Personas_autorizadas");
        assertEquals("Alcalá", pablo.getString("PoblacionAlu"));
        assertEquals("[Apiretal]", names(pablo.getJSONArray("Medicacion_alumnos"), "NombreMal"));
        assertEquals("[Carmen López Díaz, Rosa Vidal Gil]", names(pablo.getJSONArray("Personas_autorizadas"), "NombreApellidosPer"));
        // The confirmation flag on the family link record is what the finished wizard must set.
        assertTrue(get("FamiliaresAlumnos(52L)").getBoolean("Comprobacion_DatosFal"));
    }

    @Test
    public void wizardRefusesBadFields() throws Exception {
        ChildrenProfileActivity profile = Robolectric.buildActivity(ChildrenProfileActivity.class, pickUnconfirmedPablo()).setup().get();
        idle(100);
        EditText name = profile.findViewById(R.id.nameEditText);
        EditText surname = profile.findViewById(R.id.firstNameEditText);
        name.setText("Pa");
        surname.setText("");
        // With invalid fields, OK must start nothing and must leave an error on each field. "Pa"
        // is two characters, under the minimum the message names.
        menu(profile, R.id.action_ok);
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertError(name, R.string.alert_message_3_min_characters);
        assertError(surname, R.string.alert_message_fieldrequired);
        name.setText("Pablo");
        surname.setText("Martín");
        // Once the fields are corrected, the wizard is walked to step 3 without saving anything,
        // only to reach the person editor.
        ChildrenHealthActivity health = Robolectric.buildActivity(ChildrenHealthActivity.class, next(profile, R.id.action_ok)).setup().get();
        ChildrenAuthorizationActivity auth = Robolectric.buildActivity(ChildrenAuthorizationActivity.class, next(health, R.id.action_ok)).setup().get();
        idle(100);

        // A DNI whose letter does not match its number, and an empty relation, are refused.
        ListView people = auth.findViewById(R.id.listView);
        row(people, position(people, auth.getString(R.string.title_section_authorized_people))).findViewById(R.id.title_imageButton).performClick();
        EditAuthorizationActivity person = Robolectric.buildActivity(EditAuthorizationActivity.class, shadowOf(auth).getNextStartedActivityForResult().intent).setup().get();
        typePerson(person, "Rosa Vidal Gil", "52345678A", "", "622000009");
        menu(person, R.id.action_ok);
        idle(3000);
        // After the wait, an editor that is not finishing shows that validation kept the save from
        // happening.
        assertFalse(person.isFinishing());
        assertError(person.findViewById(R.id.dniEditText), R.string.alert_message_dnierror);
        assertError(person.findViewById(R.id.relationshipEditText), R.string.alert_message_fieldrequired);
    }

    @Test
    public void infoTabsShowTheSeededChildAndSaveTheHealthTab() throws Exception {
        HomeActivity home = openHome("Lucía");
        ChildrenProfilePagerFragment pager = openChildInfo(home);
        BottomNavigationView tabs = pager.getView().findViewById(R.id.bottom_navigation);

        View profile = page(pager, ChildrenProfileFragment.class);
        assertEquals("Lucía", ((EditText) profile.findViewById(R.id.nameEditText)).getText().toString());
        assertEquals("Madrid", ((EditText) profile.findViewById(R.id.cityEditText)).getText().toString());
        // Profile fields are read-only until the edit action is used.
        assertFalse(profile.findViewById(R.id.cityEditText).isEnabled());
        tabs.setSelectedItemId(R.id.three_tab);
        idle(200);
        // Authorized rows show the relation in parentheses after the name. position returns -1
        // when no row matches, hence the >= 0 check.
        assertTrue(position(page(pager, ChildrenAuthorizationFragment.class).findViewById(R.id.listView), "Carmen López Díaz (Abuela)") >= 0);
        tabs.setSelectedItemId(R.id.four_tab);
        idle(200);
        assertTrue(position(page(pager, ChildrenCoursesFragment.class).findViewById(R.id.listView), "Los Pollitos") >= 0);

        // Health tab: edit, pick another lunch type, scroll it out of view and back (the row binds
        // again and must keep the choice), save.
        tabs.setSelectedItemId(R.id.two_tab);
        idle(200);
        ListView health = page(pager, ChildrenHealthFragment.class).findViewById(R.id.listView);
        assertTrue(position(health, "Dalsy") >= 0);
        // The edit action turns on editing in the current tab, which makes the lunch spinner
        // changeable.
        menu(home, R.id.action_edit_children);
        Spinner lunch = row(health, 1).findViewById(R.id.spinner);
        assertEquals("Normal", lunch.getSelectedItem());
        // Selection index 1 is the entry asserted below as "Sin gluten".
        lunch.setSelection(1);
        idle(100);
        // Scrolling to the last row can push row 1 out of view, so its view is rebound when the
        // next line scrolls back to it.
        row(health, health.getAdapter().getCount() - 1);
        assertEquals("Sin gluten", ((Spinner) row(health, 1).findViewById(R.id.spinner)).getSelectedItem());
        saveAndConfirm(home, R.id.action_save_children);

        // The lunch choice is read back as the child's IdComAlu, and the medication list must be
        // unchanged by the save.
        JSONObject lucia = get("Alumnos(11L)?$expand=Medicacion_alumnos");
        assertEquals(2, lucia.getInt("IdComAlu"));
        assertEquals("[Dalsy]", names(lucia.getJSONArray("Medicacion_alumnos"), "NombreMal"));
    }

    @Test
    public void healthTabConfirmsTheLinkOfAChildOpenedFromAPush() throws Exception {
        // A tapped push names the child; login hands its extras on and Pablo's Home opens
        // before his data is confirmed.
        Intent select = logIn(EMAIL, PASSWORD).putExtra("bbdd", "guarderia_sol").putExtra("idAlu", "12");
        // With the push's idAlu extra, the child list starts Home by itself. The test waits up to
        // 15 s for that start instead of picking a row.
        SelectChildrenActivity list = Robolectric.buildActivity(SelectChildrenActivity.class, select).setup().get();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 15000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ChildrenProfilePagerFragment pager = openChildInfo(home);
        ((BottomNavigationView) pager.getView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.two_tab);
        idle(200);
        menu(home, R.id.action_edit_children);
        // Saving the health tab with no changes is enough to set the confirmation flag for a child
        // opened this way.
        saveAndConfirm(home, R.id.action_save_children);
        assertTrue(get("FamiliaresAlumnos(52L)").getBoolean("Comprobacion_DatosFal"));
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Opens the child-information tabs with the drawer's first item (the header avatar's). */
    private static ChildrenProfilePagerFragment openChildInfo(HomeActivity home) throws Exception {
        // navigation is a private HomeActivity field read by reflection, so renaming it breaks
        // this helper.
        Field navigation = HomeActivity.class.getDeclaredField("navigation");
        navigation.setAccessible(true);
        Drawer.Result drawer = (Drawer.Result) navigation.get(home);
        drawer.getDrawerLayout().openDrawer(GravityCompat.START, false);
        // performItemClick takes a list position, so the drawer's header view count is added to
        // the position of identifier 0.
        shadowOf(drawer.getListView()).performItemClick(drawer.getPositionFromIdentifier(0) + drawer.getListView().getHeaderViewsCount());
        idle(500);
        // The pager is whatever fragment sits in the container after the click. The cast fails if
        // another screen opened.
        return (ChildrenProfilePagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps save and waits for the "profile updated" dialog that ends a successful save. */
    private static void saveAndConfirm(Activity activity, int id) {
        menu(activity, id);
        String updated = activity.getString(R.string.alert_message_updateprofile);
        // String.valueOf turns a missing message into "null", so the wait keeps polling instead of
        // throwing. It gives up after 15000 ms.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && updated.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000);
    }

    /** From the app's start: logs in as the seeded parent and picks Pablo, whose data is not confirmed yet. */
    private static Intent pickUnconfirmedPablo() {
        SelectChildrenActivity select = Robolectric.buildActivity(SelectChildrenActivity.class, logIn(EMAIL, PASSWORD)).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // The list fills asynchronously, so the wait needs both an adapter and the named child
        // before clicking.
        idleUntil(() -> list.getAdapter() != null && childPosition(list, "Pablo") >= 0, 15000);
        shadowOf(list).performItemClick(childPosition(list, "Pablo"));
        idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000);
        Intent intent = shadowOf(select).getNextStartedActivity();
        // An unconfirmed child must lead to the profile wizard rather than straight to Home.
        assertEquals(ChildrenProfileActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Matches Alumno items by exact name through the adapter, with no scrolling, unlike position,
     * which matches visible text containing the string.
     */
    private static int childPosition(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Alumno && name.equals(((Alumno) item).getNombreAlu())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a toolbar action, as the user does. */
    private static void menu(Activity activity, int id) {
        idle(100);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        // A missing or hidden action fails with its resource entry name instead of being fired
        // silently.
        assertTrue("no action " + activity.getResources().getResourceEntryName(id), item != null && item.isVisible());
        // Flag 0 asks for the normal action path, so the activity's own options-item handling
        // runs.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle(100);
    }

    /** Taps the action and returns the next screen the activity starts. */
    private static Intent next(Activity activity, int id) {
        menu(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no next screen", intent);
        return intent;
    }

    private static void typePerson(Activity editor, String name, String dni, String relation, String phone) {
        ((EditText) editor.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) editor.findViewById(R.id.dniEditText)).setText(dni);
        ((EditText) editor.findViewById(R.id.relationshipEditText)).setText(relation);
        ((EditText) editor.findViewById(R.id.phoneOneEditText)).setText(phone);
    }

    /**
     * The check uses contains rather than equals, so extra text around the message still passes. A
     * null error becomes "null" and fails the assertion instead of throwing.
     */
    private static void assertError(TextView field, int message) {
        assertTrue(String.valueOf(field.getError()).contains(field.getContext().getString(message)));
    }

    private static void dialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recently created dialog is used, so this must follow the step that opened
        // it.
        dialog.getButton(which).performClick();
        idle(100);
    }

    /** The shown row at the list position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        idle(100);
        // A ListView only keeps views for shown rows, so the child index is the position minus the
        // first visible position. For example, position 5 with row 3 first shown gives child 2.
        // The result can be null if the row was not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The position of the first row of the list (or expandable list) that shows the text, or -1. */
    private static int position(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is scrolled into view so that its view is bound, which costs 50 ms of
            // looper time per row until a match.
            list.setSelection(i);
            idle(50);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && shows(row, text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A depth-first search over the view tree. Any TextView whose text contains the string counts
     * as a match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view of the pager's page of that class. */
    private static View page(ChildrenProfilePagerFragment pager, Class<?> type) {
        // Only pages the pager has already created are in its child fragment manager. Others raise
        // an AssertionError.
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Swipes the row left until its menu is open and taps the menu item at the index. */
    private static void swipeMenu(ListView list, int position, int index) {
        View row = row(list, position);
        // Every touch is at the row's vertical middle, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        float itemWidth = list.getResources().getDimensionPixelSize(R.dimen.swippe_width);
        // Dragging from 5 px inside the right edge to 5 px from the left opens the row's swipe
        // menu before the lift.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 5, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() / 2f, y);
        touch(list, MotionEvent.ACTION_MOVE, 5, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        // The menu is taken as two items wide at the row's right edge. With right 1080 and item
        // width 100, index 0 taps at 930 and index 1 at 1030.
        float x = row.getRight() - 2 * itemWidth + (index + 0.5f) * itemWidth;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state. The event is recycled after
        // dispatch since obtain draws from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Reads the stand-in's data back over HTTP (nursery guarderia_sol). */
    private static JSONObject get(String path) throws Exception {
        // startBackend supplies the base URL, and the X-Database header selects the nursery whose
        // data the tests seeded.
        HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/V1/ODataService.svc/" + path).openConnection();
        connection.setRequestProperty("X-Database", "guarderia_sol");
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        }
    }

    private static String names(JSONArray rows, String field) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString(field));
        }
        // Sorting makes the result independent of server order. List.toString gives the "[a, b]"
        // form the assertions compare against.
        Collections.sort(names);
        return names.toString();
    }
}
