/*
 * Holds a compile-time debug flag, set to false here.
 */
package com.caldalia.seculock.free.imagechooser;

public interface Config {

	public static final boolean DEBUG = false;

}
