/*
 * WindowFilter that, on its local path, accepts a window only when it is an AbsNovelWindow, an
 * AbstractNovelWindow or a DorriTiaPage, so a null window fails all three tests and is rejected.
 * When the static ISurgeon hook supports key "1", the Boolean from surgeon$dispatch is returned
 * instead.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.auth.WindowFilter;

public class NovelWindowChecker implements WindowFilter {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean accept(AbsWindow window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, window});
        }
        return window instanceof AbsNovelWindow
                || window instanceof AbstractNovelWindow
                || window instanceof DorriTiaPage;
    }
}
