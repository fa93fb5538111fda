/*
 * Handles images returned by the picker by acting on the first entry that has a non-empty URL and
 * hiding the search keyboard. If a delegate is set, it receives the whole list. Otherwise the
 * handler builds AiPageArguments from that image and the stored mode and source, takes fp_from
 * from the given page arguments or else the extras map, and opens the AI studio.
 */
package app.quamera;

import android.text.TextUtils;

import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerCallback;
import com.alrivik.feature.searchpage.mellazo.imagepicker.PickedImage;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import aipage.AiPageArguments;
import imageitem.ImageItem;
import messagecenter.MessageCenter;

public final class ImagePickerResultHandler implements ImagePickerCallback {
    /**
     * When null, this handler opens the studio itself instead of forwarding the list.
     */
    public final ImagePickerCallback delegate;
    public final int mode;
    public final String fromSource;
    public final AiPageArguments params;
    public final Map extras;

    public ImagePickerResultHandler(ImagePickerCallback delegate, int mode, String fromSource, AiPageArguments params, Map extras) {
        this.delegate = delegate;
        this.mode = mode;
        this.fromSource = fromSource;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public final boolean onImagesPicked(List list) {
        // Stays false for a null or empty list, for a list with no usable URL, and when the
        // delegate takes the list; only the local open path sets it true.
        boolean handled = false;
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Each element must be a PickedImage, or the cast throws; null items and items
                // without a URL are skipped.
                ImageItem item = (PickedImage) it.next();
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    MessageCenter.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                    ImagePickerCallback delegateCallback = this.delegate;
                    if (delegateCallback != null) {
                        // The delegate gets the full list, not just the chosen item, and its
                        // return value is not used.
                        delegateCallback.onImagesPicked(list);
                    } else {
                        AiPageArguments data = new AiPageArguments(item.url, false, this.mode, null, item.isCloudDrive(), false);
                        data.setFromPos(this.fromSource);
                        // fp_from comes from the given page arguments when they exist; the extras
                        // map is read only when they are null.
                        if (this.params != null) {
                            data.setFpFrom(this.params.getFpFrom());
                        } else {
                            // Stays empty unless extras holds a String under fp_from; a value of
                            // any other type is ignored.
                            String fpFrom = "";
                            if (this.extras != null && this.extras.containsKey("fp_from")) {
                                Object fpFromValue = this.extras.get("fp_from");
                                if (fpFromValue instanceof String) {
                                    fpFrom = (String) fpFromValue;
                                }
                            }
                            data.setFpFrom(fpFrom);
                        }
                        // Mode 2 maps to super resolution and mode 1 to expand; any other mode
                        // leaves the tool mode unset.
                        if (this.mode == 2) {
                            data.setToolMode(ToolMode.SUPER_RESOLUTION);
                        } else if (this.mode == 1) {
                            data.setToolMode(ToolMode.EXPAND);
                        }
                        AiStudioNavigator.openAiStudioPage(data);
                        handled = true;
                    }
                    // only the first usable image is handled
                    break;
                }
            }
        }
        return handled;
    }
}
