/*
 * Distinct request codes for picking or capturing pictures and videos, so results can be told
 * apart.
 */
package com.caldalia.seculock.free.imagechooser;

public interface ChooserType {

	public static final int REQUEST_PICK_PICTURE = 291;

	public static final int REQUEST_CAPTURE_VIDEO = 292;

	public static final int REQUEST_CAPTURE_PICTURE = 294;

	public static final int REQUEST_PICK_VIDEO = 295;

}
