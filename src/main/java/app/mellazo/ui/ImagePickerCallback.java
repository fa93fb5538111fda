/*
 * Handles image picker selections: the first picked item with a URL hides the search keyboard. It
 * then either hands the list to the wrapped validator or, when there is none, opens the AI studio.
 * In that case the arguments are built from the picker mode, keyword, source arguments and extras.
 */
package app.mellazo.ui;

import android.text.TextUtils;

import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.ucweb.common.util.msg.MessageDef;

import aipage.AiPageArguments;
import messaging.MessageBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ImagePickerCallback implements SelectionValidator {

    public final SelectionValidator delegate;

    public final int mode;

    public final String keyword;

    public final AiPageArguments sourceItem;

    public final Map extras;

    public ImagePickerCallback(final SelectionValidator delegate, final int mode, final String keyword, final AiPageArguments sourceItem, final Map extras) {
        this.delegate = delegate;
        this.mode = mode;
        this.keyword = keyword;
        this.sourceItem = sourceItem;
        this.extras = extras;
    }

    /**
     * Returns true only when this method opened the AI studio itself. When a delegate exists, the
     * delegate's result is ignored and false is returned; null, empty or URL-less selections also
     * return false.
     */
    @Override
    public final boolean validate(List list) {
        boolean isValid = false;
        if (list != null && !list.isEmpty()) {
            // Only the first item with an image is handled
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                ImagePickItem imagePickItem = (ImagePickItem) it.next();
                if (imagePickItem != null && !TextUtils.isEmpty(imagePickItem.getUrl())) {
                    MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_HIDE_KEYBROAD);
                    SelectionValidator selectionValidator = this.delegate;
                    if (selectionValidator == null) {
                        AiPageArguments deepLinkData = new AiPageArguments(imagePickItem.getUrl(), false, this.mode, null, imagePickItem.isCloudDrive(), false);
                        deepLinkData.setFromPos(this.keyword);
                        // fp_from comes from the source arguments when they are present. Otherwise
                        // it comes from extras, falling back to "" when extras are null, lack the
                        // key or map it to a non-String; for example, extras {fp_from: 5} give "".
                        if (this.sourceItem != null) {
                            deepLinkData.setFpFrom(this.sourceItem.getFpFrom());
                        } else {
                            Map map = this.extras;
                            deepLinkData.setFpFrom((map == null || !map.containsKey("fp_from")) ? "" : (String) (map.get("fp_from") instanceof String ? map.get("fp_from") : ""));
                        }
                        // Mode 2 selects super resolution and mode 1 selects expand; any other
                        // mode leaves the tool mode unset.
                        if (this.mode == 2) {
                            deepLinkData.setToolMode(ToolMode.SUPER_RESOLUTION);
                        } else if (this.mode == 1) {
                            deepLinkData.setToolMode(ToolMode.EXPAND);
                        }
                        AiStudioNavigator.openAiStudio(deepLinkData);
                        return true;
                    } else {
                        selectionValidator.validate(list);
                        return isValid;
                    }
                }
            }
        }
        return isValid;
    }
}
