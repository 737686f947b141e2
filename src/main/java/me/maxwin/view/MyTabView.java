/*
 * Builds a horizontal row of tabs, each inflated from item_custom_tabview, and tracks which one is
 * highlighted. The constructors inflate the container, and initText then adds one tab per text.
 * Clicks recolor the tapped tab through setViewColor and report the new and previous index to an
 * optional listener. textViews and lines are parallel lists indexed by tab position, and
 * Last_Position holds the highlighted index shared by setViewColor and the click handlers.
 * setViewColor, getChild and setOnMyClickListener(l, pos) rely on initText having filled those
 * lists first.
 */
package me.maxwin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义tabView
 */
public class MyTabView extends LinearLayout {
    private LinearLayout ll_tab;
    private List<TextView> textViews = new ArrayList<TextView>();
    private List<View> lines = new ArrayList<View>();
    private int Last_Position = 0;
    private OnMyClickListener onMyClickListener;
    private Context cxt;

    public MyTabView(Context context) {
        super(context);
        cxt = context;
        initView(context);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cxt = context;
        initView(context);
    }

    /**
     * @param texts 设置每一栏显示的文字 (也就是点击响应的具体数组)
     */
    public void initText(Activity act, final String[] texts) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One LayoutParams instance is reused for every tab view added below.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1.0f);
        // Each tab gets an equal share of the display width: for example, 1080 px over 3 texts
        // gives 360 px each, and integer division drops any remainder. An empty array divides by
        // zero here.
        params.width = dm.widthPixels / texts.length;
        params.gravity = Gravity.CENTER;
        for (int i = 0; i < texts.length; i++) {
            View view = inflate(cxt, R.layout.item_custom_tabview, null);
            view.setLayoutParams(params);
            ll_tab.addView(view);

            final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            View bg =  view.findViewById(R.id.bg);
            textViews.add(tvTitle);
            lines.add(bg);

            tvTitle.setText(texts[i]);
            final int finalI = i;
            // Highlights the first tab as soon as it is in the lists. Last_Position is still 0, so
            // that same tab is first set gray and then set to the accent color.
            if (i == 0) {
                setViewColor(0);
            }
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured before setViewColor overwrites Last_Position.
                    final int lastPosition = Last_Position;
                    // the private-message tab does not take the highlight
                    if(!texts[finalI].equals("私信")) {
                        setViewColor(finalI);
                    }
                    if (onMyClickListener != null) {
                        // lastPosition is the tab that was selected before this click.
                        onMyClickListener.onMyclick(finalI, lastPosition);
                    }
                }
            });
        }
    }

    public TextView getChild(int position){
        return textViews.get(position);
    }

    /**
     * Hides the tabs at the given indices with GONE. The remaining tabs keep their fixed width,
     * and indices still count hidden tabs.
     */
    public void reSetTextView(int... args){
        for (int i = 0; i < args.length; i++) {
            ll_tab.getChildAt(args[i]).setVisibility(GONE);
        }
    }

    private void initView(Context cxt) {
        inflate(cxt, R.layout.custom_my_tabview, this);
        ll_tab = findViewById(R.id.ll_tab);
        Last_Position = 0;
    }

    public void setViewColor(int curPosition) {
        // The previous tab is reset before the new one is colored. When both indices are equal,
        // the accent colors win because they are applied second.
        textViews.get(Last_Position).setTextColor(getResources().getColor(R.color.tv_color_gray));
        textViews.get(curPosition).setTextColor(getResources().getColor(R.color.title_background));
        lines.get(Last_Position).setBackgroundColor(getResources().getColor(R.color.bg_gray));
        lines.get(curPosition).setBackgroundColor(getResources().getColor(R.color.title_background));
        Last_Position = curPosition;
    }

    public void setOnMyClickListener(OnMyClickListener l){
        onMyClickListener = l;
    }

    /**
     * Also highlights pos immediately, so pos must be a valid tab index after initText.
     */
    public void setOnMyClickListener(OnMyClickListener l, int pos){
        onMyClickListener = l;
        setViewColor(pos);
    }

    public interface OnMyClickListener {
        void onMyclick(int position, int lastPosition);
    }

}
