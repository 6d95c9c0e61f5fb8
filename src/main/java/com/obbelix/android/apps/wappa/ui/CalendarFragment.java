/*
 * Shows a child's course calendar: a month view that marks holidays, diary entries, comments, pets
 * and activities, and a list below it with the items of the selected day. Once the shared context
 * has a child, loadData bounds the view to the course dates, wires list clicks to detail screens
 * and sends six server requests. Each response fills one list and calls finishRequest, which
 * redraws the marks with updateCalendar, rebuilds the day list with updateEvents and counts down
 * requestNumber. currentCalendar (the selected day) and currentMonthIndex (months away from
 * today's month) are shared by the navigation callbacks and updateCalendar, which rebuilds
 * currentCalendar from the index when it is null. A local broadcast received while the fragment is
 * resumed fetches one more comment through the same counter.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.disegnator.robotocalendar.RobotoCalendarView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.DiasFestivos;
import com.obbelix.android.apps.wappa.io.model.Mascota;
import com.obbelix.android.apps.wappa.io.parser.ActividadeJsonParser;
import com.obbelix.android.apps.wappa.io.parser.CentroJsonParser;
import com.obbelix.android.apps.wappa.io.parser.ChildrenRemarkJsonParser;
import com.obbelix.android.apps.wappa.io.parser.ControlDiarioJsonParser;
import com.obbelix.android.apps.wappa.io.parser.DailyControlJsonParser;
import com.obbelix.android.apps.wappa.io.parser.HolidayJsonParser;
import com.obbelix.android.apps.wappa.io.parser.PetJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.ui.adapter.CalendarEventAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * home screen> calendar fragment
 */
public class CalendarFragment extends VolleyFragment implements RobotoCalendarView.RobotoCalendarListener{

    private RobotoCalendarView mCalendarView;
    /**
     * Selected day. The navigation callbacks set it to null just before updateCalendar, so that it
     * is recreated as today plus currentMonthIndex months.
     */
    private Calendar currentCalendar;
    /**
     * Offset in months from the real current month to the month on screen. For example, it is -2
     * when the view shows the month two before today's; updateCalendar relies on it to rebuild
     * currentCalendar.
     */
    private int currentMonthIndex;
    /**
     * Mixed items of the selected day (holidays, diaries, comments, activities, pets). The adapter
     * is built on this same list, so updateEvents clears and refills it in place and then notifies
     * the adapter.
     */
    private ArrayList<Object> eventsArray = new ArrayList();
    private ListView mEventsListView;
    private CalendarEventAdapter mAdapter;
    private ArrayList<DiasFestivos> holidayList = new ArrayList<>();
    /**
     * Only one of the two diary lists is used at a time, chosen by newChanges() on the first
     * nursery info of the relative. diaryList holds ControlDiario records and dailyControlList
     * holds ControlDiarioOld records.
     */
    private ArrayList<ControlDiario> diaryList = new ArrayList<>();
    private ArrayList<ControlDiarioOld> dailyControlList = new ArrayList<>();
    private ArrayList<AlumnosComentario> commentList  = new ArrayList<>();
    private ArrayList<Mascota> petList  = new ArrayList<>();
    private ArrayList<Actividade> activityList  = new ArrayList<>();

    /**
     * Number of responses still awaited. Each listener decrements it through finishRequest;
     * reaching zero ends the refresh state and handles a pending notification id.
     */
    private int requestNumber = 0;

