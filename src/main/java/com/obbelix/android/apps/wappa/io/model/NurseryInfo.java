/*
 * Holds a nursery record's settings and passes them between Android components as a Parcelable.
 * These are the database and display names, the user id, two flags, two dates (fechaAlta,
 * fechaBaja), dining types and worker permissions. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, handle the fields in one shared order. The two flags are
 * boxed Booleans in memory but travel as plain booleans, so a null flag becomes false in transit.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NurseryInfo implements Parcelable{

    private String database;
	private String name;
    private long userId;
	private Boolean isDemo;
	private Boolean newChanges;
	private Date fechaAlta;
	private Date fechaBaja;

    private List<Comedor> tiposComedor = new ArrayList<>();
    private List<TrabajadoresPrivilegio> permissions = new ArrayList<>();


    public NurseryInfo(){
        super();
    }

    private NurseryInfo(Parcel in){
        // Has one slot to match the one-element arrays that writeToParcel writes, because
        // readBooleanArray needs the lengths to agree. The same array is reused for both flags,
        // since each read overwrites slot 0.
        boolean[] _persistedBooleans = new boolean[1];
        database = in.readString();
        name = in.readString();
        userId = in.readLong();
        in.readBooleanArray(_persistedBooleans);
        // Autoboxing turns the primitive into a non-null Boolean, so isDemo and newChanges are
        // never null after unparceling.
        isDemo = _persistedBooleans[0];
        in.readBooleanArray(_persistedBooleans);
        newChanges = _persistedBooleans[0];
        fechaAlta = (Date)in.readSerializable();
        fechaBaja = (Date)in.readSerializable();
        in.readTypedList(tiposComedor, Comedor.CREATOR);
        in.readTypedList(permissions, TrabajadoresPrivilegio.CREATOR);
    }

    public String getDatabase() {
        return database;
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Returns null on an instance built with the no-arg constructor until setIsDemo is called, so
     * callers that unbox the result must check for null first.
     */
    public Boolean isDemo() {
        return isDemo;
    }

    public Boolean newChanges() {
        return newChanges;
    }

    public Date getFechaAlta() {
        return fechaAlta;
    }

    public Date getFechaBaja() {
        return fechaBaja;
    }

    public List<Comedor> getTiposComedor() {
        return tiposComedor;
    }

    public List<TrabajadoresPrivilegio> getPermissions() {
        return permissions;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setIsDemo(Boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setNewChanges(Boolean newChanges) {
        this.newChanges = newChanges;
    }

    public void setFechaAlta(Date fechaAlta) {
        this.fechaAlta = fechaAlta;
    }

    public void setFechaBaja(Date fechaBaja) {
        this.fechaBaja = fechaBaja;
    }

    public void setTiposComedor(List<Comedor> tiposComedor) {
        this.tiposComedor = tiposComedor;
    }

    public void setPermissions(List<TrabajadoresPrivilegio> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(database);
        dest.writeString(name);
        dest.writeLong(userId);
        // Boolean.TRUE.equals maps null to false. For example, setIsDemo(null) parcels as false,
        // and isDemo() on the copy then returns Boolean.FALSE.
        dest.writeBooleanArray(new boolean[] { Boolean.TRUE.equals(isDemo) });
        dest.writeBooleanArray(new boolean[] { Boolean.TRUE.equals(newChanges) });
        dest.writeSerializable(fechaAlta);
        dest.writeSerializable(fechaBaja);
        dest.writeTypedList(tiposComedor);
        dest.writeTypedList(permissions);
    }
    public static final Parcelable.Creator<NurseryInfo> CREATOR = new Parcelable.Creator<NurseryInfo>() {

        @Override
        public NurseryInfo createFromParcel(Parcel in) {
            return new NurseryInfo(in);
        }

        @Override
        public NurseryInfo[] newArray(int size) {
            return new NurseryInfo[size];
        }

    };
}
