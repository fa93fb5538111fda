/*
 * Receives statistics callbacks: generic events with a direction and page and control spm, plus
 * clicks, view exposures, page views and page exposures, each with an optional string map of
 * parameters.
 */
package app.bridge2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;

/**
 * 统计上报接口
 */
public interface StatListener {

    void onEvent(
            @Nullable String eventId,
            int direction,
            @NotNull String pageSpm,
            @Nullable String ctrlSpm,
            @Nullable Map<String, String> params
    );

    /**
     * Here the StatEvent is required, unlike onPageView and onPageExpose where it may be null.
     */
    void onClick(int clickType, @NotNull StatEvent pageInfo, @Nullable Map<String, String> control);

    void onViewExpose(@Nullable PageInfo pageInfo, @Nullable Map<String, String> params);

    void onPageView(@Nullable StatEvent pageInfo, @Nullable Map<String, String> params);

    void onPageExpose(@Nullable StatEvent pageInfo, @Nullable Map<String, String> params);
}
