package com.caldalia.seculock.free.imagechooser;

/**
 * A chosen image, as a file that the app can read by path.
 */
public class ChosenImage {

	private String filePathOriginal;

	public String getFilePathOriginal() {
		return filePathOriginal;
	}

	public void setFilePathOriginal(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}
}
