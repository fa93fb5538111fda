/*
 * Supplies the platform list for a share panel built on ShareViewHelper2: createListView provides
 * the small-item list view, and getShareTypes decides which platforms appear. The choice rests on
 * the two hint flags and on the two name rows in the share parameters' callback. With the share
 * hint on, both rows are merged; if neither row has names, a fixed six-platform list followed by
 * the default types is used. With it off, the login hint picks row 0 or row 1, falling back to the
 * fixed list or the default types.
 */
package com.alrivik.feature.share;

import android.content.Context;

import app.share6.ShareExtra;
import app.share6.ShareParams;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SharePlatformListView extends ShareViewHelper2 {
    public SharePlatformListView(Context cxt, ShareParams cfg, boolean enableLoginHint, boolean enableShareHint,
                                 boolean lastItemObvious, WindowManager2 wm) {
        super(cxt, cfg, enableLoginHint, enableShareHint, lastItemObvious, wm);
        listView.setHorizontalMargin(DimenUtil.dpToPx(25f));
        if (lastItemObvious) {
            // The last item is only emphasised when more than five platforms are listed.
            listView.setLastItemObvious(listView.getItemCount() > 5);
        }
    }

    @Override
    protected UI4ItemSelectListView createListView(Context cxt) {
        return new UI4ItemSelectListView(cxt, UI4SmallSelectItemView.class, 44, 44, DimenUtil.dpToPx(60f));
    }

    @Override
    protected ShareConfig.ShareType[] getShareTypes() {
        boolean hasLoginHint = enableLoginHint;
        // Starts true so that a missing config or callback counts as having no configured rows.
        boolean shareEntriesIsNull = true;

        ShareParams shareConfig = this.shareConfig;
        if (null != shareConfig) {
            ShareExtra callback = shareConfig.callback;
            if (null != callback) {
                String[][] row = callback.rows;
                // True only when both rows are null or empty; one non-empty row is enough to use
                // the configured names.
                shareEntriesIsNull = (null == row[0] || row[0].length == 0) && (null == row[1] || row[1].length == 0);
            }
        }
        // In share hint mode both rows are used together instead of one row being chosen by the
        // login hint.
        if (enableShareHint) {
            if (shareEntriesIsNull) {
                ArrayList<ShareConfig.ShareType> shareTypes = new ArrayList<>();
                // The fixed six platforms come first and the defaults are appended after them; an
                // ArrayList keeps any type that appears in both.
                Collections.addAll(shareTypes,
                        new ShareConfig.ShareType[]{ShareConfig.ShareType.WE_CHAT_FRIENDS,
                                ShareConfig.ShareType.WE_CHAT_TIME_LINE, ShareConfig.ShareType.QQ_FRIENDS,
                                ShareConfig.ShareType.QQ_Z, ShareConfig.ShareType.WEI_BO, ShareConfig.ShareType.DING_TALK});
                Collections.addAll(shareTypes, ShareUtils.getDefaultShareTypes(shareConfig));
                return shareTypes.toArray(new ShareConfig.ShareType[0]);
            } else {
                // Reaching this branch means shareConfig and its callback are non-null, because
                // shareEntriesIsNull only becomes false inside both null checks.
                String[][] rows = shareConfig.callback.rows;
                String[] firstRow = rows[0];
                String[] secondRow = rows[1];
                ArrayList<String> shareTypeList = new ArrayList<>();
                if (firstRow != null && firstRow.length > 0) {
                    Collections.addAll(shareTypeList, firstRow);
                }
                if (secondRow != null && secondRow.length > 0) {
                    Collections.addAll(shareTypeList, secondRow);
                }
                // First-row names come before second-row names; for example, {"a"} and {"b","c"}
                // are looked up as a, b, c.
                return ShareConfig.findShareTypesByNames(shareTypeList.toArray(new String[0]));
            }
        }
        // Without configured rows, fall back to the built-in list (with login hint) or the default types
        if (shareEntriesIsNull) {
            return (hasLoginHint ?
                    new ShareConfig.ShareType[]{ShareConfig.ShareType.WE_CHAT_FRIENDS,
                            ShareConfig.ShareType.WE_CHAT_TIME_LINE, ShareConfig.ShareType.QQ_FRIENDS,
                            ShareConfig.ShareType.QQ_Z, ShareConfig.ShareType.WEI_BO, ShareConfig.ShareType.DING_TALK
                    } : ShareUtils.getDefaultShareTypes(shareConfig));
        } else {
            String[][] rows = shareConfig.callback.rows;
            // With the login hint, row 0 is used and needs at least one row; without it, row 1
            // needs at least two. A single-row array without the login hint gives null and falls
            // back to the defaults.
            String[] shareEntries = rows.length > (hasLoginHint ? 0 : 1) ? rows[hasLoginHint ? 0 : 1] : null;
            if (null == shareEntries || shareEntries.length == 0) {
                return (hasLoginHint ?
                        new ShareConfig.ShareType[]{ShareConfig.ShareType.WE_CHAT_FRIENDS,
                                ShareConfig.ShareType.WE_CHAT_TIME_LINE, ShareConfig.ShareType.QQ_FRIENDS,
                                ShareConfig.ShareType.QQ_Z, ShareConfig.ShareType.WEI_BO, ShareConfig.ShareType.DING_TALK
                        } : ShareUtils.getDefaultShareTypes(shareConfig));
            } else {
                ShareConfig.ShareType[] shareTypes = ShareConfig.findShareTypesByNames(shareEntries);
                // If the name lookup returns null, the same login-hint fallback is used as for an
                // empty row.
                return shareTypes != null ? shareTypes :
                        (hasLoginHint ?
                        new ShareConfig.ShareType[]{ShareConfig.ShareType.WE_CHAT_FRIENDS,
                                ShareConfig.ShareType.WE_CHAT_TIME_LINE, ShareConfig.ShareType.QQ_FRIENDS,
                                ShareConfig.ShareType.QQ_Z, ShareConfig.ShareType.WEI_BO, ShareConfig.ShareType.DING_TALK
                        } : ShareUtils.getDefaultShareTypes(shareConfig));
            }
        }
    }
}
