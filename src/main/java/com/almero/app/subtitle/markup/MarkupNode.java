/*
 * Abstract base for parsed nodes, holding the shared CharStream, raw text, type and attribute
 * table; each subclass reads its own node in parse.
 */
package com.almero.app.subtitle.markup;

import com.almero.app.subtitle.stream.CharStream;

import java.util.Hashtable;
import java.util.Vector;

public abstract class MarkupNode {

	protected int type;
	protected CharStream stream;
	private MarkupNode parent = null;
	private Vector children = null;
	public boolean complete = false;
	protected String text = "";
	public Hashtable attributes = new Hashtable(1);

	public abstract void parse();
 

}
