/*
 * Registers extension view configs by location and mounts each one's view, ordered by priority,
 * into the container bound to that location. addConfig records the config before it checks for a
 * container, so configs may come before or after bindGroup, which stores the container and replays
 * addConfig for each config already recorded at that location. The view id written back onto the
 * config keeps a replay from mounting the same config twice.
 */
package com.norveza.novel.platform.reader.extension;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读器扩展视图管理器。
 *
 * <p>负责管理所有 {@link ExtensionViewConfig} 以及它们与 {@link ViewGroup} 容器之间的绑定关系：</p>
 * <ul>
 *     <li>记录每个配置对应的位置（{@link ExtensionViewConfig.Location}）；</li>
 *     <li>在 {@link #addConfig(ExtensionViewConfig)} 时根据优先级计算插入位置并完成 View 挂载；</li>
 *     <li>在绑定容器时，对已存在的配置做一次批量刷新；</li>
 * </ul>
 */
public class ExtensionViewManager {

    /**
     * Holds every registered config, mounted or not. The configs at one location are sorted by
     * priority before the insert index is computed.
     */
    private final Map<ExtensionViewConfig, Integer> configLocations = new ConcurrentHashMap<>();

    /**
     * One container per location; binding again replaces the earlier one.
     */
    private final HashMap<Integer, ViewGroup> groups = new HashMap<>();

    /**
     * 添加一个扩展视图配置，并尝试根据优先级插入到对应容器中。
     *
     * <p>插入规则（当前实现）：</p>
     * <ol>
     *     <li>记录配置与位置的映射；</li>
     *     <li>若该位置对应的 {@link ViewGroup} 尚未绑定，则仅做登记；</li>
     *     <li>若 View 已存在（按 {@link ExtensionViewConfig#getViewId()} 判断），则不重复挂载；</li>
     *     <li>计算插入 index：在同一位置的配置中，找到第一个优先级大于当前配置的索引 index：
     *         <ul>
     *             <li>若找到了比自己优先级高的配置，就插入到它之前；</li>
     *             <li>若没有更高优先级配置，就使用最后一个配置的索引；</li>
     *             <li>若同一位置没有任何配置，则不插入。</li>
     *         </ul>
     *     </li>
     *     <li>构造 {@link LinearLayout.LayoutParams}，位置为 3 时右对齐；</li>
     *     <li>创建 View、配置 ID，并插入到目标容器中。</li>
     * </ol>
     *
     * @param config 扩展视图配置
     */
    public void addConfig(ExtensionViewConfig config) {
        if (config == null) {
            return;
        }
        // Recorded even when no container is bound yet, so bindGroup can mount it later.
        configLocations.put(config, config.getLocation());
        ViewGroup vg = groups.get(config.getLocation());
        if (vg == null) {
            return;
        }
        // A config whose view id is already in the container is not mounted again; an id of -1
        // skips this lookup.
        if (config.getViewId() != -1 && vg.findViewById(config.getViewId()) != null) {
            return;
        }
        int index = -1;
        if (configLocations.containsKey(config)) {
            /**
             * 1. 先收集同一位置的所有 ExtensionViewConfig
             */
            List<ExtensionViewConfig> configs = new ArrayList<>();
            for (Map.Entry<ExtensionViewConfig, Integer> entry : configLocations.entrySet()) {
                if (entry.getValue() == config.getLocation()) {
                    configs.add(entry.getKey());
                }
            }
            Collections.sort(configs, new Comparator<ExtensionViewConfig>() {
                @Override
                public int compare(ExtensionViewConfig a, ExtensionViewConfig b) {
                    // Ascending priority; equal priorities keep the map's iteration order.
                    return a.getPriority() < b.getPriority() ? -1 : (a.getPriority() > b.getPriority() ? 1 : 0);
                }
            });
            /**
             * 2. 顺序遍历，找到第一个优先级大于当前config的索引
             */
            for (int i = 0; i < configs.size(); i++) {
                ExtensionViewConfig next = configs.get(i);
                if (next.getPriority() > config.getPriority()) {
                    // config itself sorts before this entry, so one position is taken by it.
                    index = i - 1;
                    break;
                }
            }
            if (index == -1 && !configs.isEmpty()) {
                /**
                 * 没有找到优先级更高的，使用最后一个索引
                 */
                index = configs.size() - 1;
            }
        }
        if (index == -1) {
            return;
        }
        /**
         * 构造 LayoutParams
         */
        ViewGroup.MarginLayoutParams marginLayoutParams = config.getLayoutParams();
        // The constructor takes only width and height, so the margins are copied below; with no
        // config params the view wraps its content.
        LinearLayout.LayoutParams layoutParams = marginLayoutParams == null ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(marginLayoutParams.width, marginLayoutParams.height);
        if (marginLayoutParams != null) {
            layoutParams.bottomMargin = marginLayoutParams.bottomMargin;
            layoutParams.topMargin = marginLayoutParams.topMargin;
            layoutParams.leftMargin = marginLayoutParams.leftMargin;
            layoutParams.rightMargin = marginLayoutParams.rightMargin;
        }
        if (config.getLocation() == 3) {
            layoutParams.gravity = Gravity.RIGHT;
        }
        // A null view leaves the config registered with nothing mounted.
        View view = config.createView(vg.getContext());
        if (view == null) {
            return;
        }
        if (view.getParent() == vg) {
            return;
        }
        /**
         * 先从旧容器中移除
         */
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setLayoutParams(layoutParams);
        /**
         * 已有ID优先，没有ID再生成唯一ID赋值
         */
        if (view.getId() != View.NO_ID) {
            // Recording the id lets the lookup near the start of addConfig find this view on a
            // later call.
            config.setViewId(view.getId());
        } else {
            int uniqueId = ViewCompat.generateViewId();
            config.setViewId(uniqueId);
            view.setId(uniqueId);
        }
        /**
         * 核心：插入到对应的 index
         */
        if (vg.getChildCount() > index) {
            // The index counts configs at this location, not children, so it can pass the child
            // count: index 2 with one child appends at the end instead.
            vg.addView(view, index);
        } else {
            vg.addView(view);
        }
    }

    /**
     * 绑定不同位置（如 Header/Footer）对应的容器视图，并将该位置已登记的配置添加到容器中。
     *
     * @param location ViewGroup 代表的位置
     * @param pGroup   该位置对应的容器
     */
    public void bindGroup(@ExtensionViewConfig.Location int location, ViewGroup pGroup) {
        // A null container is ignored and any earlier binding for the location stays.
        if (pGroup == null) {
            return;
        }
        groups.put(location, pGroup);

        if (!configLocations.containsValue(location)) {
            return;
        }

        // addConfig writes into this map during the loop; ConcurrentHashMap iterators allow that
        // without throwing ConcurrentModificationException.
        for (Map.Entry<ExtensionViewConfig, Integer> entry : configLocations.entrySet()) {
            if (entry.getValue() == location) {
                addConfig(entry.getKey());
            }
        }
    }

    /**
     * 清空所有内部缓存，包括配置映射和容器映射。
     */
    public void clear() {
        // Only the maps are emptied; views already added stay in their containers.
        configLocations.clear();
        groups.clear();
    }

}
