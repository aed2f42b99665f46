/*
 * Callback receiving either a processed image or an error reason.
 */
package com.caldalia.seculock.free.imagechooser;

public interface ImageProcessorListener {

	public void onProcessedImage(final ChosenImage image);

	public void onError(final String reason);
	
}
