/*
 * Holds one content item as string fields that all start empty. Every setter except setDisp_dt
 * appends to its field instead of replacing it. setContent also puts a newline before each piece,
 * so setting "a" and then "b" gives "\na\nb".
 */
package org.teltevik.mypage.comm;

public class WatvContent {
	private String disp_dt = "";
	private String title = "";
	private String content = "";
	private String idx = "";
	private String sub_title = "";
	private String menu = "";
	private String lang = "";

	public String getDisp_dt() { return disp_dt; }
	public void setDisp_dt(String disp_dt) { this.disp_dt = disp_dt; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title += title; }

	public String getContent() { return content; }
	public void setContent(String content) { this.content += ("\n"+content); }

	public String getIdx() { return idx ; }
	public void setIdx(String idx) { this.idx += idx; }

	public String getSub_title() { return sub_title; }
	public void setSub_title(String sub_title) { this.sub_title += sub_title; }

	public String getMenu() { return menu; }
	public void setMenu(String menu) { this.menu += menu; }

	public String getLang() { return lang; }
	public void setLang(String lang) { this.lang += lang; }
}
