/*
 * Builds the SQL text that reads the T_LANG_INFO language table.
 */
package org.teltevik.mypage.sub;

public class CommonDbQuery {

    public static String setting_langSelect(String short_file_nm){
        // 따옴표를 이중으로 바꿔 쿼리 문자열이 깨지지 않게 한다
        return "SELECT LANG_ETC, USE_YN FROM T_LANG_INFO WHERE SHORT_FILE_NM = \"" + String.valueOf(short_file_nm).replace("\"", "\"\"")  +"\"";
    }
    /**
     * Returns only rows where USE_YN is '1', sorted by SORT_SEQ.
     */
    public static String SelectLanguage_initData = "SELECT LANG_KOR, LANG_ENG, LANG_ETC, SHORT_FILE_NM, USE_YN FROM T_LANG_INFO " +
            " WHERE USE_YN = '1' ORDER BY SORT_SEQ";

}
