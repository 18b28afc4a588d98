/*
 * Turns an XML feed into a list of maps, one map per T_DIST1 element holding seven string fields.
 * startDocument creates the list, and each T_DIST1 start tag creates a fresh WatvContent record.
 * For a field tag, startElement notes which field is open and clears the text buffer, characters
 * fills the buffer, and endElement passes the text to the matching setter. When T_DIST1 closes,
 * the record is copied into a map and added to the list. The calls rely on SAX order: the list
 * exists only after startDocument, and field tags must sit inside a T_DIST1.
 */
package org.teltevik.mypage.comm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xml Parsing Class
 * **/
public class WatvXmlHandler extends DefaultHandler{

    /**
     * Record being filled for the current T_DIST1; it is replaced at each T_DIST1 start tag.
     */
    private WatvContent sItem;
    public ArrayList<HashMap<String, Object>> list;
    /**
     * Key of the field tag that is open; an empty string means no field is pending, so a closing
     * tag changes nothing.
     */
    private String position = "";
    /**
     * Text of the element opened most recently.
     */
    private String content;

    // 파싱 수행 시 결과값 역할을 해주는 reference형의 변수
    public ArrayList<HashMap<String, Object>> getParsedData(){	return list;}

    @Override
    public void startDocument () { list = new ArrayList<>(); } // 파싱 시작 시 실행

    @Override
    public void startElement (String namespaceURI, String localName, String qName, Attributes atts) {

        // Clearing the buffer at every start tag keeps text from an earlier sibling or parent out
        // of the next field.
        content = "";

        if (qName.equals("T_DIST1")) {
            sItem = new WatvContent();
        } else if (qName.equals("DISP_DT")) {
            position = "disp_dt"; // WatvContent 클래스의 setDisp_dt 함수 호출
        } else if (qName.equals("TITLE")) {
            position = "title"; // WatvContent 클래스의 setTitle 함수 호출
        } else if (qName.equals("CONTENT")) {
            position = "content"; // WatvContent 클래스의 setContent 함수 호출
        } else if (qName.equals("IDX")) {
            position = "idx"; // WatvContent 클래스의 setIdx 함수 호출
        } else if (qName.equals("SUB_TITLE")) {
            position = "sub_title"; // WatvContent 클래스의 setSub_title 함수 호출
        } else if (qName.equals("MENU")) {
            position = "menu"; // WatvContent 클래스의 setMenu 함수 호출
        } else if (qName.equals("LANG")) {
            position = "lang";
        }

    }

    @Override
    public void characters (char ch[], int start, int length) {

        // A parser may split one element's text across several calls, so the pieces are appended.
        // For example, "Hel" then "lo" builds "Hello".
        String tmp_content = String.valueOf(ch, start, length);
        if (!TextUtils.isEmpty(tmp_content)) {
            content +=tmp_content;

        }
    }

    @Override
    public void endElement (String namespaceURI, String localName, String qName) {
        // position 변수의 값에 따라 각각 다른 setter를 호출

        if (qName.equals("T_DIST1")) {
            // The map keys match the position names, so readers use the same keys as the tags
            // chosen in startElement.
            try {
                HashMap<String, Object> item = new HashMap<>();
                item.put("disp_dt", sItem.getDisp_dt());
                item.put("title", sItem.getTitle());
                item.put("content", sItem.getContent());
                item.put("idx", sItem.getIdx());
                item.put("sub_title", sItem.getSub_title());
                item.put("menu", sItem.getMenu());
                item.put("lang", sItem.getLang());
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (position.equals("disp_dt")) {
            // For example, <TITLE>Hello</TITLE> sets position to "title" at the start tag,
            // collects "Hello", then calls setTitle("Hello") here.
            sItem.setDisp_dt(content);
            position = "";  // 다른 데이터를 읽기위해 position 비운다
        } else if (position.equals("title")) {
            sItem.setTitle(content);
            position = "";
        } else if (position.equals("content")) {
            sItem.setContent(content);
            position = "";
        } else if (position.equals("idx")) {
            sItem.setIdx(content);
            position = "";
        } else if (position.equals("sub_title")) {
            sItem.setSub_title(content);
            position = "";
        } else if (position.equals("menu")) {
            sItem.setMenu(content);
            position = "";
        } else if (position.equals("lang")) {
            sItem.setLang(content);
            position = "";
        }
    }

    @Override
    public void endDocument () { } // 파싱 끝났을 때
}
