/*
 * Turns the page bitmaps of a LicenseEditSession into cropped, template-rendered images, either
 * synchronously through cropByLayout or as one ListenableFuture per crop through cropAllAsync.
 * Both entry points switch on the session mode: "single" crops each page alone, while the other
 * known modes cut the pages into consecutive groups of 2, 3, 4, 6 or 8 and render each group into
 * one image. For every crop the card type and corners come from CardRegistry, the template is
 * loaded by the session name, and the rendered bitmap is wrapped by BitmapLoader. Apart from the
 * two static worker methods, each method first offers its call to the static surgeon hook under
 * its own key.
 */
package app.license.crop;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.license.edit.CardRegistry;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession.LicenseImagePage;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;
import logging.Logger2;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class LicenseScanProcessor {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private LicenseScanProcessor() {
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, on the first
     * getInstance call, and JVM class initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static final LicenseScanProcessor INSTANCE = new LicenseScanProcessor();

        static LicenseScanProcessor get() {
            return INSTANCE;
        }
    }

    /**
     * Returns the shared processor unless the surgeon hook supplies one for key "1".
     */
    public static LicenseScanProcessor getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (LicenseScanProcessor) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    /**
     * Crops on the calling thread and returns entries in page order; crops that come back null,
     * such as a page without a bitmap, are dropped, so the list can be shorter than the pages or
     * groups, and an unrecognized mode gives an empty list.
     */
    public List<CacheEntry2.ImageCacheEntry> cropByLayout(LicenseEditSession session) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook supports key "4", the whole call is delegated to it with this and the
        // session, and its result is cast and returned unchanged.
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List<CacheEntry2.ImageCacheEntry>) surgeon.surgeon$dispatch("4", new Object[]{this, session});
        }
        List<CacheEntry2.ImageCacheEntry> results = new ArrayList<>();
        // A null mode throws NullPointerException here, because a switch on a String calls
        // hashCode on it.
        switch (session.getMode()) {
            case "single":
                for (int i = 0; i < session.getPages().size(); i++) {
                    LicenseImagePage page = session.getPages().get(i);
                    // The card type, and with it the corners, is looked up separately for each
                    // page index.
                    String cardType = CardRegistry.getCardType(session, i);
                    float[] corners = CardRegistry.getCorners(session, cardType);
                    // 2480 and 3507 are the fixed template width and height handed on to
                    // CardRegistry; the async path passes the same pair.
                    CacheEntry2.ImageCacheEntry entry = cropSingle(page, corners, session.getName(), 2480, 3507);
                    if (entry != null) {
                        results.add(entry);
                    }
                }
                break;
            case "double":
            // "horizon" shares the grouping of "double": consecutive pairs of pages.
            case "horizon":
                results.addAll(cropGroups(session, 2));
                break;
            case "triple":
                results.addAll(cropGroups(session, 3));
                break;
            case "quadruple":
                results.addAll(cropGroups(session, 4));
                break;
            // "doubledouble", "doubletriple" and "doublequadruple" group 4, 6 and 8 pages, twice
            // the sizes used for double, triple and quadruple.
            case "doubledouble":
                results.addAll(cropGroups(session, 4));
                break;
            case "doubletriple":
                results.addAll(cropGroups(session, 6));
                break;
            case "doublequadruple":
                results.addAll(cropGroups(session, 8));
                break;
            default:
                break;
        }
        return results;
    }

    /**
     * Starts one executor task per page in single mode or per group otherwise and returns their
     * futures in the order cropByLayout would return entries; unlike that path, a crop that
     * renders nothing still completes its future, with a LicenseCropResult whose image is null.
     */
    public List<ListenableFuture<LicenseCropResult>> cropAllAsync(LicenseEditSession session, ExecutorService executor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List<ListenableFuture<LicenseCropResult>>) surgeon.surgeon$dispatch("2", new Object[]{this, session, executor});
        }
        List<ListenableFuture<LicenseCropResult>> futures = new ArrayList<>();
        switch (session.getMode()) {
            case "single":
                for (int i = 0; i < session.getPages().size(); i++) {
                    // Copied into a final local because the lambda cannot capture the changing
                    // loop variable.
                    final int pageIndex = i;
                    futures.add(CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<LicenseCropResult>() {
                        @Override
                        public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<LicenseCropResult> completer) {
                            // attachCompleter runs inside getFuture, so the task is queued before
                            // its future is added to the list; card type, corners and rendering
                            // are all computed later on the executor thread.
                            executor.execute(() -> cropSingle(LicenseScanProcessor.this, session, pageIndex, completer));
                            // The returned string is only used as the future's tag in its
                            // toString.
                            return "cropAllAsync-" + pageIndex;
                        }
                    }));
                }
                break;
            case "double":
            case "horizon":
                futures.addAll(cropGroupsAsync(session, executor, 2));
                break;
            case "triple":
                futures.addAll(cropGroupsAsync(session, executor, 3));
                break;
            case "quadruple":
                futures.addAll(cropGroupsAsync(session, executor, 4));
                break;
            case "doubledouble":
                futures.addAll(cropGroupsAsync(session, executor, 4));
                break;
            case "doubletriple":
                futures.addAll(cropGroupsAsync(session, executor, 6));
                break;
            case "doublequadruple":
                futures.addAll(cropGroupsAsync(session, executor, 8));
                break;
            default:
                break;
        }
        return futures;
    }

    /**
     * Splits the pages into consecutive groups of groupSize, the last one possibly shorter,
     * renders each group into one entry, and drops groups that come back null.
     */
    private List<CacheEntry2.ImageCacheEntry> cropGroups(LicenseEditSession session, int groupSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (List<CacheEntry2.ImageCacheEntry>) surgeon.surgeon$dispatch("5", new Object[]{this, session, groupSize});
        }
        List<CacheEntry2.ImageCacheEntry> results = new ArrayList<>();
        for (int i = 0; i < session.getPages().size(); i += groupSize) {
            // Example: 5 pages with groupSize 2 give groups starting at 0, 2 and 4 with counts 2,
            // 2 and 1.
            int count = Math.min(session.getPages().size() - i, groupSize);
            // The card type is chosen from the actual count, so a shorter last group is looked up
            // by its own size, not by groupSize.
            String cardType = CardRegistry.getGroupCardType(session, count);
            float[] corners = CardRegistry.getCorners(session, cardType);
            ArrayList<LicenseImagePage> group = new ArrayList<>();
            for (int j = 0; j < count; j++) {
                group.add(session.getPages().get(i + j));
            }
            CacheEntry2.ImageCacheEntry entry = cropBatch(group, corners, session.getName(), 2480, 3507);
            if (entry != null) {
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * Async counterpart of cropGroups: it only records each group's start index here, while the
     * group's size, card type and corners are worked out by cropBatch on the executor.
     */
    private List<ListenableFuture<LicenseCropResult>> cropGroupsAsync(
            LicenseEditSession session, ExecutorService executor, int groupSize) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List<ListenableFuture<LicenseCropResult>>) surgeon.surgeon$dispatch("3", new Object[]{this, session, executor, groupSize});
        }
        List<ListenableFuture<LicenseCropResult>> futures = new ArrayList<>();
        for (int i = 0; i < session.getPages().size(); i += groupSize) {
            // Final copy for the lambda, for the same reason as pageIndex.
            final int startIndex = i;
            futures.add(CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<LicenseCropResult>() {
                @Override
                public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<LicenseCropResult> completer) {
                    executor.execute(() -> cropBatch(LicenseScanProcessor.this, session, startIndex, groupSize, completer));
                    return "cropGroupsAsync-" + startIndex;
                }
            }));
        }
        return futures;
    }

    /**
     * Worker body for one single-mode future: reads the page at index, crops it and completes the
     * future with the entry, the corners used and the card type as name; completer.set is reached
     * even when the entry is null.
     */
    public static void cropSingle(LicenseScanProcessor processor, LicenseEditSession session, int index, CallbackToFutureAdapter.Completer<LicenseCropResult> completer) {
        LicenseImagePage page = session.getPages().get(index);
        String cardType = CardRegistry.getCardType(session, index);
        float[] corners = CardRegistry.getCorners(session, cardType);
        String schemeId = session.getName();
        CacheEntry2.ImageCacheEntry entry = processor.cropSingleForResult(page, corners, schemeId, 2480, 3507);
        LicenseCropResult result = new LicenseCropResult(entry, corners);
        // The card type becomes the result's name, which the LicenseCropResult constructor leaves
        // unset.
        result.setName(cardType);
        completer.set(result);
    }

    /**
     * Worker body for one group future: takes up to groupSize pages from startIndex, as cropGroups
     * does, and completes the future with the group's entry, corners and card type.
     */
    public static void cropBatch(LicenseScanProcessor processor, LicenseEditSession session, int startIndex, int groupSize, CallbackToFutureAdapter.Completer<LicenseCropResult> completer) {
        // startIndex comes from stepping by groupSize below the page count, so while the page list
        // is unchanged count is at least 1.
        int count = Math.min(session.getPages().size() - startIndex, groupSize);
        ArrayList<LicenseImagePage> group = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            group.add(session.getPages().get(startIndex + i));
        }
        String cardType = CardRegistry.getGroupCardType(session, count);
        float[] corners = CardRegistry.getCorners(session, cardType);
        String schemeId = session.getName();
        CacheEntry2.ImageCacheEntry entry = processor.cropBatchForResult(group, corners, schemeId, 2480, 3507);
        LicenseCropResult result = new LicenseCropResult(entry, corners);
        result.setName(cardType);
        completer.set(result);
    }

    /**
     * Crops one page into the template and returns null, before any template is loaded, when the
     * page has no bitmap; it differs from the private cropSingle only in wrapping the result with
     * createEntry rather than createScaledEntry.
     */
    private CacheEntry2.ImageCacheEntry cropSingleForResult(LicenseImagePage page, float[] corners, String schemeId, int templateWidth, int templateHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (CacheEntry2.ImageCacheEntry) surgeon.surgeon$dispatch("6", new Object[]{this, corners, page, schemeId, templateWidth, templateHeight});
        }
        Bitmap sourceBitmap = page.getBitmap();
        if (sourceBitmap == null) {
            return null;
        }
        Bitmap template = null;
        // Without a scheme id no template is loaded, and renderSingle receives a null template
        // together with the target width and height.
        if (!StringUtils2.isEmpty(schemeId)) {
            template = CardRegistry.loadTemplate(schemeId);
        }
        Bitmap result = CardRegistry.renderSingle(template, templateWidth, templateHeight, sourceBitmap, corners);
        return BitmapLoader.createEntry(result);
    }

    /**
     * Renders a whole group into one image: each page is paired with its own slice of corner
     * values, and the pairs go to CardRegistry.renderGroup in group order.
     */
    private CacheEntry2.ImageCacheEntry cropBatchForResult(List<LicenseImagePage> group, float[] corners, String schemeId, int templateWidth, int templateHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (CacheEntry2.ImageCacheEntry) surgeon.surgeon$dispatch("7", new Object[]{this, corners, group, schemeId, templateWidth, templateHeight});
        }
        Bitmap template = null;
        if (!StringUtils2.isEmpty(schemeId)) {
            template = CardRegistry.loadTemplate(schemeId);
        }
        List<Pair<Bitmap, float[]>> inputs = new ArrayList<>();
        // each page takes four consecutive corner values
        Logger2.check(corners.length >= group.size() * 4);
        for (int i = 0; i < group.size(); i++) {
            int cornerIndex = i * 4;
            float[] cropCorners = new float[]{
                    corners[cornerIndex],
                    corners[cornerIndex + 1],
                    corners[cornerIndex + 2],
                    corners[cornerIndex + 3]
            };
            Bitmap sourceBitmap = group.get(i).getBitmap();
            // One missing bitmap abandons the whole group: null is returned and nothing is
            // rendered for any of its pages.
            if (sourceBitmap == null) {
                return null;
            }
            inputs.add(new Pair<>(sourceBitmap, cropCorners));
        }
        Bitmap result = CardRegistry.renderGroup(template, templateWidth, templateHeight, inputs);
        return BitmapLoader.createEntry(result);
    }

    /**
     * Synchronous-path twin of cropSingleForResult, with the same null-bitmap and template
     * handling, wrapping the rendered bitmap with createScaledEntry at factor 1.0F.
     */
    private CacheEntry2.ImageCacheEntry cropSingle(LicenseImagePage page, float[] corners, String schemeId, int templateWidth, int templateHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (CacheEntry2.ImageCacheEntry) surgeon.surgeon$dispatch("8", new Object[]{this, corners, page, schemeId, templateWidth, templateHeight});
        }
        Bitmap sourceBitmap = page.getBitmap();
        if (sourceBitmap == null) {
            return null;
        }
        Bitmap template = null;
        if (!StringUtils2.isEmpty(schemeId)) {
            template = CardRegistry.loadTemplate(schemeId);
        }
        Bitmap result = CardRegistry.renderSingle(template, templateWidth, templateHeight, sourceBitmap, corners);
        return BitmapLoader.createScaledEntry(result, 1.0F);
    }

    /**
     * Synchronous-path twin of cropBatchForResult, with the same four-values-per-page split and
     * all-or-nothing bitmap check, wrapping the result with createScaledEntry at factor 1.0F.
     */
    private CacheEntry2.ImageCacheEntry cropBatch(List<LicenseImagePage> group, float[] corners, String schemeId, int templateWidth, int templateHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (CacheEntry2.ImageCacheEntry) surgeon.surgeon$dispatch("9", new Object[]{this, corners, group, schemeId, templateWidth, templateHeight});
        }
        Bitmap template = null;
        if (!StringUtils2.isEmpty(schemeId)) {
            template = CardRegistry.loadTemplate(schemeId);
        }
        List<Pair<Bitmap, float[]>> inputs = new ArrayList<>();
        // each page takes four consecutive corner values
        Logger2.check(corners.length >= group.size() * 4);
        for (int i = 0; i < group.size(); i++) {
            int cornerIndex = i * 4;
            float[] cropCorners = new float[]{
                    corners[cornerIndex],
                    corners[cornerIndex + 1],
                    corners[cornerIndex + 2],
                    corners[cornerIndex + 3]
            };
            Bitmap sourceBitmap = group.get(i).getBitmap();
            if (sourceBitmap == null) {
                return null;
            }
            inputs.add(new Pair<>(sourceBitmap, cropCorners));
        }
        Bitmap result = CardRegistry.renderGroup(template, templateWidth, templateHeight, inputs);
        return BitmapLoader.createScaledEntry(result, 1.0F);
    }

}
