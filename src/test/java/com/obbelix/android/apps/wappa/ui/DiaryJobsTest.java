package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.disegnator.robotocalendar.RobotoCalendarView;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestProxy;
import com.obbelix.android.apps.wappa.ui.view.TimeDisplayPicker;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 15-20: the calendar, a day's diary (new model) or control (old model) and their editors. */
@Config(qualifiers = "h1600dp") // a tall screen, so every row of a day's lists is laid out
public class DiaryJobsTest extends BackendTestBase {

    // ---- the jobs ----

    /** Job 15: the month grid and each day's events, all from the stand-in; the arrows move the month. */
    @Test
    public void calendarShowsEachDaysEventsAndMovesMonths() {
        HomeActivity home = openHome("Lucía");
        ListView list = calendar(home);
        View today = list.getChildAt(0);
        assertEquals(home.getString(R.string.title_activity_daily_control), texts(today).get(0));
        assertEquals(View.VISIBLE, today.findViewById(R.id.imageView3).getVisibility()); // Carmen picks her up

        tapDay(home, -1);
        assertEquals(Arrays.asList(home.getString(R.string.title_activity_daily_control), "Hoy ha comido muy bien",
                home.getString(R.string.title_section_activity)), texts(list));
        tapDay(home, -9);
        assertTrue(texts(list).contains(home.getString(R.string.button_label_pet)));
        tapDay(home, 5);
        assertEquals(Arrays.asList("Fiesta local"), texts(list));

        RobotoCalendarView grid = home.findViewById(R.id.robotoCalendarPicker);
        Calendar month = day(5);
        month.set(Calendar.DATE, 1);
        tapText(grid, ">");
        month.add(Calendar.MONTH, 1);
        assertTrue(joined(grid).toLowerCase().contains(new SimpleDateFormat("|MMMM yyyy|").format(month.getTime()).toLowerCase()));
        tapText(grid, "<");
        tapText(grid, "<");
        month.add(Calendar.MONTH, -2);
        assertTrue(joined(grid).toLowerCase().contains(new SimpleDateFormat("|MMMM yyyy|").format(month.getTime()).toLowerCase()));
    }

    /** Job 16: a past day's diary, its tabs built from the permissions and the day's data. */
    @Test
    public void diaryShowsTheDaysTabs() throws Exception {
        HomeActivity home = openHome("Lucía");
        DiaryDetailsActivity diary = openDay(home, -1, DiaryDetailsActivity.class).get();
        assertNull(diary.findViewById(R.id.bottom_navigation).findViewById(R.id.four_tab)); // nobody set to pick her up

        assertTrue(joined(tab(diary, R.id.one_tab, DiaryDetailsGeneralFragment.class)).contains("Observaciones: Ha llegado contento"));
        ExpandableListView feed = (ExpandableListView) tab(diary, R.id.two_tab, DiaryDetailsFeedFragment.class);
        // Two takes, then the feed (a rest remark of the day adds no row to the takes).
        assertTrue(joined(feed).startsWith("Tomas|10:00|Toda|15:30|La mitad|Alimentación|Tipo de comida|Normal|Desayuno:|Bien|Comida:|Regular"));
        tapRow(feed, "Comida:");
        assertTrue(joined(feed).contains("Comida:|Regular|· Lentejas estofadas|· Pollo asado|· Yogur natural|Merienda:"));
        assertTrue(joined(tab(diary, R.id.three_tab, DiaryDetailsHealthFragment.class)).startsWith("Medicación|Dalsy|Se le ha dado su medicación habitual"));
    }

