package com.ixletro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.SuberOrdersAdapter;
import com.ixletro.app.net.GetSuberOrders;
import com.ixletro.app.net.Order;

import java.util.List;

import me.maxwin.view.xlistview.XListView;

/**
 * 我的订阅历史
 */
public class SuberOrdersActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Lists the user's subscription orders page by page; page 1 replaces the list and later pages
     * are appended.
     */
    private XListView mListView;
    private SuberOrdersAdapter suberOrdersAdapter=null;
    private int g_page = 1;
    private int g_limit = 3;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mydeposit);
        mListView = (XListView) this.findViewById(R.id.list);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(this);
        suberOrdersAdapter=new SuberOrdersAdapter(this);
        mListView.setAdapter(suberOrdersAdapter);
        // Starts on page 1 with the same page size as g_limit.
        loadData(1, 3);
        setTitle();
    }

    @Override
    public void setTitle() {
        super.setTitle();
        tv_menu.setText("关闭");
        tv_title.setText("我的订阅历史");
    }

    private void loadData(final int page,int limit) {
        new GetSuberOrders(token, page, limit, new GetSuberOrders.SuccessCallback() {
            @Override
            public void onSuccess(List<Order> orders) {
                // Only a page-1 result clears the adapter, so a refresh replaces the rows while
                // load-more appends to them.
                if(page==1)suberOrdersAdapter.clear();
                // Changes only on success, so it holds the last page that actually arrived.
                g_page=page;
                suberOrdersAdapter.addAll(orders);
            }
        }, new GetSuberOrders.FailCallback() {
            @Override
            public void onFail() {
                Toast.makeText(SuberOrdersActivity.this,"没有记录了",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(1,g_limit);
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded. For example, with g_page 2 this requests
        // page 3.
        loadData(g_page+1,g_limit);
        mListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
            case R.id.tv_menu:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(position>0){
            //从订阅历史进入发言人详情
            Intent i=new Intent(this,PuberActivity.class);
            // Position 0 is the list's header row, so adapter index = position - 1.
            i.putExtra("id",((Order)suberOrdersAdapter.getItem(position-1)).getPuber_id());
            this.startActivity(i);
        }
    }

}
