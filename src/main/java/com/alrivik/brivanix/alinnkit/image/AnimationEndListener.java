package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.List;

import algorithm.AlgorithmResult2;
import io.reactivex.functions.Consumer;
import resultlist.ResultListProvider;

/**
 * Gives the result page a word task is bound to the pages the js call handed in (camera.imageDetect),
 * so the page reads them as its results.
 */
public final class AnimationEndListener implements Consumer<WebResultJsEventHelper> {

    public final ImageJsApiHandler handler;

    public final List<AlgorithmResult2> pageInfos;

    public AnimationEndListener(ImageJsApiHandler handler, List<AlgorithmResult2> pageInfos) {
        this.handler = handler;
        this.pageInfos = pageInfos;
    }

    @Override
    public final void accept(WebResultJsEventHelper helper) {
        helper.setResultSource(new ResultListProvider() {
            @Override
            public List<AlgorithmResult2> get() {
                return pageInfos;
            }
        });
    }
}
