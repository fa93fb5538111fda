/*
 * Builds the novel topic publish page and keeps the view model's publish state in step with what
 * is typed. The title field strips newlines and, like the content field, cuts inserts past the
 * configured maximum with a toast; every title change reruns updatePublishState to enable or
 * disable publishing. Three view model streams are observed with params as owner: publish results
 * close the page and toast, dialog events show a confirm dialog whose positive button publishes,
 * and loading flags show or dismiss a loading dialog. Toolbar, input board and emoji page are
 * linked so emoji go into the content field.
 */
package com.norveza.platform.community.quark.publish.topic.page;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.topic.page.widgets.PublisherTitleView;
import com.norveza.platform.community.quark.publish.topic.page.widgets.TopicCircleView;
import com.norveza.platform.community.quark.publish.view.ToolbarContainer;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.emoji.EmojiSlidePageView;
import com.norveza.platform.widgets.inputboard.InputBoardContainerView;

import uikit.KeyboardHeightWatcher;
import dialog.AudioBinderInterface;
import params.PublishPageInfo;
import params.PublishParams;
import toolbar.ToolbarProxy;
import app.service.api.AdService;
import app.service.api.EventService;
import app.service.api.LegacyToastService;
import locator.ServiceLocator;
import b60.SkinAware;
import state.PublishState;
import viewmodel.TopicPublishViewModel;

/**
 * 小说帖子发帖页面
 */
public class NovelPublishTopicPageView extends RelativeLayout implements SkinAware, TopicPageListener {
    private TopicPublishViewModel viewModel;
    private PublishParams publishParams;

    /**
     * Package-private so TitleTextWatcher can read and restyle it.
     */
    EmojiIconEditText titleEditText;
    private EmojiIconEditText contentEditText;

    private ToolbarContainer toolBar;
    private EmojiSlidePageView emojiSlidePage;
    private InputBoardContainerView inputBoard;

    private PublisherTitleView titleView;
    /**
     * Replaced each time loading turns on; the last one created is dismissed when it turns off.
     */
    private AudioBinderInterface loadingDialog;


    public NovelPublishTopicPageView(Context context, TopicPublishViewModel model, PublishParams params) {
        super(context);
        viewModel = model;

        PublishPageInfo info = PublishPageInfo.from(params.getPageInfo());
        publishParams = params;
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_topic_publish_layout, this);
        titleView = findViewById(R.id.publisher_header);
        titleEditText = findViewById(R.id.publish_post_title_et);
        contentEditText = findViewById(R.id.publish_post_et);

