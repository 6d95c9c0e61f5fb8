/*
 * Drives the app's comment, message, authorization and assessment screens under Robolectric and
 * checks both what they show and what the backend stores, reading entities back over HTTP from the
 * OData service whose base address startBackend returns. Each test reaches its screen as a user
 * would: openHome, then a drawer item through clickDrawer or a calendar day through
 * commentIntentOfDay, and the Intent a tap started is then built into the next activity by hand.
 * Because the screens load over the network, each check waits with idleUntil under a time limit
 * instead of asserting at once. The private helpers locate pager pages, the drawer list, typed
 * adapter rows and laid-out row views, while standIn and request do the server reads and writes
 * against the guarderia_sol database header.
 */
package com.obbelix.android.apps.wappa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Autorizacione;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Message;
import com.obbelix.android.apps.wappa.io.model.Pregunta;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 21-24 and 32: a teacher's comment and its files, messages, authorizations, assessments, full-screen image. */
public class CommentsJobsTest extends BackendTestBase {

    @Test
    public void unreadCommentsAreReadOneByOneAndTheirFilesDownload() throws Exception {
        // Comment 3 (two days ago, third in the list); comment 1, first in the list, is unread too.
        CommentDetailActivity detail = openCommentOfDay(-2);
        // The pager creates its pages asynchronously and page returns null until the title is
        // shown, so the lookup on the next line is safe only after this wait.
        idleUntil(() -> page(detail, "SIESTA CORTA") != null, 5000);
        assertEquals(View.GONE, page(detail, "SIESTA CORTA").findViewById(R.id.attach_layout).getVisibility());
        // optBoolean is used while polling because it yields false for an absent or null flag
        // instead of throwing; the next line uses getBoolean because the flag must exist there and
        // still be false.
        idleUntil(() -> standIn("FamiliaresAlumnosComentarios(41L)").optBoolean("LeidoFco"), 10000);
        assertFalse(standIn("FamiliaresAlumnosComentarios(11L)").getBoolean("LeidoFco"));

        // Swiped back to comment 1: its two files show, and it is read now.
        ViewPager pager = detail.findViewById(R.id.pager);
        // Stepping to the second page and back brings the first comment's page into view again, as
        // a swipe back would.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idleUntil(() -> page(detail, "HOY HA COMIDO MUY BIEN") != null, 5000);
        View comment = page(detail, "HOY HA COMIDO MUY BIEN");
        assertEquals(View.VISIBLE, comment.findViewById(R.id.attachOne_imageButton).getVisibility());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.attachTwo_imageButton).getVisibility());
        // Two files show two buttons, and the third button stays hidden rather than empty.
        assertEquals(View.GONE, comment.findViewById(R.id.attachThree_imageButton).getVisibility());
        idleUntil(() -> standIn("FamiliaresAlumnosComentarios(11L)").optBoolean("LeidoFco"), 10000);

        // The PDF asks first, then goes to the app's Downloads folder through DownloadManager.
        comment.findViewById(R.id.attachTwo_imageButton).performClick();
        // Tapping the PDF does not download at once: it opens a confirmation dialog, and the
        // positive button confirms it.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirmation's handler enqueue the download before the
        // shadow DownloadManager is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The source path is built from database, comment number and stored file name, while the
        // destination drops the stored prefix: comment_1_12_menu_semana.pdf is saved as
        // menu_semana.pdf.
        assertTrue(shadowOf(request).getUri().toString().endsWith("/files/guarderia_sol/comentarios/1/comment_1_12_menu_semana.pdf"));
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/menu_semana.pdf"));
    }

    @Test
    public void commentListThatArrivesLateIsPagedAndReadOnlyWhileTheScreenIsOpen() throws Exception {
        // The Intent is captured while the comment list is loaded; the list is then cleared so the
        // detail screen starts without it.
        Intent open = commentIntentOfDay(-2);
        List<AlumnosComentario> comments = WappaBabiesContext.getComments();
        WappaBabiesContext.setComments(null);

        // Left within the three seconds the screen waits for the list: the comment stays unread.
        Robolectric.buildActivity(CommentDetailActivity.class, open).setup().pause().stop().destroy();
        WappaBabiesContext.setComments(comments);
        // Four seconds of looper time let any delayed work the destroyed screen left behind run
        // before the read flags are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Only the rows for the logged-in relative (matching getIdFam) are asserted; rows for
        // other relatives of the same comment are not checked.
        for (FamiliaresAlumnosComentario row : comments.get(open.getIntExtra("position", 0)).getFamiliaresAlumnosComentarios()) {
            if (row.getIdFamFco() == WappaBabiesContext.getRelative().getIdFam())
                assertFalse(row.getLeidoFco());
        }

        // Kept open: the list that arrives meanwhile is paged, and the comment is read.
        WappaBabiesContext.setComments(null);
        // setup runs while the list is null and the list is restored only afterwards, so the open
        // screen must take it up while it waits.
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        WappaBabiesContext.setComments(comments);
        idleUntil(() -> page(detail, "SIESTA CORTA") != null, 10000);
        idleUntil(() -> standIn("FamiliaresAlumnosComentarios(41L)").optBoolean("LeidoFco"), 10000);
    }

    @Test
    public void commentImageOpensFullScreen() throws Exception {
        CommentDetailActivity detail = openCommentOfDay(-1);
        idleUntil(() -> page(detail, "HOY HA COMIDO MUY BIEN") != null, 5000);
        page(detail, "HOY HA COMIDO MUY BIEN").findViewById(R.id.attachOne_imageButton).performClick();
        // getNextStartedActivity removes the Intent the tap produced; Robolectric does not start
        // it, so it is built into FullScreenViewActivity here.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("urlImage").endsWith("/files/guarderia_sol/comentarios/1/foto_comida.png"));

        FullScreenViewActivity screen = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        NetworkImageView image = screen.findViewById(R.id.fullScreen_imageView);
        // The stand-in's 64x64 picture, not the 48x48 error icon.
        idleUntil(() -> image.getDrawable() != null, 10000);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void messagesPageBackAndSendWithButtonAndEnter() throws Exception {
        HomeActivity home = openHome("Lucía");
        // Drawer identifier 2 opens the messages section.
        clickDrawer(home, 2);
        ListView list = home.findViewById(R.id.messages_ListView);
        // First page: the newest 10; scrolled to the top, the next link brings the rest of Lucía's 14, oldest first.
        idleUntil(() -> list.getAdapter().getCount() == 10, 15000);
        // Selecting row 0 scrolls the list to its top, which is what makes the screen follow the
        // next link and load the older messages.
        list.setSelection(0);
        idleUntil(() -> list.getAdapter().getCount() == 14, 10000);
        assertEquals("Buenos días, hoy viene un poco acatarrado", ((Message) list.getAdapter().getItem(0)).getTextoMen());

        EditText input = home.findViewById(R.id.textinput);
        // Hint and button label are joined with a bar so a single assertion checks both.
        assertEquals("Escriba un mensaje|Enviar", input.getHint() + "|" + ((TextView) home.findViewById(R.id.textSendButton)).getText());
        input.setText("Hoy la recoge su tía");
        home.findViewById(R.id.textSendButton).performClick();
        input.setText("Gracias");
        // The second message is sent through the Enter key alone, with only the ACTION_DOWN event
        // dispatched.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Rows 14 and 15 are the two new messages after the 14 loaded ones; a zero IdMen is not
        // accepted, so the wait lasts until both rows carry ids the server can be asked for.
        idleUntil(() -> list.getAdapter().getCount() == 16 && ((Message) list.getAdapter().getItem(15)).getIdMen() != 0
                && ((Message) list.getAdapter().getItem(14)).getIdMen() != 0, 10000);
        // The message sent by button is at row 14, so the two sends keep their order.
        assertEquals("Hoy la recoge su tía", ((Message) list.getAdapter().getItem(14)).getTextoMen());

        // Each sent message is read back by its IdMen and must store the same text and the same
        // child and relative ids.
        for (int i = 14; i < 16; i++) {
            Message sent = (Message) list.getAdapter().getItem(i);
            JSONObject stored = standIn("Mensajes(" + sent.getIdMen() + ")");
            assertEquals(sent.getTextoMen(), stored.getString("TextoMen"));
            assertEquals(11, stored.getInt("IdAluMen"));
            assertEquals(7, stored.getInt("IdFamMen"));
        }
    }

    @Test
    public void pendingAuthorizationIsAnsweredAndStored() throws Exception {
        HomeActivity home = openHome("Lucía");
        clickDrawer(home, 3);
        ListView list = home.findViewById(R.id.listView);
        // Section headers are plain Strings in the adapter, upper-cased with the default locale,
        // so row 0 equals this text only while something is pending.
        String pending = home.getString(R.string.title_section_pending_authorizations).toUpperCase(Locale.getDefault());
        idleUntil(() -> pending.equals(list.getAdapter().getItem(0)), 15000);
        // Pending: only the trip (ends in 7 days); the answered and the expired ones are past.
        assertEquals("Excursión a la granja escuela", ((Autorizacione) list.getAdapter().getItem(1)).getTituloAut());
        // Row 2 is already the next header, so the pending section holds exactly one
        // authorization.
        assertTrue(list.getAdapter().getItem(2) instanceof String);
        // count counts authorizations across every section: one pending plus two past gives 3.
        assertEquals(3, count(list, Autorizacione.class));

        // rowView measures and lays the list out first, because an unlaid list has no child views
        // to read the buttons from.
        View row = rowView(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttonsLayout).getVisibility());
        assertEquals("Autorizar", ((TextView) row.findViewById(R.id.authButton)).getText().toString());
        row.findViewById(R.id.authButton).performClick();
        // Once the only pending request is answered, the pending header leaves row 0.
        idleUntil(() -> !pending.equals(list.getAdapter().getItem(0)), 10000);
        assertEquals("✓ Excursión a la granja escuela", ((TextView) rowView(list, 1).findViewById(R.id.title_textView)).getText().toString());
        assertTrue(standIn("FamiliaresAlumnosAutorizaciones(1)").getBoolean("EstadoFau"));
        // Other families' answers to the same request are untouched.
        assertTrue(standIn("FamiliaresAlumnosAutorizaciones(2)").isNull("EstadoFau"));
    }

    @Test
    public void assessmentDetailShowsRatingsUnderTheirAreas() throws Exception {
        // The first question of the second area has no rating: its area header must still head the next one.
        request("DELETE", "AlumnosGruposEvaluacionesPreguntas(13)");
        HomeActivity home = openHome("Lucía");
        clickDrawer(home, 4);
        ListView list = home.findViewById(R.id.listView);
        // position skips header Strings and finds the first Evaluacione row, or -1 while the list
        // is still loading.
        idleUntil(() -> position(list, Evaluacione.class, 0) >= 0, 15000);
        int first = position(list, Evaluacione.class, 0);
        assertEquals("Primer trimestre", ((Evaluacione) list.getAdapter().getItem(first)).getNombreEva());
        shadowOf(list).performItemClick(first);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AssessmentsDetailActivity.class.getName(), open.getComponent().getClassName());

        AssessmentsDetailActivity detail = Robolectric.buildActivity(AssessmentsDetailActivity.class, open).setup().get();
        ListView ratings = detail.findViewById(R.id.listView);
        idleUntil(() -> position(ratings, Pregunta.class, 0) >= 0, 10000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ratings.getAdapter().getCount(); i++) {
            Object item = ratings.getAdapter().getItem(i);
            // Questions are shown by their question text and headers by String.valueOf, so areas
            // and questions can be compared in one list.
            shown.add(item instanceof Pregunta ? ((Pregunta) item).getCuestionPre() : String.valueOf(item));
        }
        // Only the first seven rows are compared: two areas with their rated questions, then the
        // remarks header and its text.
        assertEquals(Arrays.asList("Autonomía personal", "Come solo con cuchara", "Se lava las manos",
                "Lenguaje y comunicación", "Entiende órdenes sencillas",
                detail.getString(R.string.title_section_remarks), "Muy buen trimestre, se relaciona bien con sus compañeros"),
                shown.subList(0, 7));
    }

    // ---------------------------------------------------------------------------------------

    /** From Home's calendar: taps the day (days from today) and the comment row shown for it. */
    private static CommentDetailActivity openCommentOfDay(int days) {
        // setup runs the activity from create through resume before it is returned.
        return Robolectric.buildActivity(CommentDetailActivity.class, commentIntentOfDay(days)).setup().get();
    }

    /** The screen that tapping the day's comment row in Home's calendar starts. */
    private static Intent commentIntentOfDay(int days) {
        HomeActivity home = openHome("Lucía");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The FULL date format is the text the calendar cells carry as content description, so the
        // day cell is found by it.
        String description = DateFormat.getDateInstance(DateFormat.FULL).format(day.getTime());
        View calendar = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ListView events = calendar.findViewById(R.id.listView);
        // The lambda taps on every poll: when the day's cell is not in the shown month it taps the
        // "<" arrow instead, and a later poll finds the cell in the previous month.
        idleUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            calendar.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (found.isEmpty()) {
                calendar.findViewsWithText(found, "<", View.FIND_VIEWS_WITH_TEXT);
            }
            found.get(0).performClick();
            // The poll succeeds only once the tapped day's event list holds a comment row.
            return position(events, AlumnosComentario.class, 0) >= 0;
        }, 15000);
        shadowOf(events).performItemClick(position(events, AlumnosComentario.class, 0));
        // The started Intent is taken from the queue and checked to target CommentDetailActivity
        // before being returned.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** The pager's page showing that comment title, or null. */
    private static View page(CommentDetailActivity detail, String title) {
        ViewPager pager = detail.findViewById(R.id.pager);
        // Only the pager's attached child views are searched, so a page it has not created yet
        // gives null.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.title_textView);
            // contentEquals compares characters only, so a styled title still matches plain text.
            if (shown != null && title.contentEquals(shown.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the drawer's item with that identifier, as a tap on it. */
    private static void clickDrawer(HomeActivity home, int identifier) {
        // The drawer is found by walking the whole window's view tree rather than by an id.
        ListView drawer = findDrawerList(home.getWindow().getDecorView());
        assertNotNull(drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof IDrawerItem && ((IDrawerItem) item).getIdentifier() == identifier) {
                shadowOf(drawer).performItemClick(i);
                idleUntil(() -> true, 100);
                return;
            }
        }
        // Reaching here means no drawer row had that identifier, which fails the test.
        throw new AssertionError("no drawer item " + identifier);
    }

    private static ListView findDrawerList(View view) {
        // A list counts as the drawer only if it has more than one row and at least one of them is
        // an IDrawerItem.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() > 1) {
            for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++) {
                if (((ListView) view).getAdapter().getItem(i) instanceof IDrawerItem) {
                    return (ListView) view;
                }
            }
        }
        // The search is depth-first in child order, so the first matching list wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findDrawerList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Position of the n-th (0-based) row of that class, or -1. */
    private static int position(ListView list, Class<?> type, int nth) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Because of the && short-circuit, nth is decremented only on rows of the type: with
            // rows [String, A, String, A] and nth 1, row 1 turns nth to 0 and row 3 is returned.
            if (type.isInstance(adapter.getItem(i)) && nth-- == 0) {
                return i;
            }
        }
        return -1;
    }

    private static int count(ListView list, Class<?> type) {
        int n = 0;
        // Each pass rescans from the start; n stops at the first index with no match, so three
        // matching rows give 3.
        while (position(list, type, n) >= 0) {
            n++;
        }
        return n;
    }

    /** The row as the list lays it out on a 480x1600 screen. */
    private static View rowView(ListView list, int position) {
        // Exact 480x1600 measure and layout make the list create its row views; a row laid out
        // past 1600 pixels would not exist and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Child indexes start at the first visible row, so the adapter position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Reads an entity back from the stand-in (Lucía's nursery). */
    private static JSONObject standIn(String entity) {
        try {
            // A body that is not a JSON object becomes an AssertionError so the test fails with
            // the cause.
            return new JSONObject(request("GET", entity));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String request(String method, String entity) {
        try {
            // The entity is appended to the service path with $format=json, giving for example
            // .../V1/ODataService.svc/FamiliaresAlumnosComentarios(11L)?$format=json.
            HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + "/V1/ODataService.svc/" + entity + "?$format=json").openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Database", "guarderia_sol");
            // getResponseCode sends the request; any status of 300 or more fails with method,
            // entity and code in the message.
            assertTrue(method + " " + entity + ": " + connection.getResponseCode(), connection.getResponseCode() < 300);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
