/*
 * Turns each T_HISTORY element of a SAX-parsed document into a map with the keys yyyymm, lang and
 * last_dt, collected in document order. startElement opens a holder per T_HISTORY and sets a
 * position flag for the three child tags. characters appends trimmed text to the matching field,
 * and endElement stores the map.
 */
package org.teltevik.mypage.comm;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WatvVerChkXmlHandler extends DefaultHandler {

	private String position = "";
	public ArrayList<HashMap<String, Object>> list;

	/**
	 * Fields start empty, so a record without one of the child tags yields "" for that key.
	 */
	private class WatvContentVer {
		private String yyyymm = "";
		private String lang = "";
		private String last_dt = "";

		public String getYyyymm() {
			return yyyymm;
		}

		public void setYyyymm(String yyyymm) {
			this.yyyymm += yyyymm;
		}

		public String getLang() {
			return lang;
		}

		public void setLang(String lang) {
			this.lang += lang;
		}

		public String getLast_dt() {
			return last_dt;
		}

		/**
		 * Appends each trimmed chunk, so text split across characters calls is joined. Whitespace
		 * at chunk edges is dropped, which turns the chunks "a " and "b" into "ab".
		 */
		public void setLast_dt(String last_dt) {
			this.last_dt += last_dt;
		}
	}

	private WatvContentVer sItem;

	public ArrayList<HashMap<String, Object>> getParsedData() {
		return list;
	}

	@Override
	public void startDocument() {
		list = new ArrayList<>();
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		if (qName.equals("T_HISTORY")) {
			sItem = new WatvContentVer();
		}else if (qName.equals("YYYYMM")) {
			this.position = "yyyymm";
		}else if (qName.equals("LANG")) {
			this.position = "lang";
		}else if (qName.equals("LAST_DT")) {
			this.position = "last_dt";
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (name.equals("T_HISTORY")) {
			try {
				HashMap<String, Object> map = new HashMap<>();
				map.put("yyyymm", sItem.getYyyymm());
				map.put("lang", sItem.getLang());
				map.put("last_dt", sItem.getLast_dt());
				list.add(map);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if (this.position.equals("yyyymm")) {
			this.position = "";
		}else if (this.position.equals("lang")) {
			this.position = "";
		}else if (this.position.equals("last_dt")) {
			this.position = "";
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		if (this.position.equals("yyyymm")) {
			sItem.setYyyymm(new String(ch, start, length).trim());
		}else if (this.position.equals("lang")) {
			sItem.setLang(new String(ch, start, length).trim());
		}else if (this.position.equals("last_dt")) {
			sItem.setLast_dt(new String(ch, start, length).trim());
		}
	}
}
