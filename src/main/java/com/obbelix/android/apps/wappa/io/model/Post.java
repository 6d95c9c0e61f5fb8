/*
 * Carries the fields shared by list entries: id, title, text, image reference and two dates. A
 * Parcel round trip runs writeToParcel on one side and the protected constructor, through
 * readFromParcel, on the other; subclasses extend both methods by calling super first and then
 * handling their own fields.
 */
package com.obbelix.android.apps.wappa.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Common part of the entries shown in the blog list (Blog and Mascota).
 * The parcel constructor calls readFromParcel, so a subclass's override runs there and reads
 * its own fields after these ones, in the order writeToParcel writes them.
 */
public class Post implements Parcelable {

	private long idPost;
	private String titlePost;
	private String textPost;
	private String imagePost;
	private Date createdDate;
	private Date lastModifiedDate;

	public Post() {
		super();
	}

	/**
	 * Sets only the id; every other field stays null until it is set.
	 */
	public Post(long pIdPost) {
		this();
		this.idPost = pIdPost;
	}

	protected Post(Parcel pIn) {
		readFromParcel(pIn);
	}

	/**
	 * Public and overridable, so a subclass can append its own reads; changing the order or types
	 * here shifts every value a subclass reads after it.
	 */
	public void readFromParcel(Parcel pIn) {
		this.idPost = pIn.readLong();
		this.titlePost = pIn.readString();
		this.textPost = pIn.readString();
		this.imagePost = pIn.readString();
		// The dates travel as serialized objects; a null date written by writeSerializable reads
		// back as null, which the cast lets through.
		this.createdDate = (Date) pIn.readSerializable();
		this.lastModifiedDate = (Date) pIn.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.idPost);
		dest.writeString(this.titlePost);
		dest.writeString(this.textPost);
		dest.writeString(this.imagePost);
		dest.writeSerializable(this.createdDate);
		dest.writeSerializable(this.lastModifiedDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getIdPost() {
		return this.idPost;
	}

	public String getTitlePost() {
		return this.titlePost;
	}

	public String getTextPost() {
		return this.textPost;
	}

	public String getImagePost() {
		return this.imagePost;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public void setIdPost(long pIdPost) {
		this.idPost = pIdPost;
	}

	public void setTitlePost(String pTitlePost) {
		this.titlePost = pTitlePost;
	}

	public void setTextPost(String pTextPost) {
		this.textPost = pTextPost;
	}

	public void setImagePost(String pImagePost) {
		this.imagePost = pImagePost;
	}

	public void setCreatedDate(Date pCreatedDate) {
		this.createdDate = pCreatedDate;
	}

	public void setLastModifiedDate(Date pLastModifiedDate) {
		this.lastModifiedDate = pLastModifiedDate;
	}
}
