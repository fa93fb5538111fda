/*
 * Drives the copy tip bar. show() receives copied content, decides whether it is a single URL or a
 * search query, stores that choice in isUrl and query, and writes the label into the view. When
 * the user taps the bar or its action button, the view calls onSearchTip or onCopyTip. These act
 * on the stored query rather than their argument, post a MessageBus message, and record stats.
 * show() must therefore run before any click for the click to carry meaningful content.
 */
package com.alrivik.feature.searchpage.copytip;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.search.direct.DirectSearchManager;

import aimodel.AiModelManager;

import message.MessageBus;

import searchtip.CopyTipStats;

import java.util.ArrayList;

public class CopyTipPresenter implements CopyTipCallback {
    private CopyTipUi view;
    private boolean isUrl = false;
    private String query = "";

    public CopyTipPresenter(CopyTipUi view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * A null link means no direct link was found. In that case a URL is loaded as typed, and a
     * query starts either a deep-think AI search or a normal search, depending on the current
     * model mode. A non-null link is loaded directly.
     */
    public static void performSearch(CopyTipPresenter presenter, String link) {
        boolean isSearchLoading = (link == null);
        if (isSearchLoading) {
            if (presenter.isUrl) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL,
                        0,
                        WebWindowParams.LOAD_FROM_URL_C,
                        presenter.query);
            } else {
                if (AiModelManager.INSTANCE.isDeepThinkMode()) { //如果是深度思考模型，则点击触发深度思考检索
                    aisearch.AiModeSearchParam param = new aisearch.AiModeSearchParam(false, presenter.query,
                            false, false, "", "", null);
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH,
                            0,
                            0,
                            param);
                } else {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH,
                            0,
                            0,
                            presenter.query);
                }
            }
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL,
                    -1,
                    0,
                    link);
        }
    }

    private String getSearchMode() {
        return (AiModelManager.INSTANCE.isDeepThinkMode() ? "deepthink" : "normal");
    }

    private String getSearchType() {
        return (isUrl ? "url" : "query");
    }

    @Override
    public void onSearchTip(CharSequence txt) {
        // Uses the stored query, not txt; the lookup result decides the route in performSearch.
        DirectSearchManager.getInstance().requestLink(query, link -> performSearch(this, link));
        CopyTipStats.statSearchClick(getSearchMode(), getSearchType());
    }

    @Override
    public void onCopyTip(CharSequence txt) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_COPY_ASSOCIATE_TO_SEARCH_BAR,
                0,
                0,
                query);
        CopyTipStats.statCopyClick(getSearchMode(), getSearchType());
    }

    public void show(boolean isShow, String content) {
        if (view == null) {
            return;
        }
        view.setIsCanShow(isShow);
        if (isShow) {
            // Exactly one URL switches the bar to "visit" that URL. Zero URLs, or two or more
            // (e.g. "a.com and b.com"), mean the whole content is searched.
            ArrayList<String> urlList = (ArrayList<String>) URLUtil.extractUrls(content);
            if (urlList.size() == 1) {
                view.setText(ResourceUtil.getString(R.string.search_address_bar_text_visit) + " " + urlList.get(0));
                isUrl = true;
                query = urlList.get(0);
            } else {
                view.setText(ResourceUtil.getString(R.string.search_address_bar_text_search) + " " + content);
                isUrl = false;
                query = content;
            }
            // canShow was just set from isShow, so this branch runs whenever isShow is true. The
            // cast requires the view to be a CopyTipView.
            if (view.isCanShow()) {
                ((CopyTipView) view).show();
                CopyTipStats.statExposure(getSearchMode(), getSearchType());
            }
        } else {
            ((CopyTipView) view).hide();
        }
    }

}
