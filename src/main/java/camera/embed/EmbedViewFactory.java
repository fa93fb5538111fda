/*
 * Chooses which native view, if any, backs an embedded element of a WebView page, using the type
 * and id entries of the config's object parameters and a Context kept from construction.
 */
package camera.embed;

import android.content.Context;

import androidx.annotation.Nullable;

import app.syroro.EmbedViewProvider;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import org.jetbrains.annotations.NotNull;

public class EmbedViewFactory {
    private final Context context;

    public EmbedViewFactory(Context context) {
        this.context = context;
    }

    @Nullable
    public IEmbedView createEmbedView(WebView webView, @NotNull EmbedViewConfig config, IEmbedViewContainer container) {
        String str = (String) config.mObjectParam.get("type");
        // Both checks put the literal first, so a missing type or id compares as unequal and falls
        // through to the null result instead of throwing.
        if ("live_camera".equals(config.mObjectParam.get("id")) && "camera".equals(str)) {
            return EmbedViewProvider.INSTANCE.createCameraView(config, this.context, container);
        }
        if ("uc-native-ad".equals(str)) {
            return null;
        }
        return null;
    }
}
