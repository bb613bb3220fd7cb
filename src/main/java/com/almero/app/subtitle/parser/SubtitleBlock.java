/*
 * Base for subtitle blocks, holding the cue number that subclasses set or read.
 */
package com.almero.app.subtitle.parser;

abstract public class SubtitleBlock {
	public int number; 

	public void setNumber(int i) {
		number = i;
	}
	public int getNumber() {
		return number;
	}
}
