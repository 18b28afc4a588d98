/*
 * GridView that, when its layout height is WRAP_CONTENT, measures itself with a huge AT_MOST
 * height. This lets GridView's measuring add up the height of every row instead of limiting it to
 * one screen. Any other height setting falls back to normal measuring.
 */
package org.teltevik.mypage.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustomGrid extends GridView {

    public CustomGrid(Context context) {
        super(context);
    }

    public CustomGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // WRAP_CONTENT 일 때 모든 항목이 보이도록 높이를 펼침
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits and leaves 30 bits for the size.
            // Integer.MAX_VALUE >> 2 is 536870911, which fits in those 30 bits and is large enough
            // for any row total.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        } else {
            // Fixed and MATCH_PARENT heights keep the parent's spec, so the grid scrolls
            // internally as usual.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
