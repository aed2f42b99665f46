/*
 * Callback receiving either a processed video or an error reason.
 */
package com.caldalia.seculock.free.imagechooser;

public interface VideoProcessorListener {

	public void onProcessedVideo(final ChosenVideo video);

	public void onError(final String reason);

}
