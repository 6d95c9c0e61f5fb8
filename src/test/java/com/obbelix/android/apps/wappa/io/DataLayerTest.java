/*
 * Feeds the app's JSON parsers and WappaBabiesContext with answers fetched over plain
 * HttpURLConnection from the server whose base URL startBackend() returns. The get helper is the
 * only fetch path: it joins a path to that base URL, adds the nursery database header when one is
 * named, and parses the whole body as one JSON object. Each test edits the fetched JSON before
 * parsing it, so the case keeps the server's real record shape and changes only the fields under
 * test. Then it checks the parsed models or what a context setter did with them.
 */
package com.obbelix.android.apps.wappa.io;

import static org.junit.Assert.assertEquals;

import com.obbelix.android.apps.wappa.BackendTestBase;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.Curso;
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.PlatosComedore;
import com.obbelix.android.apps.wappa.io.parser.ChildrenJsonParser;
import com.obbelix.android.apps.wappa.io.parser.FamilyJsonParser;
import com.obbelix.android.apps.wappa.io.parser.PlateDiningRoomJsonParser;
import com.obbelix.android.apps.wappa.io.parser.TrabajadoresGruposJsonParser;
import com.obbelix.android.apps.wappa.io.parser.UserInfoJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.JsonObjectWhitHeadersRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The app's parsers and WappaBabiesContext on the stand-in's real answers. */
public class DataLayerTest extends BackendTestBase {

    /**
     * Root of the entity queries below; the user-info lookup uses its own DatabaseService root
     * instead.
     */
    static final String ODATA = "/V1/ODataService.svc/";

