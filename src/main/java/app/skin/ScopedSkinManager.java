/*
 * Skin provider for a nested scope that keeps its own view registry and listener list and resolves
 * its skin name lazily, caching it in skinName. Resolution goes from the cached value to the
 * parent's current skin, then to SkinHelper's current skin, then through fallbacks. Each candidate
 * must appear in the default or parent skin names. The constructor subscribes to the global
 * SkinManager, so global changes reach onSkinChanged. That method updates the cache, notifies this
 * scope's listeners and rebinds registered views. The owner context is held weakly and passed as
 * null when unset or collected.
 */
package app.skin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.skin.attr.SkinAttrFactory;
import app.skin.attr.SkinAttrValue;
import app.skin.color.ColorConfig;
import b60.SkinAware;
import app.skin.listener.SkinListenerRegistry;
import com.norveza.platform.skin.SkinHelper;
import resource.SkinContext;

import java.lang.ref.WeakReference;

/**
 * ScopedSkinManager 用于“阴影皮肤场景”，即某一区域（如峰值区、弹窗、局部模块等）需单独指定皮肤，
 * 并可无限级嵌套不同场景。
 * <p>
 * 它持有独立的 View-SkinAttrValue 绑定表，可在应用上下文粒度内随时注册/清理。
 * 也可以通过 setFallback 绑定到其它 SkinProvider（如全局或上一级场景），实现皮肤继承。
 * </p>
 * <p>
 * 使用场景示例：
 * <pre>
 *     基于原皮肤场景下：
 *     1、某模块指定显示“橘色”主题；
 *     2、该模块的弹窗需要显示“红色”主题。
 * </pre>
 * </p>
 */
public class ScopedSkinManager implements SkinProvider, SkinAware {
    @NonNull
    private final ViewSkinRegistry viewRegistry;
    /**
     * Stays null until setOwner is called; the weak reference does not keep the context alive.
     */
    private WeakReference<SkinContext> contextRef;
    private SkinProvider parent;
    /**
     * Null or empty means not yet resolved; once set, getCurrentSkin returns it directly.
     */
    private String skinName = null;
    private final SkinListenerRegistry listeners = new SkinListenerRegistry();

    public ScopedSkinManager() {
        viewRegistry = new ViewSkinRegistry();
        if (true != initialized) {
            initialized = true;
            // Registers with the global singleton so a global skin switch calls onSkinChanged on
            // this scope.
            SkinManager.getInstance().addSkinListener(this);
        }
    }

    private boolean initialized;

    /**
     * 是否是有效的皮肤名称
     *
     * @param skin 皮肤名称
     * @return 是否有效
     */
    private boolean isSkinAvailable(String skin) {
        // A name is available if it is in the default names or in the parent's skin names. Without
        // a parent, getSkinNames is null, so only SkinHelper.getAllSkinNames counts.
        String[] skins = getDefaultSkinNames();
        if (skins != null && skins.length > 0) {
            for (String s : skins) {
                if (TextUtils.equals(s, skin)) {
                    return true;
                }
            }
        }
        skins = getSkinNames();
        if (skins != null && skins.length > 0) {
            for (String s : skins) {
                if (TextUtils.equals(s, skin)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String[] getSkinNames() {
        return parent != null ? parent.getSkinNames() : null;
    }

    @Override
    public void applySkin(View view, SkinAttrValue value) {
        if (view != null && value != null) {
            // The scope's registry is handed the view and value first, then the value is applied
            // using the owner context.
            SkinAttrFactory.dispatchAttr(viewRegistry, view, value);
            SkinAttrFactory.applyAttr(contextRef == null ? null : (Context) contextRef.get(), view, value);
        }
    }

    @NonNull
    @Override
    public String getCurrentSkin() {
        // After the first resolution the parent is no longer consulted; only onSkinChanged
        // replaces the cached name.
        if (!TextUtils.isEmpty(skinName)) {
            return skinName;
        }
        if (parent != null) {
            String parentSkin = parent.getCurrentSkin();
            // The parent's skin is adopted only if this scope also lists it.
            if (isSkinAvailable(parentSkin)) {
                skinName = parentSkin;
                return skinName;
            }
        }
        if (TextUtils.isEmpty(skinName)) {
            if (isSkinAvailable(SkinHelper.getCurrentSkin())) {
                skinName = SkinHelper.getCurrentSkin();
            } else {
                if (SkinHelper.isCustomSkinActive()) {
                    skinName = SkinHelper.getDefaultSkin();
                } else {
                    skinName = SkinHelper.getCustomSkin();
                }
                // Last resort: the first default name, else the first parent name, else
                // SkinHelper's default. For example, default names {"a","b"} give "a".
                if (TextUtils.isEmpty(skinName) || !isSkinAvailable(skinName)) {
                    if (getDefaultSkinNames() != null && getDefaultSkinNames().length > 0) {
                        skinName = getDefaultSkinNames()[0];
                    } else if (getSkinNames() != null && getSkinNames().length > 0) {
                        skinName = getSkinNames()[0];
                    } else {
                        skinName = SkinHelper.getDefaultSkin();
                    }
                }
            }
        }
        return skinName;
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
        // Does not clear skinName, so a name cached under the old parent is kept.
        this.parent = provider;
    }

    @NonNull
    @Override
    public String getScene() {
        return "default";
    }

    @Override
    public String[] getDefaultSkinNames() {
        return parent != null ? parent.getDefaultSkinNames() : SkinHelper.getAllSkinNames();
    }

    @Override
    public void addSkinListener(SkinAware listener) {
        listeners.addListener(listener);
    }

    @Override
    public void setOwner(SkinContext context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onSkinChanged() {
        // Acts only when the new global skin is available here and differs from the cached one.
        // For example, cached "a" with a global switch to listed "b" sets "b", notifies listeners
        // and rebinds views; an unlisted skin leaves "a" in place.
        if (isSkinAvailable(SkinHelper.getCurrentSkin()) && !TextUtils.equals(skinName, SkinHelper.getCurrentSkin())) {
            skinName = SkinHelper.getCurrentSkin();
            listeners.notifySkinChanged();
            SkinAttrFactory.bindListener(contextRef == null ? null : (Context) contextRef.get(), viewRegistry);
        }
    }
}
