package com.obbelix.android.apps.wappa;

import static org.junit.Assert.fail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.ComponentDiscoveryService;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestProxy;
import com.obbelix.android.apps.wappa.ui.HomeActivity;
import com.obbelix.android.apps.wappa.ui.LoginActivity;
import com.obbelix.android.apps.wappa.ui.SelectChildrenActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app against the nursery server's stand-in (stubs/backend/server.py):
 * starts it once per JVM on a free loopback port, points the app's host setting ("wappa.server") at it
 * and reloads its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    public static synchronized String startBackend() throws Exception {
        String server = System.getProperty("wappa.server");
        if (server != null) {
            return server;
        }
        File script = new File(System.getProperty("user.dir"), "stubs/backend/server.py");
        Process process = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("READY ")) {
            throw new IllegalStateException("backend stand-in did not start: " + line);
        }
        server = line.substring("READY ".length()).trim();
        System.setProperty("wappa.server", server);
        return server;
    }

    /**
     * The Firebase components a phone's merged manifest lists under ComponentDiscoveryService (from the Firebase AARs' manifests),
     * less firebase-perf's two, which register the installation with Google's servers even with data collection off.
     */
    private static final String[] FIREBASE_REGISTRARS = {
            "com.google.firebase.FirebaseCommonKtxRegistrar", "com.google.firebase.ktx.FirebaseCommonLegacyRegistrar",
            "com.google.firebase.abt.component.AbtRegistrar", "com.google.firebase.crashlytics.CrashlyticsRegistrar",
            "com.google.firebase.crashlytics.FirebaseCrashlyticsKtxRegistrar", "com.google.firebase.datatransport.TransportRegistrar",
            "com.google.firebase.iid.Registrar", "com.google.firebase.installations.FirebaseInstallationsKtxRegistrar",
            "com.google.firebase.installations.FirebaseInstallationsRegistrar", "com.google.firebase.messaging.FirebaseMessagingRegistrar",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfigKtxRegistrar", "com.google.firebase.remoteconfig.RemoteConfigRegistrar",
            "com.google.firebase.sessions.FirebaseSessionsRegistrar"};

    private static boolean contentHandlerSet;

    /**
     * Device-side stand-in: under Robolectric the libraries' manifests are not merged, so neither
     * FirebaseInitProvider nor the component list is there; this registers the list and starts the
     * default Firebase app as the provider does on a phone (with test options instead of google-services).
     */
    @Before
    public void startFirebase() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ServiceInfo discovery = new ServiceInfo();
        discovery.name = ComponentDiscoveryService.class.getName();
        discovery.packageName = app.getPackageName();
        discovery.metaData = new Bundle();
        for (String registrar : FIREBASE_REGISTRARS) {
            discovery.metaData.putString("com.google.firebase.components:" + registrar, "com.google.firebase.components.ComponentRegistrar");
        }
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        // No Google server is reachable from a test: the app's data stays on the device, as when the user opts out.
        Bundle appMetaData = new Bundle(app.getPackageManager().getApplicationInfo(app.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData);
        appMetaData.putBoolean("firebase_data_collection_default_enabled", false);
        app.getApplicationInfo().metaData = appMetaData;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = appMetaData;
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1234567890:android:0123456789abcdef")
                .setProjectId("wappa-test").setApiKey("AIzaSyTestKeyTestKeyTestKeyTestKeyTest0").build());
        // Android's URL.getContent() answers an image with its stream; the test JVM would hand an AWT image source.
        synchronized (BackendTestBase.class) {
            if (!contentHandlerSet) {
                contentHandlerSet = true;
                URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws java.io.IOException {
                        return connection.getInputStream();
                    }
                });
            }
        }
    }

    @Before
    public void resetBackend() throws Exception {
        // A phone starts the request layer once per process; each test gets a fresh application, and
        // a fresh Volley queue with it, so no delivery left over from a previous test is waited on.
        // The previous queue is stopped with its requests cancelled, so their late answers reach no screen here.
        if (RequestManager.getInstance() != null) {
            Field queue = RequestProxy.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            RequestQueue previous = (RequestQueue) queue.get(RequestManager.getInstance().doRequest());
            previous.cancelAll(request -> true);
            previous.stop();
        }
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RequestManager.initInstance(RuntimeEnvironment.getApplication());
        // Earlier tests' screens are never paused or destroyed: a fresh broadcast manager drops their receivers.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/_reset").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        if (connection.getResponseCode() >= 300) {
            fail("reset of the backend stand-in failed: " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** The seeded parent (stubs/backend/SEED.md). */
    public static final String EMAIL = "ana.garcia@example.com";
    public static final String PASSWORD = "Wappa2026!";

    /** Types the e-mail and password on the launcher screen, taps log in and returns the intent it starts next. */
    public static Intent logIn(String email, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /** The same, on a launcher screen already shown. */
    public static Intent logIn(LoginActivity login, String email, String password) {
        EditText user = login.findViewById(R.id.user_editText);
        user.setText(email);
        ((EditText) login.findViewById(R.id.password_editText)).setText(password);
        // Robolectric's window gives no view the focus on its own, as a phone does with the typed field.
        shadowOf(login).setCurrentFocus(user);
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        return shadowOf(login).getNextStartedActivity();
    }

    /** From the app's start: logs in as the seeded parent, picks the child by first name and opens Home. */
    public static HomeActivity openHome(String childName) {
        SelectChildrenActivity select = Robolectric.buildActivity(SelectChildrenActivity.class, logIn(EMAIL, PASSWORD)).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // Each nursery's children show as they arrive; the list has loaded (spinner off) once it has stored them all for Home.
        idleUntil(() -> list.getAdapter() != null && position(list, childName) >= 0 && WappaBabiesContext.getChildrens() != null
                && WappaBabiesContext.getChildrens().contains(list.getAdapter().getItem(position(list, childName))), 15000);
        shadowOf(list).performItemClick(position(list, childName));
        idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 15000);
        Intent home = shadowOf(select).getNextStartedActivity();
        assertNotNull(home.getComponent());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    private static int position(ListView list, String childName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Alumno && childName.equals(((Alumno) item).getNombreAlu())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper (its clock 20 ms a step) while Volley's threads talk to the stand-in, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
