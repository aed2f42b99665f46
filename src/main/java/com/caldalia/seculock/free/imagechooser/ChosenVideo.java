package com.caldalia.seculock.free.imagechooser;

/**
 * A chosen video; the listener interfaces name it and nothing reads it yet.
 */
public class ChosenVideo {

}
