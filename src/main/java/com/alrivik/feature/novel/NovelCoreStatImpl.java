/*
 * Feeds reader events into StatAgent: custom events, request errors, read duration, share clicks
 * and exposures, and read records. Several methods add the default keys ev_ct and sq_user_id to
 * the caller's extras map when they are absent, writing into that map directly. The book source
 * maps to the same type code in reportReadDuration and reportReadRecord. reportReadRecord also
 * posts a reading-center refresh after logging.
 */
package com.alrivik.feature.novel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.settting.model.GarreMexModel;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.readingcenter.ReadingCenterRefreshListener;
import com.ucweb.common.util.thread.ThreadManager;

import stat.StatConstants;

import java.util.HashMap;
import java.util.Map;


import auth.sms.NovelShareInfo;
import auth.sms.NovelStatListener;

import readersetting.ReaderSettings;

import novel.member.VipStatusManager;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

import locator.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelCoreStatImpl implements NovelStatListener {

    @Override
    public void trackCustomEvent(String ac, int type, String page, String name, String arg1, String arg2, Map<String, String> extras) {
        // A null extras map is passed to StatAgent as is with no defaults added; existing ev_ct or
        // sq_user_id values are never overwritten.
        if (extras != null) {
            if (!extras.containsKey("ev_ct")) {
                extras.put("ev_ct", "kknovel");
            }
            if (!extras.containsKey("sq_user_id")) {
                // The user id is looked up through ServiceLocator on each call, and the returned
                // AccountManagerApi is used without a null check.
                extras.put("sq_user_id", ServiceLocator.get(AccountManagerApi.class).getUserId());
            }
        }
        StatAgent.onUtEvent(ac, type, page, name, arg1, arg2, extras);
    }

    @Override
    public void onRequestError(String channelName, int code, Map<String, String> outerExtras) {
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        // Copying into a fresh map leaves the caller's outerExtras unchanged.
        Map<String, String> extras = new HashMap<>();
        if (outerExtras != null && !outerExtras.isEmpty()) {
            extras.putAll(outerExtras);
        }
        // Only the novel_exception channel is reported, and any other non-empty channel name is
        // dropped without a trace.
        switch (channelName) {
            case "novel_exception":
                StatAgent.onCustomEvent(code, StatConstants.NOVEL_EXCEPTION, extras);
                break;
        }
    }

    @Override
    public void reportReadDuration(String bookName, String author, long wordSize, QuavaNex book, int offset, String src) {
        HashMap<String, String> attrs = new HashMap<>();
        ReaderSettings settings = GarreMexModel.getInstance().getReaderSettings();
        if (settings != null) {
            // themeIndex is zero-based, so theme 0 reports color "1"; turnMode 0 reports sliptype
            // "1" and any other mode reports "0".
            attrs.put("color", String.valueOf(settings.themeIndex + 1));
            attrs.put("sliptype", settings.turnMode == 0 ? "1" : "0");
        }

        // "bs" maps to store, "search_publication" to search1, and any other value or null to
        // shelf.
        if (src != null) {
            if (src.equals("bs")) {
                attrs.put("frm", "store");
            } else if (src.equals("search_publication")) {
                attrs.put("frm", "search1");
            } else {
                attrs.put("frm", "shelf");
            }
        } else {
            attrs.put("frm", "shelf");
        }

        // Source "local" gives 0, "norveza_trial" gives 2, and anything else or null gives 1. book
        // must be non-null here.
        String type = "1";
        if (book.getSource() != null) {
            if (book.getSource().equals("local")) {
                type = "0";
            } else if (book.getSource().equals("norveza_trial")) {
                type = "2";
            }
        }
        attrs.put("booktype", type);
        // read_time carries wordSize and chapter carries offset, both as decimal strings.
        attrs.put("read_time", String.valueOf(wordSize));
        attrs.put("chapter", String.valueOf(offset));
        attrs.put("novelname", bookName);
        attrs.put("author", author);
        attrs.put("progress", book.getReadingProgress());
        attrs.put("fishnovel_id", book.getBookId());
        attrs.put("novel_id", book.getSourceBookId());
        // Pay modes 1 and 3 count as paid; for example, mode 2 gives ifpay "0".
        attrs.put("ifpay",
                (book.getPayMode() == 1
                        || book.getPayMode() == 3)
                        ? "1" : "0");
        attrs.put("isVip", VipStatusManager.getInstance().checkVipStatus() ? "1" : "0");
        StatAgent.onEvent(StatConstants.NOVEL_READ, attrs);
    }

    @Override
    public void trackClick(@NonNull NovelShareInfo info) {
        // The event is keyed by book id and title, with the chapter title, chapter id and cover
        // URL joined into one sub-event, and with author and source set as builder params.
        String neededData = info.getBookId();

        String bookName = info.getBookTitle();
        String mSubEvent = StrUtil.concat3(info.getChapterTitle(), info.getChapterId(), info.getCoverUrl());
        String mSubEvent2 = info.getSource();
        String mSubEvent3 = info.getAuthor();

        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue(mSubEvent3);
        builder.withSubEvent(mSubEvent2);
        StatEvent event = StatEvent.ofWithExtras(neededData, bookName, mSubEvent, builder.getParams());
        // getExtras must return a non-null map because containsKey is called on it directly; the
        // defaults are written into it before getExtras is read again for onEvent.
        Map<String, String> extras = info.getExtras();
        if (!extras.containsKey("ev_ct")) {
            extras.put("ev_ct", "kknovel");
        }
        if (!extras.containsKey("sq_user_id")) {
            extras.put("sq_user_id", ServiceLocator.get(AccountManagerApi.class).getUserId());
        }
        StatAgent.onEvent(event, info.getExtras());
    }

    @Override
    public void trackExpose(@NonNull NovelShareInfo info) {
        String neededData = info.getBookId();

        String bookName = info.getBookTitle();
        // This mirrors trackClick but reports through onExposure.
        String mSubEvent = StrUtil.concat3(info.getChapterTitle(), info.getChapterId(), info.getCoverUrl());
        String mSubEvent2 = info.getSource();
        String mSubEvent3 = info.getAuthor();

        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue(mSubEvent3);
        builder.withSubEvent(mSubEvent2);
        StatEvent event = StatEvent.ofWithExtras(neededData, bookName, mSubEvent, builder.getParams());
        // The same non-null requirement on getExtras holds as in trackClick, and only the final
        // StatAgent call differs.
        Map<String, String> extras = info.getExtras();
        if (!extras.containsKey("ev_ct")) {
            extras.put("ev_ct", "kknovel");
        }
        if (!extras.containsKey("sq_user_id")) {
            extras.put("sq_user_id", ServiceLocator.get(AccountManagerApi.class).getUserId());
        }
        StatAgent.onExposure(event, info.getExtras());
    }

    @Override
    public void reportReadRecord(QuavaNex book, long durationMs, long textLen, int readDay, String validationTrack) {
        // 统计阅读时长
        String bookId = "";
        // A null book gives an empty book id and type "1", so the record is still sent.
        if (book != null) {
            bookId = book.getBookId();
        }
        JSONObject object = new JSONObject();
        // A JSONException is ignored, so the log can hold only the keys put before the failure.
        try {
            String type = "1";
            if (book != null && book.getSource() != null) {
                if (book.getSource().equals("local")) {
                    type = "0";
                } else if (book.getSource().equals("norveza_trial")) {
                    type = "2";
                }
            }
            object.put("startTime", durationMs);
            object.put("readingLen", textLen);
            object.put("readObjId", bookId);
            object.put("readObjType", type);
        } catch (JSONException ignore) {
        }
        Map<String, String> attrs = new HashMap<>();
        attrs.put("isquark", "1");
        attrs.put("book_id", bookId);
        attrs.put("log", object.toString());
        // The JSON object is sent as a string under log, with isquark fixed at "1" and book_id
        // repeated outside the JSON.
        StatAgent.onCustomEvent(2904, StatConstants.READING_TIME, attrs);

        // The refresh runs on ThreadManager thread 2 after the event is sent, and the listener
        // from ServiceLocator is called without a null check.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ReadingCenterRefreshListener listener = ServiceLocator.get(ReadingCenterRefreshListener.class);
                listener.onRefresh();
            }
        });
    }
}
