/*
 * Holds a word and its integer position, both public and set in the constructor.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

public class SortingModel {
    public String word;
    public int position;
 
    public SortingModel(String word, int pos) {
        this.word = word;
        this.position = pos;
    }
 
}
