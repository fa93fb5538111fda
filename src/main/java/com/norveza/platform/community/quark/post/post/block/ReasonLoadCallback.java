/*
 * Receives the result of the block-reason request started by PostBlockView and pushes it into that
 * view's list. A non-null result is cast to ReportReasonData and used as it is. A null result is
 * replaced by six built-in categories tagged 1 to 6, so a missing response still yields a list to
 * choose from.
 */
package com.norveza.platform.community.quark.post.post.block;

import app.operation.ResultListener;

import com.norveza.platform.report.ReportReasonData;

import java.util.ArrayList;
import java.util.List;

public final class ReasonLoadCallback implements ResultListener {

    public final PostBlockViewRef holder;

    public ReasonLoadCallback(PostBlockViewRef holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(Object reportReasonDataRaw) {
        // The cast throws ClassCastException if the operation delivers any other type.
        ReportReasonData result = (ReportReasonData) reportReasonDataRaw;
        final PostBlockViewRef holder = this.holder;
        if (result != null) {
            PostBlockView.updateReasons(holder.view, result);
            return;
        }
        // Built-in reasons, added in display order; each tag equals its position plus one, so the
        // first is 1 and the sixth is 6.
        ReportReasonData reportReasonData = new ReportReasonData();
        List<ReportReasonData.Category> listCategory = new ArrayList<>();
        ReportReasonData.Category category1 = new ReportReasonData.Category();
        category1.setText("该帖子与本圈无关");
        category1.setTag(1);
        ReportReasonData.Category category2 = new ReportReasonData.Category();
        category2.setText("该帖子涉及攻击辱骂等违规言论");
        category2.setTag(2);
        ReportReasonData.Category category3 = new ReportReasonData.Category();
        category3.setText("该帖子存在站外引流等违规行为");
        category3.setTag(3);
        ReportReasonData.Category category4 = new ReportReasonData.Category();
        category4.setText("该帖子涉及抄袭或者盗图");
        category4.setTag(4);
        ReportReasonData.Category category5 = new ReportReasonData.Category();
        category5.setText("该帖子描述与推荐书无关");
        category5.setTag(5);
        ReportReasonData.Category category6 = new ReportReasonData.Category();
        category6.setText("其他问题");
        category6.setTag(6);
        listCategory.add(category1);
        listCategory.add(category2);
        listCategory.add(category3);
        listCategory.add(category4);
        listCategory.add(category5);
        listCategory.add(category6);
        reportReasonData.setCategory(listCategory);
        PostBlockView.updateReasons(holder.view, reportReasonData);
    }
}
