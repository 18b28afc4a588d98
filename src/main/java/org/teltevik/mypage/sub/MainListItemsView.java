/*
 * Builds one row of the main list by inflating its layout into this LinearLayout and showing a
 * string from the given array.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.teltevik.mypage.R;

public class MainListItemsView extends LinearLayout {
    
    TextView txt_content;
    
    public MainListItemsView(Context context, String [] alist, int colorPos) {
        super(context);
        init(context, alist, colorPos);
    }

    private void init(Context context, String [] alist, int colorPos) {
        LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_mylist_row, this, true);
        
        txt_content = findViewById(R.id.txt_list_con);
        // The array must have at least two entries, because only index 1 is displayed.
        txt_content.setText(alist[1]);

    }
}
