/*
 * Builds the bottom toolbar of the post publishing page and turns its button taps into numeric
 * codes sent to a ToolbarContainer.ToolbarClickListener, opening its own dialogs and popups for
 * tags, post type, visibility scope and circle. Tag state lives in two adapters:
 * EditableTagAdapter for chosen tags and RecommendTagAdapter for server suggestions, both fed
 * through tagChangeListener. The host must call applyOpenParams before tag methods have any
 * effect, setUiCallback before scope or tag callbacks reach it, and updatePostInfo before the
 * scope popup can open. Skin changes re-run applyTheme, which keeps enabled and disabled tints in
 * step with the stored flags.
 */
package com.norveza.platform.community.quark.publish.post.publish.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.RecommendTagResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.post.scope.view.AvailableScopePopupView;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PostPublishTracker;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle.ChooseCircleDialogs;
import com.norveza.platform.community.quark.publish.post.publish.tag.EditableTagAdapter;
import com.norveza.platform.community.quark.publish.post.publish.tag.RecommendTagAdapter;
import com.norveza.platform.community.quark.publish.post.publish.tag.SelectTagView;
import com.norveza.platform.community.quark.publish.post.publish.tag.TagParser;
import com.norveza.platform.community.quark.publish.post.publish.tag.TagSelectListener;
import com.norveza.platform.community.quark.publish.view.PublishPostSwitcherLayout;
import com.norveza.platform.community.quark.publish.view.ToolbarContainer;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import app.community.style.PostTrackUtils;

import network.NetworkUtils;

import autoscroll.BarrageAutoScroller;

import stateview.StateView;

import app.network.ResultCallback;

import api.ApiRequest;

import app.post.scope.ScopeManager;
import app.post.scope.ScopeOption;

import app.service.api.AdService;
import app.service.api.EventService;

import toolbar.ToolbarProxy;
import toolbar.UiCallback;

import toolbarstate.ToolbarStates;

