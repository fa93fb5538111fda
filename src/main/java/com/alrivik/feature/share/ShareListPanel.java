package com.alrivik.feature.share;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.share.ShareConfig.ShareType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.share.inter.SharePlatform;

import java.util.ArrayList;
import java.util.List;

import sharemodel.ShareContent;

/**
 * The platform list of the share panel for a {@link ShareContent}: one row of share types, the
 * ones that do not fit the content left out. A click hands the platform to the web page when the
 * page takes it over, else to the listener. Until the share resources are ready a click only
 * shows a toast.
 */
public class ShareListPanel extends BaseShareViewHelper {

    public UI4ItemSelectListView listView;
    /** The same view as {@link #listView}, under the name the two-row dialog uses. */
    public UI4ItemSelectListView gridView;
    /** Whether this panel is the first of the dialog's rows. */
    protected boolean firstRow;
    /** Whether this panel shows every platform in one row. */
    protected boolean singleRow;
    private boolean resourceReady;
    private ShareType[] shareTypes;

    public ShareListPanel(Context context, ShareContent shareContent, boolean resourceReady, WindowManager2 wm) {
        this(context, shareContent, resourceReady, true, true, wm);
    }

    public ShareListPanel(Context context, ShareContent shareContent, boolean resourceReady, boolean firstRow,
                          boolean singleRow, WindowManager2 wm) {
        super(shareContent, wm);
        // The flags are set before the view is built, since getShareTypes reads them.
        this.resourceReady = resourceReady;
        this.firstRow = firstRow;
        this.singleRow = singleRow;
        setupView(context);
    }

    private void setupView(Context context) {
        shareTypes = getShareTypes();
        listView = createListView(context);
        gridView = listView;
        listView.setExpectFillCount(5);
        listView.setLastItemObvious(true);
        listView.setSelectable(false);
        listView.setItems(buildShareItems(), 0);
        listView.setSelectedItemListener(index -> {
            if (!resourceReady) {
                ULog.i("ShareListPanel", "unable click shareType:" + shareTypes[index].getDesc());
                ToastManager.getInstance().showToast(R.string.text_share_resource_loading, 1);
                return;
            }
            SharePlatform platform = shareTypes[index].getSharePlatform();
            if (isPlatformSupported(platform)) {
                notifyWebTakeOver(platform);
            } else if (listener != null) {
                listener.onPlatformSelected(platform);
            }
        });
    }

    /** The item ids are indexes into shareTypes, so they stay valid while it is kept. */
    private List<UI4ItemSelectListView.MenuItem2> buildShareItems() {
        List<UI4ItemSelectListView.MenuItem2> result = new ArrayList<>();
        if (shareTypes == null) {
            return result;
        }
        for (int i = 0; i < shareTypes.length; i++) {
            ShareType itemType = shareTypes[i];
            if (itemType == null || !ShareTypeHelper.isSupported(shareData, itemType, windowManager)) {
                continue;
            }
            boolean needHint = itemType == ShareType.SEND_TEXT_TO_PC && SendUrlToPcBlackList.getInstance().isPcTipOneAvailable();
            UI4ItemSelectListView.MenuItem2 item = new UI4ItemSelectListView.MenuItem2(i, itemType.getDrawableName(), itemType.getDesc(), needHint);
            item.setClickable(resourceReady);
            if (itemType != ShareType.COPY_LINK && itemType != ShareType.QRCODE && itemType != ShareType.MORE
                    && itemType != ShareType.U_TOKEN && itemType != ShareType.LONG_SCREENSHOT
                    && itemType != ShareType.SEND_TEXT_TO_PC && itemType != ShareType.SavePhoto) {
                item.setPlatformIconName(itemType.getDrawableName());
            }
            if (itemType == ShareType.SEND_TEXT_TO_PC) {
                item.setTextColorName("default_maintext_gray");
            }
            result.add(item);
        }
        return result;
    }

    protected UI4ItemSelectListView createListView(Context context) {
        return new UI4ItemSelectListView(context, UI4SmallSelectItemView.class, 44, 44);
    }

    /** Every platform the panel offers, in panel order. */
    protected ShareType[] getShareTypes() {
        return new ShareType[]{
                ShareType.WE_CHAT_FRIENDS,
                ShareType.WE_CHAT_TIME_LINE,
                ShareType.QQ_FRIENDS,
                ShareType.WEI_BO,
                ShareType.SEND_TEXT_TO_PC,
                ShareType.COPY_LINK,
                ShareType.DING_TALK,
                ShareType.LONG_SCREENSHOT,
                ShareType.QRCODE,
                ShareType.QQ_Z,
                ShareType.U_TOKEN,
                ShareType.MORE
        };
    }

    /** Rebuilds the items for the new content against the same share types. */
    public void refresh(ShareContent shareContent, boolean resourceReady) {
        this.shareData = shareContent;
        this.resourceReady = resourceReady;
        if (listView != null) {
            listView.setItems(buildShareItems(), 0);
        }
    }
}