        viewModel.bindPageInfo(info);
        // After 400 ms, toggles the soft keyboard and moves focus to the title field.
        postDelayed(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            titleEditText.requestFocus();
        }, 400);

        // The title limit is read once, after bindPageInfo, and captured by lengthFilter, so later
        // state changes do not move it.
        int maxLength = viewModel.getState().getTitleConfig().maxLength;
        titleView.setUICallback(this);

        // Strips newlines; it comes first in the array, and Android passes its output on, so
        // lengthFilter measures the stripped text.
        InputFilter filter = new TitleLengthFilter();

        // New length is the trimmed existing text, minus the replaced range, plus the incoming
        // text. Example: maxLength 20, dest holds 18 non-blank characters, "abcd" is inserted
        // replacing nothing: newLength 22, leaveLength 2, so "ab" is kept and a toast shows the
        // limit. Leading and trailing spaces in dest are not counted.
        InputFilter lengthFilter = (source, start, end, dest, dstart, dend) -> {
            //新输入的长度
            int newLength = dest.toString().trim().length() - (dend - dstart) + source.length();
            if (newLength <= maxLength) {
                //没有超过最大值，正常显示
                return source;
            } else {
                //将要超过最大值
                int oldLength = source.length();
                //计算超出的长度
                int leaveLength = newLength - maxLength;

                // Clamps the cut to the whole source, so the result is at worst empty and
                // subSequence never gets a negative end.
                leaveLength = leaveLength > oldLength ? oldLength : leaveLength;

                //不能输入
                CharSequence newSource = source.subSequence(0, oldLength - leaveLength);
                ServiceLocator.get(AdService.class).showToast("标题最多输入" + maxLength + "字");
                return newSource;
            }
        };

        // setFilters replaces any filters the field already had, including ones from the layout.
        titleEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        titleEditText.addTextChangedListener(new TitleTextWatcher(this));
        titleEditText.setOnFocusChangeListener((v, hasFocus) -> {
            toolBar.getClass();
        });

        int contentMaxLength = viewModel.getState().getContentConfig().maxLength;
        // Same rule as the title filter with the content limit; it is the only content filter, so
        // line breaks are kept.
        InputFilter contentLengthFilter = (source, start, end, dest, dstart, dend) -> {
            //新输入的长度
            int newLength = dest.toString().trim().length() - (dend - dstart) + source.length();
            if (newLength <= contentMaxLength) {
                //没有超过最大值，正常显示
                return source;
            } else {
                //将要超过最大值
                int oldLength = source.length();
                //计算超出的长度
                int leaveLength = newLength - contentMaxLength;

                leaveLength = leaveLength > oldLength ? oldLength : leaveLength;

                //不能输入
                CharSequence newSource = source.subSequence(0, oldLength - leaveLength);
                ServiceLocator.get(AdService.class).showToast("正文最多输入" + contentMaxLength + "字");
                return newSource;
            }
        };

        contentEditText.setFilters(new InputFilter[]{contentLengthFilter});
        contentEditText.addTextChangedListener(new ContentTextWatcher(this));

        TopicCircleView circleView = findViewById(R.id.publisher_circle_item);
        circleView.setCircleName(info.getCircleName());

        // The board resizes around content_container and targets the content field, so custom
        // boards such as the emoji page act on content, not the title.
        inputBoard = findViewById(R.id.input_board_container);
        inputBoard.setTopView(findViewById(R.id.content_container));
        inputBoard.setEditTextView(contentEditText);

        emojiSlidePage = new EmojiSlidePageView(getContext());
        emojiSlidePage.loadPages();
        // Emoji picked here are inserted into the content field only.
        emojiSlidePage.setEmojiIconEditText(contentEditText);

        toolBar = findViewById(R.id.tool_bar);

        // Keyboard state sets emoji mode 1 and custom board sets 0; other board states leave the
        // toolbar as it is.
        inputBoard.setOnInputBoardActionCallback((state, scrollView) -> {
            if (state == InputBoardContainerView.BoardState.KEYBOARD) {
                toolBar.setEmojiMode(1);
            } else if (state == InputBoardContainerView.BoardState.CUSTOM) {
                toolBar.setEmojiMode(0);
            }
        });

        // Forwards keyboard visibility changes in the hosting activity to the input board.
        KeyboardHeightWatcher keyboardWatcher = new KeyboardHeightWatcher();
        keyboardWatcher.setActivity(SkinHelper.findActivity(getContext()));
        keyboardWatcher.setKeyboardListener(inputBoard::onKeyboardVisibilityChanged);

        toolBar.updateViewState(viewModel.getState().getToolbarState());
        toolBar.setListener(this);

        // applySkin uses emojiSlidePage, so it must stay after that is created; updatePublishState
        // then sets the first button state from the current field text.
        applySkin();
        updatePublishState();

        // Status 2 closes the page first, then opens the topic detail only when the result
        // succeeded with source topic_detail, then toasts result.message; status 3 toasts the
        // failure message; other statuses are ignored.
        viewModel.getPublishLiveData().observe(params, it -> {
            switch (it.getStatus()) {
                case 2: //发帖成功
                    TopicInfo topicInfo = it.getData();
                    PublishState.PublishResult result = viewModel.getState().getResult();
                    closePage();

                    if (result.success && TextUtils.equals("topic_detail", result.source)) {
                        CommunityUtils.openTopicDetail(topicInfo);
                    }
                    String toastMessage = result.message;
                    ServiceLocator.get(AdService.class).showToast(toastMessage);

                    break;
                case 3: //发帖失败
                    String message = it.getMessage();
                    ServiceLocator.get(AdService.class).showToast(message);
                    break;
            }
        });

        // Each event hides the keyboard from whichever field has focus and shows a confirm dialog;
        // only the positive button calls publish, the negative one has no listener.
        viewModel.getDialogLiveData().observeEvent(params, it -> {
            AndroidUtils.hideSoftInput(getContext(), titleEditText.isFocused() ? titleEditText : contentEditText);

            PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
            builder.setTitle(it.title);
            builder.setMessage(it.message);
            builder.setRequestCode(2202);
            builder.setNegativeButton(it.negativeText, null);
            builder.setPositiveButton(it.positiveText, (dialog1, which) -> {
                viewModel.publish();
            });

            PlatformDialog dialog = builder.build();
            dialog.show();
        });

        // true creates a new non-cancelable loading dialog when the toast service and dialog
        // exist; false dismisses the last one created.
        viewModel.getLoadingLiveData().observe(params, it -> {
            if (it) {
                LegacyToastService toastService = ServiceLocator.find(LegacyToastService.class);
                if (toastService != null) {
                    // 显示loading
                    loadingDialog = toastService.createLoadingDialog(getContext());
                    if (loadingDialog != null) {
                        loadingDialog.setCancelable(false);
                        loadingDialog.setText("发布中...");
                        loadingDialog.show();
                    }
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Used by TitleLengthFilter; returns the chars from index up to end with every newline
     * removed.
     */
    public static CharSequence filterTitle(CharSequence source, int index, int end, Spanned dest, int dstart, int dend) {
        return removeLineBreaks(source, index, end, dest, dstart, dend);
    }

    private static CharSequence removeLineBreaks(CharSequence source, int index, int end, Spanned dest, int dstart, int dend) {
        // Returns a plain String, so spans in source are dropped and the result is never null.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = index; i < end; i++) {
            char c = source.charAt(i);
            if (c != '\n') {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Publishing is enabled only when trimmed content and trimmed title are both non-empty and at
     * least their configured minimum lengths. Example: minTitle 5 and title "  abc  " trims to 3
     * characters, so canPublish is false. The ButtonState is written back to the state and handed
     * to the header view.
     */
    final void updatePublishState() {
        TopicPublishViewModel vm = this.viewModel;
        PublishState.TitleConfig titleConfig = vm.getState().getTitleConfig();
        PublishState.ContentConfig contentConfig = vm.getState().getContentConfig();
        PublishState.ButtonState buttonState = vm.getState().getButtonState();
        String content = contentEditText.getText().toString().trim();
        String title = titleEditText.getText().toString().trim();
        int minTitle = titleConfig.minLength;
        int minContent = contentConfig.minLength;

        boolean canPublish = !TextUtils.isEmpty(content) && content.length() >= minContent;
        canPublish = canPublish && !TextUtils.isEmpty(title) && title.length() >= minTitle;
        buttonState.canPublish = canPublish;
        vm.getState().setButtonState(buttonState);

        this.titleView.bindData(vm.getState().getButtonState());
    }

    @Override
    public void onToolbarClick(int action) {
        // Only action 8 is handled, opening the emoji page as the custom input board.
        switch (action) {
            case 8:
                inputBoard.showCustomBoard(emojiSlidePage);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard from the focused field, the title if focused, else the content, before
     * closing through publishParams.
     */
    public void closePage() {
        AndroidUtils.hideSoftInput(
                getContext(),
                titleEditText.isFocused() ? titleEditText : contentEditText
        );

        viewModel.getState().getResult().getClass();
        publishParams.close();
    }

    /**
     * 保存草稿
     */
    public void saveDraft() {
        // Text is stored untrimmed, unlike the checks in updatePublishState.
        String content = contentEditText.getText().toString();
        String title = titleEditText.getText().toString();
        TopicPublishViewModel vm = viewModel;
        vm.getState().getContentConfig().content = content;
        vm.getState().getTitleConfig().title = title;
        vm.saveDraft();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);

        // The hash code string gives this view's attach and detach tracking events the same id.
        String hashCodeStr = String.valueOf(hashCode());

        ServiceLocator.find(EventService.class).trackCustom("page_new_topic", hashCodeStr, null);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the skin listener added in onAttachedToWindow, then logs the page event
        // under the same hash id.
        SkinHelper.unregisterSkinListener(getContext(), this);

        String hashCodeStr = String.valueOf(hashCode());
        ServiceLocator.find(EventService.class).trackPage("page_new_topic", hashCodeStr, "page_new_topic", null);
    }

    public void setToolBarProxy(ToolbarProxy proxy) {
        toolBar.setProxy(proxy);
    }

    @Override
    public void applySkin() {
        // Repaints the emoji page background with colour CO8 and zero corner radii; runs from the
        // constructor and again on every attach.
        emojiSlidePage.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO8), 0, 0, 0, 0));
    }
}
