/*
 * Shows one day's daily control record on four tabbed pages and lets the user pick another day or
 * save edits. On resume and after a valid date is picked, getDailyControl sends two REST requests,
 * one for the control and one for the menu, and raises requestNumber by 2. Each listener lowers
 * that counter and stops the refresh indicator when it reaches zero. Replies are stored in
 * mDailyControl and mMenuNursery, then pushed to the page that is showing through the adapter's
 * registered fragments via onSelectFragment. updateDailyControl sends edits, and its reply writes
 * the server ids back into the stored control.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.DiasFestivos;
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.io.parser.DailyControlJsonParser;
import com.obbelix.android.apps.wappa.io.parser.RegimePlateJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.view.NonSwipeableViewPager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Muestra el contenido de un control diario
 */
public class DailyControlPagerFragment extends VolleyFragment {
    /**
     * Created in onCreateView; the listeners reach the visible page only through its
     * getRegisteredFragment lookup.
     */
    private DailyControlPagerAdapter mAdapter;

    private BottomNavigationView mBottomNavigationView;
    private NonSwipeableViewPager mViewPager;

    /**
     * The same list object is kept for the fragment's life: the menu listener clears and refills
     * it rather than replacing it, and it is handed to pages together with mDailyControl.
     */
    private ArrayList<RegimenesPlato> mMenuNursery = new ArrayList<>();

    // Control diario actual
    private ControlDiarioOld mDailyControl;
    // Fecha seleccionada
    private Calendar dateSelected = new GregorianCalendar();
    // Numero de peticiones realizadas
    private int requestNumber = 0;

    /**
     * Recoge de la respuesta el control diario, si es empty crea uno nuevo ("Obligatoriamente tiene que haber uno")
     **/
    private Response.Listener<JSONObject> mDailyControlListener = new Response.Listener<JSONObject>() {

        // Lowers the counter shared by all requests. After getDailyControl starts from 0 the
        // counter is 2, so the first reply leaves it at 1 with the indicator still on, and the
        // second brings it to 0 and turns it off.
        @Override
        public void onResponse(JSONObject response) {

            // Si ha terminado de cargar todo cambiamos el estado
            requestNumber--;
            if (requestNumber == 0)
                setRefreshActionButtonState(false);

            try {
                // When the first element of "value" is null, a blank control for dateSelected is
                // built locally so the pages still receive an object to fill in. A missing "value"
                // key throws JSONException, which is caught below, so mDailyControl keeps its old
                // value.
                if (!response.getJSONArray("value").isNull(0))
                    mDailyControl = DailyControlJsonParser.parseResult(response.getJSONArray("value")
                            .getJSONObject(0));
                else
                    mDailyControl = createDailyControl();

                // The subtitle is set only while attached, because getActivity() returns null once
                // the fragment is detached.
                if (isAdded())
                    ((Toolbar) getActivity().findViewById(R.id.toolbar)).setSubtitle(DateFormat.getDateInstance(
                            DateFormat.LONG).format(dateSelected.getTime()));

                // Actualizamos el fragmento visible
                if (mDailyControl != null && mAdapter != null && mViewPager != null
                        && mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()) != null)
                    mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl,
                            mMenuNursery);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Recoge de la respuesta el menu
     **/
    private Response.Listener<JSONObject> mMenuListener = new Response.Listener<JSONObject>() {

        // The list is cleared before parsing, so if one entry fails to parse, the dishes read
        // before it stay in the list and the rest are dropped.
        @Override
        public void onResponse(JSONObject response) {
            // Si ha terminado de cargar todo cambiamos el estado
            requestNumber--;
            if (requestNumber == 0)
                setRefreshActionButtonState(false);

            mMenuNursery.clear();
            try {
                for (int i = 0; i < response.getJSONArray("value").length(); i++) {

                    mMenuNursery
                            .add(RegimePlateJsonParser.parseResult(response.getJSONArray("value")
                                    .getJSONObject(i)));
                }

                // The subtitle and the page refresh run again here because either reply may arrive
                // last, and the page is refreshed only when a control has already been loaded.
                if (isAdded())
                    ((Toolbar) getActivity().findViewById(R.id.toolbar)).setSubtitle(DateFormat.getDateInstance(
                            DateFormat.LONG).format(dateSelected.getTime()));


                // Actualizamos el fragmento visible
                if (mDailyControl != null && mAdapter != null
                        && mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()) != null)
                    mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl,
                            mMenuNursery);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Recoge los idControles de la respuesta
     **/
    private Response.Listener<String> mUpdateListener = new Response.Listener<String>() {

        // Expects a bracketed, comma-separated id list. The first id becomes the control id, and
        // each later id goes, in order, to the matching medication entry. When the first id is not
        // a positive number, or there are no medications, the page is only refreshed with the
        // current data.
        @Override
        public void onResponse(String arrayIds) {
            // Si ha terminado de cargar todo cambiamos el estado
            requestNumber--;
            if (requestNumber == 0)
                setRefreshActionButtonState(false);

            // Dropping the first and last characters and splitting on commas turns "[12,5,6]" into
            // "12", "5", "6".
            String[] arrayResponse = arrayIds.substring(1, arrayIds.length() - 1).split(",");

            if (arrayResponse.length >= 1 && !arrayResponse[0].isEmpty()
                    && arrayResponse[0] != "" && Integer.valueOf(arrayResponse[0]) > 0
                    && mDailyControl.getMedicamentos_control() != null
                    && mDailyControl.getMedicamentos_control().size() != 0) {

                mDailyControl.setIdCon(Integer.valueOf(arrayResponse[0]));

                // Id i goes to medication i-1. With ids "12","5","6" and two medications, the
                // medications get 5 and 6. A third medication would keep its id, and an extra id
                // would be skipped by the size check.
                for (int i = 1; i < arrayResponse.length; i++) {
                    if (mDailyControl.getMedicamentos_control().size() >= i)
                        mDailyControl.getMedicamentos_control().get(i - 1)
                                .setIdMedic(Integer.valueOf(arrayResponse[i]));
                }

                if (mAdapter != null)
                    mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl,
                            mMenuNursery);
            } else {
                // Actualizamos el fragmento visible
                mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl,
                        mMenuNursery);
            }

        }
    };

