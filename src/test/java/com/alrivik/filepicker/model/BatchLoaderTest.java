/*
 * Runs BatchLoader against a fake source holding a fixed number of items and records every page
 * request and every page callback. The test checks how page sizes grow and that an empty first
 * page falls back to the media store. The loader delivers pages off the test thread, so results go
 * into synchronized lists and the test blocks on latches.
 */
package com.alrivik.filepicker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album picker's paged loading: growing pages until an empty one, the whole media store when the first is empty. */
@RunWith(RobolectricTestRunner.class)
public class BatchLoaderTest {

    /**
     * Serves count blank items in offset order, logs each request as "offset+size", and trips
     * drained on the first empty page.
     */
    private static final class FakeLoader implements IAlbumFileLoader {
        final int count;
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch drained = new CountDownLatch(1);

        FakeLoader(int count) { this.count = count; }

        @Override public List<FileData> loadImages(int offset, int size) {
            requests.add(offset + "+" + size);
            List<FileData> page = new ArrayList<>();
            // A page holds at most size items, starting at offset and stopping at count. For count
            // 60, the request 50+1000 returns 10.
            for (int i = offset; i < count && page.size() < size; i++) page.add(new FileData());
            if (page.isEmpty()) drained.countDown();
            return page;
        }

        /**
         * Always returns two items, so a fallback result (2) cannot be confused with a paged one.
         */
        @Override public List<FileData> loadFromMediaStore() {
            List<FileData> all = new ArrayList<>();
            all.add(new FileData());
            all.add(new FileData());
            return all;
        }
    }

    /**
     * Collects callbacks as "index:pageSize/totalSoFar", with " last" on the final page. It waits
     * until the source has handed out an empty page and the last callback has arrived, or fails
     * after 10 seconds.
     */
    private static List<String> run(FakeLoader loader) throws InterruptedException {
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch lastPage = new CountDownLatch(1);
        new BatchLoader(loader, 0, (index, page, all, last) -> {
            pages.add(index + ":" + page.size() + "/" + all.size() + (last ? " last" : ""));
            if (last) lastPage.countDown();
            return Unit.INSTANCE;
        }).start();
        assertTrue(loader.drained.await(10, TimeUnit.SECONDS));
        assertTrue(lastPage.await(10, TimeUnit.SECONDS));
        return pages;
    }

    @Test
    public void pagesGrowUntilAnEmptyOneAndAnEmptyStartFallsBackToTheMediaStore() throws Exception {
        FakeLoader sixty = new FakeLoader(60);
        // Pages of 50 and then 10 items reach the callback. The empty third page ends the run
        // without a callback of its own.
        assertEquals(List.of("0:50/50", "1:10/60 last"), run(sixty));
        // Requested sizes grow 50, 1000, 4000. Offsets advance by the items actually received: 0,
        // 50, 60.
        assertEquals(List.of("0+50", "50+1000", "60+4000"), sixty.requests);

        FakeLoader empty = new FakeLoader(0);
        // The first page is empty, so the media store's two items arrive as one last page and no
        // further paged request is made.
        assertEquals(List.of("0:2/2 last"), run(empty));
        assertEquals(List.of("0+50"), empty.requests);
    }
}
