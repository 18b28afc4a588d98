/*
 * Holds one language-list row as public fields: two display names, a locale code, a usage flag and
 * whether the row is selected.
 */
package org.teltevik.mypage.sub;

public class ItemDataLanguageList {
    public String CurrentLanguage;
    public String OriginalLanguage;
    public String LocaleISO2Code;
    public int USE_YN;
    /**
     * When true, LanguageListAdapter draws the row in blue on pale yellow with a check mark.
     */
    public boolean isSelected;

    public ItemDataLanguageList() {

    }

    public ItemDataLanguageList(String CurrentLanguage, String OriginalLanguage, String LocaleISO2Code, int USE_YN, boolean isSelected) {
        this.CurrentLanguage = CurrentLanguage;
        this.OriginalLanguage = OriginalLanguage;
        this.LocaleISO2Code = LocaleISO2Code;
        this.USE_YN = USE_YN;
        this.isSelected = isSelected;
    }

}
