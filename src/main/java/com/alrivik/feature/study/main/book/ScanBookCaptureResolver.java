package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.ConfigViewAction;
import com.alrivik.feature.study.main.config.Config;

import app.edit.config.ImageCache;
import app.camera.viewmodel.ChatContext2;

import java.util.Map;

/**
 * 书本拍摄参数解析器。
 *
 * <p>
 * 职责：从 {@link ChatContext2} 的参数中提取书本模式相关的拍摄配置。
 * </p>
 */
public class ScanBookCaptureResolver {

    static {
        // Registration runs once, when this class is first initialized, so the key is in place
        // before either resolver method is used.
        Config.ConfigKey.of("camera.study.window.paper.image_cache", ImageCache.class);
    }

    /**
     * 从页面上下文中解析拍摄模式。
     * <p>
     * 若 context 中未携带有效的 {@link ScanBookTabManager.BookCaptureMode}，
     * 则回退到调用方提供的默认模式。
     * </p>
     *
     * @param pageContext 当前页面上下文
     * @param defaultMode 默认拍摄模式
     * @return 解析后的拍摄模式
     */
    @NonNull
    public static ScanBookTabManager.BookCaptureMode resolveCaptureMode(
            @NonNull ChatContext2 pageContext,
            ScanBookTabManager.BookCaptureMode defaultMode) {
        Map<String, Object> params = pageContext.getParams();
        if (params != null) {
            Object stored = params.get("key_take_book_capture_mode");
            // The instanceof test also turns a stored null or a value of another type into the
            // fallback.
            if (stored instanceof ScanBookTabManager.BookCaptureMode) {
                return (ScanBookTabManager.BookCaptureMode) stored;
            }
        }
        return defaultMode;
    }

    /**
     * 从页面上下文中获取多图拍摄配置。
     *
     * @param pageContext 当前页面上下文
     * @return 多图拍摄配置
     * @throws RuntimeException 若 context 中未找到有效配置
     */
    @NonNull
    public static ConfigViewAction getMorePicParams(@NonNull ChatContext2 pageContext) {
        Map<String, Object> params = pageContext.getParams();
        if (params != null) {
            Object stored = params.get("key_more_pic_params");
            if (stored instanceof ConfigViewAction) {
                return (ConfigViewAction) stored;
            }
        }
        // More-pic params have no fallback: a missing params map, a missing key or a value of
        // another type all end in an unchecked exception with no message.
        throw new RuntimeException();
    }
}
