/*
 * Builds the AI home window's views and keeps them in step with the shared view model. The
 * constructor attaches the window to the presenter, colors the status and navigation bars,
 * inflates the layout, and wires click listeners and the embedded input layout. It then observes
 * options, the quark-man switch, title config and input visibility on the presenter's lifecycle
 * host. Input visibility swaps the normal content for the input panel, and the WindowInputControl
 * methods act on the input layout only while that panel is visible. Text submitted in the input
 * layout becomes the view model's query, which the presenter turns into opening a page.
 */
package com.alrivik.feature.quarkai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.quarkai.editinput.QuarkAiInputLayout;
import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import mvp.LifecycleHost;
import mvp.WindowInputControl;
import app.camera.contract.PageInfo;
import display.DisplayInfo;
import dimen.DimenUtils;
import background.RoundedBackgroundFactory;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class QuarkAiHomeWindow extends AbsWindow implements WindowInputControl, PageInfo {

    private LifecycleOwner owner;
    private final Activity activity;
    private final QuarkAiViewModel viewModel;

    private View quarkManEntry;
    private ImageView iconView;
    private TextView tipsText;
    private LinearLayout contentLayout;
    private ViewGroup normalContent;
    private FrameLayout inputContent;
    private QuarkAiInputLayout inputLayout;

    public QuarkAiHomeWindow(Activity activity, QuarkAiHomePresenter presenter,
                             QuarkAiViewModel viewModel) {
        super(activity);
        setWindowNickName("aihome");
        setEnableSwipeGesture(false);
        this.activity = activity;
        this.viewModel = viewModel;
        // Observers below use the presenter's host, so window and presenter observers share one
        // lifecycle.
        LifecycleHost lifecycleOwner = presenter.getLifecycleHost();
        presenter.attachWindow(this);
        setWindowStatusBarMode(0);
        // Window background, status bar and navigation bar all take page_bg_white; onWindowExit
        // restores the navigation bar.
        setBackgroundColor(ResourceUtil.getColor("page_bg_white"));
        mStatusBarParam.setStatusBarColor(ResourceUtil.getColor("page_bg_white"));
        NavigationBarManager.getInstance().setBarBackground(activity, ResourceUtil.getColor("page_bg_white"), NaviBarIconMode.DARK);
        View rootView = View.inflate(activity, R.layout.layout_quark_ai_home, null);
        normalContent = rootView.findViewById(R.id.ll_normal_content);
        inputContent = rootView.findViewById(R.id.ll_input_content);
        tipsText = rootView.findViewById(R.id.tv_tips);
        tipsText.setTextColor(ResourceUtil.getColor("Text_Black"));
        iconView = rootView.findViewById(R.id.iv_icon);
        iconView.setColorFilter(ResourceUtil.getColor("Icon_Black"));
        ((TextView) rootView.findViewById(R.id.tv_tip_text)).setTextColor(ResourceUtil.getColor("Text_Blue_Ai"));
        View close = rootView.findViewById(R.id.ll_close);
        close.setBackground(RoundedBackgroundFactory.createSolid(ResourceUtil.isDarkMode() ? 0x08000000 : 0x1AFFFFFF, 8));
        close.setOnClickListener(new CloseClickListener(this));
        ImageView closeIcon = rootView.findViewById(R.id.iv_close);
        closeIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"));
        quarkManEntry = rootView.findViewById(R.id.ll_open_quarkman);
        quarkManEntry.setBackground(RoundedBackgroundFactory.createStroke(ResourceUtil.getColor("page_bg_white"), Color.parseColor("#356FFF"), 2, 10));
        quarkManEntry.setOnClickListener(new OpenQuarkManClickListener(this));
        LinearLayout.LayoutParams entryLPs = (LinearLayout.LayoutParams) quarkManEntry.getLayoutParams();
        // Phones get a 24dp bottom margin on the entry; on tablets the margin from the layout
        // stays.
        if (!DisplayInfo.isPad(activity)) {
            entryLPs.bottomMargin = DimenUtils.dpToPx(24);
            quarkManEntry.setLayoutParams(entryLPs);
        }
        ImageView sendIcon = rootView.findViewById(R.id.iv_ai_send);
        sendIcon.setColorFilter(0xFF356FFF);
        // The input layout is created in code and fills inputContent; its upload listener pushes
        // the submitted text into the query live data that the presenter observes.
        inputLayout = new QuarkAiInputLayout(getContext());
        inputLayout.setOnUploadListener(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                viewModel.getQueryLiveData().setQuery(value);
                // Logging is handed to ThreadManager.execute instead of running inside the
                // callback.
                ThreadManager.execute(() -> QuarkAiLogger.logUploadResult(value));
            }
        });
        // Exiting input only clears the flag; the visibility observer below does the actual view
        // swap.
        inputLayout.setOnExitInputListener(value -> viewModel.getInputVisible().setValue(false));
        inputContent.addView(inputLayout, -1, -1);
        getLayerContainer().addView(rootView, -1, -1);
        contentLayout = rootView.findViewById(R.id.ll_content);

        // Each non-empty update rebuilds the rows from scratch: removeAllViews drops the old ones
        // and one inflated row per entry is appended in list order. A null or empty list leaves
        // the current rows in place.
        viewModel.getOptions().observe(lifecycleOwner, value -> {
            if (value != null && value.size() > 0) {
                contentLayout.removeAllViews();
                for (QuarkAiListCmsData data : value) {
                    View item = View.inflate(activity, R.layout.layout_quark_ai_option_item, null);
                    TextView text = item.findViewById(R.id.tv_title);
                    text.setText(data.title);
                    text.setTextColor(ResourceUtil.getColor("Text_Black"));
                    TextView desc = item.findViewById(R.id.tv_desc);
                    desc.setText(data.desc);
                    desc.setTextColor(ResourceUtil.getColor("Text_Black"));
                    ImageView icon = item.findViewById(R.id.iv_icon);
                    // A bundled drawable name wins over the pack image path, which Glide loads
                    // otherwise.
                    if (!TextUtils.isEmpty(data.localIcon)) {
                        icon.setImageDrawable(ResourceUtil.getDrawable(data.localIcon));
                    } else {
                        Glide.with(icon).load(data.imagePath).into(icon);
                    }
                    View content = item.findViewById(R.id.ll_item);
                    if (ResourceUtil.isDarkMode()) {
                        // Color.parseColor throws IllegalArgumentException on an unparseable
                        // string, so each entry's border, start and end colors must be valid color
                        // strings such as #RRGGBB.
                        content.setBackground(RoundedBackgroundFactory.createGradient(GradientDrawable.Orientation.TL_BR, Color.parseColor(data.getBorderColor()), 0.5f, new float[]{14}, Color.parseColor(data.getStartColor()), Color.parseColor(data.getEndColor())));
                    } else {
                        content.setBackground(RoundedBackgroundFactory.createStroke(0xFF222222, 0xFF3D3D3D, 0.5f, 14));
                    }
                    ImageView rightIcon = item.findViewById(R.id.iv_icon_entry);
                    rightIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"));
                    // Each row's listener gets this window and that row's own data entry.
                    content.setOnClickListener(new OptionItemClickListener(this, data));
                    contentLayout.addView(item);
                    ThreadManager.execute(() -> QuarkAiLogger.logOptionClick(data.title));
                }
            }
        });
        viewModel.getQuarkManEnabled().observe(lifecycleOwner, new QuarkAiHomeVisibilityObserver(this));
        // Icon and text are replaced only by non-empty values, so an entry with just a title keeps
        // the layout's icon.
        viewModel.getTitleConfig().observe(lifecycleOwner, value -> {
            if (value != null) {
                if (!TextUtils.isEmpty(value.imagePath)) {
                    Glide.with(getContext()).load(value.imagePath).into(iconView);
                }
                if (!TextUtils.isEmpty(value.title)) {
                    tipsText.setText(value.title);
                }
            }
        });
        viewModel.getInputVisible().observe(lifecycleOwner, value -> {
            // Null counts as hidden. Showing the panel calls onShow and starts a
            // BackgroundSeekListener through ThreadManager; hiding only swaps visibility.
            boolean visible = value == Boolean.TRUE;
            normalContent.setVisibility(visible ? View.GONE : View.VISIBLE);
            inputContent.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                inputLayout.onShow();
                ThreadManager.execute(new BackgroundSeekListener());
            }
        });
    }

    /**
     * Static accessors for package classes such as the listeners and observers that receive this
     * window.
     */
    static QuarkAiViewModel getState(QuarkAiHomeWindow window) {
        return window.viewModel;
    }

    static View getQuarkManEntry(QuarkAiHomeWindow window) {
        return window.quarkManEntry;
    }

    @Override
    public void closeInput() {
        // The keyboard is hidden only while the panel shows, but the flag is cleared either way,
        // and setValue re-runs the visibility observer even if it was already false.
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.hideKeyboard();
        }
        viewModel.getInputVisible().setValue(false);
    }

    @Override
    public void onWindowShow() {
    }

    @Override
    public void onWindowPause() {
    }

    @Override
    public void onWindowResume() {

    }

    @Override
    public void updateInputState(boolean inputEditState, boolean needUpdateOffset) {
        // Forwards the state and then hides the keyboard, only while the input panel is visible;
        // otherwise the call is ignored.
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.updateInputState(inputEditState, needUpdateOffset);
            inputLayout.hideKeyboard();
        }
    }

    @Override
    public void onWindowExit() {
        // Undoes the navigation bar coloring applied in the constructor.
        NavigationBarManager.getInstance().restoreBar(activity);
    }

    @Override
    public void setInputOffset(int offset, boolean animatable) {
        // Ignored while the input panel is hidden.
        if (inputContent.getVisibility() == View.VISIBLE) {
            inputLayout.setInputOffset(offset, animatable);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        // A new map on each call; is_login is "1" or "0" from the account manager at that moment.
        Map<String, String> extras = new HashMap<>();
        extras.put("ev_ct", "quarkai");
        extras.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        return extras;
    }

    @Override
    public String getSpm() {
        return "a2s0k.29237946";
    }

    @Override
    public String getPageName() {
        return "Page_home_quarkai";
    }
}