import app.config3.ConfigReader;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolbarView extends LinearLayout implements SkinAware, ToolbarProxy {

    private View tagContainer;
    private EditableTagAdapter selectedTagAdapter;
    private RecyclerView tagFlowLayout;
    /**
     * Receives the button codes: 1 topic, 2 book, 4 picture, 5 book title, 6 seek-book notice
     * toggle, 7 outline, 8 emoji, 9 type switcher opened, 10 type change requested, 11 circle
     * entry, 12 mention; each handler skips the call when this is null.
     */
    private ToolbarContainer.ToolbarClickListener listener;
    private ImageView addPicButton;
    private ImageView addBookButton;
    private ImageView addTopicButton;
    private ImageView mentionUserButton;

    private ImageView addEmojiButton;
    private ImageView addBookTitleButton;
    private ImageView addOutlineButton;
    private StateView stateView;
    private LinearLayout seekBookNoticeLayout;
    /**
     * Starts true and is pushed to the check image from initView, so the notice starts selected.
     */
    private boolean seekBookNoticeEnabled = true;
    private ImageView needPushImage;
    private boolean addPicEnabled = true;
    private boolean addBookEnabled = true;
    private boolean addTopicEnabled = true;

    private ViewGroup postTypeSwitchButton;
    private ImageView postTypeSwitchIcon;
    private TextView postTypeText;
    /**
     * Holds 2, 0 or any other value; -2 matches neither, so until setTypeStyle runs the label
     * takes the generic branch.
     */
    private int typeStyle = -2;
    private boolean typeButtonEnabled = true;
    private LinearLayout availableScopeButton;
    private ImageView availableScopeIcon;
    private TextView availableScopeText;
    private PublishAddCircleView addCircleView;
    private View addTagLayout;

    /**
     * Stays null until applyOpenParams sees the tag entry enabled, so every recommend-tag method
     * here does nothing before then.
     */
    RecommendTagAdapter tagAdapter;
    /**
     * query and bookIds keep the arguments of the latest loadRecommendTags call, so an older
     * response can be told apart and dropped.
     */
    private String query;
    private String bookIds;
    /**
     * Created in the same block as tagAdapter, so whenever tagAdapter is non-null this is too,
     * which lets setRecommendTagList refresh it without a check.
     */
    private BarrageAutoScroller tagExposureHelper;

    /**
     * Built lazily on the first tag entry tap and reused after that; selectTagView is created
     * alongside it.
     */
    private PlatformDialog selectTagDialog;
    private SelectTagView selectTagView;
    /**
     * Shared by both tag adapters. A chosen tag goes to the selected list and is marked in the
     * recommend list. A removal is applied only when uiCallback exists and confirmTag returns
     * true; otherwise nothing changes.
     */
    private final TagSelectListener tagChangeListener = new TagSelectListener() {
        @Override
        public void onTagChosen(TagInfo item) {
            // selectedTagAdapter is not null-checked here; it exists only after applyOpenParams
            // with the tag entry shown.
            selectedTagAdapter.addTag(item);
            addSelectedTag(item);
            if (uiCallback != null) {
                uiCallback.notifyTagChanged();
            }
        }

        @Override
        public void onTagRemoved(TagInfo item) {
            if (uiCallback != null) {
                if (uiCallback.confirmTag(item)) {
                    removeSelectedTag(item);
                }
            }
        }
    };
    /**
     * Each of these flags makes its exposure event fire at most once per view instance.
     */
    private boolean quickInputExposed = false;

    private boolean typeChangingExposed = false;
    private boolean mentionExposed = false;

    /**
     * Kept across taps so the same content view is reused, while a new PopupWindow is made each
     * time.
     */
    private AvailableScopePopupView availableScopePopup;
    UiCallback uiCallback;
    /**
     * Set by updatePostInfo; the scope button does nothing while this is null.
     */
    PostInfo postInfo;

    /**
     * All three constructors inflate the layout and wire the listeners through initView.
     */
    public ToolbarView(Context context) {
        super(context);
        initView();
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the toolbar layout into this vertical LinearLayout, looks up each child view and
     * attaches every click handler. Clickable and focusable are set so taps on empty toolbar space
     * are not passed to the views beneath.
     */
    private void initView() {
        setClickable(true);
        setFocusable(true);

        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_topic_post_publish_toolbar, this);

        tagContainer = findViewById(R.id.tag_container);
        addTagLayout = findViewById(R.id.add_tag_layout);
        addCircleView = findViewById(R.id.add_circle_entry);

        addBookButton = findViewById(R.id.post_add_book);
        addTopicButton = findViewById(R.id.post_add_topic);
        addPicButton = findViewById(R.id.post_add_pic);
        addEmojiButton = findViewById(R.id.post_add_emoji);
        addBookTitleButton = findViewById(R.id.post_add_book_title);
        addOutlineButton = findViewById(R.id.post_add_outline);
        mentionUserButton = findViewById(R.id.mention_user);
        seekBookNoticeLayout = findViewById(R.id.seek_book_notice_ll);
        needPushImage = findViewById(R.id.need_push_img);

        postTypeSwitchButton = findViewById(R.id.post_type_switch_button);
        postTypeSwitchIcon = findViewById(R.id.post_type_switch_icon);
        postTypeText = findViewById(R.id.post_type_text);

        availableScopeButton = findViewById(R.id.post_available_scope_switch_button);
        availableScopeIcon = findViewById(R.id.post_available_scope_icon);
        availableScopeText = findViewById(R.id.post_available_scope_text);
        // Applies the default flag now so the check image matches it before the first tap.
        setSeekBookNoticeEnabled(seekBookNoticeEnabled);
        // When the remote flag publishPostHasAddImage is false, the picture button is hidden and,
        // further down, gets no click listener at all.
        if (ConfigReader.getBoolean("publishPostHasAddImage", true)) {
            addPicButton.setVisibility(View.VISIBLE);
        } else {
            addPicButton.setVisibility(View.GONE);
        }
        // Opens the tag selection dialog, creating it on the first tap only.
        addTagLayout.setOnClickListener(v -> {
            ServiceLocator.get(EventService.class).trackClick("page_new_post", "page_new_post", "page_new_post_tool_tag_entry_clk", null);
            if (selectTagDialog == null) {
                selectTagView = new SelectTagView(getContext());
                selectTagView.setStateView(stateView);
                // The close callback runs only after this block has assigned selectTagDialog, so
                // the field is set by then.
                selectTagView.setOnCloseListener(() -> {
                    selectTagDialog.dismiss();
                });
                selectTagView.setOnTagResultListener(new ToolbarTagListener(this));
                PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
                // The dialog calls this callback to reset the selection view's state.
                builder.setCustomView(selectTagView, () -> {
                    selectTagView.reset();
                });
                builder.setMessageTopMargin(0);
                builder.setTopMargin(0);
                builder.setBottomMargin(0);
                selectTagDialog = builder.build();
                selectTagDialog.setOnDismissListener(new PopupDismissListener(this));
                // With a search query in the view, BACK on key down is consumed, and on key up
                // consumeQuery decides, so the first BACK handles the query and the dialog stays
                // open; with no query, BACK falls through and the dialog closes as usual.
                selectTagDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return selectTagView.hasQuery();
                        } else {
                            return selectTagView.consumeQuery();
                        }
                    }
                    return false;
                });
            }
            // Run on every show, not only the first: the view gets the lifecycle owner of the
            // shown dialog, a fresh copy of the currently selected tags and a new tag load.
            selectTagDialog.show();
            selectTagView.setLifecycleOwner(selectTagDialog.getLifecycleOwner());
            selectTagView.setCurrentSelectTags(selectedTagAdapter.getTags());
            selectTagView.loadTags();
            ServiceLocator.get(EventService.class).trackExposure("page_new_post", "page_new_post", "page_new_post_tag_choose_wnd_expose", null);
        });
        addBookButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolbarClick(2);
            }
        });
        addTopicButton.setOnClickListener(v -> {
            // When topics are locked, a toast is shown and the listener is never called.
            if (addTopicEnabled) {
                if (listener != null) {
                    listener.onToolbarClick(1);
                }
            } else {
                ServiceLocator.require(AdService.class).showToast("话题已锁定");
            }
        });
        if (ConfigReader.getBoolean("publishPostHasAddImage", true)) {
            addPicButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onToolbarClick(4);
                }
            });
        }


        addBookTitleButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onToolbarClick(5);
            }
        });

        addEmojiButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onToolbarClick(8);

            }
        });

        addOutlineButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onToolbarClick(7);
            }
        });

        mentionUserButton.setOnClickListener(view -> {
            // The action runs only when ClickUtils.isFastClick returns true; the tracking event
            // fires even without a listener.
            if (ClickUtils.isFastClick()) {
                if (listener != null) {
                    listener.onToolbarClick(12);
                }
                PostPublishTracker.trackLinkPeopleClick("page_new_post", null);
            }
        });
        // The toggle happens only when a listener is set, so without one the notice state never
        // changes.
        seekBookNoticeLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onToolbarClick(6);
                setSeekBookNoticeEnabled(seekBookNoticeEnabled = !seekBookNoticeEnabled);
            }
        });
        postTypeSwitchButton.setOnClickListener(view -> {
            // Here the handler returns unless isFastClick is true, the same gate the mention
            // button uses.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (typeButtonEnabled) {
                // Writing this flag on every open means showTypeSwitchTip and
                // scheduleTypeSwitchTip never show the tip once the user has opened the switcher.
                SharedPrefsUtil.putBoolean("default_norveza_sp", "is_post_type_switcher_shown", true);
                if (listener != null) {
                    listener.onToolbarClick(9);
                }
                // A new switcher and dialog are built on each tap. The option matching the current
                // typeStyle only dismisses and tracks; the other option hides the check icon of
                // the current type and, when tapped, sends code 10.
                PublishPostSwitcherLayout switcherLayout = new PublishPostSwitcherLayout(getContext());
                PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
                builder.setTitle("类型设置");
                builder.setCustomView(switcherLayout);
                PlatformDialog dialog = builder.build();
                // Only style 2 counts as the digest type here; every other value, including -2, is
                // treated as the picture-text type.
                if (typeStyle == 2) {
                    switcherLayout.getDigestLayout().setOnClickListener(v -> {
                        dialog.dismiss();
                        PostPublishTracker.trackTypeChangeClick(2);
                    });
                    switcherLayout.getPictextSelectIcon().setVisibility(View.GONE);
                    switcherLayout.getPictextLayout().setOnClickListener(v -> {
                        dialog.dismiss();
                        if (ClickUtils.isFastClick()) {
                            if (listener != null) {
                                listener.onToolbarClick(10);
                            }
                            PostPublishTracker.trackTypeChangeClick(0);
                        }
                    });
                } else {
                    switcherLayout.getPictextLayout().setOnClickListener(v -> {
                        // 当前已经是图文
                        dialog.dismiss();
                        PostPublishTracker.trackTypeChangeClick(0);
                    });
                    switcherLayout.getDigestSelectIcon().setVisibility(View.GONE);
                    switcherLayout.getDigestLayout().setOnClickListener(v -> {
                        dialog.dismiss();
                        if (ClickUtils.isFastClick()) {
                            if (listener != null) {
                                listener.onToolbarClick(10);
                                PostPublishTracker.trackTypeChangeClick(2);
                            }
                        }
                    });
                }
                dialog.show();
            } else {
                ServiceLocator.require(AdService.class).showToast("分类不可更改");
            }
        });
        availableScopeButton.setOnClickListener(v -> {
            // The popup needs the scope held in postInfo, so it cannot open before updatePostInfo.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (postInfo == null) {
                return;
            }
            Context context = getContext();
            PopupWindow popupWindow = new PopupWindow(context);
            if (availableScopePopup == null) {
                availableScopePopup = new AvailableScopePopupView(context);
            }
            availableScopePopup.setData(postInfo);
            // The callback gets the popup window so it can close it after a scope is picked.
            availableScopePopup.setItemClickCallback(new ScopeSelectCallback(this, popupWindow));
            // Re-tints the popup background for the current skin before it is shown.
            updatePopupBackground();
            popupWindow.setContentView(availableScopePopup);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setFocusable(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

            Rect rect = new Rect();
            availableScopeButton.getGlobalVisibleRect(rect);

            // measure(0, 0) passes UNSPECIFIED specs, so the popup reports its natural size before
            // it is shown.
            availableScopePopup.measure(0, 0);
            int width = availableScopePopup.getMeasuredWidth();
            int height = availableScopePopup.getMeasuredHeight();
            // Right-aligns the popup to the button, pushed right by dp_10; with rect.right 1000,
            // width 300 and dp_10 at 30 px, x is 730.
            int x = rect.right - width + (int) context.getResources().getDimension(R.dimen.dp_10);
            // Places the popup's bottom dp_6 above the button's top; with rect.top 1500, height
            // 200 and dp_6 at 18 px, y is 1282.
            int y = (int) (rect.top - height - context.getResources().getDimension(R.dimen.dp_6));
            popupWindow.showAtLocation(availableScopeButton, Gravity.TOP | Gravity.START, x, y);
        });
        // Sends code 11 and then opens the circle chooser preset with the circle already shown in
        // the entry; returning null satisfies the callback's return type.
        addCircleView.setOnCircleClickListener(() -> {
            if (listener != null) {
                listener.onToolbarClick(11);
            }
            ChooseCircleDialogs.ChooseCircleDialogBuilder builder = new ChooseCircleDialogs.ChooseCircleDialogBuilder(getContext());
            builder.setListener(new CircleSelectListener(this));
            builder.setStateView(stateView);
            builder.setCircleInfo(addCircleView.getCircleInfo());
            ChooseCircleDialogs.show(builder);
            return null;
        });
        // Only reports the removal to uiCallback; the entry view keeps its data until setCircle is
        // called.
        addCircleView.setOnDeleteCircleClickListener(() -> {
            if (uiCallback != null) {
                uiCallback.onCircleChanged(null);
            }
            return null;
        });
    }

    /**
     * Styles 2 and 0 dim to CO3 when the type button is disabled; any other style stays CO2
     * whatever the enabled flag says.
     */
    private void updateTypeColors() {
        if (typeStyle == 2 || typeStyle == 0) {
            if (typeButtonEnabled) {
                postTypeText.setTextColor(getResources().getColor(R.color.CO2));
                postTypeSwitchIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2)));
            } else {
                postTypeText.setTextColor(getResources().getColor(R.color.CO3));
                postTypeSwitchIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO3)));
            }
        } else {
            postTypeText.setTextColor(getResources().getColor(R.color.CO2));
            postTypeSwitchIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2)));
        }
    }

    /**
     * A null option, such as an id findScopeById could not match, leaves the icon, label and
     * callback untouched. uiCallback is called without a null check, so setUiCallback must come
     * before this.
     */
    final void applyAvailableScope(ScopeOption option) {
        if (option == null) {
            return;
        }
        availableScopeIcon.setImageResource(option.getScope().getUnselectedDrawable());
        availableScopeText.setText(option.getScope().getFrontName());
        uiCallback.onAvailableScopeChanged(option);
    }

    /**
     * The background drawable is reloaded on every call, then tinted with CO9_2 in SRC_IN mode on
     * a dark skin; on a light skin the filter is cleared so an earlier dark tint does not stay.
     */
    private void updatePopupBackground() {
        if (availableScopePopup != null) {
            availableScopePopup.setBackground(getContext().getResources().getDrawable(R.drawable.iv_more_popup_bg));
            Drawable drawable = availableScopePopup.getBackground();
            if (SkinHelper.isDarkSkin(getContext())) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor(R.color.CO9_2), PorterDuff.Mode.SRC_IN));
                }
            } else {
                if (drawable != null) {
                    drawable.setColorFilter(null);
                }
            }
        }
    }


    /**
     * Forwards only the first tag of the list to confirmTag; a null or empty list, or a view
     * without uiCallback, does nothing.
     */
    public static void applyTagList(ToolbarView view, List<TagInfo> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        if (view.uiCallback != null) {
            view.uiCallback.confirmTag(result.get(0));
        }
    }

    private List<TagInfo> getRecommendTags() {
        return getRecommendTagList();
    }

    private List<TagInfo> getSelectTags() {
        if (selectedTagAdapter != null) {
            return selectedTagAdapter.getTags();
        }
        return null;
    }

    /**
     * Changes only the recommend adapter's selection; the selected-tag adapter is not touched
     * here.
     */
    public void removeSelectedTag(TagInfo tag) {
        if (tagAdapter != null) {
            tagAdapter.removeSelected(tag);
        }
    }

    /**
     * The callback hears about the circle before the entry view shows it; passing null goes
     * through the same path.
     */
    public void setCircle(CircleInfo circleInfo) {
        if (uiCallback != null) {
            uiCallback.onCircleChanged(circleInfo);
        }
        addCircleView.setData(circleInfo);
    }

    public void addSelectedTag(TagInfo tag) {
        if (tagAdapter != null) {
            tagAdapter.addSelected(tag);
        }
    }

    /**
     * Shows a one-time tip above the type switch button that closes itself. The shown flag is
     * saved before the popup is built, so the tip appears at most once even if it fails to
     * display.
     */
    public void showTypeSwitchTip() {
        boolean shown = SharedPrefsUtil.getBoolean2("default_norveza_sp", "is_post_type_switcher_shown", false);
        if (shown) {
            return;
        }
        if (!postTypeSwitchButton.isShown()) {
            return;
        }
        SharedPrefsUtil.putBoolean("default_norveza_sp", "is_post_type_switcher_shown", true);
        Context context = getContext();
        PopupWindow popupWindow = new PopupWindow(context);
        View tipView = LayoutInflater.from(context).inflate(R.layout.qk_publish_post_type_switch_tip, null);
        TextView textView = tipView.findViewById(R.id.text);
        ImageView arrowView = tipView.findViewById(R.id.arrow);
        int color = context.getResources().getColor(R.color.CO10);
        int radius = (int) context.getResources().getDimension(R.dimen.dp_11);
        Drawable drawable = SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius);
        textView.setBackground(drawable);
        arrowView.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO10)));
        popupWindow.setContentView(tipView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        Rect rect = new Rect();
        postTypeSwitchButton.getGlobalVisibleRect(rect);

        tipView.measure(0, 0);
        int width = tipView.getMeasuredWidth();
        int height = tipView.getMeasuredHeight();
        // Aligns the tip's right edge with the button's right edge; with rect.right 1000 and tip
        // width 400, x is 600.
        int x = rect.right - width;
        int y = (int) (rect.top - height - context.getResources().getDimension(R.dimen.dp_6));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        // Puts the arrow near the button's center, measured from the tip's left edge; with tip
        // width 400, button width 200 and dp_6 at 18 px, the margin is 400 - 100 - 18 = 282.
        int arrowMargin = width - rect.width() / 2 - (int) context.getResources().getDimension(R.dimen.dp_6);
        params.leftMargin = arrowMargin;
        popupWindow.showAtLocation(postTypeSwitchButton, Gravity.TOP | Gravity.START, x, y);
        // The tip closes after 3000 ms without any user action.
        postDelayed(popupWindow::dismiss, 3000);
    }

    @Override
    public void bindPostInfo(@NonNull PostInfo postInfo) {
        if (selectedTagAdapter != null) {
            selectedTagAdapter.setTags(postInfo.getTags());
        }
        setSelectedTagList(postInfo.getTags());
        setRecommendTagList(postInfo.getRecommendTags());
    }

    @Override
    public void applyOpenParams(@Nullable OpenPublishPostParams params) {
        if (params == null) {
            return;
        }
        if (params.isShowTagEntry()) {
            RecyclerView tagFlowLayout = findViewById(R.id.tag_flow_layout);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            tagFlowLayout.setLayoutManager(layoutManager);
            selectedTagAdapter = new EditableTagAdapter();
            selectedTagAdapter.setListener(tagChangeListener);

            tagFlowLayout.setAdapter(selectedTagAdapter);

            // The field guard makes the recommend adapter, spacing decoration and auto scroller
            // get set up only once, however often this method runs.
            if (this.tagFlowLayout == null) {
                tagContainer.setVisibility(params.isShowTagEntry() ? View.VISIBLE : View.GONE);
                this.tagFlowLayout = findViewById(R.id.tag_flow_layout);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                this.tagFlowLayout.setLayoutManager(mLayoutManager);
                tagAdapter = new RecommendTagAdapter();
                tagAdapter.setSelectListener(tagChangeListener);
                this.tagFlowLayout.setAdapter(tagAdapter);
                this.tagFlowLayout.addItemDecoration(new ItemSpaceDecoration(this));
                tagExposureHelper = new BarrageAutoScroller();
                tagExposureHelper.setAutoScroll(true);
                tagExposureHelper.attach(this.tagFlowLayout, new RecommendTagExposeListener(this));
            }
            addCircleView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updatePostInfo(@Nullable PostInfo postInfo) {
        if (postInfo == null) {
            postInfo = new PostInfo();
        }
        this.postInfo = postInfo;
        // Selects the scope in the shared ScopeManager, then shows it here; an id that matches no
        // scope only updates the manager.
        ScopeManager.INSTANCE.selectScope(postInfo.getAvailableScope());
        applyAvailableScope(ScopeManager.INSTANCE.findScopeById(postInfo.getAvailableScope()));
    }

    @Override
    public void scheduleTypeSwitchTip() {
        boolean shown = SharedPrefsUtil.getBoolean2("default_norveza_sp", "is_post_type_switcher_shown", false);
        if (shown) {
            return;
        }
        if (postTypeSwitchButton.isShown()) {
            postDelayed(this::showTypeSwitchTip, 500);
        }
    }

    @Override
    public void trackExposures() {
        if (addOutlineButton.isShown()) {
            if (!quickInputExposed) {
                quickInputExposed = true;
                ServiceLocator.require(EventService.class).trackExposure("page_new_post", "page_new_post", "page_new_post_quick_input_entry_expose", null);
            }
        }
        if (postTypeSwitchButton.isShown()) {
            if (!typeChangingExposed) {
                typeChangingExposed = true;
                ServiceLocator.require(EventService.class).trackExposure("page_new_post", "page_new_post", "page_new_post_type_changing_wnd_expose", null);
            }
        }
        if (mentionUserButton.isShown()) {
            if (!mentionExposed) {
                mentionExposed = true;
                PostPublishTracker.trackLinkPeopleExpose("page_new_post", null);
            }
        }
    }

    @Override
    public void refreshTags(@NonNull PostInfo postInfo) {
        if (selectedTagAdapter != null) {
            selectedTagAdapter.setTags(postInfo.getTags());
        }
    }

    @Override
    public void clearTags() {
        if (tagAdapter != null) {
            tagAdapter.clearAll();
        }
        if (selectedTagAdapter != null) {
            selectedTagAdapter.clearTags();
        }
    }

    public ImageView getAddEmojiView() {
        return addEmojiButton;
    }

    public ImageView getAddOutlineView() {
        return addOutlineButton;
    }

    public TagSelectListener getOnTagChangeListener() {
        return tagChangeListener;
    }

    /**
     * Returns the adapter's visible tags, or null before applyOpenParams has created it.
     */
    public List<TagInfo> getRecommendTagList() {
        if (tagAdapter != null) {
            return tagAdapter.getVisibleTags();
        }
        return null;
    }

    @Override
    public void fillMentionTags(@NonNull PostInfo postInfo) {
        if (uiCallback != null) {
            postInfo.setTags(TagParser.collectMentionTags(uiCallback.getMentionManager()));
        }
    }

    @Override
    public void updateViewState(ToolbarStates.ToolbarViewState state) {
        setVisibility(state.toolbarVisible ? View.VISIBLE : View.GONE);
        addPicButton.setVisibility(View.GONE);
        addEmojiButton.setVisibility(state.emojiVisible ? View.VISIBLE : View.GONE);
        addBookTitleButton.setVisibility(state.bookTitleVisible ? View.VISIBLE : View.GONE);
        addOutlineButton.setVisibility(View.GONE);
        addBookButton.setVisibility(View.GONE);
        addTopicButton.setVisibility(View.GONE);
        mentionUserButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isNeedSaveDraft() {
        return selectedTagAdapter != null && selectedTagAdapter.hasRemovableTags();
    }

    @Override
    public boolean isNeedSeekBookNotice() {
        return seekBookNoticeLayout.getVisibility() == View.VISIBLE && seekBookNoticeEnabled;
    }

    @Override
    public void setOutlineVisible(boolean visible) {
        setAddOutlineVisible(visible);
    }

    @Override
    public void fillPublishParams(@NonNull PublishPostParams.PublishPostParamsBuilder builder) {
        if (uiCallback != null) {
            builder.setTags(TagParser.collectMentionTags(uiCallback.getMentionManager()));
        }
    }

    @Override
    public void updateAddBookEnabled(int curCount, int maxCount) {
        addBookEnabled = curCount < maxCount;
        addBookButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addBookEnabled ? R.color.CO1 : R.color.CO3)));
    }

    @Override
    public void setAddTopicEnabled(boolean addTopicEnabled) {
        this.addTopicEnabled = addTopicEnabled;
        addTopicButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addTopicEnabled ? R.color.CO1 : R.color.CO3)));
    }

    @Override
    public void setEmojiMode(int mode) {
        if (mode == 0) {
            if (addEmojiButton != null) {
                addEmojiButton.setImageResource(R.drawable.input_emoj_btn);
            }
            if (addOutlineButton != null) {
                addOutlineButton.setImageResource(R.drawable.input_outline_btn);
            }
        } else if (mode == 1) {
            if (addEmojiButton != null) {
                addEmojiButton.setImageResource(R.drawable.input_keyboard_btn);
            }
            if (addOutlineButton != null) {
                addOutlineButton.setImageResource(R.drawable.input_outline_btn);
            }

            PostTrackUtils.trackEmojiEntryClick("post");
        } else if (mode == 2) {
            if (addOutlineButton != null) {
                addOutlineButton.setImageResource(R.drawable.input_keyboard_btn);
            }
            if (addEmojiButton != null) {
                addEmojiButton.setImageResource(R.drawable.input_emoj_btn);
            }
        }
    }

    @Override
    public void setSeekBookNoticeEnabled(boolean enabled) {
        this.seekBookNoticeEnabled = enabled;
        Drawable selectDrawable = getResources().getDrawable(R.drawable.seek_book_selected);
        Drawable unselectDrawable = getResources().getDrawable(R.drawable.seek_book_unselected);
        needPushImage.setImageDrawable(enabled ? selectDrawable : unselectDrawable);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applyTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void setAddPicEnabled(boolean addPicEnabled) {
        this.addPicEnabled = addPicEnabled;
        addPicButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addPicEnabled ? R.color.CO1 : R.color.CO3)));
    }

    @Override
    public void loadRecommendTags(String query, String bookIds, String imageList) {
        this.query = query;
        this.bookIds = bookIds;
        String url = NetInterfaceUtil.getAddressByPath("/interact/api/v1/post/reco/tag");
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("bookIds", bookIds);
        if (CommunityUtils.isNewCommunityStyle()) {
            params.put("imgList", imageList);
        }

        // The network mode is read before the request is built; its value is not used here.
        int requestMode = NetworkUtils.REQUEST_MODE;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.setParams(params);
        request.execute(new ResultCallback<RecommendTagResult>() {
                    @Override
                    public void onSuccess(@NonNull HttpResult<RecommendTagResult> result) {
                        // Drops a response whose captured query or bookIds differ from the latest
                        // call; for calls with "a" then "b", the late reply for "a" is ignored.
                        // TextUtils.equals treats two nulls as equal, and imageList is not
                        // compared.
                        if (!(TextUtils.equals(ToolbarView.this.query, query) &&
                                TextUtils.equals(ToolbarView.this.bookIds, bookIds))) {
                            return;
                        }
                        // The list is replaced only on a success code, a success status and
                        // non-null data carrying at least one tag, and only when the tag entry was
                        // set up; otherwise the current recommendations stay.
                        if (result.isSuccessCode() && result.isSuccessStatus() && result.getData() != null) {
                            List<TagInfo> tags = result.getData().getMergedTagList();
                            if (tags != null && tags.size() > 0 && tagAdapter != null) {
                                tagAdapter.setAllTags(tags);
                                tagExposureHelper.refresh();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull HttpException e) {

                    }
                });
    }

    @Override
    public void applyTypeStyle(int style) {
        setTypeStyle(style);
    }

    public void setAddBookVisible(boolean show) {
        addBookButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAddOutlineVisible(boolean show) {
        addOutlineButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAddPicVisible(boolean show) {
        addPicButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAddTopicVisible(boolean show) {
        addTopicButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void  setAvailableScopeVisible(boolean show) {
        availableScopeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBookTitleVisible(boolean show) {
        addBookTitleButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmojiIconVisible(boolean show) {
        addEmojiButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener(ToolbarContainer.ToolbarClickListener listener) {
        this.listener = listener;
    }

    public void setNeedPushVisible(boolean show) {
        seekBookNoticeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The list is replaced and the auto scroller refreshed only when the tag entry exists; before
     * applyOpenParams this does nothing.
     */
    public void setRecommendTagList(List<TagInfo> tags) {
        if (tagAdapter != null) {
            tagAdapter.setAllTags(tags);
            tagExposureHelper.refresh();
        }
    }

    /**
     * Marks which recommend tags are selected; it does not touch the selected-tag adapter.
     */
    public void setSelectedTagList(List<TagInfo> tagList) {
        if (tagAdapter != null) {
            tagAdapter.setSelectedTags(tagList);
        }
    }

    @Override
    public void setTemplateStateView(@Nullable StateView stateView) {
        this.stateView = stateView;
    }

    /**
     * Re-colors the type label and icon at once; the click handler reads the same flag and shows a
     * toast instead of opening the switcher.
     */
    public void setTypeButtonEnable(boolean enable) {
        typeButtonEnabled = enable;
        updateTypeColors();
    }

    public void setTypeButtonVisible(boolean show) {
        postTypeSwitchButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Style 2 and style 0 each get their own icon and label, and any other value gets the generic
     * ones; typeStyle is stored first so the colors and the switcher dialog read the new value.
     */
    public void setTypeStyle(int style) {
        typeStyle = style;
        if (style == 2) {
            postTypeSwitchIcon.setImageResource(R.drawable.post_type_digest_icon);
            postTypeText.setText("书摘");
        } else if (style == 0) {
            postTypeSwitchIcon.setImageResource(R.drawable.post_type_pictext_icon);
            postTypeText.setText("图文");
        } else {
            postTypeSwitchIcon.setImageResource(R.drawable.post_type_switch_icon);
            postTypeText.setText("类型");
        }
        updateTypeColors();
    }

    @UiThread
    public void setUiCallback(UiCallback uiCallback) {

        this.uiCallback = uiCallback;
    }

    @Override
    public void applyTheme() {
        setBackgroundColor(getResources().getColor(R.color.CO9));
        addPicButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addPicEnabled ? R.color.CO1 : R.color.CO3)));
        addBookButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addBookEnabled ? R.color.CO1 : R.color.CO3)));
        addTopicButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(addTopicEnabled ? R.color.CO1 : R.color.CO3)));

        addEmojiButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        addBookTitleButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        addOutlineButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        mentionUserButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        updateTypeColors();

        // Uses 8 dp corners for the type button and 13 dp for the scope button, both filled with
        // the CO9 background color.
        postTypeSwitchButton.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9), DensityUtils.dipToPx(getContext(), 8), DensityUtils.dipToPx(getContext(), 8),
                DensityUtils.dipToPx(getContext(), 8), DensityUtils.dipToPx(getContext(), 8)));
        availableScopeButton.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9), DensityUtils.dipToPx(getContext(), 13), DensityUtils.dipToPx(getContext(), 13),
                DensityUtils.dipToPx(getContext(), 13), DensityUtils.dipToPx(getContext(), 13)));
        availableScopeText.setTextColor(getResources().getColor(R.color.CO2_2));
        availableScopeIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2_2)));
        updatePopupBackground();
    }
}
