package com.norveza.platform.audio.online;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.util.HashMap;

/**
 * Hooks supplied by the host app, passed in through AudioPlayerController.setAudioHelper.
 * Implementations decide URLs, titles, stats and book handling.
 */
public interface AudioPlayerHost {

    /**
     * 创建原创报错参数
     */
    void fillStatParams(HashMap<String, String> param, OnlineAudioPlayer player);

    /**
     * 拼接url
     *
     * @param bookId 书id
     * @param cid    章节id
     * @param title  章节名称
     * @return 地址
     */
    String buildPlayUrl(String bookId, String cid, String title, String speaker);

    /**
     * 返回指定书籍的类型
     */
    int getBookType(ReadBookInfo bookInfo);

    void reportEvent(String eventId, String cid, String key, String value);

    /**
     * 格式化章节名称
     *
     * @param chapterName 原始章节名称
     * @return 格式化后的名称
     */
    String formatTitle(String chapterName);

    /**
     * 拼接地址
     *
     * @param url 音频地址
     * @return 拼接后的地址
     */
    String resolveUrl(String url);

    /**
     * 获取听书的声音列表
     */
    String[] getSpeakerList();

    /**
     * 确保书籍信息准备完毕
     */
    @UiThread
    void ensureBookReady(@NonNull ReadBookInfo readBookInfo, Runnable success);

    /**
     * 打开书籍
     */
    void openBookDetail(Context context, ReadBookInfo bookInfo);
}