    /** The stand-in's answer to a GET in the nursery database db. */
    static JSONObject get(String db, String path) throws Exception {
        // The base URL is asked of startBackend() on every call, so the helper does not keep its
        // own copy of the address.
        HttpURLConnection connection = (HttpURLConnection) new URL(startBackend() + path).openConnection();
        // With a null db no database header is sent; the user-info lookup by e-mail is called this
        // way because it is not tied to one nursery.
        if (db != null)
            connection.setRequestProperty(JsonObjectWhitHeadersRequest.DATABASE_HEADER, db);
        try (InputStream in = connection.getInputStream()) {
            // The whole body is read and parsed as an object, so an answer that is a JSON array or
            // not JSON fails here with JSONException.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Keeps only the first ten characters, which must be an ISO date, and moves it by the given
     * days. The time is replaced by midnight, so days = -10 yields the date ten days earlier
     * followed by T00:00:00.
     */
    private static String shift(String date, int days) {
        return LocalDate.parse(date.substring(0, 10)).plusDays(days) + "T00:00:00";
    }

    /** Ana's child in her second nursery: its selection points her idFam there and fits the course to the child's stay. */
    @Test
    public void childOfSecondNurserySwitchesRelativeAndNarrowsCourse() throws Exception {
        // Ana's record as guarderia_sol holds it, where her idFam is 7.
        Familiare ana = FamilyJsonParser.parseResult(get("guarderia_sol", ODATA + "Familiares(7L)?$format=json"));
        // Only this nursery list, from the user-info call, gives the test her entry in
        // guarderia_luna, whose idFam 3 is asserted at the end.
        ana.setNurseryInfoList(UserInfoJsonParser.parseResult(get(null, "/V1/DatabaseService.svc/GetUserInfo/" + EMAIL)).getNurseryInfoList());
        WappaBabiesContext.setRelative(ana);

        // Children in guarderia_luna linked to Ana by GuidFam, expanded down to the course and its
        // daily controls, so the parser receives a complete course.
        JSONObject answer = get("guarderia_luna", ODATA + "Alumnos?$format=json&$filter=FamiliaresAlumnos/any(o:o/Familiare/GuidFam%20eq%20'"
                + ana.getGuidFam() + "')&$expand=FamiliaresAlumnos/Familiare,AlumnosGrupos/Grupos/Curso/CursosDiario_Controles");
        // The test takes the first child and its first group membership as Hugo's.
        JSONObject group = answer.getJSONArray("value").getJSONObject(0).getJSONArray("AlumnosGrupos").getJSONObject(0);
        JSONObject course = group.getJSONObject("Grupos").getJSONObject("Curso");
        // Joined before the course began (its start stays), leaves 20 days before it ends (its end moves).
        group.put("Fecha_altaAgr", shift(course.getString("FechaInicioCur"), -10));
        group.put("Fecha_bajaAgr", shift(course.getString("FechaFinCur"), -20));
        // Parsing comes after the date edits, so the model holds the shifted alta and baja dates
        // rather than the server's own.
        Alumno hugo = ChildrenJsonParser.parseResult(answer.getJSONArray("value").getJSONObject(0));
        // dbName is read from the top of the answer, not from the child record, and tells which
        // nursery the child belongs to.
        hugo.setBbdd(answer.getString("dbName"));
        hugo.setAlumnGroup(hugo.getAlumnosGrupos().get(0));
        Curso curso = hugo.getAlumnGroup().getGrupos().getCurso();
        // Read before setChildren, so the assertion below shows the selection left the start alone
        // because the child joined before it.
        Date courseStart = curso.getFechaInicioCur();

        WappaBabiesContext.setChildren(hugo);

        assertEquals("Hugo", WappaBabiesContext.getChildren().getNombreAlu());
        // 3 is Ana's idFam in guarderia_luna, where 7 was her id in guarderia_sol.
        assertEquals(3, WappaBabiesContext.getRelative().getIdFam());
        assertEquals(courseStart, curso.getFechaInicioCur());
        // The course end now equals the child's leaving date, which is 20 days before the course's
        // own end.
        assertEquals(hugo.getAlumnGroup().getFecha_bajaAgr(), curso.getFechaFinCur());
    }

    /** Fields with like names land in their own members: the device token and type, the two daily-control lists of a dish, a tutor and its group. */
    @Test
    public void parsersKeepLikeNamedFieldsApart() throws Exception {
        JSONObject relative = get("guarderia_sol", ODATA + "Familiares(7L)?$format=json");
        // Known values overwrite the token and type fields so each can be told apart after
        // parsing.
        relative.put("Device_tokenFam", "token-of-ana").put("Device_typeFam", "Android");
        Familiare ana = FamilyJsonParser.parseResult(relative);
        assertEquals("token-of-ana", ana.getDevice_tokenFam());
        assertEquals("Android", ana.getDevice_typeFam());

        // Hugo's daily controls ordered by date; the test needs at least three of them.
        JSONArray controls = get("guarderia_luna", ODATA + "ControlDiarios?$format=json&$expand=Medicamentos_control&$filter=IdAluCon%20eq%2021&$orderby=FechaCon").getJSONArray("value");
        JSONObject dish = get("guarderia_luna", ODATA + "RegimenesPlatos?$format=json&$expand=PlatosComedore/Plato&$top=1")
                .getJSONArray("value").getJSONObject(0).getJSONObject("PlatosComedore");
        // One control goes in the first list and two in the second, so sizes of 1 and 2 show that
        // neither list took the other's entries.
        dish.put("Control_diario1", new JSONArray().put(controls.get(0)));
        dish.put("Control_diario2", new JSONArray().put(controls.get(1)).put(controls.get(2)));
        PlatosComedore parsed = PlateDiningRoomJsonParser.parseResult(dish);
        assertEquals(1, parsed.getControl_diario1().size());
        // Compared by IdCon, so the right control, and not merely the right count, must land in
        // each list.
        assertEquals(controls.getJSONObject(0).getLong("IdCon"), parsed.getControl_diario1().get(0).getIdCon());
        assertEquals(2, parsed.getControl_diario2().size());
        assertEquals(controls.getJSONObject(2).getLong("IdCon"), parsed.getControl_diario2().get(1).getIdCon());

        JSONObject group = get("guarderia_sol", ODATA + "Alumnos?$format=json&$top=1&$expand=AlumnosGrupos/Grupos/TrabajadoresGrupos/Trabajadore")
                .getJSONArray("value").getJSONObject(0).getJSONArray("AlumnosGrupos").getJSONObject(0).getJSONObject("Grupos");
        JSONObject tutor = group.getJSONArray("TrabajadoresGrupos").getJSONObject(0);
        String tutorName = TrabajadoresGruposJsonParser.parseResult(tutor).getTrabajador().getNombreCompletoTra();
        // The JSONObject copy constructor keeps only IdGru and NombreGru. Nesting that group under
        // the tutor must leave the parsed worker's full name as it was before.
        tutor.put("Grupos", new JSONObject(group, new String[] {"IdGru", "NombreGru"}));
        assertEquals(tutorName, TrabajadoresGruposJsonParser.parseResult(tutor).getTrabajador().getNombreCompletoTra());
    }
}
