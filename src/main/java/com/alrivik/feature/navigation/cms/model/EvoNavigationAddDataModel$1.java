/*
 * Callback that gathers the results of a batch of icon downloads for a navigation add operation
 * and passes the batch on exactly once when enough results have arrived. The enclosing model, a
 * shared counter, a failure list, the item list, a handled flag and the outgoing data are all
 * captured through the constructor. Each result increments the counter and records a failure if
 * the download did not succeed. The callback that brings the count up to the item count and also
 * wins the compareAndSet on the handled flag applies the downloaded icons and sends the data along
 * with the failure list.
 */
package com.alrivik.feature.navigation.cms.model;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.navigation.cms.data.NavigationAddData;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EvoNavigationAddDataModel$1 implements ValueCallback<NaviCateCmsData.NaviItem> {
    private static transient ISurgeon $surgeonFlag;
    final EvoNavigationAddDataModel this$0;
    final AtomicInteger val$callbackCount;
    final List val$failItems;
    final List val$downloadItems;
    /**
     * Shared flag: only the caller that first switches it from false to true applies the icons and
     * sends the data.
     */
    final AtomicBoolean val$alreadyHandle;
    final NavigationAddData val$dataToSend;

    EvoNavigationAddDataModel$1(EvoNavigationAddDataModel this$0, AtomicInteger atomicInteger, List list, List list2, AtomicBoolean atomicBoolean, NavigationAddData navigationAddData) {
        this.this$0 = this$0;
        this.val$callbackCount = atomicInteger;
        this.val$failItems = list;
        this.val$downloadItems = list2;
        this.val$alreadyHandle = atomicBoolean;
        this.val$dataToSend = navigationAddData;
    }

    @Override
    public void onReceiveValue(NaviCateCmsData.NaviItem naviItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, naviItem});
            return;
        }
        // The counter is incremented before the success check, so failures also count toward
        // completion. For example, 3 items with 1 failure still complete on the third callback
        // with one entry in the fail list.
        this.val$callbackCount.incrementAndGet();
        if (!naviItem.getDownloadSuccess()) {
            this.val$failItems.add(naviItem);
            ULog.i("EvoNaviAdd", "downloadIconsWithTimeout \u4e0b\u8f7d\u5931\u8d25 title = " + naviItem.getTitle());
        }
        // All icon download callbacks have arrived
        if (this.val$callbackCount.get() >= this.val$downloadItems.size() && this.val$alreadyHandle.compareAndSet(false, true)) {
            ULog.i("EvoNaviAdd", "downloadIconsWithTimeout \u4e0b\u8f7d\u56de\u8c03\u6b21\u6570full");
            // Icons are applied before sending so the data that is sent already carries them.
            EvoNavigationAddDataModel.applyDownloadedIcons(this.this$0, this.val$downloadItems, this.val$dataToSend);
            EvoNavigationAddDataModel.sendNavigationAddData(this.this$0, this.val$dataToSend, this.val$failItems);
        }
    }
}
