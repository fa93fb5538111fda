/*
 * Shows the picked photos as a horizontal thumbnail strip and keeps its highlight in step with the
 * preview. onCreateView builds the RecyclerView and an adapter that has this fragment as its
 * listener. onPhotoClick highlights the tapped photo and, when the host is a PreviewActivity, asks
 * it to scroll there. setSelectedPosition lets the host move the highlight the other way.
 */
package com.norveza.platform.widgets.quark.galretec.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galretec.SelectedPhotoAdapter;

/**
 * The strip of picked photos under the preview. Tapping one highlights it and shows it in the
 * preview above.
 */
public class PreviewFragment extends Fragment implements SelectedPhotoAdapter.SelectedPhotoListener {

    /**
     * Null until onCreateView runs, so both methods check it and do nothing before the view
     * exists.
     */
    private SelectedPhotoAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView strip = new RecyclerView(inflater.getContext());
        strip.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectedPhotoAdapter(inflater.getContext(), this);
        strip.setAdapter(adapter);
        return strip;
    }

    public void onPhotoClick(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
        // Under any other host activity only the highlight changes.
        if (getActivity() instanceof PreviewActivity) {
            ((PreviewActivity) getActivity()).scrollToPhoto(position);
        }
    }

    /** Highlights the photo at position, or none for -1. */
    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
    }
}
