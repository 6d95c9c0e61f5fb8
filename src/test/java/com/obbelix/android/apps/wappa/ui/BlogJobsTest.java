/*
 * UI tests that drive HomeActivity through its navigation drawer to the blog, the pet post editor,
 * the activities pager and the calendar, while the server answers over HTTP. One group of helpers
 * reads the app's own views: drawer taps, post titles, list positions, the pager page on screen,
 * dialog text and full-screen image starts. The other group talks to the server directly, with
 * get, bytes and patch, to seed or check records in guarderia_sol. Tests that depend on the pet
 * post's date rewrite FechaMas first and then open or reopen the blog, so the app reads the
 * changed record. Activities the app starts are captured through Robolectric's shadows and built
 * by hand when the flow has to continue.
 */
package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.materialdrawer.Drawer;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.Post;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 25-27: the class blog and pet posts, writing the pet post with a photo, the activities. */
public class BlogJobsTest extends BackendTestBase {

    /**
     * The blog for Lucía lists her group's entries and only the pet post still in its display
     * window; an image attachment opens full screen.
     */
    @Test
    public void blogShowsGroupEntriesAndPetPosts() throws Exception {
        BlogFragment blog = openBlog(openHome("Lucía"));
        List<String> titles = titles(blog);
        // Group 3's three entries and Lucía's own pet post (9 days old); Martina's is 2 days old, so expired.
        assertEquals(List.of("Nuestro huerto", "Semana de la fruta", "Pipo pasa el fin de semana con Lucía",
                "Bienvenidos al curso"), titles);
        // The pet header names the child who has the pet.
        assertTrue(((TextView) blog.getView().findViewById(R.id.pet_textView)).getText().toString().contains("Lucía"));
        // A post's image attachment opens full screen.
        ListView list = blog.getView().findViewById(R.id.listView);
        // titles() counts Post items only, so the adapter row is that index plus the list's header
        // views plus one more row ahead of the posts.
        int row = titles(blog).indexOf("Semana de la fruta") + list.getHeaderViewsCount() + 1;
        // The row view is built straight from the adapter and its first attachment button is
        // clicked without being laid out.
        list.getAdapter().getView(row, null, list).findViewById(R.id.attachOne_imageButton).performClick();
        // The full-screen URL is the server's base URL plus the file path of the blog image.
        assertEquals(startBackend() + "/files/guarderia_sol/blog/blog_2.png", shownFullScreen(blog.getActivity()));
    }

    /**
     * The pet post is edited with a gallery photo and then a camera photo, saved, and checked on
     * the server and again in the blog.
     */
    @Test
    public void petPostWithPickedPhotoIsUploadedAndShownAgain() throws Exception {
        // Dating the pet record today puts it inside the window in which the post may be written.
        patch("Mascotas(1)", "{\"FechaMas\":\"" + LocalDate.now() + "T00:00:00\"}");
        HomeActivity home = openHome("Lucía");
        BlogFragment blog = openBlog(home);
        blog.getView().findViewById(R.id.pet_linearLayout).performClick();
        // Tapping the pet header starts the editor for a result, which the test later hands back
        // to Home.
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EditPetActivity.class.getName(), edit.intent.getComponent().getClassName());

