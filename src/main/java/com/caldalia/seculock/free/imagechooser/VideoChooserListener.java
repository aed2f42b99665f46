/*
 * Callback receiving either a chosen video or an error reason.
 */
package com.caldalia.seculock.free.imagechooser;

public interface VideoChooserListener {

	void onChosenVideo(final ChosenVideo video);

	void onError(final String reason);
	
}
