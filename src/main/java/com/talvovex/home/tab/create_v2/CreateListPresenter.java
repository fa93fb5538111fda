/*
 * Supplies the create tab's list to the list framework. Cached data comes from the
 * ASHomeCreateModel singleton, and new pages are fetched through it only while an account is
 * logged in. Results go back through the callback, which must be a ListCallback. A refresh records
 * in noMoreData whether its page came back empty, and other code can read or override that value
 * through the getter and setter.
 */
package com.talvovex.home.tab.create_v2;

import androidx.annotation.Nullable;

import app.cards.CardItem;
import com.talvovex.xchannel.XChannelListResponse;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.talvovex.xchannel.mvp.ListCallback;
import com.talvovex.xlist.XLoadingFooter;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xlist.AbstractListPresenter;

@SuppressWarnings("all")
public class CreateListPresenter extends AbstractListPresenter {
    private static transient /* synthetic */ ISurgeon $surgeonFlag;
    /**
     * Changed only by a refresh result, a logged-out request or the setter; loading a later page
     * never changes it.
     */
    private boolean noMoreData = false;

    public CreateListPresenter() {

    }


    @Override
    public XChannelListResponse getResponse() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (XChannelListResponse) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return ASHomeCreateModel.INSTANCE.getCachedListResponse();
    }

    @Override
    public void requestData(final boolean refresh, final Map<String, Object> params, final ChannelPresenter.DataCallback callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(refresh), params, callback});
            return;
        } else if (!AccountManager.getInstance().isLogin()) {
            noMoreData = false;
            if (callback != null) {
                List<CardItem> items = new ArrayList<>();
                ((ListCallback) callback).onResult(true, items, 0);
            }
            return;
        }
        ASHomeCreateModel.INSTANCE.requestCreateList(refresh, new RequestCallBack<List<CardItem>>() {
            // The callback has its own hook field, so its keys "1" and "2" are separate from the
            // presenter's keys.
            private static transient /* synthetic */ ISurgeon $surgeonFlag;

            public void onSuccess(List<CardItem> items) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "1")) {
                    iSurgeon.surgeon$dispatch("1", new Object[]{this, items});
                    return;
                }
                // Only a refresh sets the end flag. For example, a refresh returning 0 items sets
                // it true, while a later page with 0 items leaves it unchanged.
                if (refresh) {
                    noMoreData = items.isEmpty();
                }
                if (callback != null) {
                    ((ListCallback) callback).onResult(true, items, items.size());
                }
            }

            public void onFailure(int errCode, @Nullable String errorMsg) {
                ISurgeon iSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon, "2")) {
                    iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(errCode), errorMsg});
                    return;
                }
                // The caller's params map is changed in place: it gains an "error_tips" entry
                // derived from errCode before the failure is reported.
                if (params != null) {
                    params.put("error_tips", XLoadingFooter.getErrorTips(errCode));
                }
                // A failure is reported with a null list and a count of 0.
                if (callback != null) {
                    ((ListCallback) callback).onResult(false, null, 0);
                }
            }
        });

    }

    /**
     *
     * @return 创作tab是否数据已经到底
     */
    public boolean getNoMoreData(){
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return noMoreData;
    }

    /**
     * 设置创作tab是否已经到底
     */
    public void setNoMoreData(boolean noMoreData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(noMoreData)});
            return;
        }
        this.noMoreData = noMoreData;
    }
}
