package app.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.skin.attr.SkinAttrValue;
import app.skin.color.ColorConfig;
import b60.SkinAware;
import resource.SkinContext;

/**
 * 定义皮肤管理接口，支持无限级场景嵌套。
 */
public interface SkinProvider {

    /**
     * 设置 parent SkinProvider，作为当前场景的 fallback。
     *
     * @param provider 父级皮肤提供者（通常为全局 SkinManager，或作用域内的上层 ScopedSkinManager）
     */
    void setFallback(SkinProvider provider);

    /**
     * 返回此场景信息，调试和标识当前场景时使用。
     *
     * @return 场景标识字符串
     */
    @NonNull
    String getScene();

    /**
     * 获取当前生效的皮肤颜色资源。
     *
     * @return NonNull 当前皮肤资源
     */
    @NonNull
    ColorConfig getSkinResources();

    /**
     * 获取当前皮肤名称。
     * <p>
     * 优先使用本场景设置的皮肤值，若不存在则向 parent 递归获取，直到拿到为止。
     * </p>
     */
    @NonNull
    String getCurrentSkin();

    /**
     * 默认所有皮肤
     * <p>
     * 优先使用本场景设置的皮肤值，若不存在则向 parent 递归获取，直到拿到为止。
     * </p>
     */
    String[] getDefaultSkinNames();

    /**
     * 全部皮肤
     * <p>
     * 优先使用本场景设置的皮肤值，若不存在则向 parent 递归获取，直到拿到为止。
     * </p>
     */
    String[] getSkinNames();

    /**
     * 注册皮肤变化监听器。
     * <p>
     * 皮肤发生变化时会回调所有注册的监听器。
     * </p>
     *
     * @param listener SkinAware 实例
     */
    void addSkinListener(SkinAware listener);

    /**
     * 移除皮肤变化监听器。
     *
     * @param listener 之前注册的监听器对象
     */
    void removeSkinListener(SkinAware listener);

    /**
     * 将皮肤属性应用到指定 View。
     * <p>
     * 核心方法，支持场景差异化张的 SkinAttrValue 应用。
     * </p>
     *
     * @param view  目标 View
     * @param value 皮肤属性值
     */
    void applySkin(View view, SkinAttrValue value);

    /**
     * 获取视图-皮肤绑定注册表。
     * <p>
     * 用于管理和查询哪些 View 绑定了哪些皮肤属性。
     * </p>
     */
    @NonNull
    ViewSkinRegistry getViewRegistry();

    /**
     * 设置宿主
     *
     * @param context 宿主
     */
    void setOwner(SkinContext context);
}
