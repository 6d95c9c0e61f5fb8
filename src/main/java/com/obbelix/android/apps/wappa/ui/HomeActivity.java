/*
 * Hosts the signed-in relative's home screen: a navigation drawer whose account header lists the
 * relative's enrolled children, and a container whose fragment is swapped when a drawer entry is
 * picked. onCreate builds the toolbar, the header, the drawer, a hand-made drawer toggle and the
 * first selection, and asks the server for notification counts. Those counts live in three int
 * fields that showCounters draws as badges on entries 1, 2 and 3. Two local broadcast receivers
 * feed the screen: one adjusts the counters, and the other, registered only while resumed, jumps
 * to a section. Choosing another child in the header rewrites the shared WappaBabiesContext and
 * reloads counts and drawer, while logout clears the session and restarts at LoginActivity.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.NurseryInfo;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity class. It contains a NavigationDrawer (based on DrawerLayout component)
 * to display the options menu. When the user interact within the drawer we update
 * the fragment inside the container with the selected view.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Comments counter.
     */
    private int countComments = 0;

    /**
     * Messages counter.
     */
    private int countMessages = 0;

    /**
     * authorizations counter.
     */
    private int countAutho = 0;

    /**
     * Current fragment showed.
     */
    public Fragment mContentFragment;

    /**
     * Drawer toggle.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Navigation drawer.
     */
    private Drawer.Result navigation;
    /**
     * Header object.
     */
    private AccountHeader.Result headerResult;

    //#region Listeners

    /**
     * Logout listener.
     */
    private Response.Listener<JSONObject> mUpdateListener =
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    // A successful logout response clears the local session through logoutUser.
                    logoutUser();
                }
            };

    /**
     * Logout error listener.
     */
    protected Response.ErrorListener mUpdateErrorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // A failed logout request also calls logoutUser, so the local session is
                    // cleared whether or not the server call succeeded.
                    logoutUser();
                }
            };

    /**
     * Response Listener for notification.
     */

    private Response.Listener<JSONObject> mResponseListener =
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        // The "value" array is read by position: index 2 feeds the comments
                        // counter, index 1 messages and index 0 authorizations. A missing key or a
                        // too-short array throws JSONException, which is caught. With a
                        // two-element array, for example, get(2) throws before any assignment, so
                        // all three counters keep their previous values.
                        countComments = (Integer) response.getJSONArray("value").get(2);
                        countMessages = (Integer) response.getJSONArray("value").get(1);
                        countAutho = (Integer) response.getJSONArray("value").get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Badges are redrawn even after a parse failure, showing whatever values the
                    // fields hold.
                    showCounters();
                }
            };

    /**
     * Response error listener for notification.
     */
    protected Response.ErrorListener mResponseErrorListener =
            new Response.ErrorListener() {
                // Request errors are ignored, so counters and badges keep their last values.
                @Override
                public void onErrorResponse(final VolleyError error) {
                }
            };

    /**
     * Reload home broadcast receiver.
     */
    private BroadcastReceiver mNotificationReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "type" arrives as a string extra and is parsed to an int, so a non-numeric value
            // throws NumberFormatException out of onReceive. Type 1 opens the calendar (entry 1),
            // type 2 opens authorizations (entry 3) and type 3 opens messages (entry 2). Any other
            // number is ignored.
            if (intent.getStringExtra("type") != null) {
                switch (Integer.parseInt(intent.getStringExtra("type"))) {
                    case 1: // Calendario
                        // Nulling the current fragment makes the calendar handler's instanceof
                        // check fail, so a fresh CalendarFragment is built even when the calendar
                        // is already on screen. The "idOb" is stored on the activity intent before
                        // the selection is made, so the calendar case of the item click listener
                        // finds it there.
                        mContentFragment = null;
                        getIntent().putExtra("idOb", Integer.parseInt(intent.getStringExtra("idOb")));
                        navigation.setSelectionByIdentifier(1);
                        navigation.closeDrawer();
                        break;
                    case 2: //Autorizaciones
                        navigation.setSelectionByIdentifier(3);
                        navigation.closeDrawer();
                        break;
                    case 3: //Comunicados
                        navigation.setSelectionByIdentifier(2);
                        navigation.closeDrawer();
                        break;

                }
            }


        }
    };

    /**
     * Notification counters broadcast receiver.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or zero NotificationType skips the switch, but badges are still redrawn
            // below. For types 1 and 2, a negative "number" decrements, zero resets and a positive
            // value adds one whatever its size: number 5 adds 1, not 5. Decrements are not
            // bounded, so a count of 0 becomes -1 and its badge shows "-1".
            if (intent.getIntExtra("NotificationType", 0) != 0) {
                switch (intent.getIntExtra("NotificationType", 0)) {
                    case 1:
                        if (intent.getIntExtra("number", 0) < 0) {
                            countComments--;
                        } else if (intent.getIntExtra("number", 0) == 0) {
                            countComments = 0;
                        } else {
                            countComments++;
                        }
                        break;
                    case 2:
                        if (intent.getIntExtra("number", 0) < 0) {
                            countAutho--;
                        } else if (intent.getIntExtra("number", 0) == 0) {
                            countAutho = 0;
                        } else {
                            countAutho++;
                        }
                        break;
                    case 3:
                        // For messages, negative and zero both reset the count, so this counter is
                        // never decremented here.
                        if (intent.getIntExtra("number", 0) <= 0) {
                            countMessages = 0;
                        } else {
                            countMessages++;
                        }
                        break;
                }
            }
            // Runs for every broadcast, including ones with an unknown type.
            showCounters();
        }
    };

    //#endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can locate the toolbar.
        setContentView(R.layout.activity_home);

        // Crashlytics user data is attached before the rest of setup, so a crash later in onCreate
        // is already tagged with the relative.
        logUser();

        //Set the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The bundled logo is shown only when a nursery is loaded and flags isLogoGua. Opening the
        // drawer may later replace it with a downloaded logo.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            toolbar.setLogo(R.mipmap.img_logo_bibe);
        } else {
            toolbar.setLogo(null);
        }
        // A zero inset places the logo right next to the navigation icon instead of at the default
        // keyline.
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // Taps on the home button arrive in onOptionsItemSelected, which hands them to the drawer
        // toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Do request for notification
        if (WappaBabiesContext.getInstance().getChildren() != null) {
            // Counts are requested only when a current child is set. The answer arrives in
            // mResponseListener.
            RequestManager.getInstance().doRequest().
                    getNotificationNumberForChildren(mResponseListener, mResponseErrorListener);
        }

        //Set the header
        ArrayList<IProfile> headers = new ArrayList<>();
        // Stays -1 when the current child is not among the profiles built below, and is passed to
        // setActiveProfile after the header is built.
        int profileActive = -1;
        if (WappaBabiesContext.getInstance().getChildrens() != null) {
            for (Alumno children : WappaBabiesContext.getInstance().getChildrens()) {
                // Children whose getFecha_bajaAlu is set are left out of the header.
                if (children.getFecha_bajaAlu() == null) {
                    // Every enrolment of the child is formatted as "· course (group)" with trimmed
                    // names, for example course "Year 1" and group "B" give "· Year 1 (B)". The
                    // list is stored as the profile tag.
                    List<String> groups = new ArrayList<>();
                    for (AlumnosGrupos alumnosGrupos : children.getAlumnosGrupos()) {
                        groups.add("· " + alumnosGrupos.getGrupos().getCurso().getNombreCur().trim()
                                + " (" + alumnosGrupos.getGrupos().getNombreGru().trim() + ")");
                    }

                    // Only children with a selected group get a profile. The email field carries
                    // that group's label in the same format, and it is later matched against these
                    // labels to choose the enrolment.
                    if (children.getAlumnGroup() != null) {
                        IProfile drawerItem = new ProfileDrawerItem().
                                withName(children.getNombreCompletoAlu()).
                                withEmail("· " + children.getAlumnGroup().getGrupos().getCurso().getNombreCur().trim()
                                        + " (" + children.getAlumnGroup().getGrupos().getNombreGru().trim() + ")").
                                withIcon(getResources().getDrawable(children.getImageDefault())).
                                withIdentifier((int) children.getIdAlu()).withTag(groups);
                        // This is an identity comparison, so the profile is marked active only
                        // when the context holds this same Alumno instance.
                        if (WappaBabiesContext.getInstance().getChildren() == children) {
                            profileActive = (int) children.getIdAlu();
                        }
                        // A downloaded bitmap replaces the default drawable when the child has
                        // one.
                        if (children.getImageBitmap() != null) {
                            drawerItem.setIcon(new BitmapDrawable(getResources(), children.getImageBitmap()));
                        }
                        headers.add(drawerItem);
                    }
                }
            }

        }
        headerResult = new AccountHeader()
                .withActivity(this)
                .withHeaderBackground(R.color.red)
                .withProfiles(headers)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        // The drawer library (2.9.8) reports a tap on the active avatar as not current.
                        currentProfile = currentProfile || (view instanceof BezelImageView
                                && profile.getIdentifier() == (int) WappaBabiesContext.getInstance().getChildren().getIdAlu());
                        // The outer branch runs unless the tap was on the avatar image of the
                        // active child. Falling to the else-if means both conditions held, so that
                        // branch opens the children information entry (identifier 0) with its
                        // click fired.
                        if (!((view instanceof BezelImageView) && currentProfile)) {

                            // A child is looked up again when the tap came from the avatar image,
                            // or when the tapped profile differs from the current child by id or
                            // by full name.
                            if (view instanceof BezelImageView || (profile.getIdentifier() != (int) WappaBabiesContext.getInstance().getChildren().getIdAlu() ||
                                    !profile.getName().equals(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu()))) {

                                // Children are matched by full name, not by id, and the loop does
                                // not stop at the first match. If two children share a name and
                                // neither hands off below, the last one becomes the current child.
                                for (Alumno children : WappaBabiesContext.getInstance().getChildrens()) {
                                    if (children.getNombreCompletoAlu().equals(profile.getName())) {
                                        WappaBabiesContext.getInstance().setChildren(children);

                                        // Finds the family link whose relative GUID equals the
                                        // signed-in relative's. When that link's
                                        // getComprobacion_datosFal() is false, control moves to
                                        // SelectChildrenActivity instead of refreshing this
                                        // screen.
                                        for (FamiliaresAlumno fal : children.getFamiliaresAlumnos()) {
                                            if (fal.getFamiliare().getGuidFam().
                                                    equals(WappaBabiesContext.getInstance().getRelative().getGuidFam())) {
                                                if (!fal.getComprobacion_datosFal()) {
                                                    // Before the hand-off, a tap on a non-active profile
                                                    // also writes back the enrolment whose label equals
                                                    // the profile's email.
                                                    if (!currentProfile) {
                                                        for (AlumnosGrupos alumnosGrupos : children.getAlumnosGrupos()) {
                                                            if (profile.getEmail().equals("· " + alumnosGrupos.getGrupos().getCurso().getNombreCur().trim()
                                                                    + " (" + alumnosGrupos.getGrupos().getNombreGru().trim() + ")")) {
                                                                children.setAlumnGroup(alumnosGrupos);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // finish() removes this screen, and returning true
                                                    // skips the rest of the handler, including closing
                                                    // the drawer.
                                                    Context context = getBaseContext();
                                                    Intent i = new Intent(context, SelectChildrenActivity.class);
                                                    i.putExtra("children", children);
                                                    startActivity(i);
                                                    finish();
                                                    return true;
                                                }
                                                // Stops scanning links once the signed-in relative's
                                                // link is found.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // For a non-active profile, the email label picks which enrolment
                            // becomes the child's active group. If no label matches, the current
                            // group is left unchanged.
                            if (!currentProfile) {
                                for (AlumnosGrupos alumnosGrupos : WappaBabiesContext.getInstance().
                                        getChildren().getAlumnosGrupos()) {
                                    if (profile.getEmail().equals("· " + alumnosGrupos.getGrupos().getCurso().getNombreCur().trim()
                                            + " (" + alumnosGrupos.getGrupos().getNombreGru().trim() + ")")) {
                                        WappaBabiesContext.getInstance().getChildren().setAlumnGroup(alumnosGrupos);
                                        break;
                                    }
                                }
                            }

                            // Badges show the previous child's counts until the request below
                            // answers.
                            showCounters();

                            RequestManager.getInstance().doRequest().
                                    getNotificationNumberForChildren(mResponseListener, mResponseErrorListener);
                            // Clearing the fragment lets the selection of entry 1 below rebuild
                            // the calendar for the new child.
                            mContentFragment = null;

                            List<String> groups = new ArrayList<>();
                            for (AlumnosGrupos alumnosGrupos :
                                    WappaBabiesContext.getInstance().getChildren().getAlumnosGrupos()) {
                                groups.add("· " + alumnosGrupos.getGrupos().getCurso().getNombreCur().trim()
                                        + " (" + alumnosGrupos.getGrupos().getNombreGru().trim() + ")");
                            }

                            // A fresh profile for the now-current child replaces the header entry
                            // with the same identifier, so name, group label, icon and tag follow
                            // the current state. getAlumnGroup must be non-null here, or building
                            // the label throws.
                            IProfile profileNow = new ProfileDrawerItem().
                                    withName(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu()).
                                    withEmail("· " + WappaBabiesContext.getInstance().getChildren().
                                            getAlumnGroup().getGrupos().getCurso().getNombreCur().trim()
                                            + " (" + WappaBabiesContext.getInstance().getChildren().
                                            getAlumnGroup().getGrupos().getNombreGru().trim() + ")").
                                    withIcon(getResources().getDrawable(WappaBabiesContext.getInstance().
                                            getChildren().getImageDefault())).
                                    withIdentifier((int) WappaBabiesContext.getInstance().getChildren().getIdAlu()).
                                    withTag(groups);
                            if (WappaBabiesContext.getInstance().getChildren().getImageBitmap() != null) {
                                profileNow.setIcon(new BitmapDrawable(getResources(),
                                        WappaBabiesContext.getInstance().getChildren().getImageBitmap()));
                            }
                            headerResult.updateProfileByIdentifier(profileNow);
                            headerResult.setActiveProfile((int) WappaBabiesContext.getInstance().getChildren().getIdAlu());

                            // The drawer content is reset, then the calendar is selected.
                            navigation.resetDrawerContent();
                            navigation.setSelectionByIdentifier(1);

                        } else if (currentProfile) {
                            navigation.setSelectionByIdentifier(0, true);
                        }
                        // Reached by both the switch branch and the active-avatar branch. The
                        // hand-off path has already returned before this point.
                        navigation.closeDrawer();
                        return true;
                    }
                })
                .build();

        // With -1, no listed child becomes active in the header.
        headerResult.setActiveProfile(profileActive);

        //Set the drawer
        ArrayList<IDrawerItem> items = new ArrayList<>();
        // Identifier 0 is the unnamed children-information entry. The identifiers used below are 1
        // calendar, 2 messages, 3 authorizations, 4 assessments, 5 blog, 10 activities, 6 profile,
        // 7 contact, 8 help and 9 logout. This first list shows every entry; onDrawerOpened
        // rebuilds it with some entries depending on nursery settings.
        items.add(new SecondaryDrawerItem().withIdentifier(0));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_calendar)
                .withIcon(R.mipmap.ic_menu_calendar).withIdentifier(1));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_messages)
                .withIcon(R.mipmap.ic_menu_message).withIdentifier(2));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_authorizations)
                .withIcon(R.mipmap.ic_menu_authorization).withIdentifier(3));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_assessment)
                .withIcon(R.mipmap.ic_menu_assessment).withIdentifier(4));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_blog)
                .withIcon(R.mipmap.ic_menu_blog).withIdentifier(5));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_activity)
                .withIcon(R.mipmap.ic_menu_activity).withIdentifier(10));
        items.add(new DividerDrawerItem());
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_profile)
                .withIcon(R.mipmap.ic_menu_profile).withIdentifier(6));
        items.add(new PrimaryDrawerItem().withName(R.string.title_activity_contact)
                .withIcon(R.mipmap.ic_menu_contact).withIdentifier(7));
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_help)
                .withIcon(R.mipmap.ic_menu_help).withIdentifier(8));
        items.add(new DividerDrawerItem());
        items.add(new PrimaryDrawerItem().withName(R.string.title_section_logout)
                .withIcon(R.mipmap.ic_menu_exit).withIdentifier(9));


        // The library's own toggle is turned off because a custom ActionBarDrawerToggle with an
        // onDrawerOpened override is attached to the drawer layout below.
        navigation = new Drawer().withActivity(this)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(false)
                .withAccountHeader(headerResult)
                .withDrawerItems(items)
                        //Set listener for the options menu
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent,
                                            final View view,
                                            final int position,
                                            final long id,
                                            final IDrawerItem drawerItem) {

                        // Each content case swaps fragments only when the current one is of a
                        // different type, so picking the entry already shown does nothing. Every
                        // swap replaces the container and adds a back stack entry.
                        switch (drawerItem.getIdentifier()) {
                            case 1: // Calendario
                                if (!(mContentFragment instanceof CalendarFragment)) {
                                    Bundle arguments = new Bundle();
                                    // "idOb" is consumed once: it is copied into the arguments and
                                    // then reset to 0 on the intent. For example, a notification
                                    // carrying idOb 42 gives the next calendar 42, and later
                                    // calendar selections open without it.
                                    if (getIntent().getIntExtra("idOb", 0) != 0) {
                                        arguments.putInt("idOb", getIntent().getIntExtra("idOb", 0));
                                        getIntent().putExtra("idOb", 0);
                                    }
                                    mContentFragment = CalendarFragment.newInstance(arguments);
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 2: // Comunicados
                                if (!(mContentFragment instanceof MessageFragment)) {
                                    mContentFragment = new MessageFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 3: // Autorizaciones
                                if (!(mContentFragment instanceof AuthorizationsFragment)) {
                                    mContentFragment = new AuthorizationsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }

                                break;
                            case 4: // Evaluaciones
                                if (!(mContentFragment instanceof AssessmentsFragment)) {
                                    mContentFragment = new AssessmentsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 5: // Blog
                                if (!(mContentFragment instanceof BlogFragment)) {
                                    mContentFragment = new BlogFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 6: //Perfil
                                if (!(mContentFragment instanceof RelativeProfileFragment)) {
                                    mContentFragment = new RelativeProfileFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 7: // Contacto
                                if (!(mContentFragment instanceof ContactFragment)) {
                                    mContentFragment = new ContactFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 8: //Ayuda
                                if (!(mContentFragment instanceof HelpFragment)) {
                                    mContentFragment = new HelpFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;

                            case 10: //Actividades
                                if (!(mContentFragment instanceof ActivitiesPagerFragment)) {
                                    mContentFragment = new ActivitiesPagerFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;
                            case 9: //Cerrar sesión
                                // The logout outcome, success or error, ends in logoutUser through
                                // the two listeners.
                                RequestManager.getInstance().doRequest().
                                        logout(mUpdateListener, mUpdateErrorListener);
                                break;
                            case 0: // Información niños
                                if (!(mContentFragment instanceof ChildrenProfilePagerFragment)) {
                                    mContentFragment = new ChildrenProfilePagerFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    fragmentTransaction.replace(R.id.container, mContentFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                })
                .build();
        // android.R.string.ok is passed as both the open and close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, navigation.getDrawerLayout(), android.R.string.ok, android.R.string.ok) {

            /**
             * Hides the keyboard, rebuilds the drawer items and refreshes the header.
             * @param drawerView the opened drawer view.
             */
            @Override
            public void onDrawerOpened(final View drawerView) {
                // The keyboard is hidden using the decor view's window token, so text input left
                // open on the content does not cover the drawer.
                InputMethodManager imm = (InputMethodManager) HomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(HomeActivity.this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                // The list is rebuilt on every opening. Messages (2), assessments (4), blog (5)
                // and activities (10) are added only when a nursery is loaded and its
                // configuration flag is set, so with no nursery those four are missing.
                // getConfiguracionGua must be non-null when a nursery is present.
                ArrayList<IDrawerItem> items = new ArrayList<>();
                items.add(new SecondaryDrawerItem().withIdentifier(0));
                items.add(new PrimaryDrawerItem().withName(R.string.title_section_calendar)
                        .withIcon(R.mipmap.ic_menu_calendar).withIdentifier(1));
                if (WappaBabiesContext.getInstance().getNursery() != null &&
                        WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getMensajeSet()) {
                    items.add(new PrimaryDrawerItem().withName(R.string.title_section_messages)
                            .withIcon(R.mipmap.ic_menu_message).withIdentifier(2));
                }
                items.add(new PrimaryDrawerItem().withName(R.string.title_section_authorizations)
                        .withIcon(R.mipmap.ic_menu_authorization).withIdentifier(3));
                if (WappaBabiesContext.getInstance().getNursery() != null &&
                        WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getCalificacionesSet()) {
                    items.add(new PrimaryDrawerItem().withName(R.string.title_section_assessment)
                            .withIcon(R.mipmap.ic_menu_assessment).withIdentifier(4));
                }
                if (WappaBabiesContext.getInstance().getNursery() != null &&
                        WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getBlogSet()) {
                    items.add(new PrimaryDrawerItem().withName(R.string.title_section_blog)
                            .withIcon(R.mipmap.ic_menu_blog).withIdentifier(5));
                }
                if (WappaBabiesContext.getInstance().getNursery() != null &&
                        WappaBabiesContext.getInstance().getNursery().getConfiguracionGua().getActividadesSet()) {
                    items.add(new PrimaryDrawerItem().withName(R.string.title_section_activity)
                            .withIcon(R.mipmap.ic_menu_activity).withIdentifier(10));
                }

                // The toolbar is held in a final local so the image callbacks below can set its
                // logo.
                final Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setContentInsetStartWithNavigation(0);

                // The nursery logo is downloaded only when the nursery flags isLogoGua and the
                // current child has a getBbdd value. Volley decodes it to at most 80 by 80 pixels
                // in RGB_565. Success sets the bitmap as logo and an error clears it. A new
                // request is issued on each opening.
                if (WappaBabiesContext.getInstance().getNursery() != null &&
                        WappaBabiesContext.getInstance().getNursery().isLogoGua() &&
                        WappaBabiesContext.getInstance().getChildren() != null &&
                        WappaBabiesContext.getInstance().getChildren().getBbdd() != null) {
                    String requestUrl = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
                    Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            toolbar.setLogo(new BitmapDrawable(getResources(), response));
                        }
                    };
                    Response.ErrorListener errorListener = new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            toolbar.setLogo(null);
                        }
                    };
                    ImageRequest jsonRequest = new ImageRequest(requestUrl, listener, 80, 80,
                            ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, errorListener);
                    RequestManager.getInstance().doRequest().addImageRequest(jsonRequest);
                } else {
                    toolbar.setLogo(null);
                }

                items.add(new DividerDrawerItem());
                items.add(new PrimaryDrawerItem().withName(R.string.title_section_profile)
                        .withIcon(R.mipmap.ic_menu_profile).withIdentifier(6));
                items.add(new PrimaryDrawerItem().withName(R.string.title_activity_contact)
                        .withIcon(R.mipmap.ic_menu_contact).withIdentifier(7));
                items.add(new PrimaryDrawerItem().withName(R.string.title_section_help)
                        .withIcon(R.mipmap.ic_menu_help).withIdentifier(8));
                items.add(new DividerDrawerItem());
                items.add(new PrimaryDrawerItem().withName(R.string.title_section_logout)
                        .withIcon(R.mipmap.ic_menu_exit).withIdentifier(9));
                // Replacing the items shifts positions (for example, no messages entry moves
                // authorizations up one), which is why showCounters looks positions up by
                // identifier each time.
                navigation.setItems(items);
                // When the drawer's current selection is 0, the header entry for the current child
                // is rebuilt and made active, the same way as after a child switch.
                if (navigation.getCurrentSelection() == 0) {
                    List<String> groups = new ArrayList<>();
                    for (AlumnosGrupos alumnosGrupos : WappaBabiesContext.getInstance().getChildren().getAlumnosGrupos()) {
                        groups.add("· " + alumnosGrupos.getGrupos().getCurso().getNombreCur().trim()
                                + " (" + alumnosGrupos.getGrupos().getNombreGru().trim() + ")");
                    }

                    IProfile profileNow = new ProfileDrawerItem().
                            withName(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu()).
                            withEmail("· " + WappaBabiesContext.getInstance().getChildren().
                                    getAlumnGroup().getGrupos().getCurso().getNombreCur().trim()
                                    + " (" + WappaBabiesContext.getInstance().getChildren().
                                    getAlumnGroup().getGrupos().getNombreGru().trim() + ")").
                            withIcon(getResources().getDrawable(WappaBabiesContext.getInstance().getChildren().getImageDefault())).
                            withIdentifier((int) WappaBabiesContext.getInstance().getChildren().getIdAlu()).
                            withTag(groups);
                    if (WappaBabiesContext.getInstance().getChildren().getImageBitmap() != null) {
                        profileNow.setIcon(new BitmapDrawable(getResources(),
                                WappaBabiesContext.getInstance().getChildren().getImageBitmap()));
                    }
                    headerResult.updateProfileByIdentifier(profileNow);
                    headerResult.setActiveProfile((int) WappaBabiesContext.getInstance().getChildren().getIdAlu());
                }
                // The drawer content is reset and the badges redrawn on the freshly set items,
                // which start without badges.
                navigation.resetDrawerContent();
                showCounters();
            }
        };

        // syncState is posted to the layout's message queue, so it runs after onCreate finishes
        // rather than during setup.
        navigation.getDrawerLayout().post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        // Attaching the toggle as the listener is what makes onDrawerOpened run on each opening.
        navigation.getDrawerLayout().setDrawerListener(mDrawerToggle);

        // The launch intent's "type" is read as an int here, unlike the reload receiver, which
        // reads it as a string. 2 opens authorizations, 3 opens messages, and anything else,
        // including a missing extra (0), opens the calendar.
        switch (getIntent().getIntExtra("type", 0)) {

            case 2: //Autorizaciones
                navigation.setSelectionByIdentifier(3);
                break;
            case 3: //Comunicados
                navigation.setSelectionByIdentifier(2);
                break;
            default:
                navigation.setSelectionByIdentifier(1);
                break;

        }

        // The counter receiver stays registered from onCreate to onDestroy, so counts keep
        // updating while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver,
                new IntentFilter("net.wappa.babies.notification.count"));

    }

    /**
     * Log user.
     */
    private void logUser() {

        // Only runs when a relative is signed in. It records the relative's GUID as user id and
        // the email and database as custom keys.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (WappaBabiesContext.getInstance().getRelative() != null) {
            crashlytics.setUserId(WappaBabiesContext.getInstance().getRelative().getGuidFam());
            crashlytics.setCustomKey("Email", WappaBabiesContext.
                    getInstance().getRelative().getEmailFam());
            // "unknow" is kept when the nursery list is null or empty or its first entry has no
            // database. Only the first nursery is consulted.
            String bbdd = "unknow";
            if (WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList() != null
                    && WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().size() > 0 &&
                    ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase() != null) {
                bbdd = ((NurseryInfo) WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0)).getDatabase();
            }
            crashlytics.setCustomKey("Database", bbdd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so section jumps happen only while the screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReloadReceiver,
                new IntentFilter("net.wappa.babies.notification.loadhome"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReloadReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle's icon state must follow configuration changes such as rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home button taps open or close the drawer. Other items go to the superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the fragment currently shown, which must be set.
        mContentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logout user.
     */
    private void logoutUser() {
        NotificationManager mNotificationManager = (NotificationManager) this.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // All notifications are cancelled, the shared context is emptied, and the stored
        // credential keys are removed. apply writes them asynchronously.
        mNotificationManager.cancelAll();
        WappaBabiesContext.getInstance().setRelative(null);
        WappaBabiesContext.getInstance().setChildrens(null);
        WappaBabiesContext.getInstance().setChildren(null);
        SharedPreferences settings = getSharedPreferences("WappaBabiesPreferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("emailUser");
        editor.remove("hashUser");
        editor.apply();

        Intent i = new Intent(this, LoginActivity.class);
        // These flags clear the existing task, so LoginActivity becomes its only activity and back
        // cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Update counters in drawer.
     */
    private void showCounters() {

        // A zero count gives an empty string, which hides the badge; a count of 3 shows "3".
        // Comments go on entry 1, messages on entry 2 and authorizations on entry 3. Positions are
        // looked up by identifier because the item list changes when the drawer opens.
        navigation.updateBadge((countComments != 0) ? Integer.toString(countComments) : "",
                navigation.getPositionFromIdentifier(1));

        navigation.updateBadge((countMessages != 0) ? Integer.toString(countMessages) : "",
                navigation.getPositionFromIdentifier(2));

        navigation.updateBadge((countAutho != 0) ? Integer.toString(countAutho) : "",
                navigation.getPositionFromIdentifier(3));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer and otherwise finishes the activity, so fragment back stack
        // entries are not popped by the back key.
        if (navigation.isDrawerOpen()) {
            navigation.closeDrawer();
        } else {
            finish();
        }
    }
}
