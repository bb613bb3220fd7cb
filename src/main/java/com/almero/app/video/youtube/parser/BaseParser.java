/*
 * Abstract base for the feed parsers: stores an integer type tag and declares parsing, data and
 * URL accessors.
 */
package com.almero.app.video.youtube.parser;

import java.io.InputStream;

public abstract class BaseParser implements ResultInfo {
	private int type;
	
	public BaseParser(int _type) {
		super();
		this.type = _type;
	}
	
	public int getType() { return type; }

	abstract public int parse(InputStream input, String source);
	abstract public Object getData();
	abstract public String [] getUrls();
	
}
