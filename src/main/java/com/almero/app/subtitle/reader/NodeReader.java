/*
 * Splits the CharStream into nodes, one per readNode call. Spaces and line breaks are skipped,
 * '<!' starts a DeclarationNode, another '<' starts an upper-casing TagNode, and anything else
 * starts a TextNode. Each node leaves the shared cursor after what it consumed, so the next call
 * continues there; null means the stream ended first.
 */
package com.almero.app.subtitle.reader;

import com.almero.app.subtitle.markup.DeclarationNode;
import com.almero.app.subtitle.markup.MarkupNode;
import com.almero.app.subtitle.markup.TagNode;
import com.almero.app.subtitle.markup.TextNode;
import com.almero.app.subtitle.stream.CharStream;

public class NodeReader {
	
	private CharStream source = null;
	
	/**
	 * Last opening tag read; a closing tag resets it to null.
	 */
	private TagNode lastTag ;

	
	/**
	 * <p>Constructor</p>
	 */
	public NodeReader(CharStream source) {
		
		this.source = source;
		
	}

	
	public MarkupNode readNode(){
		char curChar;
		MarkupNode node = null;
		while (( curChar = source.next()) != (char) CharStream.EOF) {
			if( curChar == '<'){
				int position = source.getPosition();
				char temp = source.charAt(position);

				if (temp == '!'){
					// Puts back the '<', since each node parses from its own '<'.
					source.move(-1);
					node = new DeclarationNode(source);
					((DeclarationNode) node).parse();
					break;
				}else{
					source.move(-1);
					node = readTag();
					
					if(!((TagNode) node).isClosing()){
						this.lastTag = (TagNode) node;
					}else{
						this.lastTag = null;
					}
					break;
				}
				
			}else if(!(curChar ==' ' || curChar =='\n'|| curChar == '\r' )){
				source.move(-1);
				if(lastTag !=null ) {
					if(lastTag.getTagName().equalsIgnoreCase("script")){
						node =  new TextNode(source,lastTag);
					}else{
						node =  new TextNode(source,null);
					}
				}else{
					node =  new TextNode(source,null);
				}
				
				((TextNode) node).parse();
				break;
			}
		}
		
		return node;
	}
	
	private TagNode readTag(){
		TagNode node = new TagNode(source);
		node.setUpperCase(true);
		node.parse();
		return node;
		
		
	}
	
	
}