    // Static factory constructor
    public static CalendarFragment newInstance(final Bundle args) {
        final CalendarFragment mInstance = new CalendarFragment();
        // Arguments are optional; finishRequest reads an int "idOb" from them to open a comment.
        if (args != null)
            mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View calendarView = inflater.inflate(R.layout.fragment_calendar, container, false);

        // Init members
        mCalendarView = (RobotoCalendarView)calendarView.findViewById(R.id.robotoCalendarPicker);
        mEventsListView = (ListView)calendarView.findViewById(R.id.listView);
        mCalendarView.setRobotoCalendarListener(this);
        // Starts at the device's current moment; loadData may move it into the course range.
        currentCalendar = Calendar.getInstance(Locale.getDefault());

        return calendarView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child may not be loaded yet. In that case one retry is scheduled after 5000 ms, and
        // loadData checks again and does nothing if the child is still missing or the fragment is
        // detached.
        if(WappaBabiesContext.getInstance().getChildren() != null) {
            loadData();
        }else{
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            }, 5000);
        }
    }

    private void loadData(){

        if(getActivity() != null && WappaBabiesContext.getInstance().getChildren() != null) {
            Toolbar mToolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
            mToolbar.setTitle(getString(R.string.title_section_calendar));
            mToolbar.setSubtitle(getString(R.string.text_grade) + " " + WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getNombreCur());

            // Set calendar index to current basis on course start date
            Calendar cal_inicio = Calendar.getInstance();
            cal_inicio.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            Calendar cal_fin = Calendar.getInstance();
            cal_fin.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());


            // Inside the course range the index stays 0 (today's month); before the start or after
            // the end, the view jumps to that boundary. Example: today in month 6 and a course
            // start in month 8 of the same year gives 0*12 + 8 - 6 = 2, and currentCalendar
            // becomes the start date.
            if (currentCalendar.after(cal_inicio) && currentCalendar.before(cal_fin)) {
                currentMonthIndex = 0;
            } else {
                if (currentCalendar.before(cal_inicio)) {

                    currentMonthIndex = (cal_inicio.get(Calendar.YEAR) - currentCalendar.get(Calendar.YEAR)) * 12
                            + cal_inicio.get(Calendar.MONTH) - currentCalendar.get(Calendar.MONTH);
                    currentCalendar.setTime(cal_inicio.getTime());
                } else {
                    currentMonthIndex = (cal_fin.get(Calendar.YEAR) - currentCalendar.get(Calendar.YEAR)) * 12
                            + cal_fin.get(Calendar.MONTH) - currentCalendar.get(Calendar.MONTH);
                    currentCalendar.setTime(cal_fin.getTime());
                }
            }
            //Initialize calendar
            mCalendarView.initializeCalendar(currentCalendar, cal_inicio, cal_fin);
            mCalendarView.markDayAsCurrentDay(currentCalendar.getTime());

            // Initialize events listview
            mAdapter = new CalendarEventAdapter(getActivity(), eventsArray);
            mEventsListView.setAdapter(mAdapter);
            mEventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Items are dispatched by exact runtime class, so a subclass of any model
                    // would match no branch. Both diary kinds open their screen for the selected
                    // day, passed as milliseconds, with request code 1; the result comes back
                    // through onActivityResult.
                    if(mEventsListView.getItemAtPosition(i).getClass() == ControlDiario.class){
                        Intent diaryIntent = new Intent(getActivity(), DiaryDetailsActivity.class);
                        diaryIntent.putExtra("dateSelected",currentCalendar.getTimeInMillis());
                        startActivityForResult(diaryIntent,1);
                    }else if(mEventsListView.getItemAtPosition(i).getClass() == ControlDiarioOld.class){
                        Intent dailyControlIntent = new Intent(getActivity(), DailyControlActivity.class);
                        dailyControlIntent.putExtra("dateSelected",currentCalendar.getTimeInMillis());
                        startActivityForResult(dailyControlIntent,1);
                    }else if(mEventsListView.getItemAtPosition(i).getClass() == Mascota.class){
                        // Pets are editable for two days only. The same creation day and following
                        // day are the ones updateCalendar marks and updateEvents lists.
                        Mascota petSelected = (Mascota)mEventsListView.getItemAtPosition(i);
                        Calendar petSelectedDate = Calendar.getInstance();
                        petSelectedDate.setTime(petSelected.getCreatedDate());
                        Calendar todayDate = Calendar.getInstance();
                        todayDate.setTime(new Date());
                        Calendar yesterdayDate = Calendar.getInstance();
                        yesterdayDate.add(Calendar.DATE, -1);

                        // A pet can be edited only on its creation day or the day after, also
                        // across New Year. Otherwise a message says the edit is
                        // either too late (created in the past) or too early (created in the
                        // future).
                        if((petSelectedDate.get(Calendar.YEAR) == todayDate.get(Calendar.YEAR) && petSelectedDate.get(Calendar.DAY_OF_YEAR) == todayDate.get(Calendar.DAY_OF_YEAR)) ||
                                (petSelectedDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR) && petSelectedDate.get(Calendar.DAY_OF_YEAR) == yesterdayDate.get(Calendar.DAY_OF_YEAR))){
                            Intent petIntent = new Intent(getActivity(), EditPetActivity.class);
                            petIntent.putExtra("pet", (Mascota) mEventsListView.getItemAtPosition(i));
                            startActivity(petIntent);
                        }else if(petSelected.getCreatedDate().before(new Date())){
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.alert_title_attention)
                                    .setMessage(R.string.alert_message_petlater)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }else{
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.alert_title_attention)
                                    .setMessage(R.string.alert_message_petearly)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }else if(mEventsListView.getItemAtPosition(i).getClass() == AlumnosComentario.class){
                        // The detail screen reads the whole list from the shared context plus the
                        // item's index in it. Request code 3 returns to onActivityResult in the
                        // same way as code 1.
                        WappaBabiesContext.getInstance().setComments(commentList);
                        Intent intentCom = new Intent(getActivity(), CommentDetailActivity.class);
                        intentCom.putExtra("position", commentList.indexOf(mEventsListView.getItemAtPosition(i)));
                        startActivityForResult(intentCom, 3);
                    }else if(mEventsListView.getItemAtPosition(i).getClass() == Actividade.class){
                        Intent intentAct = new Intent(getActivity(), ActivitiesActivity.class);
                        intentAct.putExtra("activity", (Actividade) mEventsListView.getItemAtPosition(i));
                        startActivity(intentAct);
                    }

                }
            });
            setRefreshActionButtonState(true);
            // Set before sending because responses decrement it. It equals the six requests below,
            // where one slot is either diaries or daily controls.
            requestNumber = 6;
            RequestManager.getInstance().doRequest().getNursery(mNurseryListener, mErrorListener);
            RequestManager.getInstance().doRequest().getHolidays(mHolidaysListener, mErrorListener);
            RequestManager.getInstance().doRequest().getComments(mCommentsListener, mErrorListener);
            // Same newChanges() test as in updateCalendar and updateEvents; the three must agree,
            // or the list that was loaded is not the one that is drawn and listed.
            if(WappaBabiesContext.getInstance().getRelative() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).newChanges()){
                RequestManager.getInstance().doRequest().getDiarys(mDiarysListener, mErrorListener);
            }else{
                RequestManager.getInstance().doRequest().getDailyControls(mDailyControlsListener, mErrorListener);
            }

            RequestManager.getInstance().doRequest().getPet(mPetsListener, mErrorListener);
            RequestManager.getInstance().doRequest().getActivities(null, mActivitiesListener, mErrorListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so comment broadcasts sent while paused are not handled
        // here; onPause unregisters the same receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mComemntReceiver,
                new IntentFilter("net.wappa.babies.notification.loadhomecomment"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mComemntReceiver);
    }

    @Override
    public void onDateSelected(Date date) {
        Calendar dateSelectedCal = Calendar.getInstance();
        dateSelectedCal.setTime(date);
        // A tap on a day of the previous or next month moves the view by exactly one month.
        // currentCalendar is nulled so updateCalendar rebuilds it from the new index, and only
        // after that is the tapped date applied.
        if (dateSelectedCal.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH) || dateSelectedCal.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
            // the selected date is from the previous/next month
            if (currentCalendar.after(dateSelectedCal)) {
                currentMonthIndex--;
                currentCalendar = null;
                updateCalendar();
            } else {
                currentMonthIndex++;
                currentCalendar = null;
                updateCalendar();
            }
        }
        mCalendarView.markDayAsSelectedDay(date);
        currentCalendar.setTime(date);
        updateEvents();
    }

    @Override
    public void onRightButtonClick() {

        // Moving to the next month: after the rebuild, day 1 of the new month becomes the
        // selection and its events are listed.
        currentMonthIndex++;
        currentCalendar = null;
        updateCalendar();
        Calendar auxiliar = Calendar.getInstance(Locale.getDefault());
        auxiliar.setTime(currentCalendar.getTime());
        auxiliar.set(Calendar.DATE, auxiliar.getActualMinimum(Calendar.DATE));
        mCalendarView.markDayAsSelectedDay(auxiliar.getTime());
        currentCalendar.setTime(auxiliar.getTime());
        updateEvents();
    }

    @Override
    public void onLeftButtonClick() {
        // Moving to the previous month: the last day of that month is selected. getActualMaximum
        // yields 28 to 31 depending on the month.
        currentMonthIndex--;
        currentCalendar = null;
        updateCalendar();
        Calendar auxiliar = Calendar.getInstance(Locale.getDefault());
        auxiliar.setTime(currentCalendar.getTime());
        auxiliar.set(Calendar.DATE, auxiliar.getActualMaximum( Calendar.DATE));
        mCalendarView.markDayAsSelectedDay(auxiliar.getTime());
        currentCalendar.setTime(auxiliar.getTime());
        updateEvents();
    }

    private void updateCalendar() {
        // Null means the month changed. Rebuilding as now plus currentMonthIndex months keeps the
        // index and the shown month in step. For example, index -1 during month 5 gives month 4,
        // with the day of month taken from today; Calendar clamps it if the target month is
        // shorter.
        if (null == currentCalendar) {
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        }
        mCalendarView.initializeCalendar(currentCalendar);

        // Holidays are marked only inside the shown month, while the other kinds below use a wider
        // window.
        for(DiasFestivos festivo :  holidayList){
            Calendar holidayDate = Calendar.getInstance();
            holidayDate.setTime(festivo.getFechaDia());

            if(holidayDate.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && holidayDate.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR))
                mCalendarView.markDaysWithHoliday(festivo.getFechaDia());
        }

        // The window runs from 7 days before the first of the month to 7 days after its last day,
        // both exclusive through after/before, so marks also reach days of the neighbouring
        // months. Example: for a 30-day month, the window covers day -6 to day 37 counted from day
        // 1. The limits keep currentCalendar's time of day, so an entry on a limit day counts only
        // if its time is on the inner side.
        Calendar initLimit = Calendar.getInstance(Locale.getDefault());
        initLimit.setTime(currentCalendar.getTime());
        initLimit.set(Calendar.DATE, initLimit.getActualMinimum(Calendar.DATE));
        initLimit.add(Calendar.DATE, -7);
        Calendar endLimit = Calendar.getInstance(Locale.getDefault());
        endLimit.setTime(currentCalendar.getTime());
        endLimit.set(Calendar.DATE, endLimit.getActualMaximum(Calendar.DATE));
        endLimit.add(Calendar.DATE, 7);

        // Style codes passed to markDayWithStyle are 2 for diaries, 1 for comments, 4 for pets and
        // 3 for activities; how each is drawn is up to the calendar view.
        if(WappaBabiesContext.getInstance().getRelative() != null &&
                WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList() != null &&
                WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).newChanges()){
            for(ControlDiario diario : diaryList){
                Calendar diaryDate = Calendar.getInstance();
                diaryDate.setTime(diario.getFechaDia());
                if(diaryDate.after(initLimit) && diaryDate.before(endLimit))
                    mCalendarView.markDayWithStyle(2, diario.getFechaDia());
            }
        }else{
            for(ControlDiarioOld dailyControl : dailyControlList){
                Calendar diaryDate = Calendar.getInstance();
                diaryDate.setTime(dailyControl.getFechaCon());
                if(diaryDate.after(initLimit) && diaryDate.before(endLimit))
                    mCalendarView.markDayWithStyle(2, dailyControl.getFechaCon());
            }
        }

        for(AlumnosComentario comentario : commentList){
            Calendar comentDate = Calendar.getInstance();
            comentDate.setTime(comentario.getComentario().getFechaCom());
            if(comentDate.after(initLimit) && comentDate.before(endLimit))
                mCalendarView.markDayWithStyle(1, comentario.getComentario().getFechaCom());
        }

        // A pet is marked on its creation day and on the next day, matching the two days on which
        // it is listed and editable.
        for(Mascota pet : petList){
            Calendar petDate = Calendar.getInstance();
            petDate.setTime(pet.getCreatedDate());
            if(petDate.after(initLimit) && petDate.before(endLimit)) {
                mCalendarView.markDayWithStyle(4, pet.getCreatedDate());
                petDate.add(Calendar.DATE,1);
                mCalendarView.markDayWithStyle(4, petDate.getTime());
            }
        }

        for(Actividade activity : activityList){
            Calendar activityDate = Calendar.getInstance();
            activityDate.setTime(activity.getFechaAct());
            if(activityDate.after(initLimit) && activityDate.before(endLimit))
                mCalendarView.markDayWithStyle(3, activity.getFechaAct());
        }
    }

    private void updateEvents(){
        // Rebuilt from scratch for currentCalendar's day. Each kind is matched by year, month and
        // day of month, so time of day is ignored.
        eventsArray.clear();
        Calendar auxiliarCalendar = Calendar.getInstance();

        for(DiasFestivos festivo : holidayList){
            auxiliarCalendar.setTime(festivo.getFechaDia());
            if(auxiliarCalendar.get(Calendar.MONTH)==currentCalendar.get(Calendar.MONTH) &&
                    auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)){
                eventsArray.add(festivo);
            }
        }

        // Diary entries appear only when the nursery is known and its configuration enables daily
        // control.
        if(WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getControlDiarioSet()) {
            if(WappaBabiesContext.getInstance().getRelative() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).newChanges()) {
                for (ControlDiario diario : diaryList) {
                    auxiliarCalendar.setTime(diario.getFechaDia());
                    if (auxiliarCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                            auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                            auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                        eventsArray.add(diario);
                    }
                }

                // When nothing has matched so far (holidays included), an empty ControlDiario is
                // added so the user can open the day's diary. Day 1 is Calendar.SUNDAY and 7 is
                // Calendar.SATURDAY, so Sundays never get it and Saturdays get it only when the
                // nursery opens on them. Example: an empty Saturday with Saturdays closed lists 0
                // events.
                if(eventsArray.size() == 0 &&
                        currentCalendar.get(Calendar.DAY_OF_WEEK) != 1 &&
                        (WappaBabiesContext.getInstance().getNursery() != null && (WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getSabados_abiertoSet() || currentCalendar.get(Calendar.DAY_OF_WEEK) != 7))){
                    ControlDiario auxControl = new ControlDiario();
                    eventsArray.add(auxControl);
                }
            }else {
                for (ControlDiarioOld dailyControl : dailyControlList) {
                    auxiliarCalendar.setTime(dailyControl.getFechaCon());
                    if (auxiliarCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                            auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                            auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                        eventsArray.add(dailyControl);
                    }
                }
                // Same placeholder rule for the ControlDiarioOld records.
                if(eventsArray.size() == 0 &&
                        currentCalendar.get(Calendar.DAY_OF_WEEK) != 1 &&
                        (WappaBabiesContext.getInstance().getNursery() != null && (WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getSabados_abiertoSet() || currentCalendar.get(Calendar.DAY_OF_WEEK) != 7))){
                    ControlDiarioOld auxControl = new ControlDiarioOld();
                    eventsArray.add(auxControl);
                }
            }
        }

        for(AlumnosComentario comentario : commentList){
            auxiliarCalendar.setTime(comentario.getComentario().getFechaCom());
            if(auxiliarCalendar.get(Calendar.MONTH)==currentCalendar.get(Calendar.MONTH) &&
                    auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)){
                eventsArray.add(comentario);
            }
        }

        for(Actividade activity : activityList){
            auxiliarCalendar.setTime(activity.getFechaAct());
            if(auxiliarCalendar.get(Calendar.MONTH)==currentCalendar.get(Calendar.MONTH) &&
                    auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)){
                eventsArray.add(activity);
            }
        }

        // A pet appears on its creation day or, through the else branch, on the day after. Adding
        // one day through Calendar handles month and year ends.
        for(Mascota pet : petList) {
            auxiliarCalendar.setTime(pet.getCreatedDate());
            if (auxiliarCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                    auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                eventsArray.add(pet);
            }else {
                auxiliarCalendar.add(Calendar.DATE, 1);

                if (auxiliarCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                    auxiliarCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    auxiliarCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                    eventsArray.add(pet);
                }
            }
        }

        // mAdapter is null until loadData has run, for example when a broadcast comment arrives
        // during the delayed start; then only eventsArray is filled.
        if(mAdapter !=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and result. It reloads only comments and the diary kind in
        // use, so requestNumber is set to 2 to match the two requests.
        if(getActivity() != null && WappaBabiesContext.getInstance().getChildren() != null) {
            setRefreshActionButtonState(true);

            requestNumber=2;
            RequestManager.getInstance().doRequest().getComments(mCommentsListener, mErrorListener);
            if(WappaBabiesContext.getInstance().getRelative() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList() != null &&
                    WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).newChanges()){
                RequestManager.getInstance().doRequest().getDiarys(mDiarysListener, mErrorListener);
            }else{
                RequestManager.getInstance().doRequest().getDailyControls(mDailyControlsListener, mErrorListener);
            }
        }
    }

    /**
     * Each element of "value" replaces the nursery in the shared context, so with several elements
     * the last one stays. The Saturday-closed marking and toolbar logo are applied for each
     * element.
     */
    private Response.Listener<JSONObject> mNurseryListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                    WappaBabiesContext.getInstance().setNursery(CentroJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                    if (!WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getSabados_abiertoSet()) {
                        mCalendarView.markSaturdaysClose();
                    }
                    if (getActivity() != null) {
                        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                        toolbar.setContentInsetStartWithNavigation(0);
                        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
                            // The logo URL is built from the child's getBbdd() value. The image is
                            // decoded to at most 80x80 in RGB_565, and a failed load clears the
                            // toolbar logo.
                            String encodedString = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
                            // Volley image request
                            ImageRequest mImageRequest = new ImageRequest(encodedString,
                                    // Response listener
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap response) {

                                            // Modify action bar icon
                                            toolbar.setLogo(new BitmapDrawable(getResources(), response));
                                        }
                                    }, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                                    // Error listener
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Reset action bar icon
                                            toolbar.setLogo(null);
                                        }
                                    });
                            // Start request
                            RequestManager.getInstance().doRequest().addImageRequest(mImageRequest);
                        } else {
                            // Reset action bar icon
                            toolbar.setLogo(null);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called outside the try, so the counter drops even when parsing fails and
            // requestNumber can still reach zero.
            finishRequest();

        }
    };


    private Response.Listener<JSONObject> mHolidaysListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Holidays are appended without clearing first, and the same list object is stored
                // in the shared context.
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    holidayList.add(HolidayJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
                WappaBabiesContext.getInstance().setHolidays(holidayList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };


    private Response.Listener<JSONObject> mDiarysListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Cleared before parsing, so a reload from onActivityResult replaces the old entries;
            // a parse error partway keeps the entries read before it.
            diaryList.clear();
            try {
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    diaryList.add(ControlDiarioJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };
    private Response.Listener<JSONObject> mDailyControlsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Cleared first for the same reason as diaryList, since onActivityResult may reload
            // this list.
            dailyControlList.clear();
            try {
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    dailyControlList.add(DailyControlJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };

    private Response.Listener<JSONObject> mCommentsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // Replaces the whole comment list; used by both loadData and onActivityResult.
            commentList.clear();
            try {
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                   commentList.add(ChildrenRemarkJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };

    /**
     * Used only by loadComment. It appends the fetched comments to commentList without clearing,
     * unlike mCommentsListener, which replaces the whole list.
     */
    private Response.Listener<JSONObject> mCommentListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    commentList.add(ChildrenRemarkJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };

    private Response.Listener<JSONObject> mActivitiesListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                    // Activities are appended without clearing; this listener is requested only
                    // from loadData.
                    activityList.add(ActividadeJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };

    private Response.Listener<JSONObject> mPetsListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Pets are cleared before parsing, so a repeated response replaces the list.
                petList.clear();
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    petList.add(PetJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finishRequest();
        }
    };

    /**
     * Counts calendar months between two dates given in either order, adding one when the later
     * date's day of month is not before the earlier one's. Example: the 15th of month 2 and the
     * 20th of month 4 of the same year give 2 + 1 = 3; with the 10th of month 4 instead, the
     * result is 2.
     */
    public static int getMonthsBetweenDates(Date d1, Date d2) {
        if (d1.getTime() > d2.getTime()) {
            Date temp = d1;
            d1 = d2;
            d2 = temp;
        }

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(d1);
        c2.setTime(d2);
        int diffYear = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        int diffMonth = diffYear * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);

        if (c2.get(Calendar.DAY_OF_MONTH) >= c1.get(Calendar.DAY_OF_MONTH))
            diffMonth = diffMonth + 1;

        return diffMonth;
    }

    private void finishRequest(){
        // Every response redraws the marks and the day list, so the screen fills in as data
        // arrives rather than after all requests.
        updateCalendar();
        mCalendarView.markDayAsSelectedDay(currentCalendar.getTime());
        currentCalendar.setTime(currentCalendar.getTime());
        updateEvents();
        requestNumber--;
        // The notification id is consumed once. After it is opened, the argument is reset to 0 so
        // a later countdown to zero does not open it again.
        if (requestNumber == 0) { // All requests finished
            setRefreshActionButtonState(false);
            if (getArguments() != null && getArguments().getInt("idOb",0)!=0){
                goToCommentFromNotification(getArguments().getInt("idOb"));
                getArguments().putInt("idOb", 0);
            }
        }

    }

    /**
     * Opens the first comment whose id matches; if none matches, nothing happens. The whole list
     * goes into the shared context together with the index, as in the list click handler.
     */
    private void goToCommentFromNotification(int id) {
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getIdComAco() == id) {
                if (getActivity()!=null) {
                    WappaBabiesContext.getInstance().setComments(commentList);
                    Intent intentCom = new Intent(getActivity(), CommentDetailActivity.class);
                    intentCom.putExtra("position", i);
                    startActivityForResult(intentCom, 3);
                }
                break;
            }
        }
    }

    //Recieves comment changes with the push notification, changes list and marks the day on the calendar
    private BroadcastReceiver mComemntReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                // The extra holds the comment id as a string and is parsed as a long.
                loadComment(Long.parseLong(intent.getStringExtra("idOb")));
        }
    };

    private void loadComment(Long comment){
        // Incremented rather than set, so a load started while other requests are pending keeps
        // the countdown correct; the finishRequest call in mCommentListener balances it.
        requestNumber++;
        setRefreshActionButtonState(true);
        RequestManager.getInstance().doRequest().getAlumnComments(comment, mCommentListener, mErrorListener);
    }

}
