/*
 * Lays out the file-type share options as rows of non-scrolling RecyclerViews inside one vertical
 * container, which callers get from getContainer. The constructor builds the rows once. Each row's
 * adapter reports taps to onFileTypeClicked, which reads resourceReady and shareConfig at tap
 * time. updateData changes only that config and flag and refreshes the existing adapters, so it
 * never adds, removes or refills rows with new types. When resources are ready, a tap sends the
 * platform to the web page if isPlatformAllowed permits, and to the listener otherwise; before
 * that it only shows a loading toast.
 */
package com.alrivik.feature.share;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.share.ShareFileConfig.FileType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.share.inter.SharePlatform;

import collectionutil.CollectionUtil;
import dimenutil.DimenUtils;
import app.share3.ShareHelper;
import app.share6.ShareParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds up to two rounded lists of file types in a vertical container. The first comes from group
 * 0 or shareData.fileTargets, the second from group 1.
 */
public class ShareMenuView extends ShareViewHelper
{
    private ShareMenuAdapter fileAdapter;
    private RecyclerView fileListView;
    private RecyclerView secondListView;
    private ShareMenuAdapter secondAdapter;
    private Context context;
    private LinearLayout container;
    /**
     * Set from the constructor's newStyle argument and later by updateData; decides whether taps
     * share or only show a toast.
     */
    private boolean resourceReady = false;
    /**
     * Side margin of each row; edgePadding is the top and bottom padding inside it.
     */
    private final int edgeMargin = DimenUtils.dpToPx(30);
    private final int edgePadding = DimenUtils.dpToPx(4);

    public ShareMenuView(Context context, ShareParams shareData, boolean newStyle, WindowManager2 wm)
    {
        super(shareData, wm);
        this.context = context;
        this.resourceReady = newStyle;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Null share data leaves the container empty.
        if (null == shareData) return;
        if (null != shareData.callback)
        {
            // When columns is set, it needs at least two entries, since both indexes are
            // read.
            String[] other = null != shareData.callback.columns ? shareData.callback.columns[0] : null;
            String[] system = null != shareData.callback.columns ? shareData.callback.columns[1] : null;
            // The columns path is taken when either group exists; each group goes through
            // filterFileTypes, and a row is added only when something is left.
            if (null != other || null != system)
            {
                if (null != other && other.length > 0)
                {
                    List<FileType> items = ShareFileConfig.filterFileTypes(new ArrayList<>(Arrays.asList(other)));
                    if (!CollectionUtil.isEmpty(items)) addFirstRow(items);
                }
                if (null != shareData.callback.columns[1] && shareData.callback.columns[1].length > 0)
                {
                    List<FileType> items = ShareFileConfig.filterFileTypes(new ArrayList<>(Arrays.asList(shareData.callback.columns[1])));
                    if (!CollectionUtil.isEmpty(items))
                    {
                        // The second row gets a 10dp Space above it; createRecyclerView appends
                        // the list to the container, so the order of these calls sets the order of
                        // rows.
                        applyEvoDrawables(items);
                        container.addView(new Space(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(10)));
                        secondListView = createRecyclerView();
                        secondAdapter = new ShareMenuAdapter();
                        secondAdapter.setOnItemClickListener(type -> onFileTypeClicked(ShareMenuView.this, type));
                        secondListView.setAdapter(secondAdapter);
                        secondAdapter.setFileTypes(items);
                    }
                }
                // Reached whenever either group is non-null, even if both filter to nothing.
                // shareData.fileTargets is used only when both are null or callback is null.
                return;
            }
        }
        // Used when callback is null or both groups are null: fileTargets alone make a single
        // first row.
        if (!CollectionUtil.isEmpty(shareData.fileTargets))
        {
            List<FileType> items = ShareFileConfig.filterFileTypes(shareData.fileTargets);
            if (!CollectionUtil.isEmpty(items) ) addFirstRow(items);
        }
    }

    /**
     * Shared by the adapters of both rows. A null type is ignored and a type without a platform
     * does nothing; otherwise notifyShareClick records the click before the platform is routed.
     */
    public static void onFileTypeClicked(ShareMenuView shareMenuView, FileType type)
    {
        if (null == type)
        {

        }
        else if (shareMenuView.resourceReady)
        {
            SharePlatform platform = type.getSharePlatform();
            if (null != platform)
            {
                ShareHelper.notifyShareClick(shareMenuView.shareConfig, platform);
                if (shareMenuView.isPlatformAllowed(platform))
                {
                    shareMenuView.notifyWebTakeOverShare(platform);
                    ULog.i("ShareMenuViewHelper", "the select share file Type:" + platform.getName() + " is take over !");
                }
                else if (null != shareMenuView.listener)
                {
                    shareMenuView.listener.onPlatformSelected(platform);
                }
            }
        }
        else
        {
            ULog.i("ShareMenuViewHelper", "unable click share file Type:" + type.getDesc());
            ToastManager.getInstance().showToast(R.string.text_share_resource_loading, 1);
        }

    }

    /**
     * Builds one row and appends it to container before returning it, with 30dp side margins, 4dp
     * vertical padding and a rounded background of 12dp radius in the OnPage_Bg_Grey2 color.
     */
    private RecyclerView createRecyclerView()
    {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new NonScrollLayoutManager(context, RecyclerView.VERTICAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = edgeMargin;
        recyclerView.setPadding(0, edgePadding, 0, edgePadding);
        int r = DimenUtils.dpToPx(12);
        recyclerView.setBackground(ResourceUtil.createRoundRectDrawable(r, r, r, r, ResourceUtil.getColor("OnPage_Bg_Grey2")));
        container.addView(recyclerView, params);
        return recyclerView;
    }

    /**
     * Built the same way as the second row, but without the spacer above it.
     */
    private void addFirstRow(List<FileType> items)
    {
        applyEvoDrawables(items);
        fileListView = createRecyclerView();
        fileAdapter = new ShareMenuAdapter();
        fileAdapter.setOnItemClickListener(type -> {
            onFileTypeClicked(ShareMenuView.this, type);
        });
        fileListView.setAdapter(fileAdapter);
        fileAdapter.setFileTypes(items);
    }

    /**
     * Sets the drawable names of the SAVE_IMAGE, WORD and PDF file types to their evo images
     * before the row is bound, changing the FileType objects in the list; other platforms keep
     * their names.
     */
    private void applyEvoDrawables(List<FileType> items)
    {
        if (!CollectionUtil.isEmpty(items))
        {
            for (FileType fileType : items)
            {
                if (fileType.getSharePlatform() == SharePlatform.SAVE_IMAGE)
                {
                    fileType.setDrawableName("share_image_evo.png");
                } else if (fileType.getSharePlatform() == SharePlatform.WORD)
                {
                    fileType.setDrawableName("share_word_evo.png");
                } else if (fileType.getSharePlatform() == SharePlatform.PDF)
                {
                    fileType.setDrawableName("share_pdf_evo.png");
                }
            }
        }
    }

    public LinearLayout getContainer()
    {
        return container;
    }

    /**
     * Makes no setFileTypes call, so the rows keep the file types they were built with; only the
     * config, the ready flag and the redraw change.
     */
    public void updateData(ShareParams shareContent, boolean resourceReady)
    {
        this.shareConfig = shareContent;
        this.resourceReady = resourceReady;
        if (null != fileAdapter) fileAdapter.notifyDataSetChanged();
        if (null != secondAdapter) secondAdapter.notifyDataSetChanged();
    }
}
