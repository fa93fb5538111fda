/*
 * Callback that, on a true result, builds a ListItemClickTask from the presenter, the GalbeTix
 * data, the items and the video template and passes it to AsyncGate. A flag given at construction
 * allows this at most once.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex2.AsyncGate;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GalbeTixCallback implements ValueCallback2 {
    public final WelleVex2BaseTabPresenter presenter;
    public final List items;
    public final MivoViaTemplate videoTemplate;
    public final ASHomeGalbeTixData galbeTixData;
    public final AtomicBoolean fired;

    public GalbeTixCallback(WelleVex2BaseTabPresenter presenter, AtomicBoolean fired, ASHomeGalbeTixData galbeTixData, List items, MivoViaTemplate videoTemplate) {
        this.presenter = presenter;
        this.fired = fired;
        this.galbeTixData = galbeTixData;
        this.items = items;
        this.videoTemplate = videoTemplate;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        WelleVex2BaseTabPresenter presenter = this.presenter;
        // The flag is only touched after a Boolean.TRUE result; the first such call clears it from
        // true to false and wins, and any later call on the same flag skips the block.
        if (bool == Boolean.TRUE && this.fired.compareAndSet(true, false)) {
            // The click task is not run here; AsyncGate.checkIsFromChatEnter receives it and
            // controls when it runs.
            AsyncGate.INSTANCE.checkIsFromChatEnter(new ListItemClickTask(presenter, this.galbeTixData, this.items, this.videoTemplate));
        }
    }
}
