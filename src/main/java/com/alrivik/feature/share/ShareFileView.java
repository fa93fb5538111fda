/*
 * Turns the file types requested by the share content into a row of items and routes a tap on one
 * either to the web page or to the listener. buildFileItems filters FileType.values() against
 * shareData.fileTypes and stores the result in itemList, which ShareDialog3 reads to decide
 * whether to show the file row. updateData swaps in new content and a new ready flag and rebuilds
 * the items. While resourceReady is false, items are disabled and a tap only shows a loading
 * toast.
 */
package com.alrivik.feature.share;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.share.ShareFileConfig.FileType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.share.inter.SharePlatform;

import app.share.longpic.ShareActions;

import java.util.ArrayList;
import java.util.List;

public class ShareFileView extends BaseShareViewHelper {
    private UI4ItemSelectListView listView;
    /**
     * Filled from FileType.values() in declaration order; each item's id is its index in this
     * array.
     */
    private FileType[] fileTypes;
    private boolean resourceReady;
    List<UI4ItemSelectListView.ItemData> itemList;

    public ShareFileView(Context context, sharemodel.ShareContent shareData, boolean resourceReady, WindowManager2 wm) {
        super(shareData, wm);
        this.resourceReady = resourceReady;
        fileTypes = FileType.values();
        listView = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class, 44, 44);
        listView.setExpectFillCount(5);
        listView.setLastItemObvious(true);
        listView.setDivideEqually(false);
        listView.setSelectable(false);
        listView.setItems(buildFileItems(), 0);
        listView.setSelectedItemListener(index -> onFileTypeSelected(this, index));
    }

    /**
     * Looks up the FileType at index and records the click for its platform. The platform then
     * goes to the web page when isPlatformSupported allows it and to the listener otherwise; a
     * file type without a platform does nothing.
     */
    public static void onFileTypeSelected(ShareFileView shareFileView, int index) {

        FileType fileType = shareFileView.fileTypes[index];
        if (fileType == null) return;
        // resourceReady is read at tap time, so a later updateData changes how existing items
        // respond.
        if (shareFileView.resourceReady) {
            SharePlatform platform1 = fileType.getSharePlatform();
            if (null != platform1) {
                ShareActions.recordPlatformClick(shareFileView.shareData, platform1);
                if (shareFileView.isPlatformSupported(platform1)) {
                    shareFileView.notifyWebTakeOver(platform1);
                    ULog.i("ShareFileViewHelper", "the select share file Type:" + platform1.getName() + " is take over !");
                } else if (null != shareFileView.listener) {
                    shareFileView.listener.onPlatformSelected(platform1);
                }
            }
        } else {
            ULog.i("ShareFileViewHelper", "unable click share file Type:" + fileType.getDesc());
            ToastManager.getInstance().showToast(R.string.text_share_resource_loading, 1);
        }
    }

    /**
     * A file type is kept only if some non-empty name in shareData.fileTypes maps through
     * getSharePlatformByName to the same platform. Null shareData, a null or empty web list, or a
     * type without a platform adds no item for that type. For example, if the web list maps only
     * to the platform of fileTypes[2], itemList holds one item with id 2.
     */
    private List<UI4ItemSelectListView.ItemData> buildFileItems() {
        // itemList is replaced with a new list on every build rather than cleared.
        itemList = new ArrayList<>();
        if (null == fileTypes) {
            fileTypes = FileType.values();
        }
        int length = fileTypes.length;
        for (int pos = 0; pos < length; ++pos) {
            FileType fileType = fileTypes[pos];
            if (null ==  shareData) {
                continue;
            }
            List<String> fileTypesFromWeb = shareData.fileTypes;
            if (fileType == null || null == fileTypesFromWeb || fileTypesFromWeb.isEmpty()) continue;
            SharePlatform platform = fileType.getSharePlatform();
            if (platform == null) continue;
            boolean find = false;
            for (String wfileType : fileTypesFromWeb) {
                if (util.StringUtils2.isEmpty(wfileType)) continue;
                SharePlatform webFilePlatform = SharePlatform.getSharePlatformByName(wfileType);
                if (webFilePlatform == platform) {
                    find = true;
                    break;
                }
            }
            if (find) {
                UI4ItemSelectListView.ItemData item = new UI4ItemSelectListView.ItemData(pos, fileType.getDrawableName(), fileType.getDesc(), false);
                // Items stay disabled until resources are ready.
                item.setEnabled(this.resourceReady);
                item.setIconName(fileType.getDrawableName());
                itemList.add(item);
            }
        }
        return itemList;
    }

    public UI4ItemSelectListView getListView() {
        return listView;
    }

    public void updateData(sharemodel.ShareContent shareData, boolean resourceReady) {
        this.shareData = shareData;
        this.resourceReady = resourceReady;
        if (listView != null) {
            listView.setItems(buildFileItems(), 0);
        }
    }
}
