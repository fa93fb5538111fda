package com.meltabex.homepage.model.popactivity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.account.CameraAccountManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

import fv2.PreferenceStore;
import lu.IAccountPresenter;
import popactivity.PopActivitySource;

/**
 * The scan home's operation pop-ups (CMS "cms_sk_home_pop_activity"): tryShowPopActivity
 * publishes the first configured pop-up not shown before (each id is shown once, remembered in
 * the preferences) for a logged-in user; the activity live data is null while none is due. Shown,
 * clicked and dismissed pop-ups are reported back by the page.
 */
public class PopActivityModel implements PopActivitySource {

    private static final String CMS_KEY = "cms_sk_home_pop_activity";
    private static final String SHOWN_KEY_PREFIX = "sk_home_pop_activity_shown_";

    private final IAccountPresenter accountModel;
    private final MutableLiveData<PopActivityItem> activity = new MutableLiveData<>();

    public PopActivityModel(IAccountPresenter accountModel) {
        this.accountModel = accountModel;
    }

    /** The pop-up due now; null when none is. */
    public LiveData<PopActivityItem> getActivity() {
        return activity;
    }

    @Override
    public void tryShowPopActivity() {
        if (accountModel.getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            activity.postValue(null);
            return;
        }
        CMSMultiData<PopActivityItem.Data> multiData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, PopActivityItem.Data.class);
        List<PopActivityItem.Data> list = multiData != null ? multiData.getBizDataList() : null;
        if (list != null) {
            for (PopActivityItem.Data data : list) {
                if (data != null && !TextUtils.isEmpty(data.id) && !TextUtils.isEmpty(data.image)
                        && !PreferenceStore.getBoolean(SHOWN_KEY_PREFIX + data.id, false)) {
                    activity.postValue(new PopActivityItem(data));
                    return;
                }
            }
        }
        activity.postValue(null);
    }

    public void handlePopShown(@NonNull PopActivityItem popActivity) {
        PreferenceStore.putBoolean(SHOWN_KEY_PREFIX + popActivity.getData().id, true);
    }

    public void handlePopClicked(@NonNull PopActivityItem popActivity) {
        clearIfCurrent(popActivity);
    }

    public void handlePopDismissed(@NonNull PopActivityItem popActivity) {
        clearIfCurrent(popActivity);
    }

    private void clearIfCurrent(PopActivityItem popActivity) {
        if (activity.getValue() == popActivity) {
            activity.setValue(null);
        }
    }
}
