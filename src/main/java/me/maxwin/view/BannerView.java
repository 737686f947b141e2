package me.maxwin.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixletro.app.R;
import com.ixletro.app.tools.OptiosTool;
import com.ixletro.app.tools.WebViewTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Fills a ConvenientBanner: one page per image url (loaded with the image loader), a tap on a
 * page opens its link the way the app opens any link, and each page change is passed to
 * onPageSelectedListener with the image index (callers move their indicator dots there).
 * Turning is started and stopped by the callers.
 */
public abstract class BannerView {

    private final Activity activity;
    private final List<String> imageUrls;
    private final List<String> linkUrls;
    private final DisplayImageOptions options = OptiosTool.getOptions_normal(R.drawable.banner_default);

    public BannerView(Activity activity, ConvenientBanner banner, List<String> imageUrls, List<String> linkUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.linkUrls = linkUrls;
        banner.setPages(new CBViewHolderCreator<ImageHolder>() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder();
            }
        }, imageUrls);
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openLink(position);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!BannerView.this.imageUrls.isEmpty()) {
                    onPageSelectedListener(position % BannerView.this.imageUrls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Called with the index of the image now shown. */
    public abstract void onPageSelectedListener(int position);

    private void openLink(int position) {
        if (linkUrls == null || position < 0 || position >= linkUrls.size()) {
            return;
        }
        String url = linkUrls.get(position);
        if (!TextUtils.isEmpty(url)) {
            new WebViewTool(activity).toUi(url, true);
        }
    }

    private class ImageHolder implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, options);
        }
    }
}
