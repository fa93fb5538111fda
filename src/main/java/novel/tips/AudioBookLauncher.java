/*
 * Builds the native audiobook link for a book and hands it to the DeeplinkRouter singleton to
 * open. Each method first offers its call to the InstrumentAPI handler in $surgeonFlag under its
 * own id, "1" or "2", and when that handler is supported its result replaces the method body.
 */
package novel.tips;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;

import app.request.DeeplinkRouter;
import app.request.HandlerRegistrar;

import java.util.HashMap;

public class AudioBookLauncher {
    private static transient ISurgeon $surgeonFlag;


    public static void openAudioBook(String bookId, String sourceBookId, int novelType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{bookId, sourceBookId, novelType});
            return;
        }
        HandlerRegistrar registrar = DeeplinkRouter.getInstance();
        String link = AudioBookLauncher.buildAudioBookLink(bookId, sourceBookId, novelType);
        ((DeeplinkRouter) registrar).handle(link);
    }

    public static String buildAudioBookLink(String bookId, String sourceBookId, int novelType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{bookId, sourceBookId, novelType});
        }
        // An empty book id yields an empty link before any lookup is made.
        if (TextUtils.isEmpty(bookId)) {
            return "";
        }
        // A missing source id is filled from the user's stored book when one exists; otherwise it
        // goes into the params as it came in.
        if (TextUtils.isEmpty(sourceBookId)) {
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(bookId);
            if (quavaNex != null) {
                sourceBookId = quavaNex.getSourceBookId();
            }
        }
        HashMap<String, Object> params;
        NovelReadingProgress progress = QuavaNexManager.getInstance().getReadingProgressForUser(bookId, 0);
        params = new HashMap<>();
        params.put("novelType", novelType);
        // Type 98 puts the source id under novelId and the book id under trackId; other types put
        // the book id under novelId and the source id under sqNovelId, and add chapterId and
        // offset when reading progress exists.
        if (novelType == 98) {
            params.put("novelId", sourceBookId);
            params.put("trackId", bookId);
        } else {
            params.put("novelId", bookId);
            params.put("sqNovelId", sourceBookId);
            if (progress != null) {
                params.put("chapterId", progress.getSourceChapterId());
                params.put("offset", progress.getReadingIndex());
            }
        }
        return ((DeeplinkRouter) DeeplinkRouter.getInstance())
                .buildNativeUrl("novel", "audiobook", params);
    }
}
