/*
 * Builds one row view for a list entry from a string array: it inflates watvcontent_row into
 * itself, fills title, subtitle and date, picks the read icon and either styles and titles the
 * section header or hides it. item_arr needs at least seven entries: 1 title, 2 subtitle, 3 read
 * flag, 4 date, 5 Korean section name and 6 section name for other languages.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.teltevik.mypage.R;

public class WatvItemsView extends LinearLayout{
	TextView sectiontitle;
	TextView title;
	TextView subtitle;
	TextView disp_dt;
	ImageView icon;
	LinearLayout slayout;

	public WatvItemsView(Context context, String[] item_arr, boolean sec_visibility, int content, String lang){
		super(context);
		init(context, item_arr, sec_visibility, content, lang);
	}

	private void init(Context context, String[] item_arr, boolean sec_visibility, int content, String lang){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.watvcontent_row, this, true);

		sectiontitle	= (TextView) findViewById(R.id.watvlist_mm);
		title			= (TextView)findViewById(R.id.watv_title);
		subtitle		= (TextView)findViewById(R.id.watvlist_subtitle);
		disp_dt			= (TextView)findViewById(R.id.watv_disp_dt);
		icon			= (ImageView)findViewById(R.id.watv_readico);
		slayout 		= (LinearLayout) findViewById(R.id.watv_sectionlayout);

		String sectionnm = "KOR".equals(lang) ?item_arr[5]:item_arr[6];
		setSectionTitle(sectionnm, sec_visibility, content, lang);
		setRow(item_arr[1], item_arr[2], item_arr[4]);
		setIco(item_arr[3]);

		// Only content types 3 and 4 show the subtitle, though setRow always fills it.
		if(content == 3 || content == 4){
			subtitle.setVisibility(View.VISIBLE);
		}else{
			subtitle.setVisibility(View.GONE);
		}

	}

	private void setIco(String yn) {
		// Only exactly "Y" shows the read icon; anything else, including lowercase "y", shows the
		// unread one.
		if(yn.equals("Y")){
			icon.setImageResource(R.drawable.watvlist_read);
		}else{
			icon.setImageResource(R.drawable.watvlist_read_not);
		}
	}

	private void setRow(String txt_title, String txt_subtitle, String disp_str){
		String dispDate;
		// Drops one leading zero, e.g. "05.12" becomes "5.12"; disp_str must be non-empty or
		// substring throws.
		if(disp_str.substring(0,1).equals("0")){
			dispDate = disp_str.replaceFirst("0","");
		}else{
			dispDate = disp_str;
		}

		title.setText(txt_title);
		subtitle.setText(txt_subtitle);
		disp_dt.setText(dispDate);
	}

	private void setSectionTitle(String monthtitle, boolean sec_visibility, int gubun, String my_lang){
		if(sec_visibility){
			LinearLayout l = (LinearLayout) findViewById(R.id.watv_sectionlayout);

			// gubun 1 to 4 choose a header background; other values keep the layout's own.
			switch(gubun){
				case 1:
					l.setBackgroundResource(R.drawable.watvlist_group_header1);
					break;
				case 2:
					l.setBackgroundResource(R.drawable.watvlist_group_header2);
					break;
				case 3:
					l.setBackgroundResource(R.drawable.watvlist_group_header3);
					break;
				case 4:
					l.setBackgroundResource(R.drawable.watvlist_group_header4);
					break;
				default:
					break;
			}

			if ("KOR".equals(my_lang)){
				// Korean appends the tt_month string to the section name; other languages show the
				// name unchanged.
				sectiontitle.setText(monthtitle+getResources().getString(R.string.tt_month));
			}else{
				sectiontitle.setText(monthtitle);
			}
		}else{
			// Without a section, the whole header layout is hidden and its text is left unset.
			slayout.setVisibility(View.GONE);
		}
	}
}
