/*
 * Drives the app's RequestProxy, taken from the RequestManager singleton, against the server and
 * checks both parsed answers and Volley errors. Each request gets a fresh Reply acting as both its
 * listener and its error listener. await() blocks through idleUntil until one of the two callbacks
 * has fired, and the test then reads whichever field was set. Two of the tests first open Home for
 * Lucía, so that WappaBabiesContext holds a selected child whose database and ids feed the later
 * requests.
 */
package com.obbelix.android.apps.wappa.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacione;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;
import com.obbelix.android.apps.wappa.io.model.UserInfo;
import com.obbelix.android.apps.wappa.io.parser.ChildrenGroupAssessmentJsonParser;
import com.obbelix.android.apps.wappa.io.parser.ChildrenJsonParser;
import com.obbelix.android.apps.wappa.io.parser.UserInfoJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestProxy;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.toolbox.HashUtils;
import com.obbelix.android.apps.wappa.ui.HomeActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's RequestProxy, through Volley and OkHttp, against the running stand-in. */
public class RequestLayerTest extends BackendTestBase {

    /** Listener and error listener of one request; await() runs the main looper until either is called. */
    static class Reply<T> implements Response.Listener<T>, Response.ErrorListener {
        /**
         * Both fields stay null until a callback runs; after await() the test reads whichever one
         * was set.
         */
        T response;
        VolleyError error;

        /**
         * Volley delivers callbacks on the main thread, which is why await() has to keep the main
         * looper running.
         */
        public void onResponse(T response) { this.response = response; }

        public void onErrorResponse(VolleyError error) { this.error = error; }

        /**
         * A Reply serves one request only: once a field is set, a second await() returns at once
         * with the old result.
         */
        Reply<T> await() {
            // Waits for either outcome within a limit of 15000.
            idleUntil(() -> response != null || error != null, 15000);
            return this;
        }
    }

    private static RequestProxy proxy() {
        // Asks the RequestManager singleton for a proxy on every call instead of keeping one.
        return RequestManager.getInstance().doRequest();
    }

    /** The login call: the user's hash checks the typed password; unknown e-mails and keys come back as the server's errors. */
    @Test
    public void logInCallChecksPasswordAndCarriesServerErrors() {
        Reply<JSONObject> info = new Reply<>();
        proxy().getUserInfo(EMAIL, info, info);
        // A parse of a null response means the request failed; await() itself does not check for
        // that.
        UserInfo user = UserInfoJsonParser.parseResult(info.await().response);
        assertEquals(2, user.getUserType());
        // The stored password is the hash of the salt together with the typed password; a
        // different password must give a different hash.
        assertEquals(user.getPassword(), HashUtils.CalculateHashedPassword(user.getSalt(), PASSWORD));
        assertNotEquals(user.getPassword(), HashUtils.CalculateHashedPassword(user.getSalt(), "wappa2026!"));
        // Index 1 is the parent's second nursery, whose database name the tests in this package
        // pass as a header.
        assertEquals("guarderia_luna", user.getNurseryInfoList().get(1).getDatabase());

        Reply<JSONObject> unknown = new Reply<>();
        proxy().getUserInfo("nadie@example.com", unknown, unknown);
        // An unknown e-mail comes back as an HTTP 422 error carrying its network response.
        assertEquals(422, unknown.await().error.networkResponse.statusCode);

        Reply<JSONObject> missing = new Reply<>();
        proxy().getRelative(99, "guarderia_sol", missing, missing);
        // VolleyErrorHelper turns the failed lookup into the server's own message text, here for
        // idFam 99, which does not exist.
        assertEquals("no Familiares(99)", VolleyErrorHelper.getMessage(missing.await().error, RuntimeEnvironment.getApplication()));
    }