    /** Job 17 (new model): the Feed tab's lunch type, saved with OnChangeDailyControl. */
    @Test
    public void lunchTypeChangeReachesTheServer() throws Exception {
        HomeActivity home = openHome("Lucía");
        DiaryDetailsActivity diary = openDay(home, 0, DiaryDetailsActivity.class).get();
        Spinner lunchType = tab(diary, R.id.two_tab, DiaryDetailsFeedFragment.class).findViewById(R.id.stateSpinnerView);
        assertTrue(lunchType.isEnabled());
        lunchType.setSelection(1);
        idleUntil(() -> server("guarderia_sol", "Diario_controles(1001L)").optInt("IdComDia") == 2, 10000);
        loaded(diary);
        lunchType = tab(diary, R.id.two_tab, DiaryDetailsFeedFragment.class).findViewById(R.id.stateSpinnerView);
        assertEquals("Sin gluten", texts(lunchType).get(0));

        // Back on the calendar, which reloads the days: today's row shows a lunch type other than her usual one.
        diary.finish();
        shadowOf(home).receiveResult(diary.getIntent(), Activity.RESULT_CANCELED, null);
        ListView list = calendar(home);
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.imageView1).getVisibility() == View.VISIBLE, 10000);
    }

    /** Job 18 (new model): a medication added to today, saved with OnChangeDailyControlMedication. */
    @Test
    public void medicationAddedToTheDayReachesTheServer() throws Exception {
        HomeActivity home = openHome("Lucía");
        DiaryDetailsActivity diary = openDay(home, 0, DiaryDetailsActivity.class).get();
        ListView health = (ListView) tab(diary, R.id.three_tab, DiaryDetailsHealthFragment.class);
        health.getChildAt(0).findViewById(R.id.title_imageButton).performClick();

        EditMedicationActivity editor = editor(diary, EditMedicationActivity.class);
        ((EditText) editor.findViewById(R.id.medication_editText)).setText("Apiretal");
        ((EditText) editor.findViewById(R.id.hourIntake_editText)).setText("17:00");
        ((EditText) editor.findViewById(R.id.doseIntake_editText)).setText("2,5 ml");
        assertTrue(ok(diary, editor));

        JSONObject saved = server("guarderia_sol", "Diario_controlesMedicamentos?$filter=IdDiaDcm%20eq%201001").getJSONArray("value").getJSONObject(0);
        assertEquals("Apiretal|17:00|2,5 ml", saved.getString("NombreDcm") + "|" + saved.getString("HorarioDcm") + "|" + saved.getString("DosisDcm"));
        assertEquals("Medicación|Apiretal", String.join("|", texts(tab(diary, R.id.three_tab, DiaryDetailsHealthFragment.class)).subList(0, 2)));
    }

    /** Job 19 (new model) and the DNI rule: who picks her up today, edited from the row's swipe menu. */
    @Test
    public void pickupPersonNeedsAValidDniAndReachesTheServer() throws Exception {
        HomeActivity home = openHome("Lucía");
        DiaryDetailsActivity diary = openDay(home, 0, DiaryDetailsActivity.class).get();
        ListView pickup = (ListView) tab(diary, R.id.four_tab, DiaryDetailsAuthorizationFragment.class);
        assertEquals("Carmen López Díaz (Abuela)", texts(pickup.getChildAt(1)).get(0));
        swipeMenu(pickup, 1, 0);

        EditAuthorizationActivity editor = editor(diary, EditAuthorizationActivity.class);
        EditText dni = editor.findViewById(R.id.dniEditText);
        assertEquals("12345678Z", dni.getText().toString());
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("Javier García Ruiz");
        ((EditText) editor.findViewById(R.id.relationshipEditText)).setText("Tío");
        dni.setText("48123987A");
        assertFalse(ok(diary, editor));
        assertEquals(editor.getString(R.string.alert_message_dnierror), dni.getError().toString());
        dni.setText("48123987y");
        ((TimeDisplayPicker) editor.findViewById(R.id.pickupTime_displayPicker)).onTimeSet(null, 16, 5);
        assertTrue(ok(diary, editor));

        JSONObject saved = server("guarderia_sol", "Diario_controles(1001L)");
        assertEquals("Javier García Ruiz|48123987y|Tío", saved.getString("RecNombreDia") + "|" + saved.getString("RecDniDia") + "|" + saved.getString("RecRelDia"));
        // The app's unpadded hour "16:5" is taken, and the untouched phone is stored as it was.
        assertEquals("PT16H5M|+34622000001", saved.getString("RecHoraDia") + "|" + saved.getString("RecTlf1Dia"));
        assertEquals("Javier García Ruiz (Tío)", texts(tab(diary, R.id.four_tab, DiaryDetailsAuthorizationFragment.class)).get(1));
    }

    /** Job 19 with a phone of another country: saving the pickup person keeps its dial code. */
    @Test
    public void pickupPhoneOfAnotherCountryIsSavedAsItWas() throws Exception {
        LoginJobsTest.patch("guarderia_sol", "Diario_controles(1001L)", "{\"RecTlf1Dia\":\"+351912345678\"}");
        DiaryDetailsActivity diary = openDay(openHome("Lucía"), 0, DiaryDetailsActivity.class).get();
        swipeMenu((ListView) tab(diary, R.id.four_tab, DiaryDetailsAuthorizationFragment.class), 1, 0);
        assertTrue(ok(diary, editor(diary, EditAuthorizationActivity.class)));
        assertEquals("+351912345678", server("guarderia_sol", "Diario_controles(1001L)").getString("RecTlf1Dia"));
    }

    /** Job 16 for a day whose remarks the nursery emptied: the feed tab shows its takes and feed. */
    @Test
    public void feedTabOfADayWithEmptyRemarksShowsItsRows() throws Exception {
        LoginJobsTest.patch("guarderia_sol", "Diario_controles(1002L)", "{\"ObsTomDia\":\"\",\"ObsAliDia\":\"\"}");
        DiaryDetailsActivity diary = openDay(openHome("Lucía"), -1, DiaryDetailsActivity.class).get();
        assertTrue(joined(tab(diary, R.id.two_tab, DiaryDetailsFeedFragment.class)).startsWith("Tomas|10:00|Toda|15:30|La mitad|Alimentación"));
    }

    /** The edit rule: a past day shows its lunch type, medication and pickup tabs, but offers no change. */
    @Test
    public void pastDayOffersNoEdit() throws Exception {
        HomeActivity home = openHome("Lucía");
        DiaryDetailsActivity diary = openDay(home, -3, DiaryDetailsActivity.class).get();
        assertFalse(tab(diary, R.id.two_tab, DiaryDetailsFeedFragment.class).findViewById(R.id.stateSpinnerView).isEnabled());
        ListView health = (ListView) tab(diary, R.id.three_tab, DiaryDetailsHealthFragment.class);
        assertEquals("Dalsy", texts(health.getChildAt(1)).get(0));
        assertFalse(health.getChildAt(0).findViewById(R.id.title_imageButton).isShown());
        Object lastStarted = shadowOf(diary).peekNextStartedActivity();
        swipeMenu(health, 1, 0);
        ListView pickup = (ListView) tab(diary, R.id.four_tab, DiaryDetailsAuthorizationFragment.class);
        assertFalse(pickup.getChildAt(0).findViewById(R.id.title_imageButton).isShown());
        assertSame(lastStarted, shadowOf(diary).peekNextStartedActivity()); // no editor opened
    }

    /** Job 20 (old model): the day's control of Luis's son; it reloads on return and saves the dining room with UpdateDailyControl. */
    @Test
    public void oldModelControlShowsReloadsAndSavesTheDiningRoom() throws Exception {
        HomeActivity home = homeOfLuis();
        ActivityController<DailyControlActivity> controller = openDay(home, 0, DailyControlActivity.class);
        DailyControlActivity control = controller.get();
        ExpandableListView lunch = (ExpandableListView) tab(control, R.id.one_tab, DailyControlLunchFragment.class);
        tapRow(lunch, home.getString(R.string.form_label_lunch));
        List<String> shown = texts(lunch);
        assertTrue(joined(tab(control, R.id.two_tab, DailyControlGeneralFragment.class)).contains("Ha estado muy activo"));
        assertTrue(texts(tab(control, R.id.three_tab, DailyControlHealthFragment.class)).contains("Ventolín"));
        assertTrue(texts(tab(control, R.id.four_tab, DailyControlAuthorizationFragment.class)).contains("Rosa Pérez Sanz (Abuela)"));

        controller.pause().resume(); // back from another screen: the day and its menu load again
        loaded(control);
        lunch = (ExpandableListView) tab(control, R.id.one_tab, DailyControlLunchFragment.class);
        tapRow(lunch, home.getString(R.string.form_label_lunch));
        assertEquals(shown, texts(lunch)); // each dish once

        ((Spinner) lunch.findViewById(R.id.spinner)).setSelection(1);
        idleUntil(() -> server("guarderia_luna", "ControlDiarios(501L)").optInt("IdComCon") == 2, 10000);
    }

    /** Job 20's date picker: it refuses a holiday and a Sunday, and loads any other day. */
    @Test
    public void oldModelDatePickerRefusesHolidaysAndSundays() throws Exception {
        DailyControlActivity control = openDay(homeOfLuis(), 0, DailyControlActivity.class).get();
        Toolbar toolbar = control.findViewById(R.id.toolbar);
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        assertEquals(format.format(day(0).getTime()), toolbar.getSubtitle());

        pick(control, day(6)); // "Puente"
        assertEquals(control.getString(R.string.alert_message_dailycontrolholiday), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Calendar sunday = day(7);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
            sunday.add(Calendar.DATE, 1);
        pick(control, sunday);
        assertEquals(control.getString(R.string.alert_message_dailycontrolclose), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(format.format(day(0).getTime()), toolbar.getSubtitle());

        Calendar open = day(day(-1).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? -2 : -1); // Saturdays are open
        pick(control, open);
        loaded(control);
        assertEquals(format.format(open.getTime()), toolbar.getSubtitle());
    }

    // ---- driving the screens ----

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                out.add(((TextView) view).getText().toString());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return day;
    }

    /** The calendar of Home once its six answers are in: the list of the selected day's events. */
    static ListView calendar(HomeActivity home) {
        ListView list = home.findViewById(R.id.listView);
        idleUntil(() -> home.mContentFragment instanceof CalendarFragment && !((CalendarFragment) home.mContentFragment).isLoad
                && list.getChildCount() > 0, 15000);
        return list;
    }

    /** Taps a day on the month grid, first moving to its month with the arrows when the grid does not show it. */
    static void tapDay(HomeActivity home, int offset) {
        RobotoCalendarView grid = home.findViewById(R.id.robotoCalendarPicker);
        String name = DateFormat.getDateInstance(DateFormat.FULL).format(day(offset).getTime());
        ArrayList<View> found = new ArrayList<>();
        grid.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (found.isEmpty()) {
            tapText(grid, offset < 0 ? "<" : ">");
            grid.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        found.get(0).performClick();
        idle(100);
    }

    static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(100);
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Starts a day screen as a phone does: the launch runs create to resume and the first layout pass
     * before any answer can be delivered (Robolectric would otherwise deliver answers that came in
     * during setup() ahead of that pass, which no phone does). The app's request queue is held, once
     * nothing is in flight, until that pass is done.
     */
    static <T extends FragmentActivity> ActivityController<T> open(Class<T> type, Intent intent) throws Exception {
        RequestQueue queue = (RequestQueue) field(RequestProxy.class, RequestManager.getInstance().doRequest(), "mRequestQueue");
        Set<?> inFlight = (Set<?>) field(RequestQueue.class, queue, "mCurrentRequests");
        idleUntil(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        }, 15000);
        queue.stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ViewGroup pager = controller.get().findViewById(R.id.viewpager);
        idleUntil(() -> pager.getChildCount() > 0, 5000);
        queue.start();
        loaded(controller.get());
        return controller;
    }

    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static VolleyFragment pager(FragmentActivity activity) {
        return (VolleyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
    }

    /** Waits until the day screen's progress indicator is off: every load or save has been answered. */
    static void loaded(FragmentActivity activity) {
        idleUntil(() -> !pager(activity).isLoad, 15000);
        idle(200);
    }

    /** From Home's calendar: taps the day, then its diary or control row, and opens that screen. */
    static <T extends FragmentActivity> ActivityController<T> openDay(HomeActivity home, int offset, Class<T> type) throws Exception {
        ListView list = calendar(home);
        tapDay(home, offset);
        shadowOf(list).performItemClick(texts(list).indexOf(home.getString(R.string.title_activity_daily_control)));
        return open(type, shadowOf(home).getNextStartedActivityForResult().intent);
    }

    /** Logs in as the seeded parent of the old-model nursery and opens Home for his son. */
    static HomeActivity homeOfLuis() {
        SelectChildrenActivity select = Robolectric.buildActivity(SelectChildrenActivity.class, logIn("luis.perez@example.com", PASSWORD)).setup().get();
        ListView children = select.findViewById(R.id.listView);
        idleUntil(() -> children.getCount() > 1, 15000);
        shadowOf(children).performItemClick(1); // Hugo, under his nursery's header
        idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
    }

    /** Picks a date in the day screen's calendar menu. */
    static void pick(FragmentActivity day, Calendar date) {
        shadowOf(day).clickMenuItem(R.id.action_calendar);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Taps a tab of the day screen's bottom bar and returns the page it shows. */
    static View tab(FragmentActivity activity, int tabId, Class<? extends Fragment> page) {
        activity.findViewById(R.id.bottom_navigation).findViewById(tabId).performClick();
        idle(200);
        for (Fragment fragment : pager(activity).getChildFragmentManager().getFragments())
            if (page.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static String joined(View view) {
        return String.join("|", texts(view));
    }

    /** Drags a row of a swipe list to the left and taps the item of the menu that opens behind it. */
    static void swipeMenu(ListView list, int position, int index) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float right = row.getRight() - 1;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        for (float x = right; x > 0; x -= 20)
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, 1, y);
        float item = list.getResources().getDimensionPixelSize(R.dimen.swippe_width);
        float x = row.getRight() - 2 * item + item * index + item / 2;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The editor the day screen has just started for a result. */
    static <T extends Activity> T editor(FragmentActivity day, Class<T> type) {
        Intent started = shadowOf(day).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Taps OK on the editor; if it accepts, hands its answer back to the day screen after its 2.5 s wait. */
    static boolean ok(FragmentActivity day, Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_ok);
        idle(2600);
        if (!editor.isFinishing())
            return false;
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        loaded(day);
        return true;
    }

    // ---- reading the stand-in back ----

    static JSONObject server(String database, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/V1/ODataService.svc/" + path).openConnection();
            connection.setRequestProperty("X-Database", database);
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
