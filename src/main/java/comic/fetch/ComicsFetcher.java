/*
 * Sends a GET request for a comic topic, identified by comic and chapter ids, and routes its
 * result to ComicsCallback. fetchTopicAsync runs that same call through ThreadManager.execute.
 * Each method first offers the call to surgeon$dispatch.
 */
package comic.fetch;

import android.net.Uri;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.thread.ThreadManager;

import callback.NoOpCallback;

public class ComicsFetcher {
    private static transient ISurgeon $surgeonFlag;

    public static void fetchTopic(String comicId, String chapterId, ComicsListener listener) {
        // Both ids go through Uri.encode, so characters such as & or spaces cannot break the query
        // string.
        String url = "https://api.kkmh.com/mini/v1/comic/quark/bookshelf/topic?comic_id=" + Uri.encode(comicId) + "&chapter_id=" + Uri.encode(chapterId);
        // The URL is built before this check, so a dispatched call gets the finished URL rather
        // than the raw ids.
        if (InstrumentAPI.support($surgeonFlag,
            "2")) {
            $surgeonFlag.surgeon$dispatch("2",new Object[]
                           {url, listener});
            return;
        }
        Http.get(url).callback(new ComicsCallback(listener)).enqueue();
    }

    /**
     * Posts fetchTopic to ThreadManager.execute with a NoOpCallback instead of calling it on this
     * thread.
     */
    public static void fetchTopicAsync(String comicId, String chapterId, ComicsListener listener) {
        // Id "1" dispatches with the raw ids before any thread work is scheduled.
        if (InstrumentAPI.support($surgeonFlag,
            "1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]
                           {comicId, chapterId, listener});
            return;
        }
        ThreadManager.execute(() -> fetchTopic(comicId, chapterId, listener), new NoOpCallback(), -2);
    }
}
