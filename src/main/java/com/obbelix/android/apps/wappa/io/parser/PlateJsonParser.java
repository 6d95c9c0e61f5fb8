/*
 * Builds a Plato from JSON. It reads two required int ids, optional TituloPla and EliminadoPla
 * values, and a PlatosComedores array whose elements are parsed by PlateDiningRoomJsonParser.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Plato;
import com.obbelix.android.apps.wappa.io.model.PlatosComedore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlateJsonParser {

    private final static String ID_PLATO_CLASE = "IdPla";
    private final static String ID_POS_PLATO_CLASE = "IdPosPla";
    private final static String NOMBRE_PLATO = "TituloPla";
    private final static String ELIMINADO_PLATO = "EliminadoPla";
    private final static String PLATOS_COMEDORES = "PlatosComedores";


  
    public static Plato parseResult(JSONObject dishJson) {
	    Plato dish = new Plato();
	    try {
		    // IdPla and IdPosPla are required. A missing one throws and leaves every later field
		    // at its default.
		    dish.setIdPla(dishJson.getInt(ID_PLATO_CLASE));
		    dish.setIdPosPla(dishJson.getInt(ID_POS_PLATO_CLASE));

		    if (!dishJson.isNull(NOMBRE_PLATO)) dish.setTituloPla(dishJson.getString(NOMBRE_PLATO));
		    if (!dishJson.isNull(ELIMINADO_PLATO)) dish.setEliminadoPla(dishJson.getBoolean(ELIMINADO_PLATO));
		    // Each element's PlateDiningRoomJsonParser call can itself parse a nested Plato, which
		    // comes back to this method. The recursion depth follows how deeply the JSON nests
		    // these two kinds of object.
		    if (dishJson.optJSONArray(PLATOS_COMEDORES) != null) {
			    List<PlatosComedore> dishesDiningRoom = new ArrayList<>();
			    for (int i = 0; i < dishJson.getJSONArray(PLATOS_COMEDORES).length(); i++)
				    dishesDiningRoom.add(PlateDiningRoomJsonParser.parseResult((JSONObject) dishJson.getJSONArray(PLATOS_COMEDORES).get(i)));
			    dish.setPlatosComedores(dishesDiningRoom);
		    }
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	    return dish;  	
    }
}
