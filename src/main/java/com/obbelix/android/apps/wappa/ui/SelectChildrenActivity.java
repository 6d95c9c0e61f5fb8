/*
 * Shows the children linked to the signed-in relative, grouped under nursery names, and sends the
 * user on to the home or profile screen for the child they pick. The activity only hosts the
 * fragment: it copies string extras from the launching intent into fragment arguments, parsing the
 * numeric ones to ints. On back it clears the shared context and the stored credentials. The
 * fragment sends two requests per nursery database, one for children and one for meal types, and
 * counts the replies down in requestNumber. When the last reply arrives it copies meal types onto
 * each child, publishes the list to WappaBabiesContext and, if the arguments name a child, goes
 * straight to that child.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.Comedor;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.NurseryInfo;
import com.obbelix.android.apps.wappa.io.parser.ChildrenJsonParser;
import com.obbelix.android.apps.wappa.io.parser.ComedorJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.ui.adapter.SelectChildrenAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectChildrenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        if (!isFinishing()) {
            try {
                // The update check runs only while the activity is not finishing, and any
                // exception from it is swallowed so a failed check never stops the list from
                // opening; showEvery(2) limits how often the Play Store dialog appears.
                AppUpdater appUpdater = new AppUpdater(this) //Context
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG)
                .showEvery(2)
                .setButtonDoNotShowAgain(null);
                appUpdater.start();
            } catch (Exception ignored) {}
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second copy over it.
        if (savedInstanceState == null) {
            

            Bundle bundleArguments = new Bundle();

            if (getIntent().getStringExtra("bbdd") != null) {
                bundleArguments.putString("bbdd",
                        getIntent().getStringExtra("bbdd"));
            }

            if (getIntent().getStringExtra("idAlu") != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric extra; "12"
                // becomes 12, which finishRequest later compares against each child's id.
                bundleArguments.putInt("idAlu", Integer.parseInt(getIntent()
                        .getStringExtra("idAlu")));
            }

            if (getIntent().getStringExtra("type") != null) {
                bundleArguments.putInt("type", Integer.parseInt(getIntent()
                        .getStringExtra("type")));
            }

            if (getIntent().getStringExtra("idOb") != null) {
                bundleArguments.putInt("idOb",
                        Integer.parseInt(getIntent().getStringExtra("idOb")));
            }

            // The child parcel is passed unchanged; finishRequest opens its profile once loading
            // completes.
            if (getIntent().getParcelableExtra("children") != null) {
                bundleArguments.putParcelable("children",
                        getIntent().getParcelableExtra("children"));
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.sample_content_fragment,
                            PlaceholderFragment.newInstance(bundleArguments))
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push tapped while this list is open reuses it (SINGLE_TOP): the list starts over with
        // the push's extras, so it goes on to the child they name.
        finish();
        startActivity(new Intent(this, SelectChildrenActivity.class).putExtras(intent));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selected child each time this screen comes back to the front, so a child is
        // set again only by a tap or by the argument-driven jump in finishRequest.
        WappaBabiesContext.getInstance().setChildren(null);
    }

    /**
     * Acts as a sign-out: it dismisses every notification from the app, drops the relative and
     * both child references from the shared context, and removes the saved emailUser and hashUser
     * keys before closing.
     */
    @Override
    public void onBackPressed() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancelAll();
        WappaBabiesContext.getInstance().setRelative(null);
        WappaBabiesContext.getInstance().setChildrens(null);
        WappaBabiesContext.getInstance().setChildren(null);
        SharedPreferences prefs = getSharedPreferences(
                "WappaBabiesPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("emailUser");
        editor.remove("hashUser");
        editor.apply();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up button goes through the same sign-out path as the back key.
                onBackPressed();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PlaceholderFragment extends VolleyFragment {

        /**
         * The adapter draws mObjectList, which is changed in place and then refreshed with
         * notifyDataSetChanged, so the list must stay the same instance.
         */
        private SelectChildrenAdapter mAdapter;
        
        /**
         * Gathers parsed children across every children reply of one load; loadData empties it
         * before new requests go out.
         */
        private ArrayList<Alumno> childrenList = new ArrayList<>();

        
        /**
         * Mixed rows for the adapter: String nursery names act as headers and Alumno objects are
         * the selectable rows.
         */
        private List<Object> mObjectList = new ArrayList<>();

        
        private ListView mListView;

        /**
         * Number of replies still expected for the current load; each success listener lowers it
         * by one through finishRequest.
         */
        private int requestNumber = 0;
        
        public PlaceholderFragment() {
        }

        public static PlaceholderFragment newInstance(Bundle bundleArguments) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            // Arguments are set only when a bundle is given; finishRequest reads them with
            // getArguments().
            if (bundleArguments != null) {
                
                fragment.setArguments(bundleArguments);
            }
            return fragment;
        }

        @Override
        public void onResume() {
            // If the relative is not in the shared context yet, the load is retried once after 3
            // seconds; isAdded() keeps the delayed run from touching a fragment that has since
            // been detached. If the relative is still missing then, loadData only clears the list
            // and stops the spinner.
            super.onResume();
            if (WappaBabiesContext.getInstance().getRelative() != null) {
                loadData();
            } else {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        if (isAdded()) {
                            loadData();
                        }
                    }
                };

                handler.postDelayed(r, 3000);
            }
        }

        private void loadData() {
            // Resets all load state and redraws the empty list before any reply can arrive, so
            // rows from a previous load never mix with the new ones.
            setRefreshActionButtonState(true);
            childrenList.clear();
            mObjectList.clear();
            requestNumber = 0;
            mAdapter.notifyDataSetChanged();

            if (WappaBabiesContext.getInstance().getRelative() != null) {
                
                if (WappaBabiesContext.getInstance().getRelative()
                        .getNurseryeInfoList().size() > 0) {

                    for (NurseryInfo info : WappaBabiesContext.getInstance()
                            .getRelative().getNurseryeInfoList()) {
                        // Both requests for this nursery are counted before either is sent; with 3
                        // nurseries requestNumber reaches 6 and the final step runs only after the
                        // sixth successful reply. mErrorListener, used for failures, stops the
                        // spinner and shows a dialog but does not call finishRequest.
                        requestNumber = requestNumber + 2;
                        RequestManager
                                .getInstance()
                                .doRequest()
                                .getChildrens(info.getDatabase(),
                                        mChildrenListener, mErrorListener);
                        RequestManager.getInstance().doRequest()
                                .getComedores(info.getDatabase(),
                                        mFeedsListener, mErrorListener);
                    }

                }

                // Warns when 10 or fewer days remain, negative values included; a password date
                // 360 days back gives 1 year + 1 day - 360 days, about 6 days, so the dialog shows
                // 6.
                int daysValidAccount = daysValidAccount(WappaBabiesContext
                        .getInstance().getRelative().getFecha_PasswordFam());
                if (daysValidAccount <= 10) {
                    String notificationMessage = String.format(
                            getString(R.string.alert_message_passwordexpire),
                            daysValidAccount);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.alert_title_attention)
                            .setMessage(notificationMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
            // With no relative or no nurseries nothing was sent, so no reply will call
            // finishRequest and the spinner has to be stopped here.
            if (requestNumber == 0) {
                setRefreshActionButtonState(false);
            }
        }

        private Response.Listener<JSONObject> mFeedsListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    ArrayList<Comedor> listFeeds = new ArrayList<>();
                    for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                        JSONObject item = response.getJSONArray("value")
                                .getJSONObject(i);
                        Comedor comedor = ComedorJsonParser.parseResult(item);
                        listFeeds.add(comedor);
                    }

                    String dbName = response.getString("dbName");

                    if (WappaBabiesContext.getInstance().getRelative() != null) {
                        for (NurseryInfo info : WappaBabiesContext
                                .getInstance().getRelative()
                                .getNurseryeInfoList()) {
                            if (info.getDatabase().equals(dbName)) {
                                info.setTiposComedor(listFeeds);
                            }
                        }

                    }
                    
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                finishRequest();
            }
        };

        private Response.Listener<JSONObject> mChildrenListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Date currentDate = new Date();
                try {

                    
                    String dbName = response.getString("dbName");
                                        
                    String nurseryName = null;
                    boolean isDemo = false;
                    Date fechaBajaCentro = null;
                    if (WappaBabiesContext.getInstance().getRelative() != null) {
                        for (NurseryInfo info : WappaBabiesContext
                                .getInstance().getRelative().getNurseryeInfoList()) {
                            if (info.getDatabase().equals(dbName)) {
                                nurseryName = info.getName();
                                isDemo = info.isDemo();
                                fechaBajaCentro = info.getFechaBaja();
                            }
                        }
                    }
                    
                    
                    for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                        boolean exitLoop = false;
                        JSONObject item = response.getJSONArray("value")
                                .getJSONObject(i);
                        
                        Alumno alumno = ChildrenJsonParser.parseResult(item);
                        
                        alumno.setBbdd(dbName);
                        alumno.setNursery(nurseryName);
                        alumno.setIsDemo(isDemo);
                        alumno.setFechaBajaCen(fechaBajaCentro);
                        
                        // A child with no group records keeps whatever group the parser set.
                        if (!alumno.getAlumnosGrupos().isEmpty()) {
                            
                            // Use the group active today; otherwise fall back to the latest one
                            Iterator<AlumnosGrupos> iterator = alumno.getAlumnosGrupos().iterator();
                            while (iterator.hasNext() && !exitLoop){
                                AlumnosGrupos ag = iterator.next();

                                if (currentDate.after(ag.getFecha_altaAgr()) && currentDate.before(ag.getFecha_bajaAgr())) {
                                    alumno.setAlumnGroup(ag);
                                    exitLoop = true;
                                }
                            }
                            // Fallback when no group spans today: the group at index 0 is taken
                            // first, then any later group that starts after the currently chosen
                            // group ends replaces it. Groups A (ending day 100) and B (starting
                            // day 120) yield B; if B started on day 90 instead, A is kept.
                            if (!exitLoop){
                                iterator = alumno.getAlumnosGrupos().iterator();
                                AlumnosGrupos gruposSelect = null;
                                while (iterator.hasNext() && !exitLoop){
                                    AlumnosGrupos ag = iterator.next();
                                    if (alumno.getAlumnosGrupos().indexOf(ag) == 0 || ag.getFecha_altaAgr().after(gruposSelect.getFecha_bajaAgr())){
                                        gruposSelect = ag;
                                    }
                                }
                                alumno.setAlumnGroup(gruposSelect);
                            }
                        }
                        
                        childrenList.add(alumno);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                
                // The visible rows are rebuilt from the whole childrenList after every children
                // reply, so nurseries that answered earlier stay listed. Children with a leave
                // date are hidden. A nursery name header is added only before the first shown
                // child of that nursery, because each reply appends its children together.
                mObjectList.clear();
                for (Alumno child : childrenList) {
                    if (child.getFecha_bajaAlu() == null){
                        if (!mObjectList.contains(child.getNursery()) && child.getNursery() != null) {
                            mObjectList.add(child.getNursery());
                        }
                        mObjectList.add(child);
                    }
                }
                finishRequest();

            }
        };

        /**
         * The adapter is built on mObjectList here, so loadData, which calls
         * mAdapter.notifyDataSetChanged(), must not run before the view is created.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_default_list,
                    container, false);

            mListView = (ListView) rootView.findViewById(R.id.listView);

            mAdapter = new SelectChildrenAdapter(getActivity(), mObjectList);
            mListView.setAdapter(mAdapter);

            mListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            // Taps on String headers, or on positions past the list, are ignored;
                            // only Alumno rows react.
                            if (mObjectList.size() > position
                                    && mObjectList.get(position).getClass()
                                    .equals(Alumno.class)) {
                                Alumno children = (Alumno) mObjectList
                                        .get(position);

                                // A nursery with a closing date blocks entry and shows either the
                                // demo message or the regular closed message; otherwise the child
                                // needs a group before it can be opened.
                                if (children.getFechaBajaCen() == null){
                                    if (children.getAlumnGroup() != null) {
                                        // Finds the link between this child and the signed-in
                                        // relative by comparing guidFam. If the relative's data
                                        // check flag is set, Home opens as a fresh task and this
                                        // screen closes; if not, the profile screen opens on top.
                                        // When no link matches, the tap does nothing.
                                        for (FamiliaresAlumno familiarAlumno : children
                                                .getFamiliaresAlumnos()) {
                                            if (WappaBabiesContext
                                                    .getInstance()
                                                    .getRelative() != null) {
                                                if (familiarAlumno
                                                        .getFamiliare()
                                                        .getGuidFam()
                                                        .equals(WappaBabiesContext
                                                                .getInstance()
                                                                .getRelative()
                                                                .getGuidFam())) {
                                                    WappaBabiesContext
                                                            .getInstance()
                                                            .setChildren(children);

                                                    if (familiarAlumno
                                                            .getComprobacion_datosFal()) {
                                                        Intent i = new Intent(
                                                                getActivity(),
                                                                HomeActivity.class);
                                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(i);
                                                        getActivity().finish();
                                                    } else {
                                                        Intent i = new Intent(
                                                                getActivity(),
                                                                ChildrenProfileActivity.class);
                                                        getActivity()
                                                                .startActivity(i);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        
                                    } else {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(
                                                        R.string.alert_title_attention)
                                                .setMessage(
                                                        R.string.alert_message_noassigned)
                                                .setPositiveButton(
                                                        android.R.string.ok,
                                                        null).show();
                                    }
                                }else{
                                    if (children.isDemo()){
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(
                                                        R.string.alert_title_attention)
                                                .setMessage(
                                                        R.string.alert_message_centrobajademo)
                                                .setPositiveButton(
                                                        android.R.string.ok,
                                                        null).show();
                                    } else {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(
                                                        R.string.alert_title_attention)
                                                .setMessage(
                                                        R.string.alert_message_centrobaja)
                                                .setPositiveButton(
                                                        android.R.string.ok,
                                                        null).show();
                                    }
                                }

                                

                            }
                        }
                    });

            
            return rootView;
        }

        /**
         * Runs once per successful reply; only the reply that brings the count to zero does the
         * final steps, so meal types and the published list reflect every nursery that answered.
         */
        private void finishRequest() {

            requestNumber--;
            if (requestNumber == 0) {
                setRefreshActionButtonState(false);

                for (int i = 0; i < childrenList.size(); i++) {
                    
                    if (WappaBabiesContext.getInstance().getRelative() != null) {
                        for (NurseryInfo info : WappaBabiesContext
                                .getInstance().getRelative()
                                .getNurseryeInfoList()) {
                            if (info.getDatabase().equals(
                                    childrenList.get(i).getBbdd())) {
                                childrenList.get(i).setTiposComedor(
                                        info.getTiposComedor());
                            }
                        }
                    }
                    
                }

                WappaBabiesContext.getInstance().setChildrens(childrenList);
                // The jump is driven by arguments: when both bbdd and a nonzero idAlu match a
                // loaded child, Home opens for it. type and idOb are forwarded only when nonzero,
                // so 0 means absent.
                if (getArguments().getString("bbdd") != null && getArguments().getInt("idAlu", 0) != 0) {
                    

                    for (Alumno alumno : childrenList) {
                        if (alumno.getBbdd().equals(
                                getArguments().getString("bbdd"))
                                && alumno.getIdAlu() == getArguments().getInt(
                                "idAlu", 0)) {
                            WappaBabiesContext.getInstance().setChildren(
                                    alumno);
                            if (getActivity() != null) {
                                Intent i = new Intent(getActivity(),
                                        HomeActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (getArguments().getInt("type", 0) != 0) {
                                    i.putExtra("type",
                                            getArguments().getInt("type", 0));
                                }
                                if (getArguments().getInt("idOb", 0) != 0) {
                                    i.putExtra("idOb",
                                            getArguments().getInt("idOb", 0));
                                }
                                startActivity(i);
                                getActivity().finish();
                            }
                            

                            break;
                        }
                    }

                }
                // Opens the profile for the child passed in the arguments, then clears that entry
                // so a later reload through onResume does not open it again.
                if (getArguments().getParcelable("children") != null) {
                    WappaBabiesContext.getInstance().setChildren(
                            (Alumno) getArguments().getParcelable(
                                    "children"));

                    Intent i = new Intent(getActivity(),
                            ChildrenProfileActivity.class);
                    getActivity().startActivity(i);
                    
                    getArguments().putParcelable("children", null);
                }

                // The empty-list message is set only after every reply is in, so it does not flash
                // while nurseries are still loading; isAdded() avoids reading resources from a
                // detached fragment.
                if (mAdapter != null && isAdded()) {
                    mAdapter.setMessage(getResources().getString(
                            R.string.form_label_nochildren));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        
        // Password expires one year and one day after the given date
        public static int daysValidAccount(Date fecha){
            Calendar currentDate = Calendar.getInstance(); 
            Date currentTime = new Date();
            currentDate.setTime(currentTime);
            Calendar dateExpireDate = Calendar.getInstance(); 
            dateExpireDate.setTime(fecha);
            
            dateExpireDate.add(Calendar.YEAR, 1);
            dateExpireDate.add(Calendar.DATE, 1);
            
            // Integer division truncates toward zero: 36 hours left gives 1, and 12 hours past
            // expiry gives 0, so values just past expiry still count as 0 rather than -1.
            long diff = dateExpireDate.getTimeInMillis() - currentDate.getTimeInMillis();
            
            int dias = (int) (diff / (1000 * 60 * 60 * 24));
            return dias;
        }

    }

}
