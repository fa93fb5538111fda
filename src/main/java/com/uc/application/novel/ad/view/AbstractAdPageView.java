/*
 * Deprecated abstract page view for ads. Its constructor passes only the context and page index to
 * AbstractPageView and does not keep the TTS highlight callback.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;

import com.uc.application.novel.reader.pageturner.AbstractPageView;
import com.uc.application.novel.reader.view.NovelTTSHighlightView;

@Deprecated
public abstract class AbstractAdPageView extends AbstractPageView {

    public AbstractAdPageView(Context context, int index, NovelTTSHighlightView.TtsHighlightCallback callback) {
        super(context, index);
    }
}
