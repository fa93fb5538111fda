/*
 * Adapts one page model to the page controller interface, so the edit pipeline can store its
 * results on that page. Image signatures go into the slots of the page info (enhanced, cropped,
 * thumbnail, original), along with the filter, layout, perspective and page data. Info writes
 * happen inside a synchronized block on the model's lock, while start, cancel, commit and
 * setOriginImage call the model directly. discard and release undo earlier writes: discard clears
 * the slots that match a signature, and release drops that signature's entries from the page
 * store. snapshot copies the current original image into the origin images.
 */
package paper.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.edit.config.RequestSignature;
import app.paper.edit.PaperPageController;
import app.paper.edit.PaperPageGroup;
import study.split.core.PageCache;
import study.split.core.PageEntry;

/**
 * The PaperPageController of one PaperPageModelInternal: each edit is written into the page's
 * info under the page lock. PaperPageProxy builds one per page and hands it out from
 * getController.
 */
public class AddMorePageData implements PaperPageController {
    @NonNull
    private final PaperPageModelInternal pageModel;
    @Nullable
    private PaperPageCallback callback;

    public AddMorePageData(@NonNull PaperPageModelInternal pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public void setCallback(@Nullable PaperPageCallback listener) {
        this.callback = listener;
    }

    @Override
    public void start(@NonNull List<String> tagList) {
        pageModel.setTags(tagList);
    }

    @Override
    public void cancel() {
        pageModel.clearPendingState();
    }

    @Nullable
    @Override
    public PaperPageGroup getCurrentGroup() {
        // Builds a fresh one-element list on each call, so the group has this page as both its
        // current page and its only member.
        List<PaperPageModelInternal> pages = new ArrayList<>();
        pages.add(pageModel);
        return new PaperPageGroup(pageModel, pages);
    }

    @Override
    public void push(@Nullable RequestSignature pageKey, @NonNull PageCache.PageKey tag) {
        // Taking the model's lock means code that reads the info under the same lock never sees it
        // half-changed.
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setEnhancedImage(pageKey);
        }
    }

    @Override
    public void pushOutput(@Nullable RequestSignature pageKey) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setCroppedImage(pageKey);
        }
    }

    @Override
    public void select(@Nullable RequestSignature pageKeys) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setThumbnail(pageKeys);
        }
    }

    @Override
    public void commit(@PaperImageType int imageType) {
        // The image type is set on the model itself rather than on the info, so no lock is taken
        // here.
        pageModel.setPaperImageType(imageType);
    }

    @Override
    public void applyFilter(@NonNull FilterConfig filterConfig) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setFilter(filterConfig);
        }
    }

    /**
     * Clears each image slot of the page that holds the given signature.
     */
    @Override
    public void discard(@Nullable RequestSignature pageKeys) {
        // Returning early keeps pageKeys.equals from being called on null; a null signature clears
        // nothing.
        if (pageKeys == null) {
            return;
        }
        synchronized (pageModel.getLock()) {
            MutableEditResultPage info = pageModel.getInfo();
            // Each slot is compared on its own. A signature held in both the cropped and thumbnail
            // slots clears both, and the enhanced slot stays if it differs.
            if (pageKeys.equals(info.getCroppedImage())) {
                info.setCroppedImage(null);
            }
            if (pageKeys.equals(info.getEnhancedImage())) {
                info.setEnhancedImage(null);
            }
            if (pageKeys.equals(info.getThumbnail())) {
                info.setThumbnail(null);
            }
        }
    }

    @Override
    public void rotate(RotationInfo rotationInfo) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setLayout(rotationInfo);
        }
    }

    @Override
    public void undo(@Nullable PageEditState state) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setPageData(state);
        }
    }

    @Override
    public void addFilterRecord(@Nullable FilterModel cropModel) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setPerspective(cropModel);
        }
    }

    @Override
    public void setOriginImage(@NonNull OriginImageType type, @NonNull RequestSignature pageKey) {
        pageModel.putOriginImage(type, pageKey);
    }

    @Override
    public void load(@Nullable RequestSignature pages) {
        synchronized (pageModel.getLock()) {
            pageModel.getInfo().setOriginalImage(pages);
        }
    }

    /**
     * Removes the page-store entries kept under the signature, one per entry marker.
     */
    @Override
    public void release(@Nullable RequestSignature pages) {
        if (pages == null) {
            return;
        }
        // Builds one key per registered entry marker from the signature's hash; with three markers
        // that gives three keys, removed in a single removeAll call.
        HashSet<PageCache.PageKey> keys = new HashSet<>();
        for (PageEntry.EntryMarker marker : PageEntry.EntryMarker.getRegistry()) {
            keys.add(new PageCache.PageKey(pages.getHash(), marker));
        }
        pageModel.getPageStore().removeAll(keys);
    }

    /**
     * Keeps the page's current original image as the origin image of the given type.
     */
    @Override
    public void snapshot(@NonNull OriginImageType type) {
        // A page without an original image leaves the origin images as they were, so a null is
        // never stored under the type.
        RequestSignature original = pageModel.getInfo().getOriginalImage();
        if (original != null) {
            pageModel.putOriginImage(type, original);
        }
    }
}
