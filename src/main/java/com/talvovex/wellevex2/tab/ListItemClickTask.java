/*
 * Handles a click on a list item and takes one Boolean flag. When the flag is true, it builds a
 * request from the stored item data and style list and starts generation at once. Otherwise it
 * asks the presenter's tab widget to handle an action, then posts a CreatePanelTask to run once
 * the animation time has passed.
 */
package com.talvovex.wellevex2.tab;

import com.talvovex.wellevex2.WelleVex2Styles;
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherHelper;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;

import java.util.List;

import kotlin.jvm.functions.Function1;
import request.RequestBuilder;

/**
 * 参数为 true 时直接分发模板生成请求；否则先通知 tab 控件处理动作，再延迟展示视频模板。
 */
public class ListItemClickTask implements Function1 {
    final WelleVex2BaseTabPresenter presenter;
    final ASHomeGalbeTixData galbeTix;
    final List stylePresets;
    final MivoViaTemplate videoTemplate;

    ListItemClickTask(WelleVex2BaseTabPresenter presenter,
                      ASHomeGalbeTixData galbeTix,
                      List stylePresets,
                      MivoViaTemplate videoTemplate) {
        this.presenter = presenter;
        this.galbeTix = galbeTix;
        this.stylePresets = stylePresets;
        this.videoTemplate = videoTemplate;
    }

    @Override
    public Object invoke(Object o) {
        // The argument must be a non-null Boolean, because unboxing it in the test below throws on
        // null.
        Boolean withoutAnim = (Boolean) o;
        List styles = this.stylePresets;
        if (withoutAnim) {
            // A null scene is replaced by an empty string, so the dispatcher never receives null.
            ZaoDianDispatcherHelper.INSTANCE.generate(
                RequestBuilder.INSTANCE.build(
                    this.galbeTix,
                    null,
                    styles
                ),
                galbeTix.getScene() != null ? galbeTix.getScene() : "");
            return null;
        }

        WelleVex2BaseTabWidget widget = this.presenter.tabWidget;
        widget.handleAction(8, null, null);

        Runnable showTask = new CreatePanelTask(
            this,
            this.videoTemplate,
            styles
        );
        // The delay equals WelleVex2Styles.getAnimDuration(false), so the panel task runs only
        // after that animation length has passed.
        long delay = WelleVex2Styles.getAnimDuration(false);
        this.presenter.tabWidget.postDelayed(showTask, delay);
        return null;
    }
}
