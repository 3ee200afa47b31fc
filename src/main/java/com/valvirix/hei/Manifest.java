/*
 * Holds one permission name as a string constant.
 */
package com.valvirix.hei;

public final class Manifest {


	public static final class permission {

		public static final String hei = "getui.permission.GetuiService.com.isc.hei";
	}
}
