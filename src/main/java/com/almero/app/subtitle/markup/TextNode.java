/*
 * Reads caption text up to a line break from the CharStream and drops markup. '<br>' becomes a
 * newline, a tag containing 'sync' ends the text with the cursor back on its '<', and other tags
 * are discarded.
 */
package com.almero.app.subtitle.markup;

import com.almero.app.subtitle.stream.CharStream;

public class TextNode extends MarkupNode{

	protected String content;
	private CharStream source = null;
	
	
	
	public TextNode(CharStream source, TagNode parent){
		this.source = source;
		
	}
	
	/**
	 * Runs after '<' was read and reads up to '>', a line break or end of stream. Returns 1 for
	 * exactly br, so '<br/>' gives 0. Returns 2 for anything containing sync, after rewinding to
	 * just past the '<'; parse then steps back onto the '<'.
	 */
	private int parseTagKind(){
		int isClose = 0;
		char ch = 0;
		StringBuffer stb = new StringBuffer();
		int from = source.getPosition()-1;
		
		
		while(true){
			ch = source.next();
			if(ch==(char)CharStream.EOF){
				break;
			}else if(ch=='>'){
				break;
			}else if(ch=='\n'|ch=='\r'){
				break;
			}else{
				stb.append(ch);
			}
		}
		 String bra = stb.toString();
		 bra = bra.toLowerCase();
		if(bra.equalsIgnoreCase("br")){
			isClose =1;
		}if(bra.contains("sync")){
			isClose=2;
			source.move(-((source.getPosition()-from)-1));
		}
		return isClose;
	}
	

	@Override
	public void parse() {
		char ch;
		StringBuffer stb = new StringBuffer();

		content = "";
		do{
			ch = source.next();
			if(ch== (char)CharStream.EOF){
				break;
			}else{
				if(ch =='<'){
					int tag = parseTagKind();
					if(tag==1)  stb.append("\n");
					else if(tag ==2){
						source.move(-1);
						break;
					}
				}else if(ch =='\n' || ch =='\r'){
					// The line break is put back so the caller can skip it.
					source.move(-1);
					break;
				}else{
					stb.append(ch);
				}
			}
		}while(true);
		
		
		content = stb.toString();
	}

	public String getContent() {
		return content;
	}
	
	public String toString(){
		return  "[TEXT:" + this.type + "]" +  content;
	}
}
