package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Older package name of the pull-to-refresh list, kept for the screens that still import it.
 * It is the same view as me.maxwin.view.xlistview.XListView.
 */
public class XListView extends me.maxwin.view.xlistview.XListView {

    public interface IXListViewListener extends me.maxwin.view.xlistview.XListView.IXListViewListener {
    }

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
