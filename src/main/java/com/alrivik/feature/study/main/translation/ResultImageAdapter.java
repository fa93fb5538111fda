/*
 * Binds translation result pages in a RecyclerView by handing each image and its view container to
 * the presenter. Whenever an item view is attached, it reports the current page back to the shared
 * view model. Both overrides go to surgeon$dispatch instead when the static flag supports their
 * key.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;

import transadapter.TransResultAdapter;

public class ResultImageAdapter extends TransResultAdapter {
    private static transient ISurgeon $surgeonFlag;
    final TransResultPresenter presenter;

    ResultImageAdapter(TransResultPresenter transResultPresenter) {
        this.presenter = transResultPresenter;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            // The value comes from the current task's position, not from the attached holder.
            // postValue lets this run from any thread, and observers see the index on a later
            // main-thread pass.
            TransResultPresenter.getViewModel(this.presenter).getPageIndex().postValue(TransResultPresenter.getViewModel(this.presenter).getCurrentTask().getCurrentPosition());
        } else {
            surgeon.surgeon$dispatch("2", new Object[]{this, viewHolder});
        }
    }

    @Override
    public void bindImageItem(StandardImageInfo standardImageInfo, TranslateImageViewContainer translateImageViewContainer) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            TransResultPresenter.loadTranslateResult(this.presenter, standardImageInfo, translateImageViewContainer);
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this, standardImageInfo, translateImageViewContainer});
        }
    }
}
