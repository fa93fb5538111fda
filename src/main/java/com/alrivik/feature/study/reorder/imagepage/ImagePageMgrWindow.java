/*
 * Builds a full-screen page for managing image pages, stacked vertically as a top bar, the
 * ImageMgrView content and a bottom bar. The top bar holds a back icon, a title and a select-all
 * toggle. The bottom bar holds the scrolling tool bar and a complete button. Taps go to the
 * presenter, cast to ImagePageMgrPresenter, and markSelected, markUnselected and setToolbarEnable
 * change the bars afterwards. The toggle's tag carries the selected state between those mark calls
 * and its click handler, while getExtras, getSpm and getPageName supply page values through
 * ExtendedPageInfo.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.Map;

import app.camera.contract.ExtendedPageInfo;
import imagemgr.ImageMgrPresenter;
import imagemgr.ImageMgrWindowView;
import reorder.ReorderDataProvider;
import util.DimenUtil;

public class ImagePageMgrWindow extends AbsWindow implements ExtendedPageInfo, ImageMgrWindowView {
    private FrameLayout topBar;
    private ImageMgrView contentView;
    private ImageMgrPresenter controller;
    private ReorderDataProvider dataSource;
    private FrameLayout bottomBar;
    /**
     * Its background and tag show the select-all state; the tag stays null until markSelected or
     * markUnselected first runs.
     */
    private FrameLayout selectButton;
    private ImagePageMgrToolBar toolBar;

    /**
     * The three children go in at indices 0, 1 and 2. initTopBar must therefore run before the
     * content view is inserted, and initBottomBar after it, because ViewGroup.addView throws when
     * the index exceeds the current child count.
     */
    public ImagePageMgrWindow(Context context, ReorderDataProvider model, ImageMgrPresenter controller,ImagePageActionListener listener) {
        super(context);
        setEnableSwipeGesture(false);
        setWindowGroup("camera");
        this.controller = controller;
        dataSource = model;
        LinearLayout mainViewContainer = new LinearLayout(context);
        mainViewContainer.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(mainViewContainer);
        initTopBar(context, mainViewContainer);
        // The content view gets the model's page data and the same controller that the bars' click
        // handlers call.
        contentView = new ImageMgrView(context,model.getPageData(),controller);

        LinearLayout.LayoutParams contentViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the content take the height left over between the two bars.
        contentViewLp.weight = 1;

        mainViewContainer.addView(contentView, 1, contentViewLp);
        initBottomBar(context, mainViewContainer, listener);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The 62dp bar height equals the complete button's 12dp top margin plus its 40dp height plus
     * its 10dp bottom margin.
     */
    private void initBottomBar(Context context, LinearLayout mainViewContainer, ImagePageActionListener listener) {
        bottomBar = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(62.0F));
        lp.leftMargin = DimenUtil.dpToPx(20.0F);
        mainViewContainer.addView(bottomBar, 2, lp);
        List<ImageMgrToolItem> list = ImageMgrToolItem.createItems();
        // The tool buttons come from ImageMgrToolItem.createItems, and their actions reach the
        // handler supplied by listener.
        toolBar = new ImagePageMgrToolBar(context, listener,list);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        // 116dp keeps the tool bar clear of the complete button: the button's 84dp width plus its
        // 20dp right margin is 104dp, leaving a 12dp gap.
        flp.rightMargin = DimenUtil.dpToPx(116.0F);
        bottomBar.addView(toolBar, flp);
        TextView completeButton = new com.alrivik.ui.widget.TextView(context);
        completeButton.setText(ResourceUtil.getString(R.string.ImagePageMgrWindow_269b451c));
        completeButton.setTextSize(14.0F);
        completeButton.setTypeface(Typeface.DEFAULT_BOLD);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setTextColor(Color.WHITE);
        completeButton.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(20.0F),DimenUtil.dpToPx(20.0F),
                DimenUtil.dpToPx(20.0F),DimenUtil.dpToPx(20.0F), Color.parseColor("#0D53FF")));

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84.0F),DimenUtil.dpToPx(40.0F));
        llp.gravity = Gravity.RIGHT;
        llp.rightMargin = DimenUtil.dpToPx(20.0F);
        llp.topMargin = DimenUtil.dpToPx(12.0F);
        llp.bottomMargin = DimenUtil.dpToPx(10.0F);
        bottomBar.addView(completeButton, llp);
        // The controller must be an ImagePageMgrPresenter or this cast throws on tap; the back and
        // select handlers depend on the same cast.
        completeButton.setOnClickListener(v->((ImagePageMgrPresenter) this.controller).complete());
    }

    /**
     * The back icon's container has no fixed size, so its 18dp top margin, 22dp icon height and
     * 20dp bottom margin make it 60dp tall. That sets the top bar's height, since the title and
     * the 24dp select container are shorter.
     */
    private void initTopBar(Context context, LinearLayout mainViewContainer) {
        topBar = new FrameLayout(context);
        mainViewContainer.addView(topBar, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout backContainer = new FrameLayout(context);

        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23.0F), DimenUtil.dpToPx(22.0F));
        ImageView back = new ImageView(context);

        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        backLp.leftMargin = DimenUtil.dpToPx(25.0F);
        backLp.topMargin = DimenUtil.dpToPx(18.0F);
        backLp.bottomMargin = DimenUtil.dpToPx(20.0F);
        backLp.rightMargin = DimenUtil.dpToPx(25.0F);
        backLp.gravity = Gravity.TOP | Gravity.LEFT;
        backContainer.addView(back,backLp);
        topBar.addView(backContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        back.setOnClickListener(v->((ImagePageMgrPresenter) controller).onBack());
        TextView title = new com.alrivik.ui.widget.TextView(context);
        title.setText(ResourceUtil.getString(R.string.ImagePageMgrWindow_e2bf87fc));
        title.setTextColor(ColorUtils2.withAlpha(0.86f,0));
        title.setTextSize(16.0F);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        topBar.addView(title,titleLp);
        FrameLayout selectButtonContainer = new FrameLayout(context);
        // The 60x24dp container at the right edge holds the check icon on its left and the label
        // on its right, and carries the click handler, so a tap anywhere on it toggles.
        FrameLayout.LayoutParams sblp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(60.0F),DimenUtil.dpToPx(24.0F));
        sblp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        sblp.rightMargin = DimenUtil.dpToPx(16.0F);
        topBar.addView(selectButtonContainer, sblp);

        selectButton = new FrameLayout(context);
        selectButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F),
                DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F), ColorUtils2.withAlpha(0.15f,0)));
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0F),DimenUtil.dpToPx(16.0F));
        slp.leftMargin = DimenUtil.dpToPx(4.0F);
        slp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        ImageView seleclIcon = new ImageView(context);
        seleclIcon.setImageDrawable(ResourceUtil.getDrawable("camera_selected_icon.png"));
        selectButton.addView(seleclIcon, new FrameLayout.LayoutParams(DimenUtil.dpToPx(16.0F),DimenUtil.dpToPx(16.0F)));

        selectButtonContainer.addView(selectButton,slp);
        // A missing tag counts as not selected, so a tap before any mark call selects all.
        selectButtonContainer.setOnClickListener(v->{
            // the tag holds the current selected state set by markSelected/markUnselected
            if (selectButton.getTag() instanceof Boolean && (Boolean)selectButton.getTag()){
                ((ImagePageMgrPresenter) controller).unselectAll();
            } else {
                ((ImagePageMgrPresenter) controller).selectAll();
            }
        });

        TextView selectAll = new com.alrivik.ui.widget.TextView(context);
        selectAll.setTextColor(ColorUtils2.withAlpha(0.86f,0));
        selectAll.setTextSize(14.0F);
        selectAll.setText(ResourceUtil.getString(R.string.ImagePageMgrWindow_4757c55c));
        selectAll.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams talp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        talp.rightMargin = DimenUtil.dpToPx(4.0F);
        talp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        selectButtonContainer.addView(selectAll, talp);
    }

    @Override
    public Map<String, String> getExtras() {
        // The extras are read from the data source on each call rather than kept here.
        return dataSource.getStatExtras();
    }

    /**
     * The spm and page name are constants and do not depend on the page data.
     */
    @Override
    public String getSpm() {
        return "visual.sort";
    }

    @Override
    public String getPageName() {
        return "page_visual_sort";
    }

    public ImageMgrView getContentView() {
        return contentView;
    }

    /**
     * Gives the toggle its selected background, the same color value as the complete button's, and
     * records true in the tag the click handler reads. Only this method and markUnselected set
     * that tag.
     */
    public void markSelected() {
        selectButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F),
                DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F), 0xff0d53ff));
        selectButton.setTag(true);
    }

    /**
     * Restores the background used at creation and records false, so the next tap selects all.
     */
    public void markUnselected() {
        selectButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F),
                DimenUtil.dpToPx(8.0F),DimenUtil.dpToPx(8.0F),  ColorUtils2.withAlpha(0.15f,0)));
        selectButton.setTag(false);
    }

    /**
     * The null check skips the call when no tool bar exists; otherwise every tool button is
     * enabled or disabled together.
     */
    @Override
    public void setToolbarEnable(boolean enable) {
        if (toolBar != null){
            toolBar.setFuncEnable(enable);
        }
    }
}
