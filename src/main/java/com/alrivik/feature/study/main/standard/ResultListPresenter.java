/*
 * Converts cached captures into result items and opens the result screen. Each cache entry becomes
 * a PaperPageNode carrying the tab id, image, index and sort index. The node is turned into an
 * item by resultFactory, or, without a factory, by createImageInfo plus copied ids and paths. The
 * item list is packed into createParams with the factory and tab id and sent to
 * CommonCameraResultController.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.edit.task.main.ResultItemFactory;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

import cameraparams.ConfigKeys;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ResultListPresenter<I extends StandardImageInfo, C extends CaptureTaskParams<I>> implements StandardTabContract<I, C> {

    protected CameraSubTabID subTabId;
    protected ResultItemFactory<I> resultFactory;

    /**
     * One item with index 0 and sort index set to the given index; the arguments below are swapped
     * relative to loadResults on purpose of that mapping.
     */
    public <Cache extends CacheEntry2> void loadSingleResult(Cache itemCache, String tabId, int index) {
        List<I> items = new ArrayList<>();
        addResultItems(itemCache, tabId, items,0, index);
        dispatchResults(items,tabId);
    }

    /**
     * Index follows list position and sort index stays 0, e.g. [a, null, b] yields items with
     * indices 0 and 2; null entries are skipped but still use up a position. An empty list still
     * dispatches with no items.
     */
    public <Cache extends CacheEntry2> void loadResults(List<Cache> itemCaches, String tabId) {
        List<I> items = new ArrayList<>();
        for (int i = 0; i < itemCaches.size(); i++) {
            addResultItems(itemCaches.get(i), tabId, items, i, 0);
        }
        dispatchResults(items,tabId);
    }

    private void addResultItems(CacheEntry2 itemCache, String tabId, List<I> items, int index, int sortIndex) {
        if (itemCache == null) {
            return;
        }
        PaperPageNode pageNode = new PaperPageNode(tabId);
        // Entries of neither subtype get no image on the node.
        if (itemCache instanceof CacheEntry2.ImageCacheEntry) {
            pageNode.setFileImage(new ImageSource(((CacheEntry2.ImageCacheEntry) itemCache).getImage()));
        } else if (itemCache instanceof CacheEntry2.CacheEntry) {
            pageNode.setFileImage(new ImageSource(((CacheEntry2.CacheEntry) itemCache).getSource()));
        }
        pageNode.setSortIndex(sortIndex);
        pageNode.setIndex(index);
        // Without a factory the presenter must implement ImageInfoProvider, or this cast throws
        // ClassCastException.
        I info = resultFactory != null ? resultFactory.create(pageNode) : (I) ((ImageInfoProvider) this).createImageInfo();
        // With a factory, id and sources are left to the factory; only the fallback path copies
        // them from the node and cache entry.
        if (resultFactory == null) {
            info.setId(pageNode.getTaskId());
            info.setSourceFrom(pageNode.getImagePath());
            info.setSourcePath(itemCache.getPath());
        }
        items.add(info);
    }

    public void dispatchResults(List<I> buildItems, String tabId) {
        // createParams comes from the subclass, and the message is handled by
        // CommonCameraResultController.onMessage.
        C params = createParams();
        params.withTask(resultFactory).withItems(buildItems)
                .withConfig(ConfigKeys.TAB_ID, tabId);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_COMMON_OPEN_CAMERA_RESULT_WINDOW, 0, 0, params);
    }
}
