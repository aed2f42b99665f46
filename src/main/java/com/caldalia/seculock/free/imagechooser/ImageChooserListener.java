/*
 * Callback receiving either a chosen image or an error reason.
 */
package com.caldalia.seculock.free.imagechooser;

public interface ImageChooserListener {

	public void onImageChosen(final ChosenImage image);

	public void onError(final String reason);
}
