/*
 * Global root provider, a single instance reached through getInstance. Its current skin is read
 * directly from SkinHelper on every call, and its default names are SkinHelper's full list.
 * refreshSkin compares SkinHelper's skin with the last value it saw and notifies registered
 * listeners only on a change. ScopedSkinManager instances add themselves as listeners in their
 * constructors. applySkin, setFallback and setOwner do nothing here, and getSkinNames returns
 * null.
 */
package app.skin;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.skin.attr.SkinAttrValue;
import app.skin.color.ColorConfig;
import b60.SkinAware;
import app.skin.listener.SkinListenerRegistry;
import com.norveza.platform.skin.SkinHelper;
import resource.SkinContext;

/**
 * SkinManager 是全局单例管理器，负责整个应用的 默认皮肤资源 及 皮肤切换逻辑。
 * <p>
 * 作为全局 SkinProvider 实现类，SkinManager 是所有局部皮肤场景（如 ScopedSkinManager）的根与兜底。
 * 它允许无限级的阴影皮肤场景（即嵌套的、临时的皮肤场景）挂载于其之下，实现灵活的皮肤作用域与场景切换。
 * </p>
 * <p>
 * 主要职责：
 * <ul>
 *   <li>提供与皮肤无关的全局默认皮肤资源接口。</li>
 *   <li>作为顶层 provider，作为所有阴影皮肤场景的parent。</li>
 *   <li>所有皮肤更新操作需通过 SkinHelper 进行。</li>
 * </ul>
 * </p>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SkinManager implements SkinProvider {
    private static final SkinManager INSTANCE = new SkinManager();
    private final ViewSkinRegistry viewRegistry;
    /**
     * Static, so registrations survive independently of any instance.
     */
    private static final SkinListenerRegistry listeners = new SkinListenerRegistry();

    private SkinManager() {
        viewRegistry = new ViewSkinRegistry();
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String[] getSkinNames() {
        // Null here means a scoped child with this as parent checks availability only against the
        // default names.
        return null;
    }

    @Override
    public void applySkin(View view, SkinAttrValue value) {

    }

    @Override
    @NonNull
    public String getCurrentSkin() {
        return SkinHelper.getCurrentSkin();
    }

    @NonNull
    @Override
    public ViewSkinRegistry getViewRegistry() {
        return viewRegistry;
    }

    @Override
    public void removeSkinListener(SkinAware listener) {
        listeners.removeListener(listener);
    }

    @NonNull
    @Override
    public ColorConfig getSkinResources() {
        return SkinHelper.getColorConfig();
    }

    @Override
    public void setFallback(SkinProvider provider) {

    }

    @NonNull
    @Override
    public String getScene() {
        return "global";
    }

    @Override
    public String[] getDefaultSkinNames() {
        return SkinHelper.getAllSkinNames();
    }

    @Override
    public void addSkinListener(SkinAware listener) {
        listeners.addListener(listener);
    }

    /**
     * Last skin seen by refreshSkin; it starts null, so the first call with a non-null current
     * skin counts as a change.
     */
    private String currentSkin = null;

    /**
     * 刷新皮肤状态，判断当前皮肤是否发生变化
     * <p>
     * 若检测到皮肤已变更，则更新本地 currentSkin 并通知所有监听器（listeners）进行 UI 刷新。
     */
    public void refreshSkin() {
        // For example, stored "a" with SkinHelper now reporting "b" stores "b" and notifies; a
        // second call while "b" is still current does nothing.
        if (!TextUtils.equals(this.currentSkin, SkinHelper.getCurrentSkin())) {
            this.currentSkin = SkinHelper.getCurrentSkin();
            listeners.notifySkinChanged();
        }
    }

    @Override
    public void setOwner(SkinContext context) {

    }
}
