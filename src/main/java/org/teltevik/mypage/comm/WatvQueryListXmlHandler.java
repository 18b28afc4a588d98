/*
 * Collects the text of every ITEM element in a SAX-parsed document into a list of strings, in
 * document order. startDocument creates the list, startElement opens a fresh accumulator and sets
 * the position flag, characters appends text while the flag is set, and endElement stores the text
 * and clears the flag.
 */
package org.teltevik.mypage.comm;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WatvQueryListXmlHandler extends DefaultHandler {

	private String position = "";
	private static String TAG = "WatvQueryListXmlHandler";
	public ArrayList<String> list;

	private class DataSync {
		private String item = "";

		public String getItem() {
			return item;
		}

		public void setItem(String item) {
			// Appends rather than replaces, because SAX may deliver one element's text over
			// several characters calls.
			this.item += item;
		}
	}

	private DataSync sItem;

	public ArrayList<String> getParsedData() {
		return list;
	}

	@Override
	public void startDocument() {
		list = new ArrayList<String>();
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
		if (qName.equals("ITEM")) {
			sItem = new DataSync();
			this.position = "item";
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (name.equals("ITEM")) {
			try {
				list.add(sItem.getItem());
			}catch (Exception e){
				Common.DLog.log(TAG, e.getMessage());
			}
			this.position = "";
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (this.position.equals("item")) {
			sItem.setItem(new String(ch, start, length));
		}
	}
}
