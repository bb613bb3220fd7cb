/*
 * Consumes one '<!' declaration or '<!--' comment from the shared CharStream, starting at its '<',
 * and stores every character read, closing '>' included, in text. A declaration ends at its first
 * unquoted '>', a comment at an unquoted '>' right after '-', and either one ends at the end of
 * the stream. Quote flags stop a '<' or '>' inside single or double quotes from counting.
 */
package com.almero.app.subtitle.markup;

import com.almero.app.subtitle.stream.CharStream;

public class DeclarationNode extends MarkupNode {

	/**
	 * Set when '<!' is not followed by '-', so the next unquoted '>' ends the node.
	 */
	private boolean declaration = false;
	private String prefix = "";
	
	
	public DeclarationNode(CharStream source){
		this.stream = source;
	}

	@Override
	public void parse(){
		StringBuffer source = new StringBuffer();
		StringBuffer html  = new StringBuffer();
		char ch ;
		boolean quotes = false;
		boolean doublequots = false;
		
		while((ch = stream.next())!=(char)stream.EOF){
			
			
			html.append(ch);
			if(ch=='<'){
				if(quotes || doublequots){
					source.append(ch);
				}else{
					if(stream.peek()=='!'){
						html.append(stream.next());
						//if next char != '-' then this is valid <! declaration tag
						if(stream.peek()=='-'){
							while((ch = stream.next())=='-'){
								html.append(ch);
							}
							if(ch!=(char)stream.EOF){
								html.append(ch);
							}
						}else{
							declaration = true;
						}
					}else{
						source.append(ch);
					}
				}
			}else if(ch == '\''){
				// quotes 내부에서의 '<' 는 무시해야한다 
				if(quotes){
					quotes = false;
				}else{
					quotes = true;
				}
				source.append(ch);
			}else if(ch == '\"'){
				// quotes 내부에서의 '<' 는 무시해야한다 
				if(doublequots){
					doublequots = false;
				}else{
					doublequots = true;
				}
				source.append(ch);
			}else if(ch=='>'){
				if(quotes|doublequots){
					source.append(ch);
				}else{
					if(!declaration){
						//a '-' right before '>' closes the comment
						if((stream.charAt(stream.getPosition()-2)=='-')){
							break;
						}else{
							source.append(ch);
						}
					}else{
						break;
					}
				}
				
			}else if(ch == '-'){
				if(quotes || doublequots){
					source.append(ch);
				}else{
					int position = stream.getPosition();
					int ddashCount = -1;
					
					do{
						ddashCount ++;
					}while(stream.charAt(position++) != '>' && ddashCount < 5);

					// a '-' shortly before '>' belongs to the comment end and is dropped
					if(ddashCount >= 5){
						source.append(ch);
					}
				}
			}else{
				source.append(ch);
			}
		}
		
		super.text = html.toString();
	}
}
