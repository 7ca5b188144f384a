/*
 * Plain Serializable holder for three strings, fitId, email and password, that are set and read
 * through accessors with no checks; each one stays null until its setter runs.
 */
package com.torvovo.fittogether.model.datamodel;

import java.io.Serializable;

public class UserActions implements Serializable {
	private String fitId, email, password;

	public String getEmail() {
		return this.email;
	}

	public String getFitId() {
		return this.fitId;
	}

	public String getPassword() {
		return this.password;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setFitId(final String fitId) {
		this.fitId = fitId;
	}

	public void setPassword(final String password) {
		this.password = password;
	}
}
