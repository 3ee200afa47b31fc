/*
 * Serializable entity whose fields carry com.android.sqlite annotations: an ID key, a Name column,
 * and a Finder on Qesetions that links column qesetion to target qID and loads its values lazily.
 */
package com.android.net.example;

import com.android.sqlite.FinderLazyLoader;
import com.android.sqlite.annotation.Column;
import com.android.sqlite.annotation.Finder;
import com.android.sqlite.annotation.ID;

import java.io.Serializable;

public class SHBaseEnty implements Serializable {

	private static final long serialVersionUID = 4189225839669452824L;
	@ID
	private int ID;
	
	@Column
	private int Name;
	
	/**
	 * isSuperClass is set to true on this link.
	 */
	@Finder(column = "qesetion", isSuperClass = true, targetColumn = "qID")
	private FinderLazyLoader<String> Qesetions;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getName() {
		return Name;
	}

	public void setName(int name) {
		Name = name;
	}

	
	public FinderLazyLoader<String> getQesetions() {
		return Qesetions;
	}

	public void setQesetions(FinderLazyLoader<String> qesetions) {
		Qesetions = qesetions;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
