/*
 * Builds, entirely in code, a bottom sheet that lists document tasks still in progress. A dimmed
 * full-screen backdrop holds a white panel anchored to the bottom, which contains a title with a
 * hidden subtitle, a close icon, a scrolling list and a hidden retry-all button. The presenter
 * drives it through setListAdapter, setSubtitleVisible and setBottomButtonVisible. Taps on the
 * backdrop or the close icon call the presenter's reloadList, the retry button calls
 * retryFailedTasks, and taps inside the panel are swallowed. Each handler casts the presenter to
 * DocInProgressListPresenter and does nothing while it is null.
 */
package com.alrivik.feature.cameraasset.document.mainpage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.ScreenInfo;

import dimen.DimenUtil;

public class DocInProgressContainerView extends FrameLayout implements DocInProgressView {
    private RecyclerView recyclerView;
    private TextView subtitleView;
    private ImageView closeButton;
    private TextView bottomButton;
    /**
     * Set through setPresenter; until then every click handler does nothing.
     */
    private DocInProgressPresenter presenter;

    public DocInProgressContainerView(@NonNull Context context) {
        super(context);
        // The backdrop is black at 40% alpha.
        setBackgroundColor(ColorUtils2.withAlpha(0.4f, 0xFF000000));
        // Despite its name, this value is the panel's height. On a 2000px screen it is 2000 * 3 /
        // 5 = 1200px, and bottom gravity places the panel over the lower three fifths.
        int topMargin = ScreenInfo.getScreenHeight() * 3 / 5;
        // 内容容器
        FrameLayout contentContainer = new FrameLayout(context);
        // Two corners get a 24dp radius and two stay square, on a fully opaque white fill.
        contentContainer.setBackground(ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(24), DimenUtil.dpToPx(24),
                0, 0,
                0xFFFFFFFF));
        LayoutParams contentLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                topMargin
        );
        contentLp.gravity = Gravity.BOTTOM;
        addView(contentContainer, contentLp);
        // 标题区域
        LinearLayout headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.HORIZONTAL);
        headerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_a88edb77));
        titleView.setTextColor(ColorUtils2.withAlpha(0.86f, 0xFF000000));
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        headerContainer.addView(titleView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        subtitleView = new TextView(context);
        subtitleView.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_074f0dd3));
        subtitleView.setTextColor(ColorUtils2.withAlpha(0.5f, 0xFF000000));
        subtitleView.setTextSize(11);
        LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        subtitleLp.leftMargin = DimenUtil.dpToPx(10);
        headerContainer.addView(subtitleView, subtitleLp);
        // Stays hidden until setSubtitleVisible(true), which the list presenter calls when at
        // least one listed task has failed.
        subtitleView.setVisibility(GONE);

        LayoutParams headerLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        headerLp.leftMargin = DimenUtil.dpToPx(20);
        headerLp.topMargin = DimenUtil.dpToPx(32);
        headerLp.gravity = Gravity.TOP | Gravity.LEFT;
        contentContainer.addView(headerContainer, headerLp);

        closeButton = new ImageView(context);
        closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.doc_upload_close_icon));
        LayoutParams closeLp = new LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        closeLp.gravity = Gravity.TOP | Gravity.RIGHT;
        closeLp.topMargin = DimenUtil.dpToPx(29);
        closeLp.rightMargin = DimenUtil.dpToPx(20);
        contentContainer.addView(closeButton, closeLp);
        // The close icon and the backdrop both call reloadList, and in the list presenter that
        // detaches the presenter and hides the sheet.
        closeButton.setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).reloadList();
            }
        });

        // Giving the panel its own listener makes it consume taps, so touches inside the panel do
        // not fall through to the backdrop listener set next, which would close the sheet.
        contentContainer.setOnClickListener(new IgnoreClickListener());
        setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).reloadList();
            }
        });

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LayoutParams recyclerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        recyclerLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        recyclerLp.leftMargin = DimenUtil.dpToPx(20);
        recyclerLp.rightMargin = DimenUtil.dpToPx(20);
        // The 71dp top margin keeps the list below the header, which itself sits 32dp from the
        // panel's top.
        recyclerLp.topMargin = DimenUtil.dpToPx(71);
        recyclerLp.bottomMargin = DimenUtil.dpToPx(5);
        contentContainer.addView(recyclerView, recyclerLp);

        bottomButton = new TextView(context);
        bottomButton.setText(ResourceUtil.getString(R.string.DocInProgressContainerView_c3d69ea8));
        bottomButton.setTextSize(16);
        bottomButton.setTextColor(0xFFFF594D);
        bottomButton.setGravity(Gravity.CENTER);
        int radius = DimenUtil.dpToPx(12);
        bottomButton.setBackground(ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius, ColorUtils2.withAlpha(0.1f, 0xFFFF594D)
        ));

        LayoutParams bottomBtnLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(50)
        );
        // Starts hidden; setBottomButtonVisible shows it when every listed task has failed.
        bottomButton.setVisibility(GONE);
        bottomBtnLp.gravity = Gravity.BOTTOM;
        bottomBtnLp.leftMargin = DimenUtil.dpToPx(20);
        bottomBtnLp.rightMargin = DimenUtil.dpToPx(20);
        bottomBtnLp.bottomMargin = DimenUtil.dpToPx(12);
        contentContainer.addView(bottomButton, bottomBtnLp);
        // Retries every task that the presenter last recorded as failed.
        bottomButton.setOnClickListener(v -> {
            if (presenter != null) {
                ((DocInProgressListPresenter) presenter).retryFailedTasks();
            }
        });
    }

    public static void ignoreClick(View view) {
    }


    public void setSubtitleVisible(boolean show) {
        subtitleView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * While the button shows, the list's bottom margin grows to 62dp, which is the button's 50dp
     * height plus its 12dp margin, so the last rows are not covered by the button. Otherwise the
     * margin drops back to 5dp.
     */
    public void setBottomButtonVisible(boolean show) {
        bottomButton.setVisibility(show ? VISIBLE : GONE);
        if (recyclerView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) recyclerView.getLayoutParams();
            if (show) {
                lp.bottomMargin = DimenUtil.dpToPx(62);
            } else {
                lp.bottomMargin = DimenUtil.dpToPx(5);
            }
        }
    }

    @Override
    public void setListAdapter(DocInProgressAdapter adapter) {
        // Called by the list presenter's bindList with a freshly built adapter.
        recyclerView.setAdapter(adapter);
    }

    public void setPresenter(DocInProgressPresenter presenter) {
        this.presenter = presenter;
    }
}
