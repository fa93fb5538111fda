/*
 * Checks the process-wide download speed store by walking two records, "a" and "b", of session "s"
 * through creation, an update inside the one-second window, an update after it, and then removal.
 * Each record's speed is its bytes over the time since creation: 2000 bytes in 2 s gives 1000.
 */
package com.alrivik.feature.clouddrive.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud drive's download speeds: recomputed at most once a second, summed per session. */
@RunWith(RobolectricTestRunner.class)
public class SpeedRecordStoreTest {

    @Test
    public void speedIsRecomputedOncePerSecondAndSummedPerSession() {
        // INSTANCE is one object for the whole process, so session "s" would outlive this test if
        // the final removeSession did not clear it.
        SpeedRecordStore store = SpeedRecordStore.INSTANCE;
        assertNotNull(store.updateRecordSpeed("s", "a", 0, System.currentTimeMillis()));
        assertNotNull(store.updateRecordSpeed("s", "b", 0, System.currentTimeMillis()));
        // Under Robolectric SystemClock.sleep moves the simulated clock forward instead of
        // blocking the thread.
        SystemClock.sleep(500);
        // within the second nothing changes and the bytes keep adding up
        assertNull(store.updateRecordSpeed("s", "a", 1000, 0));
        SystemClock.sleep(1500);
        assertEquals(1000, store.updateRecordSpeed("s", "a", 2000, 0).getSpeed());
        assertEquals(2000, store.getRecord("s", "a").getDownloadedBytes());
        assertEquals(1000, store.updateRecordSpeed("s", "b", 2000, 0).getSpeed());
        // The total is a's 1000 plus b's 1000.
        assertEquals(2000, store.getTotalSpeed("s"));
        store.removeRecord("s", "a");
        assertEquals(1000, store.getTotalSpeed("s"));
        store.removeSession("s");
        // A session with no records totals 0 rather than failing.
        assertEquals(0, store.getTotalSpeed("s"));
    }
}
