/*
 * Shows a list of Photo objects full screen in a horizontal RecyclerView that snaps one page per
 * swipe, with a translucent counter bar such as "3/5" over its top. start packs the list and the
 * opening index into the Intent, and onCreate reads them back under the same keys and builds the
 * whole view tree in code. The adapter gets this activity as its listener, so the listener methods
 * below toggle or hide the bar, while scrollToPhoto lets a hosted PreviewFragment jump to a page.
 * The counter is refreshed when scrolling settles and after each jump made in code.
 */
package com.norveza.platform.widgets.quark.galretec.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;

import java.util.ArrayList;

import galretec.PreviewPhotoAdapter;

/**
 * Full-screen preview of picked photos, one per page, swiped sideways and zoomable. A tap shows
 * or hides the top bar; zooming hides it.
 */
public class PreviewActivity extends AppCompatActivity implements PreviewPhotoAdapter.PreviewPhotoListener {

    /**
     * start writes these extra keys and onCreate reads them, so both sides must use these
     * constants for the list and index to arrive.
     */
    public static final String EXTRA_PHOTOS = "keyOfPreviewPhotos";
    public static final String EXTRA_INDEX = "keyOfPreviewIndex";

    private RecyclerView pager;
    private TextView topBar;
    private ArrayList<Photo> photos;

    /** Opens the preview of photos at the given index. */
    public static void start(Activity activity, ArrayList<Photo> photos, int index) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is started without the list extra, an empty list is used; the pager
        // then shows nothing and the bar text stays empty.
        photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new RecyclerView(this);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Snapping makes each swipe settle on one photo, so the first completely visible position
        // is the current page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new PreviewPhotoAdapter(this, photos, this));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        topBar = new TextView(this);
        topBar.setTextColor(Color.WHITE);
        topBar.setBackgroundColor(Color.parseColor("#99000000"));
        topBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        topBar.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels for this screen, e.g. 28 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        topBar.setPadding(pad, pad, pad, pad);
        // Tapping the bar closes the preview.
        topBar.setOnClickListener(v -> finish());
        // The bar is added after the pager, so the FrameLayout draws it on top of the photos.
        root.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The counter is refreshed only once scrolling stops, so it does not change
                // mid-swipe.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateTitle();
                }
            }
        });
        // An index of 0, or one outside the list, leaves the pager on the first photo.
        if (index > 0 && index < photos.size()) {
            pager.scrollToPosition(index);
        }
        // Posted because the layout manager reports no visible positions until the first layout
        // pass has run.
        pager.post(this::updateTitle);
    }

    /** A tap on the photo shows or hides the bar. */
    public void onPhotoClick() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Zooming makes room by hiding the bar. */
    public void onPhotoScaleChanged() {
        topBar.setVisibility(View.GONE);
    }

    /** Shows the photo at position, e.g. after a tap in the strip of picked photos. */
    public void scrollToPhoto(int position) {
        if (position >= 0 && position < photos.size()) {
            pager.scrollToPosition(position);
            // The jump takes effect on the next layout, so the title is read after that layout.
            pager.post(this::updateTitle);
        }
    }

    private void updateTitle() {
        RecyclerView.LayoutManager manager = pager.getLayoutManager();
        int current = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() : -1;
        // Between pages no item may be fully visible (-1), so the first partly visible one is
        // used. If none is laid out yet, Math.max shows the first page, e.g. "1/5" rather than
        // "0/5".
        if (current < 0 && manager instanceof LinearLayoutManager) {
            current = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        topBar.setText(photos.isEmpty() ? "" : (Math.max(0, current) + 1) + "/" + photos.size());
    }
}
