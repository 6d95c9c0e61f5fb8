/*
 * Builds a ControlDiario from one JSON object: two required ids, optional text, boolean and date
 * fields, three duration strings rewritten as HH:mm text, two nested objects and six nested arrays
 * whose elements go to the matching item parsers of this package. Those item parsers may pass an
 * embedded daily-control object back to parseResult, so the two sides recurse as deep as the JSON
 * itself nests. Fields are read top to bottom, and a JSONException ends reading at the failing
 * field, so the caller gets an object filled up to that point instead of that exception.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosDescansos;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosPeticiones;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosTomas;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesEliminaciones;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesRegimenes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single static method and no fields, so nothing is kept between calls.
 */
public final class ControlDiarioJsonParser {

    /**
     * Returns a new ControlDiario on each call; json must be non-null because getLong is called on
     * it first. IdDia and IdAluDia are read with getLong and no isNull guard, so a missing or
     * non-numeric value throws at once and every later field stays unset.
     */
    public static ControlDiario parseResult(JSONObject json) {
        ControlDiario controlDiario = new ControlDiario();

        try {
            controlDiario.setIdDia(json.getLong("IdDia"));
            controlDiario.setIdAluDia(json.getLong("IdAluDia"));
            // isNull is true for an absent key as well as for an explicit JSON null, so each
            // guarded field below is left at the model's default in both cases. IdComDia is read
            // as an int, unlike the two long ids above.
            if (!json.isNull("IdComDia"))
                controlDiario.setIdComDia(json.getInt("IdComDia"));
            // Joda parses the ISO timestamp, the instant becomes a java.util.Date, and truncate
            // clears hours, minutes, seconds and milliseconds in the default Calendar time zone,
            // so a value at 14:30 ends up as 00:00 of that local day. A string Joda cannot parse
            // raises an IllegalArgumentException, which the JSONException catch does not handle.
            if (!json.isNull("FechaDia"))
                controlDiario.setFechaDia(DateUtils.truncate(new DateTime(DateTime.parse(json.getString("FechaDia"))).toDate(), Calendar.DAY_OF_MONTH));
            // Unlike the other optional fields, these two flags fall back to false when absent or
            // null, so once reading gets past them they hold a definite value.
            if (!json.isNull("HabitualMedDia"))
                controlDiario.setHabitualMedDia(json.getBoolean("HabitualMedDia"));
            else
                controlDiario.setHabitualMedDia(false);
            if (!json.isNull("NohabitualMedDia"))
                controlDiario.setNohabitualMedDia(json.getBoolean("NohabitualMedDia"));
            else
                controlDiario.setNohabitualMedDia(false);
            // Observation strings are stored exactly as received, with no trimming and no
            // empty-string check.
            if (!json.isNull("ObsGenDia"))
                controlDiario.setObsGenDia(json.getString("ObsGenDia"));
            if (!json.isNull("ObsEliDia"))
                controlDiario.setObsEliDia(json.getString("ObsEliDia"));
            if (!json.isNull("ObsMedDia"))
                controlDiario.setObsMedDia(json.getString("ObsMedDia"));
            if (!json.isNull("ObsAliDia"))
                controlDiario.setObsAliDia(json.getString("ObsAliDia"));
            if (!json.isNull("ObsTomDia"))
                controlDiario.setObsTomDia(json.getString("ObsTomDia"));
            if (!json.isNull("ObsDesDia"))
                controlDiario.setObsDesDia(json.getString("ObsDesDia"));
            if (!json.isNull("ObsAsiDia"))
                controlDiario.setObsAsiDia(json.getString("ObsAsiDia"));
            if (!json.isNull("ObsRecDia"))
                controlDiario.setObsRecDia(json.getString("ObsRecDia"));
            if (!json.isNull("ObsPetDia"))
                controlDiario.setObsPetDia(json.getString("ObsPetDia"));
            // Times arrive as ISO-8601 durations (e.g. PT8H30M) and are stored as HH:mm
            if (!json.isNull("HoraEntradaDia")) {
                // Chooses a branch by whether H and M occur after index 0. For PT8H30M the hours
                // are the text between PT and H ("8") and the minutes the text between H and M
                // ("30"), giving 08:30. PT8H gives 08:00, PT45M gives 00:45, and a value with
                // neither letter, such as PT0S, gives 00:00. Seconds are dropped, so PT8H30M15S
                // also yields 08:30. A non-numeric part makes Integer.parseInt throw a
                // NumberFormatException that escapes this method.
                if (json.getString("HoraEntradaDia").indexOf("H") > 0 && json.getString("HoraEntradaDia").indexOf("M") > 0)
                    controlDiario.setHoraEntradaDia(String.format("%02d:%02d", Integer.parseInt(json.getString("HoraEntradaDia").substring(json.getString("HoraEntradaDia").indexOf("PT") + 2, json.getString("HoraEntradaDia").indexOf("H"))), Integer.parseInt(json.getString("HoraEntradaDia").substring(json.getString("HoraEntradaDia").indexOf("H") + 1, json.getString("HoraEntradaDia").indexOf("M")))));
                else if (json.getString("HoraEntradaDia").indexOf("H") > 0)
                    controlDiario.setHoraEntradaDia(String.format("%02d:00", Integer.parseInt(json.getString("HoraEntradaDia").substring(json.getString("HoraEntradaDia").indexOf("PT") + 2, json.getString("HoraEntradaDia").indexOf("H")))));
                else if (json.getString("HoraEntradaDia").indexOf("M") > 0)
                    controlDiario.setHoraEntradaDia(String.format("00:%02d", Integer.parseInt(json.getString("HoraEntradaDia").substring(json.getString("HoraEntradaDia").indexOf("PT") + 2, json.getString("HoraEntradaDia").indexOf("M")))));
                else
                    controlDiario.setHoraEntradaDia("00:00");
            }
            if (!json.isNull("HoraSalidaDia")) {
                // The exit time uses the same conversion, so PT17H yields 17:00; it is not
                // compared with the entry time.
                if (json.getString("HoraSalidaDia").indexOf("H") > 0 && json.getString("HoraSalidaDia").indexOf("M") > 0)
                    controlDiario.setHoraSalidaDia(String.format("%02d:%02d", Integer.parseInt(json.getString("HoraSalidaDia").substring(json.getString("HoraSalidaDia").indexOf("PT") + 2, json.getString("HoraSalidaDia").indexOf("H"))), Integer.parseInt(json.getString("HoraSalidaDia").substring(json.getString("HoraSalidaDia").indexOf("H") + 1, json.getString("HoraSalidaDia").indexOf("M")))));
                else if (json.getString("HoraSalidaDia").indexOf("H") > 0)
                    controlDiario.setHoraSalidaDia(String.format("%02d:00", Integer.parseInt(json.getString("HoraSalidaDia").substring(json.getString("HoraSalidaDia").indexOf("PT") + 2, json.getString("HoraSalidaDia").indexOf("H")))));
                else if (json.getString("HoraSalidaDia").indexOf("M") > 0)
                    controlDiario.setHoraSalidaDia(String.format("00:%02d", Integer.parseInt(json.getString("HoraSalidaDia").substring(json.getString("HoraSalidaDia").indexOf("PT") + 2, json.getString("HoraSalidaDia").indexOf("M")))));
                else
                    controlDiario.setHoraSalidaDia("00:00");
            }
            // The Rec string fields are copied unchanged when present, with no format check.
            if (!json.isNull("RecNombreDia"))
                controlDiario.setRecNombreDia(json.getString("RecNombreDia"));
            if (!json.isNull("RecDniDia"))
                controlDiario.setRecDniDia(json.getString("RecDniDia"));
            if (!json.isNull("RecTlf1Dia"))
                controlDiario.setRecTlf1Dia(json.getString("RecTlf1Dia"));
            if (!json.isNull("RecTlf2Dia"))
                controlDiario.setRecTlf2Dia(json.getString("RecTlf2Dia"));
            if (!json.isNull("RecRelDia"))
                controlDiario.setRecRelDia(json.getString("RecRelDia"));
            if (!json.isNull("RecHoraDia")) {
                // Same conversion again; for example PT12M yields 00:12.
                if (json.getString("RecHoraDia").indexOf("H") > 0 && json.getString("RecHoraDia").indexOf("M") > 0)
                    controlDiario.setRecHoraDia(String.format("%02d:%02d", Integer.parseInt(json.getString("RecHoraDia").substring(json.getString("RecHoraDia").indexOf("PT") + 2, json.getString("RecHoraDia").indexOf("H"))), Integer.parseInt(json.getString("RecHoraDia").substring(json.getString("RecHoraDia").indexOf("H") + 1, json.getString("RecHoraDia").indexOf("M")))));
                else if (json.getString("RecHoraDia").indexOf("H") > 0)
                    controlDiario.setRecHoraDia(String.format("%02d:00", Integer.parseInt(json.getString("RecHoraDia").substring(json.getString("RecHoraDia").indexOf("PT") + 2, json.getString("RecHoraDia").indexOf("H")))));
                else if (json.getString("RecHoraDia").indexOf("M") > 0)
                    controlDiario.setRecHoraDia(String.format("00:%02d", Integer.parseInt(json.getString("RecHoraDia").substring(json.getString("RecHoraDia").indexOf("PT") + 2, json.getString("RecHoraDia").indexOf("M")))));
                else
                    controlDiario.setRecHoraDia("00:00");
            }
            // optJSONObject returns null both when the key is absent and when its value is not an
            // object, so a null or wrongly typed Alumno is skipped without an exception before
            // getJSONObject reads the same value again.
            if (json.optJSONObject("Alumno") != null) {
                controlDiario.setAlumno(ChildrenJsonParser.parseResult(json.getJSONObject("Alumno")));
            }
            if (json.optJSONObject("Comedores_combo") != null) {
                controlDiario.setComedor(ComedorJsonParser.parseResult(json.getJSONObject("Comedores_combo")));
            }
            // Each list is built fresh and set only after its loop finishes. An empty array yields
            // an empty list, while an absent, null or non-array value leaves the field untouched.
            if (json.optJSONArray("Diario_controlesTomas") != null) {
                List<ControlesDiariosTomas> controlesDiariosTomas = new ArrayList<>();
                // Every element is cast to JSONObject, so a non-object entry raises a
                // ClassCastException that is not caught here. Item parsers catch their own
                // JSONExceptions, so an entry missing a required key still adds a partly filled
                // item and the loop continues.
                for (int i = 0; i < json.getJSONArray("Diario_controlesTomas").length(); i++)
                    controlesDiariosTomas.add(ControlesDiariosTomasJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesTomas").get(i)));
                controlDiario.setControlesDiariosTomas(controlesDiariosTomas);
            }
            // The remaining arrays follow the same pattern, each routed to its own item parser and
            // written to a separate field, so their order among themselves does not affect the
            // result.
            if (json.optJSONArray("Diario_controlesDescansos") != null) {
                List<ControlesDiariosDescansos> controlesDiariosDescansos = new ArrayList<>();
                for (int i = 0; i < json.getJSONArray("Diario_controlesDescansos").length(); i++)
                    controlesDiariosDescansos.add(ControlesDiariosDescansosJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesDescansos").get(i)));
                controlDiario.setControlesDiariosDescansos(controlesDiariosDescansos);
            }
            if (json.optJSONArray("Diario_controlesMedicamentos") != null) {
                List<ControlesDiariosMedicamentos> controlesDiariosMedicamentos = new ArrayList<>();
                for (int i = 0; i < json.getJSONArray("Diario_controlesMedicamentos").length(); i++)
                    controlesDiariosMedicamentos.add(ControlesDiariosMedicamentosJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesMedicamentos").get(i)));
                controlDiario.setControlesDiariosMedicamentos(controlesDiariosMedicamentos);
            }
            if (json.optJSONArray("Diario_controlesValoracionesRegimenes") != null) {
                List<ControlesDiariosValoracionesRegimenes> controlesDiariosValoracionesRegimenes = new ArrayList<>();
                for (int i = 0; i < json.getJSONArray("Diario_controlesValoracionesRegimenes").length(); i++)
                    controlesDiariosValoracionesRegimenes.add(ControlesDiariosValoracionesRegimenesJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesValoracionesRegimenes").get(i)));
                controlDiario.setControlesDiariosValoracionesRegimenes(controlesDiariosValoracionesRegimenes);
            }
            if (json.optJSONArray("Diario_controlesValoracionesEliminaciones") != null) {
                List<ControlesDiariosValoracionesEliminaciones> controlesDiariosValoracionesEliminaciones = new ArrayList<>();
                for (int i = 0; i < json.getJSONArray("Diario_controlesValoracionesEliminaciones").length(); i++)
                    controlesDiariosValoracionesEliminaciones.add(ControlesDiariosValoracionesEliminacionesJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesValoracionesEliminaciones").get(i)));
                controlDiario.setControlesDiariosValoracionesEliminaciones(controlesDiariosValoracionesEliminaciones);
            }
            if (json.optJSONArray("Diario_controlesPeticiones") != null) {
                List<ControlesDiariosPeticiones> controlesDiariosPeticiones = new ArrayList<>();
                for (int i = 0; i < json.getJSONArray("Diario_controlesPeticiones").length(); i++)
                    controlesDiariosPeticiones.add(ControlesDiariosPeticionesJsonParser.parseResult((JSONObject) json.getJSONArray("Diario_controlesPeticiones").get(i)));
                controlDiario.setControlesDiariosPeticiones(controlesDiariosPeticiones);
            }
        } catch (JSONException e) {
            // The exception is only printed. NumberFormatException, ClassCastException and Joda's
            // IllegalArgumentException are not JSONExceptions and still reach the caller.
            e.printStackTrace();
        }

        // Whenever the method returns normally, the result is non-null.
        return controlDiario;
    }
}
