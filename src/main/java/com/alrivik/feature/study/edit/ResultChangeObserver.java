package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperPage2;

/**
 * Fires once. It reports a stat for the first page value, then unregisters itself from the live
 * data.
 */
public class ResultChangeObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;

    final /* synthetic */ ImagePickHandler this$0;
    final /* synthetic */ MutableLiveData val$liveData;

    ResultChangeObserver(final ImagePickHandler imagePickHandler, final MutableLiveData liveData) {
        this.this$0 = imagePickHandler;
        this.val$liveData = liveData;
    }

    @Override
    public void onChanged(Object o) {
        final PaperPage2 paperPage2 = (PaperPage2) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPage2});
        } else {
            // A null page skips only the stat. The observer is still removed.
            if (paperPage2 != null) {
                CyleRioStat.statImageChanged(EditStatHelper.buildStatParams(CyleRioWindowManager.getEditContext(this.this$0.this$0).buildBaseParams(), CyleRioWindowManager.getViewModel(this.this$0.this$0)), CyleRioWindowManager.getEditContext(this.this$0.this$0).getFilterStore().getTypeName(paperPage2.getImageType()));
            }
            this.val$liveData.removeObserver(this);
        }
    }
}
