package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model of a blog post.
 * {@link Parcelable}
 *
 */
public class Blog extends Post {
    /**
     * Static variable used for creating elements coming from a parcel
     */
    public static final Parcelable.Creator<Blog> CREATOR = new Parcelable.Creator<Blog>() {
        @Override
	public Blog createFromParcel(Parcel source) {
	    return new Blog(source);
	}
	@Override
	public Blog[] newArray(int size) {
	    return new Blog[size];
	}
    };
	/**
	 * These fields carry no initializers. If readFromParcel runs from the superclass constructor,
	 * an initializer here would overwrite the values it read.
	 */
	private int idGruBlo;
	private long idTraBlo;
	private Grupos grupos;
	private Trabajadore trabajadore;

	/**
	 * Common constructor. Creates and empty instance
	 */
	public Blog() {
		super();
	}

     /**
     * Alternative constructor
     * @param pIdPos long
     */
    public Blog(long pIdPos) {
    	super(pIdPos);
    }

	/**
	 * Builds the instance through the parent's parcel constructor. The fields declared here are
	 * filled in readFromParcel.
	 */
	protected Blog(Parcel pIn) {
		super(pIn);
	  }

	/**
	 * Reads the parent's fields first and then this class's fields, which is the same order
	 * writeToParcel writes them. Changing the order on either side shifts every field that
	 * follows.
	 */
	@Override
	public void readFromParcel(Parcel pIn) {
        super.readFromParcel(pIn);
        this.idGruBlo = pIn.readInt();
        this.idTraBlo = pIn.readLong();
        // A null group or worker comes back as null. Nothing keeps idGruBlo or idTraBlo equal to
        // these nested objects' ids.
        this.grupos= (Grupos)pIn.readParcelable(Grupos.class.getClassLoader());
        this.trabajadore= (Trabajadore)pIn.readParcelable(Trabajadore.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields must go first, because readFromParcel reads them before this class's
		// fields.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.idGruBlo);
		dest.writeLong(this.idTraBlo);
		dest.writeParcelable(this.grupos, flags);
		dest.writeParcelable(this.trabajadore, flags);
	}

	/* Methods */
	/**
	 * Getter for property idGruBlo
	 * @return int
	 */
	public int getIdGruBlo() {
		return this.idGruBlo;
	}
	/**
	 * Getter for property idTraBlo
	 * @return long
	 */
	public long getIdTraBlo() {
		return this.idTraBlo;
	}
	/**
	 * Getter for property grupos
	 * @return {@link Grupos}
	 */
	public Grupos getGrupos() {
		return this.grupos;
	}
	/**
	 * Getter for property trabajadore
	 * @return {@link Trabajadore}
	 */
	public Trabajadore getTrabajadore() {
		return this.trabajadore;
	}
	/**
	 * Setter for property idGruBlo
	 * @param pIdGruBlo int
	 */
	public void setIdGruBlo(int pIdGruBlo) {
		this.idGruBlo = pIdGruBlo;
	}
	/**
	 * Setter for property idTraBlo
	 * @param pIdTraBlo long
	 */
	public void setIdTraBlo(long pIdTraBlo) {
		this.idTraBlo = pIdTraBlo;
	}
	/**
	 * Setter for property grupos
	 * @param pGrupos {@link Grupos}
	 */
	public void setGrupos(Grupos pGrupos) {
		this.grupos = pGrupos;
	}
	/**
	 * Setter for property trabajadore
	 * @param pTrabajadore {@link Trabajadore}
	 */
	public void setTrabajadore(Trabajadore pTrabajadore) {
		this.trabajadore = pTrabajadore;
	}
}
