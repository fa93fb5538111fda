/*
 * When any dialog button is clicked, reports a flyleaf_desc_close event with the page's book id.
 * Any exception while reading the id or sending the event is caught, so it does not escape the
 * click handler.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.DialogInterface;

import com.norveza.novel.platform.reader.statistic.ReadReportHelper;

import java.util.HashMap;
import java.util.Map;

class FlyleafDescCloseListener implements DialogInterface.OnClickListener {

    final AbsBookCoverPageBaseView pageView;

    FlyleafDescCloseListener(AbsBookCoverPageBaseView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Map<String, String> extraMap = new HashMap<String, String>();
            extraMap.put("book_id", pageView.coverInfoData.getBookInfo().getBookId());
            ReadReportHelper.sendEvent("flyleaf_desc_close", extraMap);
        } catch (Exception ignore) {
        }
    }
}
