package com.norveza.novel.platform.reader.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阅读器扩展视图配置基类。
 *
 * <p>用于描述一类“扩展视图”的配置信息与构造方式：</p>
 * <ul>
 *     <li>通过 {@link Location} 标记其在阅读器中的展示区域（如 Header/Footer）；</li>
 *     <li>通过 {@link #priority} 决定同一区域内的排序；</li>
 *     <li>通过 {@link #createView(Context)} 负责具体 View 的创建；</li>
 *     <li>{@link #layoutParams}、{@link #viewId} 等用于最终布局和识别。</li>
 * </ul>
 *
 * <p>具体扩展点可以通过继承本类实现。</p>
 */
public abstract class ExtensionViewConfig implements Comparable {
    /**
     * 扩展视图所在的逻辑位置。
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Location {
    }

    /**
     * 扩展视图的“位置”字段。
     */
    @Location
    private int location;

    /**
     * 扩展视图的优先级，用于同一区域内的排序。
     */
    private int priority;

    /**
     * 扩展视图的布局信息，包含设定的布局参数，如宽高、margin等。
     */
    private ViewGroup.MarginLayoutParams layoutParams;

    /**
     * 扩展视图的ID
     */
    private int viewId;

    /**
     * 获取当前扩展视图在阅读器中的位置。
     */
    public int getLocation() {
        return location;
    }

    /**
     * Orders by ascending priority, so lower values come first, and equal priorities compare as 0.
     * The cast runs before the null check, so a non-config argument throws ClassCastException,
     * while null returns 0.
     */
    @Override
    public int compareTo(Object object) {
        ExtensionViewConfig that = (ExtensionViewConfig) object;
        if (that == null) {
            return 0;
        } else {
            // 按优先级升序比较
            return Integer.compare(this.priority, that.priority);
        }
    }

    /**
     * 根据传入的 {@link Context} 创建扩展视图。
     *
     * @param context 当前环境
     * @return 扩展视图实例，可为 null
     */
    public abstract View createView(Context context);

    /**
     * 获取扩展视图的优先级，与 {@link #compareTo(Object)} 的比较规则一致。
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取扩展视图的ID。
     */
    public int getViewId() {
        return viewId;
    }

    /**
     * 获取扩展视图的布局信息。
     */
    public ViewGroup.MarginLayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * 设置布局参数。
     *
     * @param layoutParams 自定义的 {@link ViewGroup.MarginLayoutParams}
     */
    public void setLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        // ExtensionViewManager copies only the width, the height and the four margins from these
        // params.
        this.layoutParams = layoutParams;
    }

    /**
     * 扩展视图的位置
     */
    public void setLocation(@Location int location) {
        this.location = location;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Starts at 0. ExtensionViewManager overwrites it with the id of the view it mounts, and skips
     * mounting when a view with this id is already in the container.
     */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

}
