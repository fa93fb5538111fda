package app.scan.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.bumptech.glide.Glide;

import app.scan.model.BitmapHolder;

/**
 * Loads the picture at the input address (a URL or a local path, taken as text) into a bitmap for
 * the next node. It blocks until the picture is loaded, so it runs on the chain's worker thread.
 * Without a context, or when the picture cannot be loaded, the node fails.
 */
public class AccountSwitchAction<Input> extends IProcessNode<Input, BitmapHolder, Object> {

    @Nullable
    private Context context;

    public AccountSwitchAction() {
        super("load_image");
    }

    public AccountSwitchAction<Input> withContext(@Nullable Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> nodeContext, Input input,
                                @NonNull ResultCallback<BitmapHolder, Object> callback) {
        String address = input != null ? String.valueOf(input) : null;
        if (context == null || TextUtils.isEmpty(address)) {
            setErrorMessage("no_input", context == null ? "no context" : "no image address");
            callback.onResult(false, nodeContext, null);
            return;
        }
        try {
            Bitmap bitmap = Glide.with(context).asBitmap().load(address).submit().get();
            if (bitmap == null) {
                setErrorMessage("load_error", "no image at " + address);
                callback.onResult(false, nodeContext, null);
                return;
            }
            callback.onResult(true, nodeContext, new BitmapHolder(bitmap));
        } catch (Exception e) {
            setErrorMessage("load_error", String.valueOf(e.getMessage()));
            callback.onResult(false, nodeContext, null);
        }
    }
}
