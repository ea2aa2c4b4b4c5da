/*
 * Shows two engine-selection pages in a ViewPager, with a fixed-mode TabLayout on top.
 * initArguments creates the two fragments and their titles in matching order and gives both lists
 * to EngineFragmentAdapter. It then links the tabs to the pager, registers an EngineTabListener
 * built with this activity, and styles the first tab as selected. setTabSelected gives a tab a
 * custom text view and switches it between bold dark text and regular lighter text.
 */
package com.yk.bj.repair.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.repair.listener.EngineTabListener;

import com.yk.bj.repair.R;
import com.yk.bj.repair.adapter.EngineFragmentAdapter;
import com.yk.bj.repair.base.BaseActivity;
import com.yk.bj.repair.ui.fragment.EngineEinFragment;
import com.yk.bj.repair.ui.fragment.EngineFragment;

import java.util.ArrayList;

public class EngineActivity extends BaseActivity{

    /**
     * fragments and titles are filled in the same order and passed together to the adapter, so
     * entry i of titles belongs to fragment i.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public ArrayList<String> titles = new ArrayList<String>();
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override public void initArguments (Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tab_engine);
        viewPager = findViewById(R.id.vp_engine);
        fragments.add(new EngineFragment());
        fragments.add(new EngineEinFragment());

        titles.add("按机型选择");
        titles.add("按发动机EIN");

        EngineFragmentAdapter adapter = new EngineFragmentAdapter (getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new EngineTabListener(this));
        // Tabs exist only after setupWithViewPager has built them from the adapter. The listener
        // is added after the first tab is already selected, so the first tab is styled by hand
        // here.
        setTabSelected(tabLayout.getTabAt(0), true);

    }

    @Override public int getLayoutId () {
        return R.layout.activity_engine;
    }

    public void setTabSelected (TabLayout.Tab tab, boolean select) {
        // The custom view is inflated only the first time and reused after that. Its TextView must
        // have the id android.R.id.text1, which TabLayout fills with the tab title.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab_layout_text);
        }
        TextView textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
        if (select) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(getResources().getColor(R.color.c_FF393C43));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(getResources().getColor(R.color.c_8F393C43));
        }
    }

    @Override public void initTitleBar () {
        titleBar.setLeftImageResource(R.drawable.icon_common_back_white);
        titleBar.setTitle("选择发动机");
        titleBar.setTitleBold(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.c_FF1E82F0));
    }
}
