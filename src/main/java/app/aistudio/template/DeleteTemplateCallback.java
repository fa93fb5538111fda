/*
 * Receives the outcome of the note-delete request started by
 * TemplateDetailPresenter.handleDialogClick. Both paths first dismiss the loading toast that
 * handler showed, then show a result toast and report true or false through the optional
 * ValueCallback. On success it also sends a JS SDK event carrying the deleted card's id.
 */
package app.aistudio.template;

import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.cards.CardItem;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.http.data.DeleteNoteResponse;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONObject;

public class DeleteTemplateCallback implements RequestCallBack {

    final CardItem item;

    final ValueCallback callback;

    DeleteTemplateCallback(TemplateDetailPresenter presenter, CardItem item, ValueCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        DeleteNoteResponse deleteNoteResponse = (DeleteNoteResponse) data;
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("删除成功", Toast.LENGTH_SHORT);
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is the card's name, the same value handleDialogClick sent for deletion; if
            // the put throws, the event is still sent without the id.
            jsonObject.put("id", item.getName());
        } catch (Exception ignored) {
        }
        JsSdkBridge.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onDeleteTemplate", jsonObject);
        if (callback != null) callback.onReceiveValue(true);
    }

    @Override
    public void onFailure(int i, @Nullable String s) {
        ToastManager.getInstance().dismiss();
        ToastManager.getInstance().showToast("删除失败", Toast.LENGTH_SHORT);
        if (callback != null) callback.onReceiveValue(false);

    }
}
