/*
 * Serializable user bean that extends BaseUser with an id, name, phone, clientId and a login flag.
 * The fixed serialVersionUID of 1 keeps stored copies readable while the fields stay compatible.
 */
package com.valvirix.hei.bean;

import com.android.ui.contact.BaseUser;

/**
 * 用户
 */
public class User extends BaseUser {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String phone;
	private String clientId;
	/**
	 * Stays false until setLogin is called.
	 */
	private boolean login;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