    /**
     * Por si hay algún error en la llamada a REST update detectar cuál
     **/
    protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {

        // Uses the same counter as the success listeners, so a failed update still lets the
        // indicator stop. Errors whose cause is a JSONException are dropped silently. Any other
        // error is shown in a dialog with the text from VolleyErrorHelper.
        @Override
        public void onErrorResponse(VolleyError error) {
            // Si ha terminado de cargar todo cambiamos el estado
            requestNumber--;
            if (requestNumber == 0)
                setRefreshActionButtonState(false);

            // Las JSONException lanzadas por Volley se ignoran
            if (!(error.getCause() instanceof JSONException)) {
                // Si es por otra causa informamos al usuario
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title_error)
                            .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            }

        }
    };

    /**
     * The arguments are also passed to every page through getItem. A nonzero "dateSelected" value
     * in milliseconds sets the start date; otherwise the date stays at the current time set by the
     * GregorianCalendar field.
     */
    public static DailyControlPagerFragment newInstance(Bundle args) {
        DailyControlPagerFragment fragment = new DailyControlPagerFragment();
        if (args != null) {
            fragment.setArguments(args);

            if (args.getLong("dateSelected") != 0)
                fragment.dateSelected.setTimeInMillis(args.getLong("dateSelected"));

        }
        return fragment;
    }

    public DailyControlPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pager ignores swipes, so pages change only through the bottom navigation set up
        // below.
        View v = inflater.inflate(R.layout.fragment_default_viewpager_whit_navigation, container, false);

        // BOTTOM NAVIGATION
        mBottomNavigationView = (BottomNavigationView) v.findViewById(R.id.bottom_navigation);
        mViewPager = (NonSwipeableViewPager) v.findViewById(R.id.viewpager);

        mBottomNavigationView.setVisibility(View.VISIBLE);
        mBottomNavigationView.inflateMenu(R.menu.menu_dailycontrol_old);

        // Maps each tab to pager index 0 to 3, which match getItem: lunch, general, health and
        // authorization. It then pushes the loaded data to the new page, since pages are only
        // filled through onSelectFragment.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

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

                // Update a los fragment
                if (mDailyControl != null)
                    mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment(mDailyControl,
                            mMenuNursery);

                return true;
            }
        });

        // Lanzamos el ViewPager
        mAdapter = new DailyControlPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(mAdapter);

        // With four pages, a limit of 3 keeps every page alive once built, so registeredFragments
        // can hold all of them.
        mViewPager.setOffscreenPageLimit(3);

        return v;
    }

    /**
     * Reloads on every resume, including after returning from another screen, so changes made
     * elsewhere are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Llamada al control diario en caso de que no
        // exita nos lo crea
        getDailyControl();
    }

    /**
     * Inflates the calendar action and applies the loading state kept in the inherited isLoad, so
     * a menu rebuilt during a load still shows the indicator.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        mMenu.clear();
        inflater.inflate(R.menu.menu_calendar, menu);
        mMenu = menu;
        setRefreshActionButtonState(isLoad);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Calendario
        if (item.getItemId() == R.id.action_calendar) {

            // The picker opens on dateSelected. The selected day is used only while the picker
            // view is shown, and only when it differs from the loaded control's date or no control
            // is loaded.
            DatePickerDialog pickerCalendar = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (view.isShown()) {
                        Calendar mSelectedDate = new GregorianCalendar();
                        mSelectedDate.set(year, monthOfYear, dayOfMonth);
                        if (mDailyControl == null
                                || mDailyControl.getFechaCon() == null
                                || !DateUtils.isSameDay(mDailyControl.getFechaCon(), mSelectedDate.getTime())) {

                            // Checks the chosen day in order: a holiday shows one dialog and stops
                            // the loop at the first match; a Sunday, or a Saturday when the
                            // nursery's Saturday flag is false, shows a closed dialog and returns.
                            // In every rejected case dateSelected stays unchanged.
                            boolean isHoliday = false;
                            // Recorremos los días festivos y miramos que no sea uno
                            if (WappaBabiesContext.getInstance().getHolidays() != null) {
                                for (DiasFestivos item : WappaBabiesContext.getInstance().getHolidays()) {
                                    if (DateUtils.isSameDay(item.getFechaDia(), mSelectedDate.getTime())) {
                                        isHoliday = true;

                                        if (getActivity() != null) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.alert_title_attention)
                                                    .setMessage(R.string.alert_message_dailycontrolholiday)
                                                    .setPositiveButton(android.R.string.ok, null).show();
                                        }
                                        break;
                                    }
                                }
                            }

                            // Miramos que no sean los dias que esta cerrado siempre...
                            if (!isHoliday
                                    && (mSelectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                                    || (mSelectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !WappaBabiesContext
                                    .getInstance().getNursery().getConfiguracionGua().getSabados_abiertoSet()))) {

                                if (getActivity() != null) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.alert_title_attention)
                                            .setMessage(R.string.alert_message_dailycontrolclose)
                                            .setPositiveButton(android.R.string.ok, null).show();
                                }
                                return;
                            }

                            // Only days that pass both checks reach this point, so the stored date
                            // is moved and both requests are sent again.
                            if (!isHoliday) {
                                // Actualizamos la fecha del calendario
                                dateSelected.set(year, monthOfYear, dayOfMonth);
                                // Lanzamos obtención de información
                                getDailyControl();
                            }

                        }
                    }
                }
            }, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected
                    .get(Calendar.DAY_OF_MONTH));

            // Pongo los datos del curso
            Calendar fechaCurso = Calendar.getInstance();
            // When the child's group is known, the picker is limited to the course's start and end
            // dates.
            if (WappaBabiesContext.getInstance().getChildren() != null
                    && WappaBabiesContext.getInstance().getChildren().getAlumnGroup() != null) {
                fechaCurso.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso()
                        .getFechaInicioCur());
                pickerCalendar.getDatePicker().setMinDate(fechaCurso.getTimeInMillis());
                fechaCurso.setTime(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso()
                        .getFechaFinCur());
                pickerCalendar.getDatePicker().setMaxDate(fechaCurso.getTimeInMillis());
            }

            pickerCalendar.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creo el objeto control diario en caso de que no exista en la base de datos para ser rellenado posteriormente
     **/
    private ControlDiarioOld createDailyControl() {
        // Builds a local control with the selected date, the child id and the child's com id.
        // Without a child, the fallbacks are 0 for the child id and 4 for the com id.
        ControlDiarioOld dailyControl = new ControlDiarioOld();
        dailyControl.setFechaCon(dateSelected.getTime());
        long idAlu = 0;
        if (WappaBabiesContext.getInstance().getChildren() != null)
            idAlu = WappaBabiesContext.getInstance().getChildren().getIdAlu();

        dailyControl.setIdAluCon(idAlu);

        int idScho = 4;
        if (WappaBabiesContext.getInstance().getChildren() != null)
            idScho = WappaBabiesContext.getInstance().getChildren().getIdComAlu();

        dailyControl.setIdComCon(idScho);
        return dailyControl;
    }

    /**
     * LLamada REST para obtener el control diario
     **/
    private void getDailyControl() {
        // Calendar.MONTH counts from zero, so 1 is added: January, stored as 0, is sent as 1. The
        // counter is added to, not reset, so overlapping loads add up and the indicator stops only
        // when every reply has come back. Both requests use the inherited mErrorListener.
        setRefreshActionButtonState(true);
        // pongo el numero de peticiones a 2 una al crontrol diario y otra al menu
        requestNumber += 2;
        // Daily Control
        RequestManager.getInstance().doRequest()
                .getDailyControl(dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH) + 1,
                        dateSelected.get(Calendar.DAY_OF_MONTH), mDailyControlListener, mErrorListener);
        // Daily Menu
        RequestManager.getInstance().doRequest()
                .getMenu(dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH) + 1,
                        dateSelected.get(Calendar.DAY_OF_MONTH), mMenuListener, mErrorListener);

    }

    /**
     * LLamada REST para update del control diario
     *
     * @param dailyControl      - Instancia de Control Diario
     * @param dailyControlMeds - instancia de toma de medicinas
     **/
    public void updateDailyControl(ControlDiarioOld dailyControl, MedicationDailyControl dailyControlMeds) {
        // A control without a date is ignored. Otherwise it becomes the current control, and the
        // counter is raised by one to match the decrement made in mUpdateListener or
        // mUpdateErrorListener.
        if (dailyControl.getFechaCon() != null) {
            // Nos guardamos el objeto
            mDailyControl = dailyControl;

            mDailyControl.setMedicamentos_control(mDailyControl.getMedicamentos_control());
            // Si ha terminado de cargar todo cambiamos el estado
            requestNumber++;
            if (requestNumber == 0)
                setRefreshActionButtonState(false);

            setRefreshActionButtonState(true);
            // Hacemos la llamada de update
            RequestManager.getInstance().doRequest()
                    .updateDailyControl(mDailyControl, dailyControlMeds, 2, mUpdateListener, mUpdateErrorListener);
        }
    }

    /**
     * Tracks the live page for each position: instantiateItem adds it and destroyItem removes it,
     * so getRegisteredFragment returns null for a page that has not been built yet.
     */
    class DailyControlPagerAdapter extends FragmentStatePagerAdapter {

        SparseArray<DailyControlFragment> registeredFragments = new SparseArray<DailyControlFragment>();

        public DailyControlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 to 3 are listed explicitly; position 0, and any other value, falls
            // through to the lunch page.
            switch (position) {
                case 1:
                    return DailyControlGeneralFragment.newInstance(getArguments());
                case 2:
                    return DailyControlHealthFragment.newInstance(getArguments());
                case 3:
                    return DailyControlAuthorizationFragment.newInstance(getArguments());
                default:
                    return DailyControlLunchFragment.newInstance(getArguments());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast needs every page from getItem to be a DailyControlFragment.
            DailyControlFragment fragment = (DailyControlFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public DailyControlFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Forwards the result only to the page currently showing, which must already be registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, intent);
    }

}
