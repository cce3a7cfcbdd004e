/*
 * Builds the main screen as a TabHost of five tabs, each hosting an activity launched through the
 * owning MainActivity's LocalActivityManager, and reports tab switches to Contants.analytics. The
 * constructor does all inflation and tab setup through initView, after which getView hands the
 * layout to the activity. The root view and TabHost are held in static fields, so the static
 * setCurrentTab and setBackground act on whichever instance was built last and need a constructed
 * instance first. The tab ids Tab1 to Tab5 given in initView are the same strings onTabChanged
 * matches on.
 */
package com.valririo.changyou.support.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.R;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.accountmanager.AccountManagerActivity;
import com.valririo.changyou.support.activity.customerservice.CustomerServiceActivity;
import com.valririo.changyou.support.activity.customerservice.GameSelectorActivity;
import com.valririo.changyou.support.activity.setup.SetUpActivity;
import com.valririo.changyou.support.activity.tools.ToolsActivity;

public class MainActivityView implements View.OnClickListener,
        TabHost.OnTabChangeListener {

    private MainActivity mMainActivity;

    /**
     * Static, so each new instance replaces it; getView returns the layout from the most recent
     * construction.
     */
    private static View rootView;

    /**
     * Static so setCurrentTab and setBackground can reach it without an instance; it stays null
     * until the first constructor runs.
     */
    private static TabHost tabHost;

    /**
     * Handed to the local activity manager's dispatchCreate so the embedded tab activities can be
     * restored from it.
     */
    private Bundle savedInstanceState;

    public MainActivityView(MainActivity act, Bundle savedInstanceState) {
        this.mMainActivity = act;
        this.savedInstanceState = savedInstanceState;
        initView();
    }

    private void initView() {
        Display mDisplay = mMainActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = mDisplay.getWidth();

        rootView = LayoutInflater.from(mMainActivity).inflate(
                R.layout.table_activity, null);

        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // Registered before any tab is added, so the listener also sees the tab switches that
        // addTab and setCurrentTab make during setup.
        tabHost.setOnTabChangedListener(this);
        // The local activity manager is moved into its created state before the TabHost is given
        // it, so the intents used as tab content can start their activities.
        mMainActivity.getLocalActivityManager()
                .dispatchCreate(savedInstanceState);
        tabHost.setup(mMainActivity.getLocalActivityManager());


        /** Tab1 */
        Intent intent = new Intent().setClass(mMainActivity, AccountManagerActivity.class);

        View tabAccounts = LayoutInflater.from(mMainActivity).inflate(R.layout.tab_msg, null);
        ImageView imageView = (ImageView) tabAccounts.findViewById(R.id.tab_img);
        // Each tab icon gets a fifth of the screen width with a 1:1.3 height ratio. A
        // 720-pixel-wide display gives 144 by 110, since 144 / 1.3 = 110.77 is truncated by the
        // int cast.
        int width = screenWidth / 5;
        int height = (int) (width / 1.3);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.tab_account);
        // The id string must stay in step with onTabChanged, which picks the analytics event by
        // it.
        TabHost.TabSpec spec = tabHost.newTabSpec("Tab1").setContent(intent)
                .setIndicator(tabAccounts);
        tabHost.addTab(spec);


        /** Tab2 **/
        intent = new Intent().setClass(mMainActivity, CustomerServiceActivity.class);
        View tabDocuments = LayoutInflater.from(mMainActivity).inflate(R.layout.tab_msg, null);
        ImageView imageView1 = (ImageView) tabDocuments.findViewById(R.id.tab_img);
        // Reuses the width and height computed for the first tab so all five icons are the same
        // size.
        imageView1.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        imageView1.setImageResource(R.drawable.tab_documents);
        spec = tabHost.newTabSpec("Tab2").setContent(intent).setIndicator(tabDocuments);
        tabHost.addTab(spec);


        /** Tab3 **/
        intent = new Intent().setClass(mMainActivity, ToolsActivity.class);
        View tabTools = LayoutInflater.from(mMainActivity).inflate(R.layout.tab_msg, null);
        ImageView imageView2 = (ImageView) tabTools.findViewById(R.id.tab_img);
        imageView2.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        imageView2.setImageResource(R.drawable.tab_tools);
        spec = tabHost.newTabSpec("Tab3").setContent(intent).setIndicator(tabTools);
        tabHost.addTab(spec);


        /** Tab4**/
        intent = new Intent().setClass(mMainActivity, GameSelectorActivity.class);
        View tabCustomerService = LayoutInflater.from(mMainActivity).inflate(R.layout.tab_msg, null);
        ImageView imageView3 = (ImageView) tabCustomerService.findViewById(R.id.tab_img);
        imageView3.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        imageView3.setImageResource(R.drawable.tab_customer_service);
        spec = tabHost.newTabSpec("Tab4").setContent(intent).setIndicator(tabCustomerService);
        tabHost.addTab(spec);


        /** Tab5 */
        intent = new Intent().setClass(mMainActivity, SetUpActivity.class);
        View tabSettings = LayoutInflater.from(mMainActivity).inflate(R.layout.tab_msg, null);
        ImageView imageView4 = (ImageView) tabSettings.findViewById(R.id.tab_img);
        imageView4.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        imageView4.setImageResource(R.drawable.tab_set);
        spec = tabHost.newTabSpec("Tab5").setContent(intent).setIndicator(tabSettings);
        tabHost.addTab(spec);


        // start on the tools tab
        tabHost.setCurrentTab(2);

    }

    /**
     * Indexes follow the order tabs were added in initView, so 0 is Tab1 and 4 is Tab5. This
     * throws NullPointerException if called before any MainActivityView is constructed.
     */
    public static void setCurrentTab(int tab) {
        MainActivityView.tabHost.setCurrentTab(tab);
    }


    /**
     * Colours the tab-widget strip (android.R.id.tabs) inside the host. Any exception, including
     * one from a host that was never built, is caught and only printed.
     */
    public static void setBackground(int color) {
        try {
            tabHost.findViewById(android.R.id.tabs).setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps each tab id to its own analytics event name; an unknown id logs nothing.
     */
    @Override
    public void onTabChanged(String tabId) {
        if ("Tab1".equals(tabId)) {
            Contants.analytics(mMainActivity, "ClickAccounts");

        } else if ("Tab2".equals(tabId)) {
            Contants.analytics(mMainActivity, "ClickTickets");

        } else if ("Tab3".equals(tabId)) {
            Contants.analytics(mMainActivity, "ClickTools");

        } else if ("Tab4".equals(tabId)) {
            Contants.analytics(mMainActivity, "ClickServices");

        } else if ("Tab5".equals(tabId)) {
            Contants.analytics(mMainActivity, "ClickSettings");

        }
    }

}
