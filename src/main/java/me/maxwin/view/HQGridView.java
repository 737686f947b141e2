package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the market indexes on the quotes page. The page itself scrolls, so the grid shows
 * all its cells at full height.
 */
public class HQGridView extends GridView {

    public HQGridView(Context context) {
        super(context);
    }

    public HQGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
