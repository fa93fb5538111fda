/*
 * Shows module version strings as a plain list under a title bar. The presenter hands a string
 * list to setContent, which feeds an ArrayAdapter backing a ListView that fills the content area.
 */
package com.alrivik.feature.dev.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import ck1.IWalleVersionInfoPresenter;

import com.alrivik.feature.dev.WalleVersionInfoContract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

import hr2.BannerChangeListener;

import java.util.List;

import mvp.BasePresenter;

public class WalleVersionInfoView extends WalleVersionInfoContract.View implements BannerChangeListener {

    private ListView versionList;
    private ArrayAdapter<String> versionAdapter;
    private IWalleVersionInfoPresenter presenter;

    public WalleVersionInfoView(Context context) {
        super(context);
        versionList = new ListView(context);
        // simple_list_item_1 renders each string in the platform's one-line text row.
        versionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        versionList.setAdapter(versionAdapter);
        setWindowNickName("WalleVersionInfo");
        titleBar.setTitle("Walle版本信息");
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        titleBar.getContentView().setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        contentContainer.addView(versionList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {

    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {

    }

    @Override
    public void setContent(List<String> moduleVersion) {
        // addAll appends, so a second call shows the modules twice; with its default
        // notifyOnChange, the ArrayAdapter refreshes the list after adding.
        versionAdapter.addAll(moduleVersion);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException for a presenter that is not an
        // IWalleVersionInfoPresenter.
        this.presenter = (IWalleVersionInfoPresenter) basePresenter;
    }
}
