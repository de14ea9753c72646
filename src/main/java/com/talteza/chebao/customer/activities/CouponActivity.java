/*
 * Shows the coupon screen as a two-page ViewPager whose pages are kept in step with a two-button
 * radio tab bar. initViews binds the views, attaches the page listener, builds both list pages and
 * sets the adapter. Swiping checks the matching radio button, and checking a button moves the
 * pager. The back and confirm buttons both close the screen.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private ImageView backButton;
    private TextView titleView;
    private RadioGroup tabGroup;
    RadioButton enableRadio;
    RadioButton unableRadio;
    private ViewPager contentPager;
    private Button confirmButton;
    /**
     * Page views in pager order: index 0 pairs with the enable-coupon button and index 1 with the
     * unable-coupon button, matching the mappings below.
     */
    private List<ListView> pageViews;
    private String TAG="CouponActivity";
    private ListPagerAdapter pagerAdapter;
    private void initViews(){
        backButton=(ImageView)findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.topbarTitle);
        titleView.setText("使用优惠券");
        confirmButton=(Button)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        tabGroup=(RadioGroup)findViewById(R.id.coupon_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        enableRadio=(RadioButton)findViewById(R.id.rb_enableCoupon);
        unableRadio=(RadioButton)findViewById(R.id.rb_unableCoupon);
        contentPager=(ViewPager)findViewById(R.id.vp_content);
        // The listener is attached before the adapter, so the page callbacks are in place from the
        // first page change.
        setupPageListener();
        pageViews=new ArrayList<ListView>();
        pageViews.clear();
        LayoutInflater mInflater = getLayoutInflater();

        // Each inflate creates a fresh copy of the list layout, so the two pages hold separate
        // ListView instances with the same id.
        ListView firstListView=(ListView)mInflater.inflate(R.layout.activity_coupon_list, null).findViewById(R.id.lv_Coupon);
        pageViews.add(firstListView);

        ListView secondListView=(ListView)mInflater.inflate(R.layout.activity_coupon_list, null).findViewById(R.id.lv_Coupon);
        pageViews.add(secondListView);

        pagerAdapter = new ListPagerAdapter(pageViews);

        contentPager.setAdapter(pagerAdapter);
        contentPager.setCurrentItem(0);
    }

    private void initData(){
    }
    private void setupPageListener(){
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 are ignored. setChecked triggers onCheckedChanged,
                // which then asks the pager for the page already shown.
                switch (position){
                    case 0:
                        enableRadio.setChecked(true);
                        break;
                    case 1:
                        unableRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Checking a button selects its page; together with onPageSelected this keeps tab and page
        // in step in both directions.
        switch (checkId){
            case R.id.rb_enableCoupon:
                contentPager.setCurrentItem(0);
                break;
            case R.id.rb_unableCoupon:
                contentPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbarBack:
                finish();
                break;
            case R.id.btn_confirm:

            finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
