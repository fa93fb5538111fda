/*
 * Shows the outcome of saving a batch of share links in one vertical layout: a title with the
 * saved and failed counts, the membership banner, then one row per link. The response data is
 * turned into org.json, read into DetailInfo items by BatchShareWindow.parseDetails, and counted
 * against the call's own code. Tapping anywhere on the layout removes the window through the
 * window manager. onMemberChanged can be called again later to show or hide the banner.
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.clouddrive.clipboard.bean.BatchSaveAsResponse;
import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Tells how saving a batch of share links went (code 0: the save ran): how many links were saved
 * and how many failed, each link with its answer, and the membership upgrade banner for a user
 * who is not a member.
 */
public class BatchShareSaveResultWindow extends AbsWindow {

    private final WindowManager2 mWindowManager;
    private final TextView mBannerView;

    public BatchShareSaveResultWindow(Context context, WindowManager2 wm, int code, BatchSaveAsResponse result) {
        super(context);
        mWindowManager = wm;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        TextView titleView = new TextView(context);
        content.addView(titleView);
        mBannerView = new TextView(context);
        mBannerView.setText("开通会员，保存更多文件");
        content.addView(mBannerView);
        content.setOnClickListener(v -> mWindowManager.removeWindow(this, true));
        addLayer(content);
        // This has to come after mBannerView is assigned above, because onMemberChanged reads that
        // field.
        onMemberChanged();
        JSONObject data = null;
        if (result != null && result.getData() != null) {
            try {
                // The data is turned back into text and parsed with org.json so that parseDetails
                // can read it. Null or unparsable data leaves data null, which gives an empty list
                // and a title of 0 saved and 0 failed.
                data = new JSONObject(result.getData().toJSONString());
            } catch (JSONException e) {
                data = null;
            }
        }
        List<DetailInfo> list = BatchShareWindow.parseDetails(data != null ? data.optJSONArray("list") : null);
        int success = 0;
        for (DetailInfo info : list) {
            // A link counts as saved only when the call code is 0 and its own code is missing or
            // 0. For example, call code 0 with link codes [null, 0, 5] gives 2 saved and 1 failed;
            // any nonzero call code makes every link count as failed.
            if (code == 0 && (info.getCode() == null || info.getCode() == 0)) {
                success++;
            }
        }
        titleView.setText(success + "个链接保存成功，" + (list.size() - success) + "个链接保存失败");
        for (DetailInfo info : list) {
            TextView item = new TextView(context);
            // A row falls back to the link's pwdId when it has no title.
            item.setText(info.getTitle() != null ? info.getTitle() : info.getPwdId());
            content.addView(item);
        }
    }

    /** Shows the upgrade banner while the user is not a member. */
    public void onMemberChanged() {
        mBannerView.setVisibility(MemberModel.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }
}
