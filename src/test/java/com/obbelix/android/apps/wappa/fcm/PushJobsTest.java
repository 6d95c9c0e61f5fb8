package com.obbelix.android.apps.wappa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.device.ShadowFirebaseInstanceId;
import com.obbelix.android.apps.wappa.io.model.Message;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;
import com.obbelix.android.apps.wappa.ui.CalendarFragment;
import com.obbelix.android.apps.wappa.ui.CommentDetailActivity;
import com.obbelix.android.apps.wappa.ui.HomeActivity;
import com.obbelix.android.apps.wappa.ui.LoginActivity;
import com.obbelix.android.apps.wappa.ui.MessageFragment;
import com.obbelix.android.apps.wappa.ui.SelectChildrenActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 3, 14 and 33: the device token reaches the server, and a push is shown and opens its item. */
public class PushJobsTest extends BackendTestBase {

    /** A data message for Lucía (IdAlu 11 in guarderia_sol) as the nursery's server sends it. */
    private static RemoteMessage push(String type, String idOb) {
        return push("11", "guarderia_sol", type, idOb);
    }

    /** The same for another of Ana's children, e.g. Hugo (IdAlu 21 in guarderia_luna). */
    private static RemoteMessage push(String idAlu, String bbdd, String type, String idOb) {
        Map<String, String> data = new HashMap<>();
        data.put("alertTitle", "Escuela Infantil El Sol");
        data.put("alertText", "Nuevo aviso");
        data.put("badge", "1");
        data.put("idAlu", idAlu);
        data.put("idFam", "7");
        data.put("type", type);
        data.put("idOb", idOb);
        data.put("bbdd", bbdd);
        data.put("image", bbdd + "/alumnos/alu_" + idAlu + ".png");
        data.put("nameAlu", "Lucía");
        data.put("guidFam", "6f1c2a9e-3b4d-4c8e-9f10-2a3b4c5d6e7f");
        return new RemoteMessage.Builder("wappa@fcm.googleapis.com").setData(data).build();
    }

    private static WappaFcmListenerService service() {
        return Robolectric.buildService(WappaFcmListenerService.class).create().get();
    }

    /** Ana's device token as the server holds it (Familiares 7 in guarderia_sol). */
    private static String deviceToken() {
        try {
            URLConnection connection = new URL(System.getProperty("wappa.server") + "/V1/ODataService.svc/Familiares(7L)?$format=json").openConnection();
            connection.setRequestProperty("X-Database", "guarderia_sol");
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("Device_tokenFam");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deviceTokenReachesTheServerAtLoginAndWhenRefreshed() {
        logIn(EMAIL, PASSWORD);
        idleUntil(() -> deviceToken().equals(ShadowFirebaseInstanceId.TOKEN), 10000);

        service().onNewToken("refreshed-token");
        idleUntil(() -> "refreshed-token".equals(deviceToken()), 10000);
    }

    @Test
    public void pushWithTheAppClosedShowsANotificationWhoseTapOpensTheComment() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // No one has logged in on this device: nothing is shown.
        service().onMessageReceived(push("1", "3"));
        assertEquals(0, shadowOf(notifications).size());

        // The parent logged in earlier (prefs as LoginActivity leaves them); the app is closed now.
        RuntimeEnvironment.getApplication().getSharedPreferences("WappaBabiesPreferences", Context.MODE_PRIVATE).edit()
                .putString("emailUser", EMAIL)
                .putString("hashUser", HashUtils.CalculateHashedPassword("3f9a1c7e5b2d4086a1e2c3d4b5f60718", PASSWORD)).apply();
        service().onMessageReceived(push("1", "3"));
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The large icon is the child's picture fetched from the server, not the launcher icon.
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        assertEquals(BitmapFactory.decodeFile("stubs/backend/files/guarderia_sol/alumnos/alu_11.png").getPixel(0, 0), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // A message for Hugo follows; each notification keeps its own item.
        service().onMessageReceived(push("21", "guarderia_luna", "3", "5"));
        assertEquals("21", shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent().getStringExtra("idAlu"));

        // Tap: Login logs in again by itself, picks Lucía and Home opens the calendar on comment 3.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("3", tap.getStringExtra("idOb"));
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        Intent select = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectChildrenActivity.class.getName(), select.getComponent().getClassName());
        SelectChildrenActivity children = Robolectric.buildActivity(SelectChildrenActivity.class, select).setup().get();
        idleUntil(() -> shadowOf(children).peekNextStartedActivity() != null, 15000);
        Intent homeIntent = shadowOf(children).getNextStartedActivity();
        assertEquals(11, WappaBabiesContext.getChildren().getIdAlu());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        assertEquals(CalendarFragment.class, home.mContentFragment.getClass());
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 15000);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, WappaBabiesContext.getInstance().getComments().get(detail.getIntExtra("position", -1)).getIdComAco());
    }

    @Test
    public void pushWithHomeOpenSwitchesToItsSectionAndLoadsTheItem() {
        // Robolectric's media player must be told how long the app's notification sound lasts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        HomeActivity home = openHome("Lucía");
        assertEquals(CalendarFragment.class, home.mContentFragment.getClass());

        // A message arrives while the calendar is shown: Home opens the messages.
        service().onMessageReceived(push("3", "14"));
        idleUntil(() -> home.mContentFragment instanceof MessageFragment, 5000);
        ListView list = home.mContentFragment.getView().findViewById(R.id.messages_ListView);
        idleUntil(() -> list.getAdapter().getCount() > 0, 10000);

        // The next one is loaded into the open conversation; neither shows a system notification.
        int shown = list.getAdapter().getCount();
        service().onMessageReceived(push("3", "13"));
        idleUntil(() -> list.getAdapter().getCount() == shown + 1, 10000);
        assertEquals(13, ((Message) list.getAdapter().getItem(shown)).getIdMen());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNull(shadowOf(notifications).getNotification(13));

        // A push for Hugo, who is not the child on screen, shows a system notification instead.
        service().onMessageReceived(push("21", "guarderia_luna", "3", "5"));
        assertNotNull(shadowOf(notifications).getNotification(5));
    }
}
