/*
 * Hosts five tab pages in a ViewPager and keeps a row of radio buttons in step with the visible
 * page. onCreateView inflates the layout and builds the pages only the first time, then rebinds
 * views on every call. Swiping reaches onPageSelected, which checks the matching button. Tapping a
 * button reaches onClick, which maps its id to a page index and scrolls the pager. The pager and
 * current index live in static fields that every instance shares.
 */
package com.ixletro.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixletro.app.R;
import com.ixletro.app.fragment.hangqing_ui.HuShenUI;
import com.ixletro.app.fragment.hangqing_ui.JinDianUI;
import com.ixletro.app.fragment.hangqing_ui.News7x24UI;
import com.ixletro.app.fragment.hangqing_ui.YaoWenUI;
import com.ixletro.app.fragment.hangqing_ui.ZiXuanUI;

import java.util.ArrayList;
import java.util.List;

public class SuberHangqingFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    @BindView(R.id.radio_zixuan)
    RadioButton radioZixuan;
    @BindView(R.id.radio_hushen)
    RadioButton radioHushen;
    @BindView(R.id.radio_yaowen)
    RadioButton radioYaowen;
    @BindView(R.id.radio_jindian)
    RadioButton radioJindian;
    @BindView(R.id.radio_24)
    RadioButton radio24;
    @BindView(R.id.radioHangqing)
    RadioGroup radioHangqing;
    Unbinder unbinder;
    private ArrayList<BaseFragment> fragments;
    /**
     * This holds the page fragment last selected; onClick uses it to send the back-to-top request.
     */
    private BaseFragment mCurrentFragment;
    private FragmentViewPagerAdapter pagerAdapter;
    public static ViewPager viewPager;
    /**
     * The value is static, so it survives across instances. It starts at 0 to match the first
     * page.
     */
    private static int CUR_PAGE=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and pages are built only while view is null, so a recreated view hierarchy
        // reuses the existing pager and adapter.
        if (view==null){
            view= inflater.inflate(R.layout.activity_hangqing, container, false);
            viewPager= (ViewPager) view.findViewById(R.id.ac_tab_vp);
            setData();
        }
        // Binding runs on every call because onDestroyView unbinds the fields. The returned
        // unbinder is kept for that call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void setData() {
        fragments=new ArrayList<>();
        // The insertion order fixes the page indexes 0 to 4, and these must match the radio button
        // order and the positions in onClick.
        fragments.add(ZiXuanUI.create(0));
        fragments.add(HuShenUI.create(1));
        fragments.add(YaoWenUI.create(2));
        fragments.add(JinDianUI.create(3));
        fragments.add(News7x24UI.create(4));
        mCurrentFragment=fragments.get(0);
         // The child fragment manager nests the pages inside this fragment.
         pagerAdapter=new FragmentViewPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 keeps every page attached whichever one is showing.
        viewPager.setOffscreenPageLimit(5);
        setListener();
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt treats the radio group's children as the five buttons in page order. For
        // example, position 2 checks the third child.
        CUR_PAGE=position;
        ((RadioButton)radioHangqing.getChildAt(position)).setChecked(true);
        mCurrentFragment=fragments.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check on the view ensures an older instance does not clear a pager that a newer
        // instance has stored in the shared static field.
        if (viewPager != null && view != null && viewPager == view.findViewById(R.id.ac_tab_vp)) {
            viewPager.removeOnPageChangeListener(this);
            viewPager = null;
        }
    }

    @OnClick({R.id.radio_zixuan, R.id.radio_hushen, R.id.radio_yaowen, R.id.radio_jindian, R.id.radio_24})
    public void onClick(View view) {
        // An id outside the five falls to default, which leaves pos at 0.
        int pos=0;
        switch (view.getId()) {
            case R.id.radio_zixuan:
              pos=0;
                break;
            case R.id.radio_hushen:
                pos=1;
                break;
            case R.id.radio_yaowen:
                pos=2;
                break;
            case R.id.radio_jindian:
                pos=3;
                break;
            case R.id.radio_24:
                pos=4;
                break;
            default:
                break;
        }
        // Example: with CUR_PAGE at 3, tapping radio_jindian gives pos 3, so the back-to-top call
        // runs. With CUR_PAGE at 0, tapping radio_zixuan just reselects page 0.
        mCurrentFragment=fragments.get(pos);
        // Tapping the already selected tab scrolls its list back to the top (not for the first two tabs)
        if (CUR_PAGE==pos&&pos!=0&&pos!=1) {
            mCurrentFragment.setBackTopPos();
        }
        // When the page changes, this triggers onPageSelected, which updates CUR_PAGE and the
        // checked button. The next line also covers the case where the tapped page was already
        // shown.
        viewPager.setCurrentItem(pos,true);
        CUR_PAGE=pos;
    }
    /**
     * The adapter serves the prebuilt list: getItem returns existing instances instead of creating
     * new ones, and the page count is the list size.
     */
    private class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<BaseFragment> mViewPagerFragments;
        public FragmentViewPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> list) {
            super(fm);
            mViewPagerFragments=list;
        }
        @Override
        public Fragment getItem(int position) {
            return mViewPagerFragments.get(position);
        }
        // Pages are never destroyed, so their fragments stay alive
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
        @Override
        public int getCount() {
            return mViewPagerFragments.size();
        }
    }

    private List<View> views=new ArrayList<>();

}
