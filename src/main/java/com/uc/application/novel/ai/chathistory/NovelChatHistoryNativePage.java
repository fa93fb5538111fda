/*
 * Wraps a NovelChatHistoryPage in a stateful layout. The constructor configures it to render the
 * chat-history template module and starts the first load. The layout's state view retries through
 * the page. While attached, the view listens for account login and logout and reloads the page
 * shortly after either.
 */
package com.uc.application.novel.ai.chathistory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import lifecycle.DataMap;

import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import account.listener.AccountListener;

import lp0.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import q8.StateHandler;

/**
 * 消息记录页（聊过的）原生 View（可内嵌到 {@link com.uc.application.novel.ai.chathistory.NovelChatHistoryWindow}）。
 */
@SuppressLint("ViewConstructor")
public class NovelChatHistoryNativePage extends StatefulLayout implements StateHandler, AccountListener {

    private final NovelChatHistoryPage page;

    public NovelChatHistoryNativePage(@NonNull Context context, DataMap dataMap) {
        super(context);

        page = new NovelChatHistoryPage(context);
        setStateView(new NovelEmptyViewProvider());
        // Retrying from the state view asks the inner page's container to retry.
        setOnStateViewCallback(() -> page.retryLoading());
        HashMap<String, String> utMap = new HashMap<>();
        utMap.put("ev_ct", "kknovel");
        utMap.put("spmB", "kknovel_aifun_history");
        utMap.put("spmC", "item");
        utMap.put("spmD", "item");

        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("template", "bookstore_virtual_park_history");
            jsonArray.put(jsonObject);
            // moduleList is a JSON array holding one object that names the template, serialised to
            // a string for the request parameters.
            paramsMap.put("moduleList", jsonArray.toString());
        } catch (Exception ignore) {
        }
        page.loadTemplate(new String[]{"/quark/novel/api/v1/client/bookstore/render"},
                "virtualhistory", "page_kknovel_aifun_history", paramsMap, utMap);
        // Must come after loadTemplate, because setStateHandler only reaches a container that
        // loadTemplate has created.
        page.setStateHandler(this);
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.startLoading();
    }

    @Override
    public void refreshUserInfo() {

    }

    @Override
    public void showLoginPage() {

    }

    @Override
    public void onAccountLogin(String uid) {
        // The reload is posted through ThreadManager with thread id 2 and a 500 ms delay instead
        // of running immediately; logout below does the same.
        ThreadManager.postDelayed(2, () -> {
            if (page != null) {
                page.reload();
            }
        }, 500);
    }

    @Override
    public void onAccountLogout() {
        ThreadManager.postDelayed(2, () -> {
            if (page != null) {
                page.reload();
            }
        }, 500);
    }

    @Override
    public void resetView() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so only a view that is in a window receives
        // account callbacks.
        AccountManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AccountManager.removeListener(this);
    }
}
