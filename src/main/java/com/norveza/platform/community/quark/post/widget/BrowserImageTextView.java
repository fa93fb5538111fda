/*
 * Extends MultiFuncTextView so that post or reply text gets a trailing suffix: a colored "全部"
 * after an ellipsis or, when the text is not ellipsized and images are bound, a clickable
 * icon-plus-label tip for those images. The spans are built once in init. bindContent stores the
 * images and the post and reply records that the tip's click span reads, resets the once-only flag
 * and sets the text. A TextEllipsisListener is registered with the superclass, and
 * handleEllipsisChange exposes the private applyEllipsis, which asks ellipsizeText to rebuild the
 * text against a StaticLayout measured with the view's own settings. Skin registration follows
 * window attachment and reapplies an optional text color resource.
 */
package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.MultiFuncTextView;

import java.util.List;

public class BrowserImageTextView extends MultiFuncTextView implements b60.SkinAware {
    private SpannableString tipText;
    private SpannableString allText;
    /**
     * Set once a suffix has been attempted; only bindContent clears it, so the image tip is tried
     * at most once per bound text.
     */
    private boolean ellipsized;
    /**
     * These four fields are read directly by ImageBrowseClickSpan when the tip is clicked and hold
     * whatever bindContent last stored.
     */
    List<ImageInfo> images;
    PostInfo postInfo;
    ReplyInfo replyInfo;
    ReplyInfo subReplyInfo;
    /**
     * Color resource id applied in onSkinUpdate; 0 leaves the text color alone.
     */
    private int textColorRes;

    /**
     * Checked first by ImageBrowseClickSpan; when set, it replaces the default gallery opening.
     */
    OnBrowseImageListener browseListener;
    /**
     * Holds the listener given to setOnTextEllipsisListener; applyEllipsis casts it to
     * TextEllipsisListener, so it must be of that type.
     */
    private MultiFuncTextView.EllipsisListener ellipsisListener2;

    public interface OnBrowseImageListener {

        void onBrowseClick();
    }

    public BrowserImageTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public BrowserImageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrowserImageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Five characters: the icon span below covers the leading space, and the click span covers
        // all five.
        tipText = new SpannableString(" 查看图片");
        tipText.setSpan(new ImageBrowseClickSpan(this),
                0,
                5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TintedDrawableSpan drawableSpan = new TintedDrawableSpan(this, getContext(),
                R.drawable.topic_image_browse_tip,
                4);
        // Replaces only the leading space with the tinted icon, passing 4 as its alignment.
        tipText.setSpan(drawableSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allText = new SpannableString("全部");
        allText.setSpan(new BrowserColorSpan(this, getResources().getColor(R.color.CO15)),
                0,
                allText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Adds 5 dp, converted with the paint's density, to the text size; for example, 42 px text
        // at density 3 gives 57.
        int emojiSize = (int) (getTextSize() + 5 * getPaint().density);
        setEmojiIconSize(emojiSize);
        // Registered on the superclass directly, because this class's own
        // setOnTextEllipsisListener only stores into ellipsisListener2.
        super.setOnTextEllipsisListener(new TextEllipsisListener(this));
    }

    /**
     * Static entry to the private applyEllipsis; returns true when the text was replaced.
     */
    public static boolean handleEllipsisChange(BrowserImageTextView view, boolean isEllipsis) {
        return view.applyEllipsis(isEllipsis);
    }

    /**
     * Returns the currently laid-out text with text appended, shortened until it fits. Returns
     * null when there is no layout or one character or fewer would remain. Needs a measured view,
     * because the width comes from getMeasuredWidth().
     */
    private CharSequence ellipsizeText(CharSequence text, boolean isEllipsis) {
        final Layout layout = getLayout();
        if (layout != null) {
            CharSequence orgText = layout.getText();
            // End offset of the last laid-out line, so characters past maxLines are dropped.
            int end = layout.getLineEnd(layout.getLineCount() - 1);
            CharSequence developText = orgText.subSequence(0, end);
            if (isEllipsis) {
                // Cuts at the last '…' so the suffix is built on the text before the layout's
                // ellipsis; the concat below adds one back.
                for (int i = developText.length() - 1; i >= 0; i--) {
                    if (developText.charAt(i) == '…') {
                        developText = developText.subSequence(0, i);
                        break;
                    }
                }
            }
            // Original line count; a fitting candidate with a different count gets the suffix
            // moved to its own line.
            final int lineCount = layout.getLineCount();
            while (true) {
                final CharSequence charSequence = TextUtils.concat(developText, isEllipsis ? String.valueOf('…') : "", text);
                int newWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                final StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), getPaint(), newWidth);
                // Mirrors the view's alignment, padding, max lines, ellipsize mode and line
                // spacing, so the trial layout wraps as the real one would.
                final StaticLayout tmpLayout = builder.setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(getIncludeFontPadding()).setMaxLines(getMaxLines()).setEllipsize(getEllipsize()).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
                final int lines = tmpLayout.getLineCount();
                // Ellipsis count of the last line; a non-zero value means the suffix itself was
                // cut.
                final int ellipsisCount = tmpLayout.getEllipsisCount(lines - 1);

                // Example: with maxLines 3, a candidate wrapping to 4 lines drops one trailing
                // character and retries, now with '…' forced on, until it fits in 3 lines with an
                // uncut last line.
                if (lines > getMaxLines() || ellipsisCount >= 1) {
                    // 行数或者最后一行超过了省略
                    developText = developText.subSequence(0, developText.length() - 1);
                    // A visible part of one character or less counts as too short, and the null
                    // result leaves the text as it was.
                    if (developText.length() <= 1) {
                        // 内容可见太少了
                        return null;
                    }
                    isEllipsis = true;
                } else {
                    // Example: text on 2 lines whose candidate fits on 3 returns the text, any
                    // '…', a newline and the suffix; this result is not measured again.
                    if (lines != lineCount) {
                        // 出现了换行
                        return TextUtils.concat(developText, isEllipsis ? String.valueOf('…') : "", "\n", text);
                    }
                    return charSequence;
                }
            }
        }
        return null;
    }

