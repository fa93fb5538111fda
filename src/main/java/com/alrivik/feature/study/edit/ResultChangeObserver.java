/*
 * A one-shot LiveData observer. On its first change, it reports an image-changed stat with the
 * filter name of the new page's image type, then removes itself from the LiveData it was given.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperPage2;

public class ResultChangeObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;

    final ImagePickHandler handler;
    final MutableLiveData liveData;

    ResultChangeObserver(final ImagePickHandler handler, final MutableLiveData liveData) {
        this.handler = handler;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object o) {
        // The cast happens before the hook check, so a value that is not a PaperPage2 throws here
        // either way.
        final PaperPage2 paperPage2 = (PaperPage2) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPage2});
        } else {
            if (paperPage2 != null) {
                CyleRioStat.statImageChanged(EditStatHelper.buildStatParams(CyleRioWindowManager.getEditContext(this.handler.windowManager).buildBaseParams(), CyleRioWindowManager.getViewModel(this.handler.windowManager)), CyleRioWindowManager.getEditContext(this.handler.windowManager).getFilterStore().getTypeName(paperPage2.getImageType()));
            }
            // Removal runs even for a null value, so a null emission ends observation without a
            // stat. When the hook takes the call, the observer stays registered.
            this.liveData.removeObserver(this);
        }
    }
}
