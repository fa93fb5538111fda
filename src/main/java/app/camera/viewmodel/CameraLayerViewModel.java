/*
 * Keeps the display state of one camera layer as live data that views observe: whether it is
 * visible (true at start), which ViewStyle it uses (NO_STYLE at start), and an optional
 * StyleConfig (null until set). It also holds an optional provider of the layer's View. Its
 * lifecycle callbacks do nothing, so this state changes only when callers set it.
 */
package app.camera.viewmodel;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.ICameraMainLayer;
import com.alrivik.feature.study.main.CameraMainLifecycle;

public class CameraLayerViewModel implements CameraMainLifecycle {

    /**
     * Holds the text, colour and enabled flag of the layer. Each setter returns the same object so
     * calls can be chained. A fresh config has null text, black text colour and enabled false.
     */
    public static class StyleConfig {
        public String text;
        public int textColor = Color.BLACK;
        public boolean enabled;

        public StyleConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public StyleConfig setText(String text) {
            this.text = text;
            return this;
        }

        public StyleConfig setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }

    private final MutableLiveData<Boolean> visibleState = new MutableLiveData<>(true);

    private final MutableLiveData<ICameraMainLayer.ViewStyle> viewStyleState = new MutableLiveData<>(ICameraMainLayer.ViewStyle.NO_STYLE);

    private final MutableLiveData<StyleConfig> styleConfigState = new MutableLiveData<>(null);

    @Nullable
    private ContentView2 contentView;

    /**
     * Null until setContentView is called, or after it is called with null.
     */
    @Nullable
    public ContentView2 getContentView() {
        return contentView;
    }

    public MutableLiveData<StyleConfig> getStyleConfigState() {
        return styleConfigState;
    }

    public MutableLiveData<Boolean> getVisibleState() {
        return visibleState;
    }

    public MutableLiveData<ICameraMainLayer.ViewStyle> getViewStyleState() {
        return viewStyleState;
    }

    public void setContentView(@Nullable ContentView2 contentView) {
        this.contentView = contentView;
    }

    public interface ContentView2 {
        View getView();
    }

    @Override
    public void onInactive() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onCreate() {
    }
}