    /** A medication added and changed for the selected child (POST 201, PATCH 204) is in the child's list when the children are read again. */
    @Test
    public void medicationWrittenIsReadBackWithTheChildren() throws JSONException {
        // openHome loads the children through the app's own request with its filter and
        // expansions, and the checks that follow read that result.
        openHome("Lucía");
        Alumno lucia = WappaBabiesContext.getChildren();
        // The children the app read with its filter and expansions.
        assertEquals(9, lucia.getAlumnGroup().getGrupos().getCurso().getCursosControlesDiarios().size());
        assertEquals("Marta", lucia.getAlumnGroup().getGrupos().getTrabajadoresGrupos().get(0).getTrabajador().getNombreTra());
        assertEquals("Dalsy", lucia.getMedicacion_alumnos().get(0).getNombreMedic());

        // Starts with id 0 because the record is new; the server assigns IdMal on insert.
        MedicationChildren medication = new MedicationChildren(0);
        medication.setIdAlMal(lucia.getIdAlu());
        medication.setNombreMedic("Apiretal");
        medication.setDosisMedic("2 ml");
        medication.setHorarioMedic("Si hay fiebre");
        Reply<JSONObject> insert = new Reply<>();
        proxy().insertMedication(medication, insert, insert);
        // The IdMal from the 201 answer becomes the id that the PATCH below addresses.
        medication.setIdMedic(insert.await().response.getLong("IdMal"));

        medication.setDosisMedic("3 ml");
        Reply<JSONObject> update = new Reply<>();
        // Only the dose changes, from 2 ml to 3 ml, so the read-back shows whether the update
        // reached the server.
        proxy().updateMedication(medication, update, update);
        // An empty 204 reaches the callers as a parse error caused by JSONException, which they take as success.
        assertTrue(update.await().error instanceof ParseError);
        // A JSONException cause tells the empty 204 body apart from a network or server failure.
        assertTrue(update.error.getCause() instanceof JSONException);

        Reply<JSONObject> children = new Reply<>();
        // Reads the children again from Lucía's database, the same request the app used to load
        // them.
        proxy().getChildrens(lucia.getBbdd(), children, children);
        Alumno read = ChildrenJsonParser.parseResult(children.await().response.getJSONArray("value").getJSONObject(0));
        assertEquals(lucia.getIdAlu(), read.getIdAlu());
        // Index 1 because the seeded Dalsy entry sits at 0 and the new medication follows it.
        MedicationChildren added = read.getMedicacion_alumnos().get(1);
        assertEquals(medication.getIdMedic(), added.getIdMedic());
        assertEquals("3 ml", added.getDosisMedic());
    }

    /** The assessment detail of the selected child answers its rated row; Home shows the nursery's logo and the child's photo from the server. */
    @Test
    public void assessmentDetailAndImagesComeFromTheServer() {
        HomeActivity home = openHome("Lucía");
        Reply<JSONObject> detail = new Reply<>();
        proxy().getRatingAssessment(1, detail, detail);
        // If no response arrives, the failure message shows the Volley error text.
        assertNotNull(String.valueOf(detail.await().error), detail.response);
        // optJSONArray and optJSONObject return null rather than throwing when a key or element is
        // missing.
        AlumnosGruposEvaluacione rated = ChildrenGroupAssessmentJsonParser.parseResult(detail.response.optJSONArray("value").optJSONObject(0));
        // The rated row must belong to the selected child's group membership.
        assertEquals(WappaBabiesContext.getChildren().getAlumnGroup().getIdAgr(), rated.getIdAgrAev());
        assertTrue(rated.getSupervisadoAev().before(new Date()));
        assertEquals(4, rated.getAlumnosGruposEvaluacionesPreguntas().size());
        assertNotNull(rated.getAlumnosGruposEvaluacionesPreguntas().get(0).getRating().getCalificacionPun());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The logo and the child's photo load in the background, so both are polled until they
        // appear or the limit runs out.
        idleUntil(() -> toolbar.getLogo() != null && WappaBabiesContext.getChildren().getImageBitmap() != null, 15000);
    }
}
