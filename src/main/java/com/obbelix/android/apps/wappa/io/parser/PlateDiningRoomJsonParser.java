/*
 * Builds a PlatosComedore from JSON. It reads three required int ids, an optional ActivoPco flag,
 * three Control_diario arrays, a nested Plato and a RegimenesPlatos array. Control_diario elements
 * go to DailyControlJsonParser, regime elements go to RegimePlateJsonParser, and the nested Plato
 * goes to PlateJsonParser. PlateJsonParser in turn parses its PlatosComedores arrays with this
 * class, so a payload that nests the two inside each other is parsed recursively, one level per
 * nesting in the JSON.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.PlatosComedore;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlateDiningRoomJsonParser {

    private final static String ID_PLATOS_COMEDOR = "IdPco";
    private final static String ID_PLATOS_PLATO_COMEDOR = "IdPlaPco";
    private final static String ID_COMEDORES_COMEDOR = "IdComPco";
    private final static String ACTIVO_COMEDORES_COMEDOR = "ActivoPco";
    private final static String CONTROL_DIARIO = "Control_diario";
    private final static String CONTROL_DIARIO1 = "Control_diario1";
    private final static String CONTROL_DIARIO2 = "Control_diario2";
    private final static String PLATO = "Plato";
    private final static String REGIMENES_PLATOS = "RegimenesPlatos";
  
    public static PlatosComedore parseResult(JSONObject dishesDiningRoomJson) {
	    PlatosComedore dishDiningRoom = new PlatosComedore();
	    try {
	            // IdPco, IdPlaPco and IdComPco are required. If any is missing, JSONException
	            // skips every later key, including ActivoPco and all arrays.
	            dishDiningRoom.setIdPco(dishesDiningRoomJson.getInt(ID_PLATOS_COMEDOR));
	            dishDiningRoom.setIdPlaPco(dishesDiningRoomJson.getInt(ID_PLATOS_PLATO_COMEDOR));
	            dishDiningRoom.setIdComPco(dishesDiningRoomJson.getInt(ID_COMEDORES_COMEDOR));
	            if (!dishesDiningRoomJson.isNull(ACTIVO_COMEDORES_COMEDOR)) dishDiningRoom.setActivoPco(dishesDiningRoomJson.getBoolean(ACTIVO_COMEDORES_COMEDOR));

			    // The three Control_diario keys go through identical loops into separate setters.
			    // Each loop builds a fresh list, so an empty array yields an empty list, while a
			    // missing key or non-array value leaves that list unset.
			    if (dishesDiningRoomJson.optJSONArray(CONTROL_DIARIO) != null) {
				    List<ControlDiarioOld> dailyControl = new ArrayList<>();
				    for (int i = 0; i < dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO).length(); i++) dailyControl.add(DailyControlJsonParser.parseResult((JSONObject) dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO).get(i)));
				    dishDiningRoom.setControl_diario(dailyControl);
			    }
			    if (dishesDiningRoomJson.optJSONArray(CONTROL_DIARIO1) != null) {
				    List<ControlDiarioOld> dailyControl = new ArrayList<>();
				    for (int i = 0; i < dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO1).length(); i++) dailyControl.add(DailyControlJsonParser.parseResult((JSONObject) dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO1).get(i)));
				    dishDiningRoom.setControl_diario1(dailyControl);
			    }
			    if (dishesDiningRoomJson.optJSONArray(CONTROL_DIARIO2) != null) {
				    List<ControlDiarioOld> dailyControl = new ArrayList<>();
				    for (int i = 0; i < dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO2).length(); i++) dailyControl.add(DailyControlJsonParser.parseResult((JSONObject) dishesDiningRoomJson.getJSONArray(CONTROL_DIARIO2).get(i)));
				    dishDiningRoom.setControl_diario2(dailyControl);
			    }
			    if (dishesDiningRoomJson.optJSONObject( PLATO) != null) dishDiningRoom.setPlato(PlateJsonParser.parseResult(dishesDiningRoomJson.getJSONObject(PLATO)));
			    // Each RegimenesPlatos element must be a JSON object. Otherwise the cast throws
			    // ClassCastException, which escapes the JSONException catch.
			    if (dishesDiningRoomJson.optJSONArray(REGIMENES_PLATOS) != null) {
				    List<RegimenesPlato> dishRegimens = new ArrayList<>();
				    for (int i = 0; i < dishesDiningRoomJson.getJSONArray(REGIMENES_PLATOS).length(); i++)
					    dishRegimens.add(RegimePlateJsonParser.parseResult((JSONObject) dishesDiningRoomJson.getJSONArray(REGIMENES_PLATOS).get(i)));
				    dishDiningRoom.setRegimenesPlatos(dishRegimens);
			    }
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return dishDiningRoom;  	
    }
}
