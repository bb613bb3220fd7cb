/*
 * Parses one markup tag from the CharStream as a character-driven state machine. parse skips to
 * '<', and parseTagName collects the name and notes a leading '/'. A space after the name hands
 * over to parseAttributes, which calls parseAttributeValue after each '='. The methods share
 * currentChar, state and the stream cursor, and each one reads on from where the last stopped. The
 * result is a name, closing and self-closing flags and an attribute table; isSamiHeader is a
 * separate static test on raw text.
 */
package com.almero.app.subtitle.markup;

import com.almero.app.subtitle.stream.CharStream;

import java.util.Enumeration;
import java.util.Hashtable;

public class TagNode extends MarkupNode {

	private static final int INIT = 0;
	private static final int TAG_START = 1;
	private static final int TAG_END = 10;
	private static final int TAGNAME_START = 3;
	private static final int ATTR_START = 4;
	private static final int ATTR_NAME_STARTED = 5;
	private static final int ATTR_NAME_ENDED = 6;
	private static final int ATTR_VALUE_STARTED = 7;
	private static final int ATTR_VALUE_STARTED2=8;
	private static final int ATTR_VALUE_ENDED = 9;

	private char currentChar;
	private int state;
	private boolean selfClosing;
	private boolean closing;
	private StringBuffer tagName;
	private Hashtable attributeMap;
	/**
	 * When true, the name and every attribute key and value are upper-cased.
	 */
	private boolean upperCase;
	private CharStream source = null;

	public TagNode(CharStream source) {
		this.state = TagNode.INIT;
		this.closing = false;
		this.selfClosing = false;
		this.upperCase = false;
		this.source = source;
		this.tagName = new StringBuffer("");

	}

	public void setUpperCase(boolean set) {
		this.upperCase = set;
	}

	public String getTagName() {
		return this.tagName.toString();
	}

	public Hashtable getAttributeMap() {
		return this.attributeMap;
	}

	@Override
	public void parse() {
		do {
			if (this.state == TagNode.INIT) {
				currentChar = source.next();
				if (currentChar == '<') {
					this.state = TagNode.TAG_START;
				}else if (currentChar == (char) CharStream.EOF) {
					return;
				}
			}else if (this.state == TagNode.TAG_START) {
				currentChar = source.next();
				parseTagName();
				// parseTagName only stops short of TAG_END at the end of the stream
				if (this.state != TagNode.TAG_END) {
					return;
				}
			}else if (this.state == TagNode.TAG_END) {
				return;
			}

	 
		} while (this.state != TagNode.TAG_END);

		// parseTagName's loop condition reads one character past the '>' before it sees TAG_END,
		// so that character is put back for the next reader.
		source.move(-1);

	}

	/**
	 * Non-alphanumeric characters before the name are ignored, though '/' marks a closing tag.
	 * Such characters inside the name, for example '-', are skipped without ending it, so '<a-b>'
	 * yields AB in upper-case mode. After a space, parseAttributes consumes the rest of the tag
	 * before the loop condition is checked.
	 */
	private void parseTagName() {

		do {
			if (state == TAG_START) {
				if (currentChar == '/')
					closing = true;
				if (Character.isLetterOrDigit(currentChar)) {
					state = TAGNAME_START;
					tagName.append(currentChar);
				}
			}else if (state == TAGNAME_START) {
				if (Character.isLetterOrDigit(currentChar)) {
					state = TAGNAME_START;
					tagName.append(currentChar);
				}else{

					if (tagName.length() > 0) {

						if (upperCase) {
							tagName = new StringBuffer(tagName.toString()
									.toUpperCase());
						}
						if (currentChar == ' ') {
							state = ATTR_START;
							parseAttributes();
						}else if (currentChar == '>') {
							state = TAG_END;
						}else if (currentChar == '/') {
							selfClosing = true;
						}else if (currentChar == '\n' || currentChar == '\r') {
							state = TAG_END;
						}
					}
				}
			}

		} while ((currentChar = source.next()) != (char) CharStream.EOF
				&& ((state != ATTR_START)&&(state != TAG_END)));

	}
	
