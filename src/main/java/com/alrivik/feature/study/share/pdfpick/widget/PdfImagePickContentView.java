/*
 * Builds the image-picking screen for a PDF tool: a header row showing how many images are
 * selected out of the total, above a two-column grid of the images from the pick parameters. The
 * view model is the shared state. Its selected-count LiveData drives the header label. Its
 * button-state LiveData, a pair of state and flag, drives bulk selection: when the flag is true,
 * the grid is set to all, none or the first image, and a new count is published. Grid clicks go to
 * SelectAllClickListener, which writes back to the same LiveData.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.share.PickStatistics;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import pickgrid.ImageGridAdapter;
import pickgrid.ImagePickItem;

import util.DimenUtil;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PdfImagePickContentView extends LinearLayout {

    private final PdfImagePickParams pickModel;
    private final PdfImagePickViewModel pickViewModel;
    private final LifecycleOwner lifecycleOwner;
    private ImageGridAdapter gridAdapter;
    private boolean utReported;

    public PdfImagePickContentView(Context context, PdfImagePickParams pickModel, PdfImagePickViewModel pickViewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
        this.pickModel = pickModel;
        this.pickViewModel = pickViewModel;
        setOrientation(VERTICAL);
        initDesc();
        initRecycler();
    }

    /**
     * Package-level accessor so SelectAllClickListener can reach the private adapter without
     * holding its own reference.
     */
    static ImageGridAdapter getGridAdapter(PdfImagePickContentView view) {
        return view.gridAdapter;
    }

    /**
     * Package-level accessor for the shared view model, used by SelectAllClickListener to publish
     * the count and button state.
     */
    static PdfImagePickViewModel getPickViewModel(PdfImagePickContentView view) {
        return view.pickViewModel;
    }

    private void initDesc() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(getContext());
        textView.setTextColor(ColorUtils2.applyAlpha(0.86f, Color.BLACK));
        textView.setTextSize(14);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setMinEms(3);
        linearLayout.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView textView2 = new TextView(getContext());
        // The total shown here is fixed at construction from the number of image paths; only the
        // selected count in the bold label changes later.
        textView2.setText(String.format(ResourceUtil.getString(R.string.PdfImagePickContentView_d3a135d3), pickModel.getImagePaths().size()));
        textView2.setTextColor(ColorUtils2.applyAlpha(0.6f, Color.BLACK));
        textView2.setTextSize(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = util.DimenUtil.dpToPx(3);
        linearLayout.addView(textView2, layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = util.DimenUtil.dpToPx(14);
        layoutParams2.bottomMargin = util.DimenUtil.dpToPx(14);
        layoutParams2.leftMargin = util.DimenUtil.dpToPx(20);
        addView(linearLayout, layoutParams2);
        // The bold label has no text until the selected count first emits. A null emission is
        // skipped so the label keeps its previous text.
        pickViewModel.getSelectedCount().observe(lifecycleOwner, value -> {
            if (value == null) {
                return;
            }
            textView.setText(String.format(ResourceUtil.getString(R.string.PdfImagePickContentView_7c198032), value));
        });
    }

    private void initRecycler() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        List<ImagePickItem> imagePickItemList = new ArrayList<>();
        int count = 1;
        for (String imagePath : pickModel.getImagePaths()) {
            // Shadows the pickModel field. Indices are 1-based in path order, so three paths
            // become items numbered 1, 2 and 3.
            ImagePickItem pickModel = new ImagePickItem(imagePath, count++);
            imagePickItemList.add(pickModel);
        }
        gridAdapter = new ImageGridAdapter(imagePickItemList);
        recyclerView.setAdapter(gridAdapter);
        recyclerView.setItemViewCacheSize(3);

        // Zero height with weight 1 makes the grid take all vertical space left under the header
        // row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.leftMargin = DimenUtil.dpToPx(10);
        layoutParams.rightMargin = DimenUtil.dpToPx(10);
        addView(recyclerView, layoutParams);

        ViewModelButtonObserve();
        gridAdapter.setItemClickListener(new SelectAllClickListener(this));
    }

    private void ViewModelButtonObserve() {
        pickViewModel.getButtonState().observe(lifecycleOwner, value -> {
            if (value == null) {
                return;
            }
            // Only pairs flagged TRUE trigger a bulk change. SelectAllClickListener posts pairs
            // flagged false, so its updates only record the state and are not turned into a
            // select-all or clear-all here.
            if (value.second != Boolean.TRUE) {
                return;
            }
            Integer state = value.first; //state=1是全选，state=2是取消全选
            List<ImagePickItem> imageList = gridAdapter.getItems();
            // Starts at 1 so the fallback branch, which only marks the first image, publishes a
            // count of one.
            int count = 1;
            if (Objects.equals(state, 1)) {
                for (ImagePickItem image : imageList) {
                    image.setSelected(true);
                }
                count = imageList.size();
            } else if (Objects.equals(state, 2)) {
                for (ImagePickItem image : imageList) {
                    image.setSelected(false);
                }
                count = 0;
            } else {
                //其他状态默认选中第一张图片
                if (!imageList.isEmpty()) {
                    ImagePickItem image = imageList.get(0);
                    image.setSelected(true);
                }
            }
            // Every row is rebound, because a bulk change can touch any item.
            gridAdapter.notifyItemRangeChanged(0, gridAdapter.getItemCount());
            // Publishing the new count updates the header label through the observer registered in
            // initDesc.
            pickViewModel.getSelectedCount().setValue(count);
        });
    }

    /**
     * Guarded by a per-instance flag that is set before posting. Later clicks on the same view
     * return immediately, so at most one selection event is sent per view.
     */
    static void reportSelectionOnce(PdfImagePickContentView view) {
        if (view.utReported) {
            return;
        }
        view.utReported = true;
        ThreadManager.post(2, () -> {
            PdfImagePickParams pickModel = view.pickModel;
            if (pickModel.getPickType() == PdfImagePickType.IMAGE) {
                // Image-type picks use the image statistics call and other types use the generic
                // one. Both tag the source as external tools or format conversion and pass the
                // total image count, not the selected count.
                PickStatistics.statImagePickAction("select", pickModel.getFileName(), pickModel.isExternal() ? "external_pdf_tools" : "format_convert", pickModel.getImagePaths().size());
            } else {
                PickStatistics.statPickAction("select", pickModel.getFileName(), pickModel.isExternal() ? "external_pdf_tools" : "format_convert", pickModel.getImagePaths().size());
            }
        });
    }

    /**
     * Walks the adapter's items in grid order and returns the paths of the selected ones in a new
     * list. The result is empty when nothing is selected.
     */
    public List<String> getSelectImagePathList() {
        List<String> imagePathList = new ArrayList<>();
        for (ImagePickItem pickModel : gridAdapter.getItems()) {
            if (pickModel.isSelected()) {
                imagePathList.add(pickModel.getPath());
            }
        }
        return imagePathList;
    }
}
