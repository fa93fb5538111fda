package obtarex;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.alrivik.ui.edittext.CustomEditText;

/**
 * ocr扫文结果内容编辑对话框的回调
 */
public interface OcrEditInputCallback extends CustomEditText.InputListener {
    // 提交
    void onDialogSubmit(@NonNull Dialog dialog, boolean isSubmit, String text);
    // 返回提交的结果
    void onSubmitResult(boolean isSuccess, String text);
    // 内容发生变化的回调
    void onTextChange(boolean canSubmit, String text);
}
