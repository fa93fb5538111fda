/*
 * Holds the notice dialog, its confirm callback and the three URLs given to show. On each click it
 * passes them to LordeRaNoticeDialog.handleButtonClick, together with the clicked dialog, the
 * button id and the extra object.
 */
package lordera.dialog;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

/**
 * 高速下载提示弹窗的按钮点击监听，转交给
 * {@link LordeRaNoticeDialog#handleButtonClick}。在 {@code show()} 里设置。
 */
public final class LordeRaClickListener implements ProDialogClickListener {

    public final LordeRaNoticeDialog dialog;
    public final Runnable onConfirm;
    public final String url;
    public final String pageUrl;
    public final String downUrl;

    public LordeRaClickListener(LordeRaNoticeDialog dialog, Runnable onConfirm,
                                         String url, String pageUrl, String downUrl) {
        this.dialog = dialog;
        this.onConfirm = onConfirm;
        this.url = url;
        this.pageUrl = pageUrl;
        this.downUrl = downUrl;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 prodlg, int buttonId, Object extra) {
        // The result of handleButtonClick is discarded; this listener returns false for every
        // click.
        LordeRaNoticeDialog.handleButtonClick(dialog, onConfirm, url, pageUrl, downUrl, prodlg, buttonId, extra);
        return false;
    }
}
