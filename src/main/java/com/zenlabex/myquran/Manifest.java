/*
 * Holds one permission-name string constant, exposed through a nested class.
 */
package com.zenlabex.myquran;

public final class Manifest { 
	public final static class permission { 
		public final static String C2D_MESSAGE = "com.zenlabex.myquranina.permission.C2D_MESSAGE";
	} 
}
