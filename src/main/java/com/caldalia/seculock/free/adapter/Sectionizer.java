package com.caldalia.seculock.free.adapter;

/**
 * Gives the section heading that a list item of type T belongs under.
 */
public interface Sectionizer<T> {
	 // Returns the section title for the given item.
	 String getSectionTitleForItem(T item);
	}
