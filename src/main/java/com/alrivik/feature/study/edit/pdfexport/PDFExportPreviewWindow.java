/*
 * Shows the view model's pages as a vertical list of full-width images. The constructor builds the
 * list and then observes the view model's page LiveData through the lifecycle owner it is given.
 * Each update replaces the local copy mPages and redraws the adapter, which reads only that copy.
 * getFirstVisibleItem lets other code ask which page is at the top of the screen.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.List;

import pdfpage.PdfPreviewPage;

/** The PDF export preview: the pages of the view model, one under the other. */
@SuppressLint("ViewConstructor")
public class PDFExportPreviewWindow extends AbsWindow {
    private final RecyclerView mPageList;
    private final LinearLayoutManager mLayoutManager;
    /**
     * The adapter's only data source; it is replaced as a whole on each update and never edited
     * item by item.
     */
    private final List<PdfPreviewPage> mPages = new ArrayList<>();

    public PDFExportPreviewWindow(Context context, PdfExportViewModel viewModel, ResultLifecycleOwner lifecycleOwner) {
        super(context);
        setWindowNickName("pdf_export_preview");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.parseColor("#F2F3F7"));
        mLayoutManager = new LinearLayoutManager(context);
        mPageList = new RecyclerView(context);
        mPageList.setLayoutManager(mLayoutManager);
        mPageList.setAdapter(new PageAdapter());
        getLayerContainer().addView(mPageList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A null page list empties the preview instead of keeping the old pages. The whole adapter
        // is redrawn because the new list is not compared with the old one.
        viewModel.getPages().observe(lifecycleOwner, pages -> {
            mPages.clear();
            if (pages != null) {
                mPages.addAll(pages);
            }
            mPageList.getAdapter().notifyDataSetChanged();
        });
    }

    /** Index of the first page on screen (0 when none is laid out yet). */
    public int getFirstVisibleItem() {
        return Math.max(mLayoutManager.findFirstVisibleItemPosition(), 0);
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With width MATCH_PARENT, height WRAP_CONTENT and adjusted bounds, each row is as
            // tall as its image scaled to the list width, so the page keeps its aspect ratio.
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass; the holder keeps nothing
            // but the image view.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Glide loads the image path asynchronously, and a new load into a recycled view
            // replaces the request that view had before.
            Glide.with(holder.itemView.getContext()).load(mPages.get(position).getImagePath()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return mPages.size();
        }
    }
}
