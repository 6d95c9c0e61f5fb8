/*
 * Builds HTTP calls to a remote OData service and a few sibling service endpoints, queues them on
 * one Volley RequestQueue, and hands out an ImageLoader backed by an in-memory bitmap cache. Most
 * methods read the selected child and relative from the WappaBabiesContext singleton. They turn
 * ids and course dates into an OData query string and wrap it in a JsonObjectWhitHeadersRequest,
 * passing the child's getBbdd() value as urlServer, then set a retry policy and add the request to
 * mRequestQueue. Nothing is returned; Volley delivers each outcome to the listener or error
 * listener the caller passed in. A child and a relative should be selected in WappaBabiesContext
 * before most calls, because several methods dereference them without a null check while others
 * fall back to a null urlServer and an id of 0.
 */
package com.obbelix.android.apps.wappa.io.requestmanager;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosAutorizacione;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Mascota;
import com.obbelix.android.apps.wappa.io.model.Medicacion;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;
import com.obbelix.android.apps.wappa.io.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestProxy {

    /**
     * The one queue that requests built in this class are added to; mImageLoader also issues its
     * network loads through it, and addImageRequest feeds it directly.
     */
    private RequestQueue	mRequestQueue;
    /**
     * Created once over mRequestQueue; its ImageCache adapter reads and writes mCache, so bitmaps
     * it loads stay in memory until the cache evicts them or removeFromCache runs.
     */
    private ImageLoader mImageLoader;
    /**
     * Holds decoded bitmaps under the cache keys ImageLoader builds; shared by the anonymous
     * ImageCache in the constructor and by removeFromCache.
     */
    private final BitmapLruCache mCache = new BitmapLruCache();

    /**
     * Sets up the queue and the image loader once, so every later call on this instance shares one
     * queue and one bitmap cache.
     */
    public RequestProxy(Context context) {

        // getApplicationContext() keeps the queue from holding on to a shorter-lived caller
        // context such as an Activity; OkHttp3Stack is the HTTP stack that carries out every
        // request added to this queue.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttp3Stack());

        // ImageLoader asks getBitmap before issuing a network request and calls putBitmap with the
        // decoded result, so a hit in mCache answers the load without touching mRequestQueue.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String s, Bitmap bitmap) {
                // The key is the string ImageLoader derives from the URL and requested size, so
                // the same URL at two sizes occupies two entries.
                mCache.put(s, bitmap);
            }

            @Override
            public Bitmap getBitmap(String s) {
                return mCache.get(s);
            }
        });
    }

    /**
     * Callers use this shared loader so that their image loads reuse mRequestQueue and find
     * bitmaps already in mCache.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Queues a request the caller built, unchanged; no retry policy is set here and the result
     * does not pass through mCache.
     */
    public void addImageRequest(ImageRequest request) {
        mRequestQueue.add(request);
    }

    /**
     * Empties mCache, so the next ImageLoader request for any URL misses the memory cache and goes
     * back through mRequestQueue.
     */
    public void removeFromCache() {
        mCache.evictAll();
    }

    /**
     * Sends an OData DELETE for the MedicacionAlumnos entity with key id, written as an Int64
     * literal: for id 42 the path ends in MedicacionAlumnos(42L). The If-Match header is built
     * from the selected child's getIdAlu() without a null check, so a child must be selected even
     * though urlServer tolerates its absence.
     */
    public void deleteMedication(long id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // urlServer stays null when no child is selected, and that null is handed to
        // JsonObjectWhitHeadersRequest as is.
        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/MedicacionAlumnos(" + id + "L)";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.DELETE, url, null, listener, errorListener);
        // W/ marks a weak entity tag in HTTP; with getIdAlu() returning 7 the header value is
        // W/"7L", matching the L-suffixed key style used in the URLs.
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + WappaBabiesContext.getInstance().getChildren().getIdAlu() + "L\"");
        // Volley's DefaultRetryPolicy takes an initial timeout of 0 ms, at most one retry and a
        // backoff multiplier of 1.0. Each retry adds the current timeout times the multiplier, so
        // the timeout stays 0 + 0 × 1.0 = 0 on the retry too. Most requests in this class use
        // these same three values.
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Same DELETE-with-If-Match flow as deleteMedication, but the key is an int written without
     * the L suffix, so id 15 yields PersonasAutorizadas(15), which OData reads as an Int32
     * literal.
     */
    public void deleteAuthorizedPerson(int id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/PersonasAutorizadas(" + id + ")";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.DELETE, url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + WappaBabiesContext.getInstance().getChildren().getIdAlu() + "L\"");
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches one page of Actividades for the child's group, with resources and question links
     * expanded, newest FechaAct first. Pass null for the first page and the value from a previous
     * response for later pages.
     */
    public void getActivities(String nextActivity, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;
        String url;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        // First page filters IdGruAct on getAlumnGroup().getIdGruAgr(), or on 0 with no child
        // selected. For later pages nextActivity is appended straight after the service root and
        // must already carry its own query string, since only &$format=json is added:
        // "Actividades?$skiptoken=20" becomes "Actividades?$skiptoken=20&$format=json".
        if (nextActivity == null)
            url = "https://api.nursery.example/V1/ODataService.svc/Actividades?$format=json&$filter=IdGruAct%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdGruAgr() : 0) + "&$expand=Recursos,AlumnosGruposPreguntasActividades/PreguntasActividade&$orderby=FechaAct%20desc";
        else
            url = "https://api.nursery.example/V1/ODataService.svc/" + nextActivity + "&$format=json";

        // This constructor form takes no method argument; the DELETE, POST and PATCH calls in this
        // class pass theirs explicitly.
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Lists Evaluaciones for the course of the child's group (IdCurEva against
     * getCurso().getIdCur()), expanding the system, areas and questions plus the group links,
     * ordered by start date from oldest to newest.
     */
    public void getAssessments(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Evaluaciones?$format=json&$filter=IdCurEva%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getIdCur() : 0) + "&$expand=Sistema/Areas/Preguntas,AlumnosGruposEvaluaciones&$orderby=Fecha_inicioEva%20asc";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Lists Autorizaciones shared between the selected child and the selected relative whose end
     * date falls inside the current course, expanding the family links and the worker, newest end
     * date first.
     */
    public void getAuthorizations(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Pattern fits the OData datetime'...' literal; SimpleDateFormat formats in the device's
        // default time zone, so course bounds are written in local time with no offset.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String urlServer = null;
        String initDate = null;
        String endDate = null;

        if (WappaBabiesContext.getInstance().getChildren() != null) {
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();
            // Course start and end come from getAlumnGroup().getGrupos().getCurso(), the same
            // chain that getComments, getDiarys, getDailyControls and getHolidays use for their
            // date windows.
            initDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            endDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
        }

        // Both any() clauses must hold: some linked row must point at the child's IdAlu and some
        // linked row at the relative's IdFam. The two datetime tests keep Fecha_finAut between
        // course start and end, both ends included. %20 is an encoded space inside the filter.
        String url = "https://api.nursery.example/V1/ODataService.svc/Autorizaciones?$format=json&$filter=FamiliaresAlumnosAutorizaciones/any(faa:faa/FamiliaresAlumno/IdAluFal%20eq%20" +
                ( WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + ")%20and%20FamiliaresAlumnosAutorizaciones/any(faa:faa/FamiliaresAlumno/IdFamFal%20eq%20" +
                ( WappaBabiesContext.getInstance().getRelative() != null ? WappaBabiesContext.getInstance().getRelative().getIdFam() : 0) +")%20and%20datetime'" +
                initDate + "'%20le%20Fecha_finAut%20and%20datetime'" + endDate + "'%20ge%20Fecha_finAut&$expand=FamiliaresAlumnosAutorizaciones/FamiliaresAlumno/Familiare,Trabajadore&$orderby=Fecha_finAut%20desc";

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(urlServer, url, null, listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Lists Blogs posted to the child's group (Grupos/IdGru against getGrupos().getIdGru(), 0
     * without a child), with the author expanded and the newest FechaBlo first.
     */
    public void getBlogEntry(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Blogs?$format=json&$filter=Grupos/IdGru%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ?
                WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getIdGru() : 0) + "&$expand=Trabajadore&$orderby=FechaBlo%20desc";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Loads every Alumnos record linked to the relative's GuidFam, expanding family, group,
     * course, teacher, authorized-person and medication data in one call. Unlike most methods
     * here, it takes urlServer from the caller rather than from the selected child.
     */
    public void getChildrens(String urlServer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url;

        // Only the first entry of getNurseryeInfoList() decides the branch. When its newChanges()
        // is true the course is expanded further into CursosDiario_Controles; otherwise the
        // expansion stops at Curso, and the two URLs differ in nothing else. get(0) throws
        // IndexOutOfBoundsException on an empty list, and GuidFam is placed between quotes as an
        // OData string literal.
        if (WappaBabiesContext.getRelative().getNurseryeInfoList().get(0).newChanges())
            url = "https://api.nursery.example/V1/ODataService.svc/Alumnos?$format=json&$filter=FamiliaresAlumnos/any(o:o/Familiare/GuidFam%20eq%20'" + WappaBabiesContext.getInstance().getRelative().getGuidFam() + "')&$expand=FamiliaresAlumnos/Familiare,AlumnosGrupos/Grupos/Curso/CursosDiario_Controles,AlumnosGrupos/Grupos/TrabajadoresGrupos/Trabajadore,Personas_autorizadas,Medicacion_alumnos";
        else
            url = "https://api.nursery.example/V1/ODataService.svc/Alumnos?$format=json&$filter=FamiliaresAlumnos/any(o:o/Familiare/GuidFam%20eq%20'" + WappaBabiesContext.getInstance().getRelative().getGuidFam() + "')&$expand=FamiliaresAlumnos/Familiare,AlumnosGrupos/Grupos/Curso,AlumnosGrupos/Grupos/TrabajadoresGrupos/Trabajadore,Personas_autorizadas,Medicacion_alumnos";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer, url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches AlumnosComentarios rows whose comment id IdComAco equals ac, for any child,
     * expanding the comment's files, its worker and the family read-state rows.
     */
    public void getComment(int ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/AlumnosComentarios?$format=json&$expand=Comentario/Ficheros,Comentario/Trabajadore,FamiliaresAlumnosComentarios&$filter=IdComAco%20eq%20" + ac;

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Like getComment but also requires IdAluAco to equal the selected child's getIdAlu(), read
     * without a null check, so a child must be selected.
     */
    public void getAlumnComments(long ac, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        // Both conditions are joined with %20and%20, so a row must match the child and the comment
        // id at once.
        String url = "https://api.nursery.example/V1/ODataService.svc/AlumnosComentarios?$format=json&$expand=Comentario/Ficheros,Comentario/Trabajadore,FamiliaresAlumnosComentarios&$filter=IdAluAco%20eq%20" + WappaBabiesContext.getInstance().getChildren().getIdAlu() + "%20and%20IdComAco%20eq%20" + ac;

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }


    /**
     * Lists every comment addressed to the selected child whose Comentario/FechaCom falls within
     * the current course dates, both ends inclusive, with files, worker and family read-state rows
     * expanded.
     */
    public void getComments(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String urlServer = null;
        String initDate = null;
        String endDate = null;

        if (WappaBabiesContext.getInstance().getChildren() != null) {
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();
            initDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            endDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
        }

        String url = "https://api.nursery.example/V1/ODataService.svc/AlumnosComentarios?$format=json&$expand=Comentario/Ficheros,Comentario/Trabajadore,FamiliaresAlumnosComentarios&$filter=IdAluAco%20eq%20" + ( WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "%20and%20datetime'" + initDate + "'%20le%20Comentario/FechaCom%20and%20datetime'" + endDate + "'%20ge%20Comentario/FechaCom";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches the Diario_controles record of the selected child for one calendar day, with meal,
     * requests, medication, diet, elimination, rest and feed details expanded.
     */
    public void getDiary(int year, int month, int day, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        // OData year(), month() and day() compare against the caller's numbers directly, and OData
        // numbers months 1 to 12, so a zero-based java.util.Calendar MONTH value would need 1
        // added before being passed in.
        String url = "https://api.nursery.example/V1/ODataService.svc/Diario_controles?$format=json&$expand=Comedores_combo,Diario_controlesPeticiones/Peticiones_combo,Diario_controlesMedicamentos,Diario_controlesValoracionesRegimenes/Valoraciones_combo,Diario_controlesValoracionesRegimenes/Regimenes_combo,Diario_controlesValoracionesEliminaciones/Valoraciones_combo,Diario_controlesValoracionesEliminaciones/Eliminaciones_combo,Diario_controlesDescansos,Diario_controlesMedicamentos,Diario_controlesTomas/Valoraciones_combo&$filter=IdAluDia%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "%20and%20year(FechaDia)%20eq%20" + year + "%20and%20month(FechaDia)%20eq%20" + month +
                "%20and%20day(FechaDia)%20eq%20" + day;
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Same single-day lookup as getDiary but against the ControlDiarios entity set, keyed on
     * IdAluCon and FechaCon, with only Medicamentos_control expanded.
     */
    public void getDailyControl(int year, int month, int day, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/ControlDiarios?$format=json&$expand=Medicamentos_control&$filter=IdAluCon%20eq%20" +
                (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "%20and%20year(FechaCon)%20eq%20" + year + "%20and%20month(FechaCon)%20eq%20" + month +
                "%20and%20day(FechaCon)%20eq%20" + day;

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Lists the child's Diario_controles records across the current course, with the same
     * expansions as getDiary, ordered by FechaDia ascending so the earliest day comes first.
     */
    public void getDiarys(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String urlServer = null;
        String initDate = null;
        String endDate = null;

        if (WappaBabiesContext.getInstance().getChildren() != null) {
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();
            initDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            endDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
        }

        String url = "https://api.nursery.example/V1/ODataService.svc/Diario_controles?$format=json&$expand=Comedores_combo,Diario_controlesPeticiones/Peticiones_combo,Diario_controlesMedicamentos,Diario_controlesValoracionesRegimenes/Valoraciones_combo,Diario_controlesValoracionesRegimenes/Regimenes_combo,Diario_controlesValoracionesEliminaciones/Valoraciones_combo,Diario_controlesValoracionesEliminaciones/Eliminaciones_combo,Diario_controlesDescansos,Diario_controlesMedicamentos,Diario_controlesTomas/Valoraciones_combo&$filter=IdAluDia%20eq%20" + ( WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "%20and%20datetime'" + initDate + "'%20le%20FechaDia%20and%20datetime'" + endDate + "'%20ge%20FechaDia&$orderby=FechaDia";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }


    /**
     * Course-wide counterpart of getDailyControl: every ControlDiarios row of the child between
     * course start and end, oldest FechaCon first, with Medicamentos_control expanded.
     */
    public void getDailyControls(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String urlServer = null;
        String initDate = null;
        String endDate = null;

        if (WappaBabiesContext.getInstance().getChildren() != null) {
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();
            initDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            endDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
        }

        String url = "https://api.nursery.example/V1/ODataService.svc/ControlDiarios?$format=json&$expand=Medicamentos_control&$filter=IdAluCon%20eq%20" + ( WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "%20and%20datetime'" + initDate + "'%20le%20FechaCon%20and%20datetime'" + endDate + "'%20ge%20FechaCon&$orderby=FechaCon";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches the whole Comedores_combo list with no filter; the caller supplies urlServer, so
     * this works before any child is selected.
     */
    public void getComedores(String urlServer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                urlServer,
                "https://api.nursery.example/V1/ODataService.svc/Comedores_combo?$format=json",
                null,
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);

    }

    /**
     * Lists DiasFestivos whose FechaDia falls inside the current course, in date order. No child
     * or group filter applies; the selected child only supplies urlServer and the date bounds.
     */
    public void getHolidays(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String urlServer = null;
        String initDate = null;
        String endDate = null;

        if (WappaBabiesContext.getInstance().getChildren() != null) {
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();
            initDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaInicioCur());
            endDate = dateFormat.format(WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getFechaFinCur());
        }

        String url = "https://api.nursery.example/V1/ODataService.svc/DiasFestivos?$format=json&$filter=datetime'" + initDate + "'%20le%20FechaDia%20and%20datetime'" + endDate + "'%20ge%20FechaDia&$orderby=FechaDia";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches RegimenesPlatos for one calendar day with their dishes expanded. No child filter
     * applies; the child only supplies urlServer. Month follows the same 1-to-12 rule as getDiary.
     */
    public void getMenu(int year, int month, int day, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/RegimenesPlatos?$format=json&$expand=PlatosComedore/Plato&$filter=year(FechaRpl)%20eq%20" + year + "%20and%20month(FechaRpl)%20eq%20" + month +
                "%20and%20day(FechaRpl)%20eq%20" + day;

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches one Mensajes entry by IdMen with its worker and relative expanded. The guidFam and
     * idAlu headers identify the caller, falling back to an empty string and 0 when nothing is
     * selected.
     */
    public void getMessage(long idMessage, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Mensajes?&$filter=IdMen%20eq%20" + idMessage + "&$expand=Trabajadore,%20Familiare";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        // Headers must be added before the request is queued; once it is on mRequestQueue another
        // thread may already be reading them.
        jsonObjectWhitHeadersRequest.addHeader("guidFam", WappaBabiesContext.getInstance().getRelative() != null ?
                WappaBabiesContext.getInstance().getRelative().getGuidFam() : "");

        jsonObjectWhitHeadersRequest.addHeader("idAlu", Long.toString(WappaBabiesContext.getInstance().getChildren() != null ?
                WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Pages through the child's Mensajes, newest FechaMen first. Pass null for the first page; for
     * later pages nextPage is appended after the service root the same way as in getActivities,
     * and the guidFam and idAlu headers go on every page.
     */
    public void getMessages(String nextPage, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;
        String url;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        if (nextPage == null)
            url = "https://api.nursery.example/V1/ODataService.svc/Mensajes?&$filter=IdAluMen%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ?
                    WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "&$expand=Trabajadore,%20Familiare&$orderby=FechaMen%20desc";
        else
            url = "https://api.nursery.example/V1/ODataService.svc/" + nextPage + "&$format=json";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        jsonObjectWhitHeadersRequest.addHeader("guidFam", WappaBabiesContext.getInstance().getRelative() != null ?
                WappaBabiesContext.getInstance().getRelative().getGuidFam() : "");

        jsonObjectWhitHeadersRequest.addHeader("idAlu", Long.toString(WappaBabiesContext.getInstance().getChildren() != null ?
                WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches the first Guarderias record ($top=1) with Settings and Pais/Provincias expanded,
     * using the selected child's getBbdd() as urlServer.
     */
    public void getNursery(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                urlServer,
                "https://api.nursery.example/V1/ODataService.svc/Guarderias?$format=json&$expand=Settings,Pais/Provincias&$top=1",
                null,
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Same Guarderias query as the overload without a server argument, but the caller supplies
     * urlServer, so no child needs to be selected.
     */
    public void getNursery(String UrlServer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                UrlServer,
                "https://api.nursery.example/V1/ODataService.svc/Guarderias?$format=json&$expand=Settings,Pais/Provincias&$top=1",
                null,
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * POSTs to the CountNotificationForRelative service operation with the relative's GuidFam as a
     * quoted string parameter and an empty JSON object as the body. urlServer is null here, and
     * getRelative() is read without a null check.
     */
    public void getNotificationNumber(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = "https://api.nursery.example/V1/ODataService.svc/CountNotificationForRelative?guidFam='" + WappaBabiesContext.getInstance().getRelative().getGuidFam() +"'";

        // The empty map becomes the body {}; the operation reads everything it needs from the
        // query string.
        Map<String,Object> map = new HashMap<>();
        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                null,
                Request.Method.POST,
                url,
                new JSONObject(map),
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Child-scoped version of getNotificationNumber: guidFam and idAlu both go in the query
     * string, with an empty GuidFam and idAlu 0 when nothing is selected, and urlServer comes from
     * the child.
     */
    public void getNotificationNumberForChildren(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/CountNotificationForChildren?guidFam='" + (WappaBabiesContext.getInstance().getRelative() != null ? WappaBabiesContext.getInstance().getRelative().getGuidFam() : "") + "'&idAlu=" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0);

        Map<String,Object> map = new HashMap<>();
        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                urlServer,
                Request.Method.POST,
                url,
                new JSONObject(map),
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Fetches Mascotas whose IdAgrMas equals the child's getAlumnGroup().getIdAgr(), unordered and
     * without expansions.
     */
    public void getPet(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Mascotas?$format=json&$filter=IdAgrMas%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdAgr() : 0);

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Lists Mascotas posted for the child's group, matched through AlumnosGrupos/IdGruAgr against
     * getGrupos().getIdGru(), with each linked Alumno expanded and the newest FechaMas first.
     */
    public void getPets(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Mascotas?$format=json&$filter=AlumnosGrupos/IdGruAgr%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ?
                WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getIdGru() : 0) + "&$expand=AlumnosGrupos/Alumno&$orderby=FechaMas%20desc";

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches AlumnosGruposEvaluaciones for the child's getIdAgr() and assessment id ae, expanding
     * each question's Puntuacione so the scores arrive with the rating.
     */
    public void getRatingAssessment(int ae, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/AlumnosGruposEvaluaciones?$format=json&$filter=IdAgrAev%20eq%20" + (WappaBabiesContext.getInstance().getChildren() != null ?
                WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdAgr() : 0) + "%20and%20IdEvaAev%20eq%20" + ae + "&$expand=AlumnosGruposEvaluacionesPreguntas/Puntuacione";
        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                url, null, listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Fetches one Familiares entity by Int64 key: idFam 12 gives Familiares(12L). The caller
     * supplies urlServer.
     */
    public void getRelative(long idFam, String urlServer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" + idFam + "L)?$format=json";

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(urlServer, url, null, listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Same single-entity lookup as getRelative but against Trabajadores, with idTea as the Int64
     * key.
     */
    public void getTeacher(long idTea, String urlServer, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = "https://api.nursery.example/V1/ODataService.svc/Trabajadores(" + idTea + "L)?$format=json";

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(urlServer, url, null, listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Calls the DatabaseService endpoint instead of the OData service, with token appended as the
     * final path segment and a null urlServer, so it can run before any child or relative is
     * known.
     */
    public void getUserInfo(String token, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = "https://api.nursery.example/V1/DatabaseService.svc/GetUserInfo/" + token;

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(null, url, null, listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * POSTs to the InsertMessage service operation with an empty JSON body; the child id, the
     * relative id, a fixed idTraMen of 0 and the text travel in the query string, and a Culture
     * header carries the device language.
     */
    public void insertMessage(String message, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;
        String url = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        try {

            // The text is URL-encoded and then wrapped in single quotes to form an OData string
            // literal; a null message becomes the empty literal ''.
            String msg = message != null ? "'" + URLEncoder.encode(message, "UTF-8") + "'" : "''";

            // encode() then escapes the result again: "a b%" turns into "a+b%25" from URLEncoder,
            // "'a+b%25'" once quoted, and "'a%2Bb%2525'" after encode().
            url = "https://api.nursery.example/V1/ODataService.svc/InsertMessage?idAluMen=" + (WappaBabiesContext.getInstance().getChildren() != null ?
                    WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "&idFamMen=" + (WappaBabiesContext.getInstance().getRelative() != null ?
                    WappaBabiesContext.getInstance().getRelative().getIdFam() : 0) + "&idTraMen=0&textMen=" + encode(msg) + "&$format=json";

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this handler is not expected
            // to run.
            e.printStackTrace();
        }

        Map<String,Object> map = new HashMap<>();
        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                urlServer,
                Request.Method.POST,
                url,
                new JSONObject(map),
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // getLanguage() yields the bare two- or three-letter language code such as "es", with no
        // country part.
        mJsonRequest.addHeader("Culture", Locale.getDefault().getLanguage());

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Creates a MedicacionAlumnos entity by POSTing a JSON body keyed with the server's property
     * names. The id values are turned into strings through "" + concatenation, while NeveraMal
     * carries the boolean from isNeveraMedic() unchanged.
     */
    public void insertMedication(MedicationChildren medication, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/MedicacionAlumnos?$format=json";

        Map<String, Object> map = new HashMap<>();
        map.put("IdMal", "0");
        map.put("IdAlMal", "" + medication.getIdAlMal());
        map.put("IdMal", "" + medication.getIdMedic());
        map.put("NombreMal", medication.getNombreMedic());
        map.put("DosisMal", medication.getDosisMedic());
        map.put("HorarioMal", medication.getHorarioMedic());
        map.put("NeveraMal", medication.isNeveraMedic());

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.POST, url, new JSONObject(map), listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);

    }

    /**
     * Creates a PersonasAutorizadas entity. IdPer is sent as the integer 0 while IdAluPer becomes
     * a string through "" + concatenation, and the remaining fields are copied from people as they
     * are, empty strings included.
     */
    public void insertAuthorizedPerson(PersonasAutorizadas people, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/PersonasAutorizadas?$format=json";

        Map<String, Object> map = new HashMap<>();
        map.put("IdPer", 0);
        map.put("IdAluPer", "" + people.getIdAluPer());
        map.put("NombreApellidosPer", people.getNombreApellidosPer());
        map.put("RelacionPer", people.getRelacionPer());
        map.put("DniPer", people.getDniPer());
        map.put("Telefono1Per", people.getTelefono1per());
        map.put("Telefono2Per", people.getTelefono2per());

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.POST, url, new JSONObject(map), listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Clears Device_typeFam and Device_tokenFam on the selected relative's Familiares entity with
     * a PATCH, the reverse of what updateRelativeDevice sets. With no relative selected the key
     * falls back to 0L.
     */
    public void logout(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" + (WappaBabiesContext.getInstance().getRelative() != null ? WappaBabiesContext.getInstance().getRelative().getIdFam() : 0) + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("Device_typeFam", null);
        map.put("Device_tokenFam", null);

        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                urlServer,
                Request.Method.PATCH,
                url,
                new JSONObject(map),
                listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * POSTs to the ResetPassword service operation with a null urlServer and an empty body; the
     * email, a fixed profileId of 2 and the device language go in the query string as quoted OData
     * literals.
     */
    public void sendEmailForgotPassword(String email, Response.Listener<JSONObject> listener,
                                                                Response.ErrorListener errorListener) {

        String emailValue;
        try {
            emailValue = URLEncoder.encode(String.valueOf(email).replace("'", "''"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform, so this rethrow turns a case that
            // cannot occur into an unchecked exception rather than a silent null.
            throw new IllegalStateException(e);
        }

        String url = "https://api.nursery.example/V1/ODataService.svc/ResetPassword?" +
                "email='" + emailValue + "'" +
                "&profileId=2" +
                "&language='" + Locale.getDefault().getLanguage() + "'";

        Map<String,Object> map = new HashMap<>();
        JsonObjectWhitHeadersRequest mJsonRequest = new JsonObjectWhitHeadersRequest(
                null, Request.Method.POST, url, new JSONObject(map), listener, errorListener);
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(mJsonRequest);
    }

    /**
     * PATCHes the EstadoFau flag of one FamiliaresAlumnosAutorizaciones row, identified by
     * getIdFau(), with an If-Match tag built from the row's two link ids.
     */
    public void updateAuthorization(FamiliaresAlumnosAutorizacione autorizacione,
                                                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/FamiliaresAlumnosAutorizaciones(" + autorizacione.getIdFau() + ")";

        Map<String,Object> map = new HashMap<>();
        // Any state other than 1 is sent as false, so 1 maps to true and 0 or 2 both map to false.
        map.put("EstadoFau", autorizacione.getEstadoFau() == 1);

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The tag lists both ids with the L suffix only on the second: ids 3 and 8 give W/"3,8L".
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + autorizacione.getIdAutFau() + "," + autorizacione.getIdFalFau() + "L\"");

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * PATCHes the selected child's Alumnos entity with every editable field from alumno. The key
     * comes from the selected child, not from alumno, so the edits land on whichever child is
     * selected in WappaBabiesContext.
     */
    public void updateChildren(Alumno alumno, Response.Listener<JSONObject> listener,
                                                        Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Alumnos(" + (WappaBabiesContext.getInstance().getChildren() != null ? WappaBabiesContext.getInstance().getChildren().getIdAlu() : 0) + "L)";

        Map<String,Object> map = new HashMap<>();

        // Each text field goes through the same test: null or empty becomes null, so a blank form
        // field is sent as null rather than as "".
        map.put("NombreAlu", alumno.getNombreAlu() != null && !alumno.getNombreAlu().isEmpty() ? alumno.getNombreAlu() : null);
        map.put("Apellido1Alu", alumno.getApellido1alu() != null && !alumno.getApellido1alu().isEmpty() ? alumno.getApellido1alu() : null);
        map.put("Apellido2Alu", alumno.getApellido2alu() != null && !alumno.getApellido2alu().isEmpty() ? alumno.getApellido2alu() : null);
        map.put("NacionalidadAlu", alumno.getNacionalidadAlu() != null && !alumno.getNacionalidadAlu().isEmpty() ? alumno.getNacionalidadAlu() : null);
        map.put("DireccionAlu", alumno.getDireccionAlu() != null && !alumno.getDireccionAlu().isEmpty() ? alumno.getDireccionAlu() : null);
        map.put("CpAlu", alumno.getCpAlu() != null && !alumno.getCpAlu().isEmpty() ? alumno.getCpAlu() : null);
        map.put("NumeroAlu", alumno.getNumeroAlu() != null && !alumno.getNumeroAlu().isEmpty() ? alumno.getNumeroAlu() : null);
        map.put("PisoAlu", alumno.getPisoAlu() != null && !alumno.getPisoAlu().isEmpty() ? alumno.getPisoAlu() : null);
        map.put("PoblacionAlu", alumno.getPoblacionAlu() != null && !alumno.getPoblacionAlu().isEmpty() ? alumno.getPoblacionAlu() : null);
        // Numeric ids use 0 as "not set" and are mapped to null the same way the empty strings
        // are.
        map.put("IdProAlu", alumno.getIdProAlu() == 0 ? null : alumno.getIdProAlu());
        // Joda's DateTime(Object) uses the device's default zone, so the birth date is rendered in
        // local time, unlike the UTC timestamps in updateRelative.
        map.put("Fecha_nacimientoAlu", alumno.getFecha_nacimientoAlu() == null ? null : new DateTime(alumno.getFecha_nacimientoAlu()).toString("yyyy-MM-dd'T'HH:mm:ss"));
        map.put("Localidad_nacimientoAlu", alumno.getLocalidad_nacimientoAlu() != null && !alumno.getLocalidad_nacimientoAlu().isEmpty() ? alumno.getLocalidad_nacimientoAlu() : null);
        map.put("SexoAlu", alumno.getSexoAlu() != null && !alumno.getSexoAlu().isEmpty() ? alumno.getSexoAlu() : null);
        map.put("IdComAlu", alumno.getIdComAlu() == 0 ? null : alumno.getIdComAlu());
        map.put("OperacionesAlu", alumno.getOperacionesAlu() != null && !alumno.getOperacionesAlu().isEmpty() ? alumno.getOperacionesAlu() : null);
        map.put("AlergiasAlu", alumno.getAlergiasAlu() != null && !alumno.getAlergiasAlu().isEmpty() ? alumno.getAlergiasAlu() : null);
        map.put("Tratamiento_alergiasAlu", alumno.getTratamiento_alergiasAlu() != null && !alumno.getTratamiento_alergiasAlu().isEmpty() ? alumno.getTratamiento_alergiasAlu() : null);
        map.put("ObservacionesAlu", alumno.getObservacionesAlu() != null && !alumno.getObservacionesAlu().isEmpty() ? alumno.getObservacionesAlu() : null);

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        // The tag joins getIdComAlu() and getIdProAlu(); Java concatenation renders a null
        // reference as the text null, so ids 4 and 28 give W/"4,28" and a zero first id gives
        // W/"null,28".
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + (alumno.getIdComAlu() == 0 ? null : alumno.getIdComAlu()) + "," + (alumno.getIdProAlu() != 0 ? alumno.getIdProAlu() : null) + "\"");
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Marks the FamiliaresAlumnos link idAlumFal as checked by PATCHing Comprobacion_DatosFal to
     * true. The If-Match tag reads the selected child and relative without null checks, so both
     * must be selected.
     */
    public void updateChildrenRelativeCheck(long idAlumFal, Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/FamiliaresAlumnos(" + idAlumFal + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("Comprobacion_DatosFal", true);

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        // Child id 7 and relative id 12 give W/"7L,12L".
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + (WappaBabiesContext.getInstance().getChildren().getIdAlu()) + "L," + (WappaBabiesContext.getInstance().getRelative().getIdFam()) + "L\"");

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * Marks one FamiliaresAlumnosComentarios row as read by PATCHing LeidoFco to true, keyed by
     * getIdFco() as an Int64 literal.
     */
    public void updateComment(FamiliaresAlumnosComentario comment, Response.Listener<JSONObject> listener,
                                                        Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/FamiliaresAlumnosComentarios(" + comment.getIdFco() + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("LeidoFco", true);

        JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);
        jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        // Comment link 5 and relative 9 give the tag W/"5L,9L".
        jsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + comment.getIdAcoFco() + "L," + comment.getIdFamFco() + "L\"");

        mRequestQueue.add(jsonObjectWhitHeadersRequest);
    }

    /**
     * POSTs to the OnChangeDailyControl service operation with an empty body. The child, the day,
     * the meal id and the pickup details travel as query parameters, and an IdRel header carries
     * the relative id.
     */
    public void onChangeDailyControl(ControlDiario control, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        try {

            String urlServer = null;

            if (WappaBabiesContext.getInstance().getChildren() != null)
                urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // A null text field leaves its parameter bare, as &nombre with no value; a present one
            // is URL-encoded, quoted and passed through encode(), so "a b" is sent as ='a%2Bb'.
            // The date is formatted in the device's default time zone.
            String url = "https://api.nursery.example/V1/ODataService.svc/OnChangeDailyControl?" +
                    "idAlu=" + control.getIdAluDia() + "&date=datetime'" + dateFormat.format(control.getFechaDia()) + "'" +
                    "&idCom=" + control.getIdComDia() +
                    "&nombre" + (control.getRecNombreDia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecNombreDia(), "UTF-8") + "'") : "") +
                    "&dni" + (control.getRecDniDia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecDniDia(), "UTF-8") + "'") : "") +
                    "&hora" + (control.getRecHoraDia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecHoraDia(), "UTF-8") + "'") : "") +
                    "&relaccion" + (control.getRecRelDia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecRelDia(), "UTF-8") + "'") : "") +
                    "&telefono1" + (control.getRecTlf1Dia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecTlf1Dia(), "UTF-8") + "'") : "") +
                    "&telefono2" + (control.getRecTlf2Dia() != null ? "=" + encode("'" + URLEncoder.encode(control.getRecTlf2Dia(), "UTF-8") + "'") : "") +
                    "&observacion" + (control.getObsRecDia() != null ? "=" + encode("'" + URLEncoder.encode(control.getObsRecDia(), "UTF-8") + "'") : "") +
                    "&$format=json";

            Map<String, Object> map = new HashMap<>();
            JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                    Request.Method.POST, url, new JSONObject(map), listener, errorListener);

            // set headers
            jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            // getRelative() is read here without a null check, so a relative must be selected
            // before this call.
            jsonObjectWhitHeadersRequest.addHeader("IdRel", "" + WappaBabiesContext.getInstance().getRelative().getIdFam());

            mRequestQueue.add(jsonObjectWhitHeadersRequest);

        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 were unsupported, which the Java platform rules out; nothing
            // is queued in that case.
            e.printStackTrace();
        }
    }

    /**
     * Medication counterpart of onChangeDailyControl: the child, the day and the medication id go
     * as query parameters, the name, schedule and dose are quoted and encoded the same way, and
     * the fridge flag is appended as the text true or false.
     */
    public void onChangeDailyControlMedication(ControlDiario control, ControlesDiariosMedicamentos medication,
                                                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        try {

            String urlServer = null;

            if (WappaBabiesContext.getInstance().getChildren() != null)
                urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // A null name, schedule or dose leaves &nombre, &horario or &dosis without a value,
            // just as the pickup fields do in onChangeDailyControl.
            String url = "https://api.nursery.example/V1/ODataService.svc/OnChangeDailyControlMedication?" +
                    "idAlu=" + control.getIdAluDia() + "&date=datetime'" + dateFormat.format(control.getFechaDia()) + "'" +
                    "&id=" + medication.getIdMedic() +
                    "&nombre" + (medication.getNombreMedic() != null ? "=" + encode("'" + URLEncoder.encode(medication.getNombreMedic(), "UTF-8") + "'") : "") +
                    "&horario" + (medication.getHorarioMedic() != null ? "=" + encode("'" + URLEncoder.encode(medication.getHorarioMedic(), "UTF-8") + "'") : "") +
                    "&dosis" + (medication.getDosisMedic() != null ? "=" + encode("'" + URLEncoder.encode(medication.getDosisMedic(), "UTF-8") + "'") : "") +
                    "&nevera=" + medication.isNeveraMedic() +
                    "&$format=json";

            Map<String, Object> map = new HashMap<>();
            JsonObjectWhitHeadersRequest jsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                    Request.Method.POST, url, new JSONObject(map), listener, errorListener);

            // set headers
            jsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            jsonObjectWhitHeadersRequest.addHeader("IdRel", "" + WappaBabiesContext.getInstance().getRelative().getIdFam());

            mRequestQueue.add(jsonObjectWhitHeadersRequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a full daily-control update as one JSON body to the UpdateService endpoint through
     * CustomJsonRequest, whose listener receives the response as a String. Both the child and the
     * relative are read without null checks, so both must be selected.
     */
    public void updateDailyControl(ControlDiarioOld controlDiario, MedicationDailyControl medicacion, int videoCall,
                                                               final Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // Date-only pattern in the device's default zone, so the Date field carries no time part.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String url = "https://api.nursery.example/V1/UpdateService.svc/UpdateDailyControl";

        try {

            JSONArray medications = new JSONArray();

            // The medication being removed, if one is given, goes first in Medicines with Delete
            // set to true.
            if (medicacion != null) {
                JSONObject requestMedications = new JSONObject();
                requestMedications.put("IdMedicine", medicacion.getIdMedic());
                requestMedications.put("Dose", medicacion.getDosisMedic());
                requestMedications.put("Fridge", medicacion.isNeveraMedic());
                requestMedications.put("Name", medicacion.getNombreMedic());
                requestMedications.put("Time", medicacion.getHorarioMedic());
                requestMedications.put("Delete", true);
                medications.put(requestMedications);
            }

            // Each medication still on the control follows with Delete set to false. With one
            // removal and two current medications, the array holds three objects and only the
            // first is flagged for deletion.
            for (Medicacion medication : controlDiario.getMedicamentos_control()) {
                JSONObject requestMedications = new JSONObject();
                requestMedications.put("IdMedicine", medication.getIdMedic());
                requestMedications.put("Dose", medication.getDosisMedic());
                requestMedications.put("Fridge", medication.isNeveraMedic());
                requestMedications.put("Name", medication.getNombreMedic());
                requestMedications.put("Time", medication.getHorarioMedic());
                requestMedications.put("Delete", false);
                medications.put(requestMedications);
            }


            // Top-level keys name the child, the relative, the meal type, the control id, the
            // date, getBbdd() as DbName, the pickup details and the medication array; the
            // videoCall argument goes unchanged under UserType.
            JSONObject request = new JSONObject();
            request.put("IdStudent", WappaBabiesContext.getInstance().getChildren().getIdAlu());
            request.put("UserType", videoCall);
            request.put("IdUser", WappaBabiesContext.getInstance().getRelative().getIdFam());
            request.put("IdFoodType", controlDiario.getIdComCon());
            request.put("IdDailyControl", controlDiario.getIdCon());
            request.put("Date", sdf.format(controlDiario.getFechaCon()));
            request.put("DbName", WappaBabiesContext.getInstance().getChildren().getBbdd());
            request.put("PickupDNI", controlDiario.getRecogida_dniCon());
            request.put("PickupName", controlDiario.getRecogida_nombreCon());
            request.put("PickupPhone1", controlDiario.getRecogida_telefonoCon());
            request.put("PickupPhone2", controlDiario.getRecogida_telefono2con());
            request.put("PickupHour", controlDiario.getRecogida_horaCon());
            request.put("PickupRelationship", controlDiario.getRecogida_relacionCon());
            request.put("Medicines", medications);

            CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.POST, url, request, listener, errorListener);
            customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

            mRequestQueue.add(customJsonRequest);

        } catch (JSONException e) {
            // If building the body throws JSONException, the request is never queued and neither
            // listener is called.
            e.printStackTrace();
        }
    }

    /**
     * PATCHes a MedicacionAlumnos entity keyed by getIdMedic() as an Int64 literal. Blank text
     * fields become null and the fridge flag is sent as is. The If-Match tag uses the selected
     * child's id without a null check.
     */
    public void updateMedication(MedicationChildren medication, Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/MedicacionAlumnos(" + medication.getIdMedic() + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("NombreMal", medication.getNombreMedic() != null && !medication.getNombreMedic().isEmpty() ? medication.getNombreMedic() : null);
        map.put("DosisMal", medication.getDosisMedic() != null && !medication.getDosisMedic().isEmpty() ? medication.getDosisMedic() : null);
        map.put("HorarioMal", medication.getHorarioMedic() != null && !medication.getHorarioMedic().isEmpty() ? medication.getHorarioMedic() : null);
        map.put("NeveraMal", medication.isNeveraMedic());

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + (WappaBabiesContext.getInstance().getChildren().getIdAlu()) + "L\"");
        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * PATCHes a PersonasAutorizadas entity keyed by getIdPer() without an L suffix. Blank name,
     * relation, DNI and phone values become null, and the If-Match tag is W/"<child id>L" from the
     * selected child.
     */
    public void updateAuthorizedPerson(PersonasAutorizadas people, Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/PersonasAutorizadas(" + people.getIdPer() + ")";

        Map<String,Object> map = new HashMap<>();
        map.put("NombreApellidosPer", people.getNombreApellidosPer() != null && !people.getNombreApellidosPer().isEmpty() ? people.getNombreApellidosPer() : null);
        map.put("RelacionPer", people.getRelacionPer() != null && !people.getRelacionPer().isEmpty() ? people.getRelacionPer() : null);
        map.put("DniPer", people.getDniPer() != null && !people.getDniPer().isEmpty() ? people.getDniPer() : null);
        map.put("Telefono1Per", people.getTelefono1per() != null && !people.getTelefono1per().isEmpty() ? people.getTelefono1per() : null);
        map.put("Telefono2Per", people.getTelefono2per() != null && !people.getTelefono2per().isEmpty() ? people.getTelefono2per() : null);

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + (WappaBabiesContext.getInstance().getChildren().getIdAlu()) + "L\"");
        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * PATCHes a Mascotas entry with the post's title, text and image, blanks sent as null, and
     * stamps the modification time. The If-Match tag comes from the post's own getIdAgrMas().
     */
    public void updatePet(Mascota mascota, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String urlServer = null;

        if (WappaBabiesContext.getInstance().getChildren() != null)
            urlServer = WappaBabiesContext.getInstance().getChildren().getBbdd();

        String url = "https://api.nursery.example/V1/ODataService.svc/Mascotas(" + mascota.getIdPost() + ")";

        Map<String,Object> map = new HashMap<>();
        map.put("TituloMas", mascota.getTitlePost() != null && !mascota.getTitlePost().isEmpty() ? mascota.getTitlePost() : null);
        map.put("TextoMas", mascota.getTextPost() != null && !mascota.getTextPost().isEmpty() ? mascota.getTextPost() : null);
        map.put("ImagenMas", mascota.getImagePost() != null && !mascota.getImagePost().isEmpty() ? mascota.getImagePost() : null);
        // The timestamp is taken now in UTC, not from mascota, so every update moves
        // Fecha_modificacionMas forward.
        map.put("Fecha_modificacionMas", new DateTime(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"));

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.addHeader("If-Match", "W/\"" + mascota.getIdAgrMas() + "L\"");
        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * PATCHes the relative's own Familiares entity with every profile field from familiare. Server
     * and key come from the first entry of the relative's nursery list, getDatabase() and
     * getUserId(), not from the selected child.
     */
    public void updateRelative(final Familiare familiare, final Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        String urlServer = null;

        // get(0) throws IndexOutOfBoundsException if the relative's nursery list is empty.
        if (WappaBabiesContext.getInstance().getRelative() != null)
            urlServer = WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getDatabase();

        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" + (WappaBabiesContext.getInstance().getRelative() != null ? WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getUserId() : null) + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("NombreFam", familiare.getNombreFam() != null && !familiare.getNombreFam().isEmpty() ? familiare.getNombreFam() : null);
        map.put("Apellido1Fam", familiare.getApellido1fam() != null && !familiare.getApellido1fam().isEmpty() ? familiare.getApellido1fam() : null);
        map.put("Apellido2Fam", familiare.getApellido2fam() != null && !familiare.getApellido2fam().isEmpty() ? familiare.getApellido2fam() : null);
        map.put("DniFam", familiare.getDniFam() != null && !familiare.getDniFam().isEmpty() ? familiare.getDniFam() : null);
        map.put("SexoFam", familiare.getSexoFam() != null && !familiare.getSexoFam().isEmpty() ? familiare.getSexoFam() : null);
        map.put("NacionalidadFam", familiare.getNacionalidadFam() != null && !familiare.getNacionalidadFam().isEmpty() ? familiare.getNacionalidadFam() : null);
        // The birth date uses the device's default zone, as in updateChildren.
        map.put("Fecha_nacimientoFam", familiare.getFecha_nacimientoFam() == null ? null : new DateTime(familiare.getFecha_nacimientoFam()).toString("yyyy-MM-dd'T'HH:mm:ss"));
        map.put("DireccionFam", familiare.getDireccionFam() != null && !familiare.getDireccionFam().isEmpty() ? familiare.getDireccionFam() : null);
        map.put("CpFam", familiare.getCpFam() != null && !familiare.getCpFam().isEmpty() ? familiare.getCpFam() : null);
        map.put("NumeroFam", familiare.getNumeroFam() != null && !familiare.getNumeroFam().isEmpty() ? familiare.getNumeroFam() : null);
        map.put("PisoFam", familiare.getPisoFam() != null && !familiare.getPisoFam().isEmpty() ? familiare.getPisoFam() : null);
        map.put("PoblacionFam", familiare.getPoblacionFam() != null && !familiare.getPoblacionFam().isEmpty() ? familiare.getPoblacionFam() : null);
        map.put("IdProFam", familiare.getIdProFam() == 0 ? null : familiare.getIdProFam());
        map.put("TelefonoFam", familiare.getTelefonoFam() != null && !familiare.getTelefonoFam().isEmpty() ? familiare.getTelefonoFam() : null);
        map.put("Telefono_trabajoFam", familiare.getTelefono_trabajoFam() != null && !familiare.getTelefono_trabajoFam().isEmpty() ? familiare.getTelefono_trabajoFam() : null);
        map.put("MovilFam", familiare.getMovilFam() != null && !familiare.getMovilFam().isEmpty() ? familiare.getMovilFam() : null);
        map.put("TerminosFam", familiare.getTerminosFam());
        map.put("SaltFam", familiare.getSaltFam() != null && !familiare.getSaltFam().isEmpty() ? familiare.getSaltFam() : null);
        map.put("PasswordFam", familiare.getPasswordFam() != null && !familiare.getPasswordFam().isEmpty() ? familiare.getPasswordFam() : null);
        // The last-login and password dates are rendered in UTC, so the same instant can show a
        // different hour than the birth date would.
        map.put("Last_loginFam", familiare.getLast_loginFam() == null ? null : new DateTime(familiare.getLast_loginFam(), DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"));
        map.put("Fecha_PasswordFam", familiare.getFecha_PasswordFam() != null ? new DateTime(familiare.getFecha_PasswordFam(), DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss") : null);
        map.put("Login_incorrectoFam", familiare.getLogin_incorrectoFam());

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * Sets a new password on the relative's Familiares entity, resets Login_incorrectoFam to 0 and
     * stamps Fecha_PasswordFam with the current UTC time. An empty password is sent as null.
     */
    public void updateRelativePassword(String password, Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        // Reads the relative and the first nursery entry without null checks, so a relative with
        // at least one nursery entry must be present.
        String urlServer = WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getDatabase();
        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" +
                WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getUserId() + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("PasswordFam", password == null || password.isEmpty()? null : password);
        map.put("Login_incorrectoFam", 0);
        map.put("Fecha_PasswordFam", new DateTime(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"));

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * Records one more failed login for the account in userInfo and clears its device fields, so
     * no device stays registered. It works from userInfo alone and needs no selected relative.
     */
    public void updateRelativeIncorrectPassword(final UserInfo userInfo, final Response.Listener<JSONObject> listener,
                                                                    Response.ErrorListener errorListener) {

        String urlServer = userInfo.getNurseryInfoList().get(0).getDatabase();
        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" + userInfo.getNurseryInfoList().get(0).getUserId() + "L)";

        Map<String,Object> map = new HashMap<>();
        // The count is one above what userInfo holds: 2 recorded failures are written back as 3.
        map.put("Login_incorrectoFam", userInfo.getCountIncorrectLogin() + 1);
        map.put("Device_typeFam",  null);
        map.put("Device_tokenFam", null);

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * Registers this device on the relative's Familiares entity: type "Android", the given token
     * (empty becomes null), the login time now in UTC and the failed-login counter reset to 0.
     * logout clears the type and the token again.
     */
    public void updateRelativeDevice(String token, Response.Listener<JSONObject> listener,
                                                            Response.ErrorListener errorListener) {

        String urlServer = WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getDatabase();
        String url = "https://api.nursery.example/V1/ODataService.svc/Familiares(" + WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getUserId() + "L)";

        Map<String,Object> map = new HashMap<>();
        map.put("Device_typeFam",  "Android");
        map.put("Device_tokenFam", token == null || token.isEmpty()? null : token);
        map.put("Last_loginFam", new DateTime(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"));
        map.put("Login_incorrectoFam", 0);

        JsonObjectWhitHeadersRequest JsonObjectWhitHeadersRequest = new JsonObjectWhitHeadersRequest(urlServer,
                Request.Method.PATCH, url, new JSONObject(map), listener, errorListener);

        JsonObjectWhitHeadersRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        mRequestQueue.add(JsonObjectWhitHeadersRequest);
    }

    /**
     * POSTs the bitmap to the PictureService UploadPicture endpoint, with imageNane appended
     * unchanged as the filename query parameter and "temp.png" passed as the request's file name.
     * The listener receives the response as a String, and no retry policy is set.
     */
    public void uploadFile(String imageNane, Bitmap image, final Response.Listener<String> listener,
                                                                           Response.ErrorListener errorListener) {

        String url = "https://api.nursery.example/V1/PictureService.svc/UploadPicture?filename=" + imageNane;

        UploadBitmapRfcCompliantListenableRequest request = new UploadBitmapRfcCompliantListenableRequest(
                Request.Method.POST,
                url,
                listener,
                errorListener,
                image,
                "temp.png");

                mRequestQueue.add(request);
    }

    /**
     * Percent-escapes each character isUnsafe flags as % followed by two hex digits, leaving the
     * rest as they are. The callers here pass text that URLEncoder has already produced, so the %
     * and + it emitted become %25 and %2B.
     */
    public static String encode(final String s) {
        final char[] chars = s.toCharArray();
        final StringBuilder sb = new StringBuilder();
        for (char aChar : chars) {
            if (isUnsafe(aChar)) {
                sb.append('%');
                // Division and remainder by 16 give the two hex digits: + is 43, and 43 / 16 = 2,
                // 43 % 16 = 11, so it becomes %2B.
                sb.append(toHex(aChar / 16));
                sb.append(toHex(aChar % 16));
            } else {
                sb.append(aChar);
            }
        }
        return sb.toString();
    }

    private static boolean isUnsafe(char ch) {

        // Flags characters above 128 and the listed reserved characters; the apostrophe is not
        // listed, so the quotes around OData literals pass through unchanged.
        return ch > 128 || ch < 0 || " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
    }

    private static char toHex(int ch) {

        // Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'A' to 'F', so 11 becomes 'A' + 1 = 'B'.
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }
}
