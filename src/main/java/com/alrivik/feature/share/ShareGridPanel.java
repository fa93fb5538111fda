/*
 * A ShareListPanel variant that lays out its platforms with a custom list view and a 25dp side
 * margin, and chooses which share types to show from the content's panel config. getShareTypes
 * reads firstRow and singleRow from the parent. In single-row mode it merges groups 0 and 1;
 * otherwise the first row uses group 0 and the other row uses group 1. When the config has nothing
 * usable, it falls back to a fixed list of six platforms for the first row and to
 * ShareTypeHelper's types for the other.
 */
package com.alrivik.feature.share;

import android.content.Context;

import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.share.ShareConfig.ShareType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import dimenutil.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareGridPanel extends ShareListPanel
{
    public ShareGridPanel(Context context, sharemodel.ShareContent shareContent, boolean useCustomFirst, boolean largeIcon, boolean showLastItem, WindowManager2 wm)
    {
        super(context, shareContent, useCustomFirst, largeIcon, showLastItem, wm);
        listView.setHorizontalMargin(DimenUtils.dpToPx(25f));
        // setLastItemObvious gets true only for more than five items: six items turn it on, five
        // leave it off.
        if (showLastItem) listView.setLastItemObvious(listView.getItemCount() > 5);
    }

    @Override
    protected UI4ItemSelectListView createListView(Context context)
    {
        return new UI4ItemSelectListView(context, UI4SmallSelectItemView.class, 44, 44, DimenUtils.dpToPx(60f));
    }

    @Override
    protected ShareType[] getShareTypes()
    {
        boolean useBT = this.firstRow;
        // noShareData is true when shareData or its panelConfig is null, or when groups 0 and 1
        // are both missing, null or empty; for example, groups {{}, {"x"}} give false because
        // group 1 has an entry.
        boolean noShareData = null == this.shareData ||
                null == shareData.panelConfig ||
                ((shareData.panelConfig.shareTypeGroups.length < 1 || null == shareData.panelConfig.shareTypeGroups[0] || shareData.panelConfig.shareTypeGroups[0].length == 0)
                        && (shareData.panelConfig.shareTypeGroups.length < 2 || null == shareData.panelConfig.shareTypeGroups[1] || shareData.panelConfig.shareTypeGroups[1].length == 0));
        if (singleRow)
        {
            ShareType[] types;
            // Single row without config: the six fixed platforms come first, followed by whatever
            // ShareTypeHelper returns for this content.
            if (noShareData)
            {
                List<ShareType> items = new ArrayList<>();
                Collections.addAll(items,
                        ShareType.WE_CHAT_FRIENDS,
                        ShareType.WE_CHAT_TIME_LINE,
                        ShareType.QQ_FRIENDS,
                        ShareType.QQ_Z,
                        ShareType.WEI_BO,
                        ShareType.DING_TALK);

                Collections.addAll(items, ShareTypeHelper.getShareTypes(shareData));
                types = items.toArray(new ShareType[0]);
            }
            else
            {
                // Names from group 0 precede those from group 1 and are resolved in one call, so
                // groups {{"a"}, {"b","c"}} give the names a, b, c in that order; the lookup
                // result is returned as is.
                String[] otherTypes = shareData.panelConfig.shareTypeGroups[0];
                String[] sysTypes = shareData.panelConfig.shareTypeGroups.length > 1 ? shareData.panelConfig.shareTypeGroups[1] : null;
                List<String> items = new ArrayList<>();
                if (null != otherTypes && otherTypes.length > 0)
                {
                    Collections.addAll(items, otherTypes);
                }
                if (null != sysTypes && sysTypes.length > 0)
                {
                    Collections.addAll(items, sysTypes);
                }
                ShareType[] customTypes = ShareConfig.findShareTypesByNames(items.toArray(new String[0]));
                types = customTypes;
            }
            return types;
        }
        else if (noShareData)
        {
            // Two rows without config: the first row gets the fixed six, the other row gets
            // ShareTypeHelper's types.
            return useBT ? new ShareType[] {
                    ShareType.WE_CHAT_FRIENDS,
                    ShareType.WE_CHAT_TIME_LINE,
                    ShareType.QQ_FRIENDS,
                    ShareType.QQ_Z,
                    ShareType.WEI_BO,
                    ShareType.DING_TALK
            } : ShareTypeHelper.getShareTypes(shareData);
        }
        else
        {
            String[][] groups = shareData.panelConfig.shareTypeGroups;
            // The first row reads group 0 and the other row group 1. A missing or empty group, or
            // a null lookup, falls through to the same defaults as above. For example, for the
            // second row with only one group, groups.length is 1, which is not above index 1, so
            // ShareTypeHelper's list is used.
            int index = useBT ? 0 : 1;
            if (groups.length > index)
            {
                String[] otherTypes = groups[index];
                if (null != otherTypes && otherTypes.length != 0)
                {
                    ShareType[] shareTypes = ShareConfig.findShareTypesByNames(otherTypes);
                    if (null != shareTypes) return shareTypes;
                }
            }
            return useBT ? new ShareType[] {
                    ShareType.WE_CHAT_FRIENDS,
                    ShareType.WE_CHAT_TIME_LINE,
                    ShareType.QQ_FRIENDS,
                    ShareType.QQ_Z,
                    ShareType.WEI_BO,
                    ShareType.DING_TALK
            } : ShareTypeHelper.getShareTypes(shareData);
        }
    }
}
