/*
 * Parses XML with SAX, turning each ITEM element with M_NO, MY_COUNT and MENU children into a map
 * keyed "m_no", "my_count" and "menu". startElement opens a new holder for each ITEM and records
 * the current child in position. characters writes trimmed text into that field of the holder.
 * endElement clears position when a child closes, and when an ITEM closes it copies the holder
 * into a map appended to list. startDocument creates the list, so getParsedData returns null
 * before any parse has started.
 */
package org.teltevik.mypage.comm;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WatvCheckListXmlHandler extends DefaultHandler {

    public ArrayList<HashMap<String, Object>> list;
    private WatvCheckList sItem;

    /**
     * An empty position means text outside the three children, such as whitespace between tags, is
     * ignored.
     */
    private String position = "";

    public ArrayList<HashMap<String, Object>> getParsedData() {
        return list;
    }

    @Override
    public void startDocument() {
        list = new ArrayList<>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if (qName.equals("ITEM")) {
            sItem = new WatvCheckList();
        } else if (qName.equals("M_NO")) {
            position = "m_no";
        } else if (qName.equals("MY_COUNT")) {
            position = "my_count";
        } else if (qName.equals("MENU")) {
            position = "menu";
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // Any exception while copying the holder is logged and that item is left out of the list.
        if (qName.equals("ITEM")) {
            try {
                HashMap<String, Object> mp = new HashMap<>();
                mp.put("m_no", sItem.getM_no());
                mp.put("my_count",sItem.getMy_count());
                mp.put("menu", sItem.getMenu());

                list.add(mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position.equals("m_no"))
            position = "";
        else if (position.equals("my_count"))
            position = "";
        else if (position.equals("menu"))
            position = "";
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Each call sets the field to just this trimmed chunk of text, not to all the text seen so
        // far.
        if (position.equals("m_no"))
            sItem.setM_no(new String(ch, start, length).trim());
        else if (position.equals("my_count"))
            sItem.setMy_count(new String(ch, start, length).trim());
        else if(position.equals("menu"))
            sItem.setMenu(new String(ch, start, length).trim());
    }

    @Override
    public void endDocument() { }


    /**
     * Fields start as empty strings, so a child that is missing from an ITEM shows up as "" in its
     * map.
     */
    private class WatvCheckList {
        private String m_no = "";
        private String my_count = "";
        private String menu = "";

        public String getM_no() { return m_no; }
        public void setM_no(String m_no) { this.m_no = m_no; }

        public String getMy_count() { return my_count; }
        public void setMy_count(String my_count) { this.my_count = my_count; }

        public String getMenu() {
            return menu;
        }
        public void setMenu(String menu) {
            this.menu = menu;
        }
    }
}
