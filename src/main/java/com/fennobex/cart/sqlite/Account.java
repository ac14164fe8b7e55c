package com.fennobex.cart.sqlite;

import java.io.Serializable;

/*
 * A user's account: its name and password.
 * Serializable, so that it travels back in the result Intent.
 */
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String password;

	public Account(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