    /**
     * First forwards to the view held by the external listener; that result is returned only when
     * this view changes nothing.
     */
    private boolean applyEllipsis(boolean isEllipsis) {
        boolean retVal = false;
        if (ellipsisListener2 != null) {
            retVal = ((TextEllipsisListener) ellipsisListener2).imageTextView.applyEllipsis(isEllipsis);
        }
        // An ellipsis was shown, so it is replaced with '…' plus "全部".
        if (isEllipsis) {
            ellipsized = true;
            CharSequence text2 = ellipsizeText(allText, true);
            if (text2 != null) {
                setText(text2);
                return true;
            }
        } else if (!ellipsized && images != null && !images.isEmpty()) {
            // Marked before building, so a failed attempt is not retried for this text.
            ellipsized = true;
            CharSequence text = ellipsizeText(tipText, false);
            if (text != null) {
                setText(text);
                return true;
            }
        }
        return retVal;
    }

    /**
     * Clears ellipsized so the new text can get its suffix, and stores the records before setText
     * so they are in place when the tip is built or clicked.
     */
    public void bindContent(CharSequence text, List<ImageInfo> imageInfoList, PostInfo info, ReplyInfo replyInfo, ReplyInfo subReplyInfo) {
        ellipsized = false;
        this.images = imageInfoList;
        this.postInfo = info;
        this.replyInfo = replyInfo;
        this.subReplyInfo = subReplyInfo;
        setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Applies the skin at once, so a color resource set while detached shows up on attach.
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnBrowseImageListener(OnBrowseImageListener browseImageListener) {
        browseListener = browseImageListener;
    }

    @Override
    public void setOnTextEllipsisListener(MultiFuncTextView.EllipsisListener listener) {
        ellipsisListener2 = listener;
    }

    public void setTextColorId(int colorId) {
        // Only stored here; it takes effect on the next onSkinUpdate, at attach or on a skin
        // change.
        this.textColorRes = colorId;
    }

    @Override
    public void onSkinUpdate() {
        if (textColorRes != 0) {
            setTextColor(getContext().getResources().getColor(textColorRes));
        }
    }
}
