/*
 * Loads and edits one child's daily record for a chosen date, shown across four pages of a pager
 * that only changes page through a bottom navigation bar. getDailyControl sends a diary request
 * and a menu request at once, and requestNumber counts the requests still waiting. Once both have
 * answered, finalRequest decides from permissions and recorded data which tabs exist, shows the
 * bar, and hands mDailyControl and mMenuNursery to the visible page. Edits go out through
 * updateDiary, whose responses are merged into the same mDailyControl before the visible page is
 * refreshed again.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.io.parser.ControlDiarioJsonParser;
import com.obbelix.android.apps.wappa.io.parser.ControlesDiariosMedicamentosJsonParser;
import com.obbelix.android.apps.wappa.io.parser.RegimePlateJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.view.NonSwipeableViewPager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDetailsPagerFragment extends VolleyFragment {
    private BottomNavigationView mBottomNavigationView;
    private NonSwipeableViewPager mViewPager;
    private DiaryPagerAdapter mAdapter;

    /**
     * Plates for the selected day, cleared and refilled by mMenuListener and passed with
     * mDailyControl to every onSelectFragment call.
     */
    private ArrayList<RegimenesPlato> mMenuNursery = new ArrayList<>();
    /**
     * Null until the first diary response arrives; updateDiary swaps in the caller's object, and
     * the change listeners then edit that object in place.
     */
    private ControlDiario mDailyControl;
    /**
     * Starts as the current moment; newInstance may override it from the "dateSelected" millis,
     * and the date picker changes only year, month and day, keeping the time of day.
     */
    private Calendar dateSelected = new GregorianCalendar();

    /**
     * Requests still in flight: getDailyControl adds 2 and updateDiary adds 1, and each response
     * takes 1 off, so the refresh state is switched off only when all have answered.
     */
    private int requestNumber = 0;

    /**
     * Copies the server's scalar fields onto the existing mDailyControl instead of replacing it,
     * so the object's lists, such as its medications, stay as they were locally.
     */
    private Response.Listener<JSONObject> mChangeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response){
            ControlDiario control = ControlDiarioJsonParser.parseResult(response);

            mDailyControl.setIdDia(control.getIdDia());
            mDailyControl.setHabitualMedDia(control.getHabitualMedDia());
            mDailyControl.setNohabitualMedDia(control.getNohabitualMedDia());
            mDailyControl.setObsGenDia(control.getObsGenDia());
            mDailyControl.setObsEliDia(control.getObsEliDia());
            mDailyControl.setObsMedDia(control.getObsMedDia());
            mDailyControl.setObsAliDia(control.getObsAliDia());
            mDailyControl.setObsTomDia(control.getObsTomDia());
            mDailyControl.setObsDesDia(control.getObsDesDia());
            mDailyControl.setObsAsiDia(control.getObsAsiDia());
            mDailyControl.setObsRecDia(control.getObsRecDia());
            mDailyControl.setObsPetDia(control.getObsPetDia());
            mDailyControl.setHoraEntradaDia(control.getHoraEntradaDia());
            mDailyControl.setHoraSalidaDia(control.getHoraSalidaDia());
            mDailyControl.setRecNombreDia(control.getRecNombreDia());
            mDailyControl.setRecDniDia(control.getRecDniDia());
            mDailyControl.setRecTlf1Dia(control.getRecTlf1Dia());
            mDailyControl.setRecTlf2Dia(control.getRecTlf2Dia());
            mDailyControl.setRecRelDia(control.getRecRelDia());
            mDailyControl.setRecHoraDia(control.getRecHoraDia());

            // With two saves in flight the counter goes 2 to 1 and the indicator stays on, then 1
            // to 0 and it is switched off.
            requestNumber -=1;
            if(requestNumber == 0)
                setRefreshActionButtonState(false);

            mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl, mMenuNursery);
        }
    };

    /**
     * Merges a single saved medication record back into the list held by mDailyControl.
     */
    private Response.Listener<JSONObject> mChangeMedicationListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response){
            ControlesDiariosMedicamentos medicine = ControlesDiariosMedicamentosJsonParser.parseResult(response);

            // A day with no stored record has id 0, so it takes the day id returned with the
            // medication.
            if(mDailyControl.getIdDia() == 0){
                mDailyControl.setIdDia(medicine.getIdDiaMed());
            }

            // Defaults to the list size so that a medication with no match is appended at the end.
            // Otherwise the first entry with the same id, or an unsaved one with id 0, is removed
            // and its slot is reused, which keeps the list order. Example: with [A(id 3), B(id 0)]
            // and a response with id 7, B matches at index 1 and the response goes in at index 1.
            // The break stops the for-each right after the removal, before the list is iterated
            // again.
            int indexRemove = mDailyControl.getControlesDiariosMedicamentos().size();
            for(ControlesDiariosMedicamentos med : mDailyControl.getControlesDiariosMedicamentos()){
                if (med.getIdMedic() == medicine.getIdMedic() || med.getIdMedic() == 0L){
                    indexRemove = mDailyControl.getControlesDiariosMedicamentos().indexOf(med);
                    mDailyControl.getControlesDiariosMedicamentos().remove(med);
                    break;
                }
            }
            // When the response has no name, the matched entry is only removed and nothing takes
            // its place.
            if(medicine.getNombreMedic() != null)
                mDailyControl.getControlesDiariosMedicamentos().add(indexRemove, medicine);

            requestNumber -=1;
            if(requestNumber == 0)
                setRefreshActionButtonState(false);

            mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl, mMenuNursery);
        }
    };

    /**
     * Error path for saves: it releases the request count first, then shows an alert unless the
     * cause was a JSON parsing failure, and only while the fragment still has an activity.
     */
    protected Response.ErrorListener mChangeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            requestNumber -=1;
            if(requestNumber == 0)
                setRefreshActionButtonState(false);

            if (!(error.getCause() instanceof JSONException)) {
                    if (getActivity() != null)
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
            }
        }
    };

    /**
     * The same arguments are stored on the fragment so that each page can be built from them;
     * Bundle.getLong gives 0 for a missing key, so a missing or zero date keeps the current day.
     */
    public static DiaryDetailsPagerFragment newInstance(Bundle args){
        DiaryDetailsPagerFragment fragment = new DiaryDetailsPagerFragment();
        if(args != null){
            fragment.setArguments(args);
            if(args.getLong("dateSelected") != 0)
                fragment.dateSelected.setTimeInMillis(args.getLong("dateSelected"));
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_viewpager, container, false);

        mBottomNavigationView = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
        mViewPager = (NonSwipeableViewPager)view.findViewById(R.id.viewpager);

        // Kept hidden until finalRequest has decided which tabs to keep.
        mBottomNavigationView.setVisibility(View.INVISIBLE);
        // All four tab items come from this menu; finalRequest later adds or removes them by id
        // and gives each an order equal to its page index.
        mBottomNavigationView.inflateMenu(R.menu.menu_dailycontrol);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each tab id maps to a fixed page, 0 to 3, and once the day has loaded the newly
                // shown page gets the data at once.
                switch (item.getItemId()) {
                    case R.id.one_tab:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.two_tab:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.three_tab:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.four_tab:
                        mViewPager.setCurrentItem(3);
                        break;
                }

                if(mDailyControl != null) mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl, mMenuNursery);

                return true;
            }
        });

        mAdapter = new DiaryPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Only neighbouring pages stay alive; pages further away are destroyed and leave
        // registeredFragments.
        mViewPager.setOffscreenPageLimit(1);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle args){
        super.onActivityCreated(args);

        // The first load starts here, after the activity exists, because finalRequest looks up the
        // activity's toolbar.
        getDailyControl();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The previously held menu is cleared before the calendar menu is inflated and stored, and
        // the refresh state is then reapplied from isLoad.
        mMenu.clear();
        inflater.inflate(R.menu.menu_calendar, menu);
        mMenu = menu;
        setRefreshActionButtonState(isLoad);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens a date picker limited to the child's course dates; picking a date reloads only
        // when it is a different day from the loaded record.
        if(id == R.id.action_calendar){
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                    if(datePicker.isShown()){
                        Calendar selected = new GregorianCalendar();
                        selected.set(year, monthOfYear, dayOfMonth);

                        // The check is skipped, and a reload runs, whenever no record or record
                        // date has been loaded yet.
                        if(mDailyControl == null || mDailyControl.getFechaDia() == null || !DateUtils.isSameDay(mDailyControl.getFechaDia(), selected.getTime())) {
                            // Only the date part changes, and the reload requests are built from
                            // the new date.
                            dateSelected.set(year, monthOfYear, dayOfMonth);
                            getDailyControl();
                        }
                    }
                }
            }, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DAY_OF_MONTH));

            // The earliest and latest selectable dates come from the course start and end dates
            // held in WappaBabiesContext.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

            calendar.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go straight to the visible page and are not handled here.
        mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adopts the given control as the current record and sends either a change of the whole day,
     * when med is null, or a change of one medication. The matching change listener merges the
     * response.
     */
    public void updateDiary(ControlDiario control, ControlesDiariosMedicamentos med){
        mDailyControl = control;

        requestNumber += 1;
        setRefreshActionButtonState(true);

        if(med == null)
            RequestManager.getInstance().doRequest().onChangeDailyControl(mDailyControl, mChangeListener, mChangeErrorListener);
        else
            RequestManager.getInstance().doRequest().onChangeDailyControlMedication(mDailyControl, med, mChangeMedicationListener, mChangeErrorListener);
    }

    /**
     * A blank record for the current child and selected date, with both medication flags set to
     * false; it is used when the server has no record or the response cannot be read.
     */
    private ControlDiario createDailyControl(){
        ControlDiario daily = new ControlDiario();

        daily.setIdAluDia(WappaBabiesContext.getInstance().getChildren().getIdAlu());
        daily.setFechaDia(dateSelected.getTime());
        daily.setHabitualMedDia(false);
        daily.setNohabitualMedDia(false);

        return daily;
    }

    /**
     * The bar is hidden again so tabs from the previous date are not shown. Calendar months start
     * at zero, so March (2) is sent as 3.
     */
    private void getDailyControl(){
        mBottomNavigationView.setVisibility(View.INVISIBLE);

        setRefreshActionButtonState(true);
        requestNumber+=2;
        RequestManager.getInstance().doRequest().getDiary(dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH)+1, dateSelected.get(Calendar.DAY_OF_MONTH),
                mDiaryListener, mErrorListener);
        RequestManager.getInstance().doRequest().getMenu(dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH)+1, dateSelected.get(Calendar.DAY_OF_MONTH),
                mMenuListener, mErrorListener);
    }

    private Response.Listener<JSONObject> mDiaryListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // An empty first element means no record exists for that day. On a parse error the
                // previous control is left in place, or a blank one is used if there is none yet.
                if(!response.getJSONArray("value").isNull(0)){
                    // Only the first element of "value" is read as the day's record.
                    mDailyControl = ControlDiarioJsonParser.parseResult(response.getJSONArray("value").getJSONObject(0));
                } else {
                    mDailyControl = createDailyControl();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(mDailyControl == null)
                    mDailyControl = createDailyControl();
            }

            finalRequest();
        }
    };

    private Response.Listener<JSONObject> mMenuListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Cleared before parsing, so a parse error leaves only the plates read before the
            // failure.
            mMenuNursery.clear();
            try {
                for(int i=0;i<response.getJSONArray("value").length();i++){
                    mMenuNursery.add(RegimePlateJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            finalRequest();
        }
    };

    /**
     * Runs after each load response but does its work only once the counter reaches zero or below,
     * that is, after both diary and menu have answered.
     */
    private void finalRequest(){
        requestNumber-=1;

        if(requestNumber <= 0){
            setRefreshActionButtonState(false);

            if(isAdded()){
                // The toolbar subtitle shows the selected date in long format, and only while the
                // fragment is attached.
                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                toolbar.setSubtitle(DateFormat.getDateInstance(DateFormat.LONG).format(dateSelected.getTime()));
            }

            // Collection tab: it is kept when permission 8 applies and the date is today or later,
            // or when pickup data already exists. Truncating now to midnight lets any time today
            // count as today.
            if((WappaBabiesContext.isPermissionActive(8) && dateSelected.getTime() != null && dateSelected.getTime().compareTo(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH)) >= 0) || mDailyControl.getRecNombreDia() != null || mDailyControl.getObsRecDia() != null){
                if(mBottomNavigationView.getMenu().findItem(R.id.four_tab) == null)
                    mBottomNavigationView.getMenu().add(Menu.NONE, R.id.four_tab, 3, R.string.title_tab_collection).setIcon(R.mipmap.ic_tab_pickup);
            } else if(mBottomNavigationView.getMenu().findItem(R.id.four_tab) != null)
                mBottomNavigationView.getMenu().removeItem(R.id.four_tab);

            // Health tab: permission 7 with a current or future date, or any medication list
            // entry, remark or medication flag, keeps it.
            if(((WappaBabiesContext.isPermissionActive(7) && dateSelected.getTime() != null && dateSelected.getTime().compareTo(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH)) >= 0) || mDailyControl.getControlesDiariosMedicamentos().size() > 0 || mDailyControl.getObsMedDia() != null || mDailyControl.getHabitualMedDia() || mDailyControl.getNohabitualMedDia())){
                if(mBottomNavigationView.getMenu().findItem(R.id.three_tab) == null)
                    mBottomNavigationView.getMenu().add(Menu.NONE, R.id.three_tab, 2, R.string.title_tab_health).setIcon(R.mipmap.ic_tab_health);
            } else if(mBottomNavigationView.getMenu().findItem(R.id.three_tab) != null)
                mBottomNavigationView.getMenu().removeItem(R.id.three_tab);

            // Feed tab: permission 5 with feeding data, or permission 6 with regimen data or a
            // date of today or later.
            if((WappaBabiesContext.isPermissionActive(5) && (mDailyControl.getControlesDiariosTomas().size() > 0 || mDailyControl.getObsTomDia() != null)) ||
                    (WappaBabiesContext.isPermissionActive(6) && (mDailyControl.getControlesDiariosValoracionesRegimenes().size() > 0 || mDailyControl.getObsAliDia() != null || dateSelected.getTime().compareTo(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH)) >= 0))){
                if(mBottomNavigationView.getMenu().findItem(R.id.two_tab) == null)
                    mBottomNavigationView.getMenu().add(Menu.NONE, R.id.two_tab, 1, R.string.title_tab_feed).setIcon(R.mipmap.ic_tab_feed);
            } else if(mBottomNavigationView.getMenu().findItem(R.id.two_tab) != null)
                mBottomNavigationView.getMenu().removeItem(R.id.two_tab);

            // Remarks tab: it stays when any of permissions 1, 2, 3, 4 or 9 applies together with
            // matching recorded data.
            if((WappaBabiesContext.isPermissionActive(1) && (mDailyControl.getHoraEntradaDia() != null || mDailyControl.getHoraSalidaDia() != null || mDailyControl.getObsAsiDia() != null)) ||
                    (WappaBabiesContext.isPermissionActive(2) && mDailyControl.getObsGenDia() != null) ||
                    (WappaBabiesContext.isPermissionActive(3) && (mDailyControl.getControlesDiariosDescansos().size() > 0 || mDailyControl.getObsDesDia() != null)) ||
                    (WappaBabiesContext.isPermissionActive(4) && (mDailyControl.getControlesDiariosValoracionesEliminaciones().size() > 0 || mDailyControl.getObsEliDia() != null)) ||
                    (WappaBabiesContext.isPermissionActive(9) && (mDailyControl.getControlesDiariosPeticiones().size() > 0 || mDailyControl.getObsPetDia() != null)) ){
                if(mBottomNavigationView.getMenu().findItem(R.id.one_tab) == null)
                    mBottomNavigationView.getMenu().add(Menu.NONE, R.id.one_tab, 0, R.string.title_tab_remarks).setIcon(R.mipmap.ic_tab_general);
            } else if(mBottomNavigationView.getMenu().findItem(R.id.one_tab) != null)
                mBottomNavigationView.getMenu().removeItem(R.id.one_tab);

            // The pager position is used as an index into the four tab ids. When that tab is gone,
            // or the pager is on page 0, the first remaining tab is selected, and its listener
            // then moves the pager and delivers the data. Example: on page 2 with the health tab
            // removed, the first tab left is selected.
            if(mBottomNavigationView.getMenu().size() > 0 && (mViewPager.getCurrentItem() == 0 ||
                    mBottomNavigationView.getMenu().findItem(new int[]{R.id.one_tab, R.id.two_tab, R.id.three_tab, R.id.four_tab}[mViewPager.getCurrentItem()]) == null))
                mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(0).getItemId());

            // The bar becomes visible 100 ms later, through a Handler on the current thread's
            // looper.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            mBottomNavigationView.setVisibility(View.VISIBLE);
                        }
                    },
                    100);

            // Delivers the freshly loaded day and menu to the page now showing.
            if(mDailyControl != null) mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl, mMenuNursery);
        }
    }

    /**
     * Four fixed pages, each built from the parent's arguments. Live instances are tracked by
     * position so the parent can call onSelectFragment and onActivityResult on them.
     */
    private class DiaryPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<DiaryDetailsFragment> registeredFragments = new SparseArray<>();

        private DiaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return DiaryDetailsGeneralFragment.newInstance(getArguments());
                case 1:
                    return DiaryDetailsFeedFragment.newInstance(getArguments());
                case 2:
                    return DiaryDetailsHealthFragment.newInstance(getArguments());
                case 3:
                    return DiaryDetailsAuthorizationFragment.newInstance(getArguments());
                default:
                    // getCount returns 4, so positions always stay within the cases above.
                    return DiaryDetailsGeneralFragment.newInstance(getArguments());
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a restored or a new fragment, and whichever it returns
            // is recorded under its position.
            DiaryDetailsFragment fragment = (DiaryDetailsFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry means getRegisteredFragment gives null for a page that has been
            // destroyed.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        private DiaryDetailsFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return 4;
        }

    }
}
