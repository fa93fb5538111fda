/*
 * Dialog-queue task that wraps a voucher notice bean and its scene and, when run, builds and shows
 * a VoucherReceiveDialog. It reports the bean's resource positions as the places where it may
 * appear, and it gives a fixed id and priority. It declines to show only on the read page while
 * ReadPageState reports that page open. It asks for no waiting and for its data to be removed
 * after use.
 */
package app.voucher;

import android.app.Activity;
import android.text.TextUtils;

import com.uc.application.novel.operate.QuarkNormalNoticeBean;

import java.util.List;

import app.dialog2.DialogTask;
import reader.ReadPageState;

public class VoucherDialogProvider implements DialogTask {

    private String scene;
    private QuarkNormalNoticeBean bean;

    public VoucherDialogProvider(QuarkNormalNoticeBean quarkNormalNoticeBean, String scene) {
        this.bean = quarkNormalNoticeBean;
        this.scene = scene;
    }


    @Override
    public String getId() {
        return "VOUCHER_DIALOG";
    }

    @Override
    public List<String> getShowPosition() {
        // The bean is read on every call, not cached, so the positions follow the bean's current
        // state.
        return bean.getResourcePosition();
    }

    @Override
    public int getPriority() {
        return 97;
    }

    @Override
    public boolean shouldShow(String position) {
        // TextUtils.equals also accepts null, and a null or any other position always allows the
        // dialog.
        if (TextUtils.equals(position, "readPage")) {
            boolean open = ReadPageState.isOpen();
            return !open;
        }
        return true;
    }

    @Override
    public void createDialog(Activity activity, DialogTaskCallback dialogTaskCallback) {
        // The dialog is built from the passed activity. The
        // callback receives null as its dialog.
        VoucherReceiveDialog dialog = new VoucherReceiveDialog(activity, bean, scene);
        dialog.show();
        if (dialogTaskCallback != null) {
            dialogTaskCallback.onDialogReady(null);
        }
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public int await() {
        return 0;
    }

    @Override
    public boolean needRemoveData() {
        return true;
    }

    @Override
    public boolean needAwait() {
        return false;
    }
}
