/*
 * Plain data holder, not Parcelable, with credential fields, a terms flag, a user type, the date
 * of the last password change, a failed-login count and the list of the user's nurseries.
 */
package com.obbelix.android.apps.wappa.io.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The login directory entry of a user (GetUserInfo): credentials and the nurseries the user
 * belongs to.
 */
public class UserInfo {

	private String password;
	private String salt;
	private boolean termsAccepted;
	private int userType;
	private Date lastChangePassword;
	private int countIncorrectLogin;
	/**
	 * Starts as an empty list, so getNurseryInfoList returns null only after setNurseryInfoList is
	 * given null.
	 */
	private List<NurseryInfo> nurseryInfoList = new ArrayList<NurseryInfo>();

	public UserInfo() {
	}

	public String getPassword() {
		return password;
	}

	public String getSalt() {
		return salt;
	}

	public boolean getTermsAccepted() {
		return termsAccepted;
	}

	public int getUserType() {
		return userType;
	}

	public Date getLastChangePassword() {
		return lastChangePassword;
	}

	public int getCountIncorrectLogin() {
		return countIncorrectLogin;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this object.
	 */
	public List<NurseryInfo> getNurseryInfoList() {
		return nurseryInfoList;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setTermsAccepted(boolean termsAccepted) {
		this.termsAccepted = termsAccepted;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setLastChangePassword(Date lastChangePassword) {
		this.lastChangePassword = lastChangePassword;
	}

	public void setCountIncorrectLogin(int countIncorrectLogin) {
		this.countIncorrectLogin = countIncorrectLogin;
	}

	public void setNurseryInfoList(List<NurseryInfo> nurseryInfoList) {
		this.nurseryInfoList = nurseryInfoList;
	}
}