        // The editor is built with the captured intent, since Robolectric does not start it by
        // itself.
        EditPetActivity activity = Robolectric.buildActivity(EditPetActivity.class, edit.intent).setup().get();
        EditPetFragment fragment = (EditPetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
        ((EditText) activity.findViewById(R.id.title_EditText)).setText("Pipo en la playa");
        // The camera button's menu: "gallery"; the gallery hands back a content Uri.
        fragment.onContextItemSelected(new RoboMenuItem(R.id.galery));
        // The gallery choice asks for content with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // Registering a stream for the Uri lets the app open the picked photo through its content
        // resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(photo,
                new FileInputStream(new File("stubs/backend/files/guarderia_sol/blog/blog_1.png")));
        // Delivers the picked Uri as the gallery's result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Then "take photo": the camera app writes through the FileProvider Uri it is handed.
        fragment.onContextItemSelected(new RoboMenuItem(R.id.take_photo));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        File taken = new File("stubs/backend/files/guarderia_sol/blog/blog_2.png");
        // Acts as the camera app: blog_2.png is written into the Uri the app put in EXTRA_OUTPUT.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(taken.toPath(), out);
        }
        // No data intent is sent, because the photo is already in the file the app handed over.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The save ends with a confirmation dialog whose message is the pet update text.
        AlertDialog done = waitDialog(activity.getString(R.string.alert_message_update_pet));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK finishes the editor, and its result code must be RESULT_OK.
        idleUntil(activity::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JSONObject pet = get("Mascotas(1)");
        assertEquals("Pipo en la playa", pet.getString("TituloMas"));
        // The server stores the image under the nursery, the path segment 3 and the pet's id.
        assertEquals("/guarderia_sol/3/pets/pet_1.jpg", pet.getString("ImagenMas"));
        // Downloads the uploaded image to compare it with the photo.
        byte[] upload = bytes("/files/guarderia_sol/3/pets/pet_1.jpg");
        // A pixel at 32,32 matches the camera photo, so the later camera shot, not the earlier
        // gallery pick, is what was uploaded.
        assertEquals(BitmapFactory.decodeFile(taken.getPath()).getPixel(32, 32),
                BitmapFactory.decodeByteArray(upload, 0, upload.length).getPixel(32, 32));

        // Back on the blog the pets are reloaded and the post shows the new title and photo.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // Polls until the reloaded blog lists the new title.
        idleUntil(() -> titles(blog).contains("Pipo en la playa"), 15000);
        // The post with the new title must point at the uploaded image path.
        assertEquals("/guarderia_sol/3/pets/pet_1.jpg", posts(blog).get(titles(blog).indexOf("Pipo en la playa")).getImagePost());
    }

    /**
     * The pet post opens for editing only when it was created today or yesterday; earlier and
     * later dates each show their own alert.
     */
    @Test
    public void petPostCanBeWrittenOnlyOnItsCreationDayOrTheNext() throws Exception {
        // The seeded pet date is nine days old, so the first tap must be refused.
        HomeActivity home = openHome("Lucía");
        // Seeded 9 days ago: too late.
        openBlog(home).getView().findViewById(R.id.pet_linearLayout).performClick();
        // Refusal shows the "too late" message and starts no activity.
        assertEquals(home.getString(R.string.alert_message_petlater), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Expected outcomes in the same order as the offsets below: editor, editor, none.
        String[] expected = {EditPetActivity.class.getName(), EditPetActivity.class.getName(), null};
        for (int i = 0; i < 3; i++) {
            // Offsets 0, 1 and -1 days back give today, yesterday and tomorrow.
            LocalDate created = LocalDate.now().minusDays(new int[] {0, 1, -1}[i]);
            patch("Mascotas(1)", "{\"FechaMas\":\"" + created + "T00:00:00\"}");
            // Clears earlier dialogs so the latest one belongs to this round.
            ShadowAlertDialog.reset();
            // Moves to drawer item 1 first, so that openBlog reopens the blog and reads the
            // patched date.
            tap(home, 1);
            openBlog(home).getView().findViewById(R.id.pet_linearLayout).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The date is the failure message, showing which round failed.
            assertEquals(created.toString(), expected[i], started == null ? null : started.getComponent().getClassName());
            if (started == null) {
                // Created tomorrow: too early.
                assertEquals(home.getString(R.string.alert_message_petearly), message(ShadowAlertDialog.getLatestAlertDialog()));
            }
        }
    }

    /**
     * The activities pager starts on the newest of ten days and loads four older ones when the
     * first page is reached.
     */
    @Test
    public void activitiesPageThroughAllDays() throws Exception {
        HomeActivity home = openHome("Lucía");
        // Drawer identifier 10 opens the activities pager.
        tap(home, 10);
        ActivitiesPagerFragment pager = (ActivitiesPagerFragment) home.mContentFragment;
        ViewPager viewPager = pager.getView().findViewById(R.id.pager);
        idleUntil(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 10, 15000);
        // Opens on the newest day: tomorrow's activity with its link, image, video and two questions.
        assertEquals(9, viewPager.getCurrentItem());
        // The page in view on the pager, found through its scroll offset.
        RecyclerView page = shownPage(viewPager);
        assertEquals("Los animales de la granja", ((TextView) page.findViewById(R.id.activitytext_textView)).getText().toString());
        // Two children in the assessment layout, one for each question.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.assess_layout)).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.attachOne_imageButton).getVisibility());
        // The video URL is built from the server's base URL.
        assertEquals(startBackend() + "/assets/videos/cancion_granja.mp4", ((JCVideoPlayer) page.findViewById(R.id.video_player)).url);
        page.findViewById(R.id.attachOne_imageButton).performClick();
        // The image attachment opens the activity's mural full screen.
        assertEquals(startBackend() + "/files/guarderia_sol/actividades/1/mural.png", shownFullScreen(home));
        // Reaching the oldest loaded day fetches the next page through the relative link.
        viewPager.setCurrentItem(0);
        // Ten pages plus the next batch of older days gives 14.
        idleUntil(() -> viewPager.getAdapter().getCount() == 14, 15000);
        // The four older days are inserted ahead, so position 0 becomes 4, that is 14 - 10.
        assertEquals(4, viewPager.getCurrentItem());
        // Leaving for another section takes the day pages with their pager.
        tap(home, 8);
        // No day-page fragment may stay in the manager once the section changes.
        for (Fragment left : home.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof ActivitiesListFragment);
        }
    }

    /**
     * Choosing yesterday's activity in the calendar opens its day in ActivitiesActivity.
     */
    @Test
    public void activityFromTheCalendarOpensItsDay() throws Exception {
        HomeActivity home = openHome("Lucía");
        CalendarFragment calendar = (CalendarFragment) home.mContentFragment;
        ListView events = calendar.getView().findViewById(R.id.listView);
        // Yesterday relative to the device clock.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The date is selected again on each poll, because the events may not be loaded when it is
        // first chosen.
        idleUntil(() -> { calendar.onDateSelected(yesterday.getTime()); return position(events, Actividade.class) >= 0; }, 15000);
        shadowOf(events).performItemClick(position(events, Actividade.class));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The clicked calendar item carries activity 2 as a parcelable extra.
        assertEquals(2, ((Actividade) intent.getParcelableExtra("activity")).getIdAct());

        // Built from the captured intent so the day it names is loaded.
        ActivitiesActivity activity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        ViewPager viewPager = activity.findViewById(R.id.pager);
        // Waits until the adapter has pages and one of them is laid out in view.
        idleUntil(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0 && shownPage(viewPager) != null, 15000);
        assertEquals("Los colores", ((TextView) shownPage(viewPager).findViewById(R.id.activitytext_textView)).getText().toString());
    }

    // ---- driving the app -------------------------------------------------------------------------

    static void tap(HomeActivity home, int identifier) throws Exception {
        // The drawer is a private field of HomeActivity, so reflection is used to reach it.
        Field f = HomeActivity.class.getDeclaredField("navigation");
        f.setAccessible(true);
        Drawer.Result drawer = (Drawer.Result) f.get(home);
        // Opening without animation lets the item click happen at once.
        drawer.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ListView list = drawer.getListView();
        // Maps the drawer identifier to a list position and adds the list's header views.
        shadowOf(list).performItemClick(drawer.getPositionFromIdentifier(identifier) + list.getHeaderViewsCount());
        idleUntil(() -> true, 100);
    }

    /**
     * Drawer identifier 5 is the blog; returns once its view exists and at least four posts are
     * listed.
     */
    private static BlogFragment openBlog(HomeActivity home) throws Exception {
        tap(home, 5);
        BlogFragment blog = (BlogFragment) home.mContentFragment;
        idleUntil(() -> blog.getView() != null && titles(blog).size() >= 4, 15000);
        return blog;
    }

    /**
     * Titles in adapter order, covering Post items only.
     */
    private static List<String> titles(BlogFragment blog) {
        List<String> titles = new ArrayList<>();
        for (Post post : posts(blog)) {
            titles.add(post.getTitlePost());
        }
        return titles;
    }

    /**
     * Skips any adapter item that is not a Post, so indexes here differ from list rows.
     */
    private static List<Post> posts(BlogFragment blog) {
        ListView list = blog.getView().findViewById(R.id.listView);
        List<Post> posts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Post) {
                posts.add((Post) list.getAdapter().getItem(i));
            }
        }
        return posts;
    }

    /**
     * Returns -1 while no adapter is set or no item has the type, so the method can be polled
     * before loading ends.
     */
    private static int position(ListView list, Class<?> type) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page in view is the child whose left edge equals the pager's scroll offset; returns null
     * until such a page has been laid out.
     */
    private static RecyclerView shownPage(ViewPager viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == viewPager.getScrollX() && child.findViewById(R.id.recyclerView) != null) {
                return child.findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * Consumes the next started activity, checks that it is the full-screen viewer and returns its
     * image URL.
     */
    private static String shownFullScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("urlImage");
    }

    /**
     * Waits until the latest dialog shows exactly this message, so earlier dialogs do not count.
     */
    private static AlertDialog waitDialog(String message) {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 15000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // A null dialog gives null; a dialog without a message gives the text "null" through
        // String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    // ---- the stand-in over HTTP ------------------------------------------------------------------

    private static JSONObject get(String entity) throws Exception {
        // Reads one entity from guarderia_sol as JSON.
        return new JSONObject(new String(bytes("/V1/ODataService.svc/" + entity + "?$format=json"), StandardCharsets.UTF_8));
    }

    /**
     * Always sends the guarderia_sol header; any status other than 200 fails with the path in the
     * message.
     */
    private static byte[] bytes(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(startBackend() + path).openConnection();
        c.setRequestProperty("X-Database", "guarderia_sol");
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * HttpURLConnection does not accept PATCH as a method, so the request goes as POST with an
     * X-HTTP-Method header of PATCH.
     */
    private static void patch(String entity, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(startBackend() + "/V1/ODataService.svc/" + entity).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-HTTP-Method", "PATCH");
        c.setRequestProperty("X-Database", "guarderia_sol");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The server answers a successful patch with 204 and an empty body.
        assertEquals(204, c.getResponseCode());
    }
}
