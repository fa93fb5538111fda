package pipeline;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.toast.TabToastVModel;

import app.camera.viewmodel.ChatContext2;

/**
 * The capture step of a camera tab's shooting chain: a {@link ProcessChainBuilder} that also holds
 * the tab's context, its toast model and whether the shot is kept as a file.
 */
public class AIGen2WidgetManager<Global> extends ProcessChainBuilder<Global> {
    @Nullable
    private ChatContext2 context;
    @Nullable
    private TabToastVModel toastModel;
    private boolean fileFlag;

    public AIGen2WidgetManager<Global> setContext(@Nullable ChatContext2 context) {
        this.context = context;
        return this;
    }

    public AIGen2WidgetManager<Global> setToastModel(@Nullable TabToastVModel toastModel) {
        this.toastModel = toastModel;
        return this;
    }

    public AIGen2WidgetManager<Global> setFileFlag(boolean fileFlag) {
        this.fileFlag = fileFlag;
        return this;
    }
}
