/*
 * Turns one family member JSON object into a Familiare. Text and number fields are copied only
 * when present and non-null. The birth date is truncated to a day with Joda-Time, while the other
 * three timestamp fields are cut to 19 characters and read with a GMT SimpleDateFormat.
 * Login_incorrectoFam is read without a null check, so its absence stops every step after it. The
 * two arrays at the end map through FamilyChildrenJsonParser and FamilyChildrenRemarkJsonParser,
 * and the first of these can call back into this parser for nested family members.
 */
package com.obbelix.android.apps.wappa.io.parser;

import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public final class FamilyJsonParser {
	
	public static Familiare parseResult(JSONObject result){
		Familiare model = new Familiare();
		
		try{
		   
		     // IdFam is the only field read before the optional ones. If it is missing or not
		     // numeric, the returned model carries no data at all.
		     model.setIdFam(result.getLong("IdFam"));
		     
		     if(!result.isNull("GuidFam")){
		    	 model.setGuidFam(result.getString("GuidFam"));
		     }
		     
		     if(!result.isNull("DniFam")){
		    	 model.setDniFam(result.getString("DniFam"));
		     }
		     
		     if(!result.isNull("NombreFam")){
		    	 model.setNombreFam(result.getString("NombreFam"));
		     }
		     
		     if(!result.isNull("Apellido1Fam")){
		    	 model.setApellido1fam(result.getString("Apellido1Fam"));
		     }
		     
		     if(!result.isNull("Apellido2Fam")){
		    	 model.setApellido2fam(result.getString("Apellido2Fam"));
		     }
		     
		     if(!result.isNull("DireccionFam")){
		    	 model.setDireccionFam(result.getString("DireccionFam"));
		     }
		     
		     if(!result.isNull("NumeroFam")){
		    	 model.setNumeroFam(result.getString("NumeroFam"));
		     }
		     
		     if(!result.isNull("PisoFam")){
		    	 model.setPisoFam(result.getString("PisoFam"));
		     }
		     
		     if(!result.isNull("CpFam")){
		    	 model.setCpFam(result.getString("CpFam"));
		     }
		     
		     if(!result.isNull("PoblacionFam")){
		    	 model.setPoblacionFam(result.getString("PoblacionFam"));
		     }
		     
		     if(!result.isNull("IdProFam")){
		    	 // IdProFam is read as an int, so a numeric string is also accepted, while text
		    	 // that is not a number throws and abandons the remaining fields.
		    	 model.setIdProFam(result.getInt("IdProFam"));
		     }
		     
		     if(!result.isNull("NacionalidadFam")){
		    	 model.setNacionalidadFam(result.getString("NacionalidadFam"));
		     }
		     
		     if(!result.isNull("TelefonoFam")){
		    	 model.setTelefonoFam(result.getString("TelefonoFam"));
		     }
		     
		     if(!result.isNull("MovilFam")){
		    	 model.setMovilFam(result.getString("MovilFam"));
		     }
		     
		     if(!result.isNull("Telefono_trabajoFam")){
		    	 model.setTelefono_trabajoFam(result.getString("Telefono_trabajoFam"));
		     }
		     
		     
		     if(!result.isNull("Fecha_nacimientoFam")){
		    	 // The birth date keeps only its day: Joda-Time parses the ISO text and
		    	 // DateUtils.truncate clears the time part in the default time zone.
		    	 model.setFecha_nacimientoFam(DateUtils.truncate( new DateTime(DateTime.parse(result.getString("Fecha_nacimientoFam"))).toDate(), Calendar.DATE));
		     }
		     
		     if(!result.isNull("SexoFam")){
		    	 model.setSexoFam(result.getString("SexoFam"));
		     }
		     
		     if(!result.isNull("EmailFam")){
		    	 model.setEmailFam(result.getString("EmailFam"));
		     }
		     
		     if(!result.isNull("ImagenFam")){
		    	 model.setImagenFam(result.getString("ImagenFam"));
		     }
		     
		     if(!result.isNull("Device_tokenFam")){
		    	 model.setDevice_tokenFam(result.getString("Device_tokenFam"));
		     }
		     
		     if(!result.isNull("Device_typeFam")){
		    	 model.setDevice_typeFam(result.getString("Device_typeFam"));
		     }
		     
		     if(!result.isNull("Last_loginFam")){
		    	 
		    	 // A new SimpleDateFormat is built for each field. Its zone is set to GMT so the
		    	 // wall-clock text is read as UTC whatever the device zone is.
		    	 DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		    	 df.setTimeZone(TimeZone.getTimeZone("GMT"));
		 
		    	 Date test = null;
		    	 
		    	 try {
		    	        // substring(0,19) keeps the yyyy-MM-ddTHH:mm:ss part and drops fractional
		    	        // seconds and any offset, so a value ending T10:20:30.123+02:00 is read as
		    	        // 10:20:30 GMT. A string shorter than 19 characters throws
		    	        // StringIndexOutOfBoundsException, which neither catch handles.
		    	        test = df.parse(result.getString("Last_loginFam").substring(0,19));
		    	    } catch (ParseException e) {
		    	        e.printStackTrace();}
		    	 
		    	 // If parsing failed, the ParseException is only printed and test stays null, so
		    	 // null is stored as the last login.
		    	 model.setLast_loginFam(test);
		     }
		     
		     if(!result.isNull("PasswordFam")){
		    	 model.setPasswordFam(result.getString("PasswordFam"));
		     }
		     
		     if(!result.isNull("SaltFam")){
		    	 model.setSaltFam(result.getString("SaltFam"));
		     }
		     
		     if(!result.isNull("Fecha_altaFam")){
		    	 DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		    	 df.setTimeZone(TimeZone.getTimeZone("GMT"));
		 
		    	 Date test = null;
		    	 
		    	 try {
		    	        test = df.parse(result.getString("Fecha_altaFam").substring(0,19));
		    	    } catch (ParseException e) {
		    	        e.printStackTrace();}
		    	 
		    	 model.setFecha_altaFam(test);
		    	 
		     }
		     
		     if(!result.isNull("Fecha_bajaFam")){
		    	 DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.getDefault());
		    	 df.setTimeZone(TimeZone.getTimeZone("GMT"));
		 
		    	 Date test = null;
		    	 
		    	 try {
		    	        test = df.parse(result.getString("Fecha_bajaFam").substring(0,19));
		    	    } catch (ParseException e) {
		    	        e.printStackTrace();}
		    	 
		    	 model.setFecha_bajaFam(test);
		     }
		     
		     
		     if(!result.isNull("TerminosFam")){
		    	 model.setTerminosFam(result.getBoolean("TerminosFam"));
		     }
		     
		     // Unlike the fields above, this read is not guarded by isNull. A missing or null
		     // value throws, and then Fecha_PasswordFam and both lists below are never filled.
		     model.setLogin_incorrectoFam(result.getInt("Login_incorrectoFam"));
		     
		     if(!result.isNull("Fecha_PasswordFam")){
		    	 
		    	 DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		    	 df.setTimeZone(TimeZone.getTimeZone("GMT"));
		 
		    	 Date test = null;
		    	 
		    	 try {
		    	        test = df.parse(result.getString("Fecha_PasswordFam").substring(0,19));
		    	    } catch (ParseException e) {
		    	        e.printStackTrace();}
		    	 
		    	 model.setFecha_PasswordFam(test);
			     
		     }
		     
		     // Each family-student link is parsed by FamilyChildrenJsonParser, which may parse a
		     // nested Familiare through this method again. An empty array stores an empty list.
		     if(result.optJSONArray("FamiliaresAlumnos")!=null){
		    	 List<FamiliaresAlumno> list = new ArrayList<FamiliaresAlumno>();
		    	 
		    	 for(int i=0; i<result.getJSONArray("FamiliaresAlumnos").length(); i++){
		    		 list.add(FamilyChildrenJsonParser.parseResult((JSONObject) result.getJSONArray("FamiliaresAlumnos").get(i)));
		    	 }
			    	 
		    	 model.setFamiliaresAlumnos(list);
		     }
		     
		     if(result.optJSONArray("FamiliaresAlumnosComentarios")!=null){
		    	 List<FamiliaresAlumnosComentario> list = new ArrayList<FamiliaresAlumnosComentario>();
		    	 
		    	 for(int i=0; i<result.getJSONArray("FamiliaresAlumnosComentarios").length(); i++){
		    		 list.add(FamilyChildrenRemarkJsonParser.parseResult((JSONObject) result.getJSONArray("FamiliaresAlumnosComentarios").get(i)));
		    	 }
			    	 
		    	 model.setFamiliaresAlumnosComentarios(list);
		     }
		     
		     
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return model;
		
		
	}

}