	/**
	 * The table is created with the first attribute, so getAttributeMap returns null for a tag
	 * without any. A missing value, as for a name without '=', is stored as the string NULL, and a
	 * repeated key keeps its last value.
	 */
	private void putAttribute(String key, String value){
			if(upperCase){
				if(key!=null) 	key = key.toUpperCase();
				if(value!=null)	value = value.toUpperCase();
			}
			
			if(attributeMap==null) this.attributeMap = new Hashtable();
			if(key==null) key = "NULL";
			if(value==null) value = "NULL";
			attributeMap.put(key,value);
		
	}

	/**
	 * Stray characters are skipped between attributes, and '/' sets self-closing. When another
	 * name starts, after a bare name or a value, the cursor steps back one character and a nested
	 * call with an empty name buffer parses it. Nesting therefore deepens with each attribute.
	 */
	private void parseAttributes() {
		// ATTR_START OR ATTRIBUTE_STARTED
		StringBuffer attrNameBuffer = new StringBuffer("");
		do {
			
			// A nested call may already have reached TAG_END.
			if(state == TAG_END) break;
		
			currentChar = source.next();
			
			if(currentChar == (char) CharStream.EOF)  break;
			
		
			if (state == ATTR_START) {
				if (Character.isLetterOrDigit(currentChar)) {
					attrNameBuffer.append(currentChar);
					state = ATTR_NAME_STARTED;
				} else if (currentChar == ' ') {
					continue;
				} else if (currentChar == '/') {
					selfClosing = true;
					continue;
				} else if (currentChar == '>') {
					state = TAG_END;
				} else {
					continue;
				}
			}else if (state == ATTR_NAME_STARTED) {
				if (Character.isLetterOrDigit(currentChar)) {
					attrNameBuffer.append(currentChar);
				} else if (currentChar == ' ') {
					state = ATTR_NAME_ENDED;
				} else if (currentChar == '=') {
					state = ATTR_VALUE_STARTED;
					putAttribute(attrNameBuffer.toString(), this.parseAttributeValue());
				} else if (currentChar == '>') {
					state = TAG_END;
					putAttribute(attrNameBuffer.toString(), null);
				} else {
					continue;
				}
			}else if (state == ATTR_NAME_ENDED) {
					if (currentChar == '=') {
					state = ATTR_VALUE_STARTED;
					putAttribute(attrNameBuffer.toString(), this.parseAttributeValue());
				} else if (currentChar == '>') {
					state = TAG_END;
					putAttribute(attrNameBuffer.toString(), null);
				} else if (Character.isLetterOrDigit(currentChar)) {
					// A letter after a name and a space means that name had no value.
					putAttribute(attrNameBuffer.toString(), null);
					source.move(-1);
					this.setState(ATTR_NAME_STARTED);
					parseAttributes();
				} else {
					continue;
				}
			}else if(state== ATTR_VALUE_ENDED){
				if(Character.isLetterOrDigit(currentChar)){
					this.setState(ATTR_NAME_STARTED);
					source.move(-1);
					parseAttributes();
				}else if(currentChar =='>'){
					state = TAG_END;
				}else{
					continue;
				}
			}
			
			

		} while (state != TAG_END);

	}
	

	public boolean isClosing() {
		return this.closing;
	}

