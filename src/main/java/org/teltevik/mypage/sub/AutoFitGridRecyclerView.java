/*
 * A RecyclerView with a grid layout whose column count is set from the width at each measure,
 * using the columnWidth XML attribute. Without that attribute the grid keeps one column.
 */
package org.teltevik.mypage.sub;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridRecyclerView extends RecyclerView  {

    private GridLayoutManager manager;
    /**
     * Width of one column in pixels; -1 means it was not set, and onMeasure then leaves the span
     * count alone.
     */
    private int columnWidth = -1;

    public AutoFitGridRecyclerView(Context context) {
        super(context);
        initialization(context, null);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context, attrs);
    }

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialization(context, attrs);
    }

    private void initialization(Context context, AttributeSet attrs) {
        try {
            if(attrs != null) {
                int[] attrsArray = { android.R.attr.columnWidth };
                TypedArray array  = context.obtainStyledAttributes(attrs, attrsArray);
                // Reads the value as whole pixels, falling back to -1 when the attribute is
                // absent.
                columnWidth = array.getDimensionPixelSize(0, -1);
                array.recycle();
            }

            // Starts with one span until the first measure knows the real width.
            manager = new GridLayoutManager(context, 1);
            setLayoutManager(manager);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        try {
            if (columnWidth > 0) {
                // For example, a width of 1080 with columns of 300 gives 3 spans. Math.max keeps
                // at least one span when the view is narrower than a single column.
                int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
                manager.setSpanCount(spanCount);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
