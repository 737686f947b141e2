/*
 * Wraps a banner layout in a RelativeLayout. Callers construct it and then call initView, which
 * inflates item_pager into this view and exposes the pager container, banner, point strip and
 * title as public fields. It also applies the caller's layout params to the pager container only
 * after the first global layout pass. Until initView runs, all four public fields are null,
 * because the constructors only call super.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixletro.app.R;
import com.ixletro.app.tools.LogUtil;

public class MyBannerView extends RelativeLayout {
    private Context context;

    public RelativeLayout rl_adPager;
    public ConvenientBanner convenientBanner;
    public LinearLayout llPointsAd;
    public TextView tv_newstTitle;

    public void initView(Context context, final RelativeLayout.LayoutParams lp) {
        this.context = context;
        inflate(context, R.layout.item_pager, this);

        rl_adPager = findViewById(R.id.rl_adPager);
        tv_newstTitle = findViewById(R.id.tv_newstTitle);

        llPointsAd = findViewById(R.id.ll_points);

        convenientBanner = findViewById(R.id.convenientBanner);

        ViewTreeObserver vto =  getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before acting makes it one-shot, so later layout passes do
                // not reapply lp to rl_adPager.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rl_adPager.setLayoutParams(lp);
                LogUtil.i("xxx", "width:" + lp.width);
            }
        });
    }

    public MyBannerView(Context context) {
        super(context);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