	private void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Leaves state ATTR_VALUE_ENDED when the value closed normally, or TAG_END when a '>' or a
	 * line break ended it, even inside quotes. A quote opens a quoted value that keeps spaces and
	 * the other quote kind. CLASS=KRCC> gives KRCC with TAG_END; TITLE='a b' gives a b with
	 * ATTR_VALUE_ENDED.
	 */
	private String parseAttributeValue(){
		/**  Attribute Value Parsing Logic **/
		char innerChar;
		boolean singleQuote = false;
		boolean doubleQuote = false;

		StringBuffer tmpVal = new StringBuffer();
		do{
			innerChar = source.next();
			
			if (innerChar == (char) CharStream.EOF){
				break;
			}
			
			if(state ==ATTR_VALUE_STARTED){
				if(innerChar == '\''){ 					// Found single quotation
					state= ATTR_VALUE_STARTED2;
					singleQuote = true;
					continue;
				}else if(innerChar == '\"'){			// Found Double Quotation
					state = ATTR_VALUE_STARTED2;
					doubleQuote = true;
					continue;
				}else if(innerChar == ' '){
					continue;
				}else{
					tmpVal.append(innerChar);
					state = ATTR_VALUE_STARTED2;
				}
				
			}else if(state ==ATTR_VALUE_STARTED2){
				if(innerChar == ' '){
					if(singleQuote || doubleQuote){
						tmpVal.append(innerChar);
					}else{
						state = ATTR_VALUE_ENDED;
						break;
					}
				}else if(innerChar =='\''){
					if(singleQuote){
						state = ATTR_VALUE_ENDED;
						break;
					}else{
						tmpVal.append(innerChar);
					}
				}else if(innerChar == '\"'){
					if(doubleQuote){
						state = ATTR_VALUE_ENDED;
						break;
					}else{
						tmpVal.append(innerChar);
					}
				}else if(innerChar == '\n' || innerChar=='\r'){
					// line end inside the value ends the tag
					this.setState(TAG_END);	
					break;
				}else if(innerChar == '>'){
					// '>' inside the value ends the tag
					this.setState(TAG_END);	
					break;
				}else{
					tmpVal.append(innerChar);
				}
			}
			
		}while(state == ATTR_VALUE_STARTED  | state == ATTR_VALUE_STARTED2);
		
		return  tmpVal.toString();
	}
	
	/**
	 * Builds '[TAG:' type ']', then '/' for a closing tag, the name, one ' -KEY : VALUE' line per
	 * attribute, and '/' for a self-closing tag.
	 */
	public String toString() {
		String result = "[TAG" + ":" + this.type + "]";
		StringBuffer stbAttr = new StringBuffer(result);
		if (closing) {
			stbAttr.append('/');
		}
		stbAttr.append(tagName);
		if (getAttributeMap() != null) {
			Enumeration keys = attributeMap.keys();
			String key;

			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				stbAttr.append("\n -" +key + " : " + (String) attributeMap.get(key));
			}
		}
		if (selfClosing) {
			stbAttr.append('/');
		}
		result = stbAttr.toString();

		return result;
	}
	/**
	 * Returns false when the upper-cased text has no '<'. SAMI is searched for from the first '<'.
	 * Each later search starts at the previous result, which is -1 once a search fails, and
	 * String.indexOf treats a negative start as 0. HEAD, BODY and 'SYNC ' are therefore searched
	 * across the whole text. START must follow 'SYNC ': '<sync start=0>' gives true, and '<SYNC>'
	 * alone gives false.
	 */
	public static boolean isSamiHeader(String value){
		boolean IS_SAMI = true;
		// kind of sami caption
		// <SAMI>
		// <SAMI amp;n
		// <SAMI >
		// <SAMI CONTENT>
		// <SAMI CON
		// <HTML><HEAD><TITLE>Caption</TITLE></HEAD><BODY>
		// <SYNC START=0><P CLASS=KRCC><CENTER>&nbsp;</CENTER></P></SYNC>
	
		
		String buff = value.toUpperCase();
		int prevIndex =0;
		int indexOf = 0;
		indexOf = buff.indexOf('<');
		if(indexOf>-1){
			
			//from '<' is index of <SAMI
			prevIndex = indexOf;
			indexOf = buff.indexOf("SAMI",prevIndex);
			if(indexOf>-1) 	return IS_SAMI;
			
			// from <SAMI is index of <HEAD
			prevIndex = indexOf;
			indexOf = buff.indexOf("HEAD",prevIndex);
			if(indexOf>-1) 	return IS_SAMI;
			
			// from HEAD is index of BODY
			prevIndex = indexOf;
			indexOf = buff.indexOf("BODY",prevIndex);
			if(indexOf>-1) 	return IS_SAMI;
			
			// from BODY is index of "SYNC " followed by START
			prevIndex = indexOf;
			indexOf = buff.indexOf("SYNC ",prevIndex);
			if(indexOf>-1) {
				prevIndex = indexOf+5;
				indexOf = buff.indexOf("START",prevIndex);
				if(indexOf>-1) 	return IS_SAMI;
			}
			
		}
		
		return !IS_SAMI;
	}
	
}
