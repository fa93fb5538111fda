/*
 * Turns picks from the image picker into UploadFileItems and puts them into the widget, either
 * replacing the item of one item view or appending all of them. It then gives every UploadListener
 * the old and new counts. Next, it posts a panel reopen or sends a panel state. Finally, it
 * dispatches an "uploadFileSelectChanged" event carrying both counts. validate returns false on
 * every path.
 */
package com.talvovex.wellevex2.tab.common.upload;

import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.MellaZoJumpConverter;
import com.talvovex.wellevex2.PanelOpenParams;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;

import app.event.EventBus;
import messaging.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UploadSelectionListener implements SelectionValidator {
    public final WelleVex2UploadWidget owner;
    public final boolean replace;
    public final WelleVex2UploadItemView itemView;
    public final WelleVex2PanelLayer panel;
    public final PanelOpenParams welleVexState;

    public UploadSelectionListener(WelleVex2UploadWidget owner, boolean replace, WelleVex2UploadItemView itemView, WelleVex2PanelLayer panel, PanelOpenParams welleVexState) {
        this.owner = owner;
        this.replace = replace;
        this.itemView = itemView;
        this.panel = panel;
        this.welleVexState = welleVexState;
    }

    @Override
    public final boolean validate(List list) {
        final WelleVex2UploadWidget outer = this.owner;
        boolean replaceItem = this.replace;
        WelleVex2UploadItemView view = this.itemView;
        WelleVex2PanelLayer panelLayer = this.panel;
        PanelOpenParams openParams = this.welleVexState;
        // Null or empty picks return at once, leaving the widget, the listeners and the event bus
        // untouched.
        if (list == null || list.isEmpty()) {
            return false;
        }
        WelleVex2UploadWidget widget = outer;
        // Captured before any change so that listeners and the event receive the count from before
        // this selection.
        int itemCount = widget.getFileItems().size();
        String panelType = widget.panelType;
        ArrayList items = new ArrayList();
        for (Object item : list) {
            items.add(MellaZoJumpConverter.createUploadItem((ImagePickItem) item, panelType));
        }
        if (replaceItem) {
            // Replacement uses only the first picked item; any further picks are discarded.
            UploadFileItem uploadItem = (UploadFileItem) items.get(0);
            int position = widget.itemViews.indexOf(view);
            // The edit is made on a copy, and the copy is handed to updateFileItems. For example,
            // with 3 items and the view at position 1, the item at 1 is swapped for the new one,
            // which keeps the old item's selected flag and source.
            List<UploadFileItem> fileItems = new ArrayList(widget.fileItems);
            if (!fileItems.isEmpty() && fileItems.size() > position) {
                UploadFileItem deleted = fileItems.remove(position);
                if (deleted != null) {
                    uploadItem.setSelected(deleted.isSelected());
                    uploadItem.setSource(deleted.getSource());
                }
                fileItems.add(position, uploadItem);
            }
            widget.updateFileItems(fileItems, true);
        } else {
            widget.updateFileItems(items, false);
            // Scrolling to the end happens only if items already existed. It is posted so that it
            // runs after the current message, once the widget has taken the new items.
            if (itemCount > 0) {
                widget.postDelayed(new ScrollToEndTask(outer), 0);
            }
        }
        int newItemCount = widget.getFileItems().size();
        for (UploadListener listener : (ArrayList<UploadListener>) (ArrayList) widget.listeners) {
            listener.onStatusChanged(itemCount, newItemCount);
        }
        // The reopen is posted only when the panel is closed and the create flag is set. Otherwise
        // a panel state is sent only when exactly one item is present now, as when the first pick
        // goes into an empty widget.
        if (!panelLayer.isOpen() && openParams.isCreateFlag()) {
            widget.postDelayed(new ReopenPanelTask(outer), 0);
        } else if (newItemCount == 1) {
            WelleVex2UploadWidget.sendPanelStateFor(widget, false, false, true);
        }
        EventMessage message = new EventMessage();
        message.setType(panelType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("oldCount", itemCount);
        map.put("newCount", newItemCount);
        // The event also carries the widget observer's sub-panel, so receivers know which panel
        // the change belongs to.
        map.put("welleVexOpenParams", WelleVexHelper.getSubPanel(widget.observer));
        message.setParams(map);
        EventBus.INSTANCE.dispatch("uploadFileSelectChanged", message);
        return false;
    }
}
