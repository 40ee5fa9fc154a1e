/*
 * Shows a grid of four labelled icons and opens the order screen when the first one is tapped.
 * onCreate runs initView, initData and initEvent in that order, because the adapter and the click
 * listener both need the grid that initView finds.
 */
package com.zenravik.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.adapter.HomeGridViewAdapter;
import com.example.widget.MyGridView;

public class LogisticsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout mQianBao, MWangDian;
    MyGridView myGridView;
    /**
     * Labels and icons are paired by index, so both arrays must keep the same length and order;
     * entry 0 is the only one onItemClick acts on.
     */
    String[] name = { "下单", "网点", "汽保工具", "物流服务" };
    int[] icon = { R.drawable.xiaoch, R.drawable.zhaunghuang,
            R.drawable.zhongqi, R.drawable.goncheng };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        myGridView = (MyGridView) findViewById(R.id.home_gridview);
        mQianBao = (LinearLayout) findViewById(R.id.qianbao);
        MWangDian = (LinearLayout) findViewById(R.id.zhuizong);
    }

    private void initData() {
        HomeGridViewAdapter adapter = new HomeGridViewAdapter(name, icon, this);
        myGridView.setAdapter(adapter);
    }

    private void initEvent() {
        myGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
            long id) {
        // Only position 0 starts OrdersActivity; taps on positions 1 to 3 do nothing.
        if (postion == 0) {
            Intent intent = new Intent(this, OrdersActivity.class);
            startActivity(intent);
        }
    }
}
