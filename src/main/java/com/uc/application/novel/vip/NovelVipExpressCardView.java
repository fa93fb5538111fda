/*
 * Builds a one-row reader card with an icon, a one-line title and an arrow that opens the member
 * window for a VIP trial. setReaderApp supplies the reader controller, setData sets the trial
 * data, title and exposure report, and applySkin sets the colours. A click passing
 * ClickUtils.isFastClick() runs openVipTrial, which derives the entry, book id and source book id
 * from the current book and opens a MemberWindowBuilder with the trial's price id.
 */
package com.uc.application.novel.vip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;
import com.uc.application.novel.util.NovelUtils;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.resource.ResourceUtil;

import novel.member.MemberWindowBuilder;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.ThemeDrawables;
import util.DimenUtil;

public class NovelVipExpressCardView extends LinearLayout {
    /**
     * Skin context set at the end of the constructor; applySkin reads colours from it when
     * skinning is enabled for it.
     */
    private Context context;
    private final TextView titleView = new TextView(getContext());
    private final ImageView iconView = new ImageView(getContext());
    private final ImageView arrowView = new ImageView(getContext());
    /**
     * openVipTrial returns at once whenever this data's price info is null, so the card only opens
     * a window after data carrying price info is set.
     */
    private VipTrialData vipTrialData = new VipTrialData();
    private ReaderBusinessController readerApp = null;

    public NovelVipExpressCardView(Context context) {
        super(context);
        // 0 is LinearLayout.HORIZONTAL and 16 is Gravity.CENTER_VERTICAL, giving a single
        // vertically centred row.
        setOrientation(0);
        setGravity(16);
        setPadding(ThemeDrawables.dpToPx(16.0f), 0, ThemeDrawables.dpToPx(10.0f), 0);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    NovelVipExpressCardView.openVipTrial(NovelVipExpressCardView.this);
                }
            }
        });
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(36.0f), ThemeDrawables.dpToPx(36.0f));
        lp.rightMargin = ThemeDrawables.dpToPx(2.0f);
        addView(this.iconView, lp);
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Unit 0 is pixels: 13 dp times the theme context's density plus 0.5, for example 13 × 2.0
        // + 0.5 = 26.5 px at density 2.
        this.titleView.setTextSize(0, (ThemeManager.getInstance().getContext().getResources().getDisplayMetrics().density * 13.0f) + 0.5f);
        this.titleView.getPaint().setFakeBoldText(true);
        addView(this.titleView);
        this.arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(24.0f), ThemeDrawables.dpToPx(24.0f));
        lp2.rightMargin = ThemeDrawables.dpToPx(10.0f);
        addView(this.arrowView, lp2);
        this.context = SkinHelper.getSkinContext(context);
    }

    static void openVipTrial(NovelVipExpressCardView view) {
        VipTrialData vipTrialData = view.vipTrialData;
        if (vipTrialData == null || vipTrialData.getVipPriceInfo() == null) {
            return;
        }
        // Both ids start empty and the entry starts as reader_feed_trial; without a reader
        // controller or book all three are sent unchanged.
        String bookId = "";
        String entry = "reader_feed_trial";
        String bookSourceId;
        if (view.readerApp == null || view.readerApp.getBook() == null) {
            bookSourceId = "";
        } else {
            QuavaNex book = view.readerApp.getBook();
            String currentBookId = book.getBookId();
            bookSourceId = book.getSourceBookId();
            // The click is reported only when a reader is present; opening the window does not
            // depend on it.
            if (view.readerApp.getReader() != null) {
                DalmeRiaReporter.reportExperienceVipCardClick(view.readerApp.getReader().getReadData(), view.vipTrialData);
            }
            Book currentBook = view.readerApp.getBook();
            int defaultType = NovelUtils.defaultType;
            // For any other book type, or when the second getBook call returns null, the source id
            // is cleared and the book id stays empty: type 4 sends both ids, type 5 sends neither.
            if (currentBook != null) {
                int bookType = currentBook.getType();
                // only these book types pass their ids on to the member window
                if (bookType == 4 || bookType == 7 || bookType == 23 || bookType == 39) {
                    bookId = currentBookId;
                } else {
                    bookSourceId = "";
                }
            } else {
                bookSourceId = "";
            }
            // A local book switches the entry name regardless of the type filter above.
            if (view.readerApp.getBook().isLocalBook()) {
                entry = "reader_feed_trial_local_book";
            }
        }
        MemberWindowBuilder builder = new MemberWindowBuilder();
        builder.setEntry(entry);
        builder.setBookId(bookId);
        builder.setBookSourceId(bookSourceId);
        builder.setPlayId(view.vipTrialData.getVipPriceInfo().getId());
        builder.open(null);
    }

    /**
     * Same 22 dp rounded background as the video card, but the unskinned colours come from the
     * vip_free_ad resources and the unskinned arrow tint reuses the text colour, read through
     * ResourcesCompat.
     */
    public void applySkin() {
        Drawable arrow;
        int color;
        int themeMode = ResourceUtil.themeMode;
        int corner = DimenUtil.dpToPx(22.0f);
        Context cxt = this.context;
        setBackground(ThemeDrawables.createRoundRect(corner, corner, corner, corner, SkinHelper.isSkinEnabled(cxt) ? cxt.getResources().getColor(R.color.R_CO_5) : getContext().getResources().getColor(R.color.vip_free_ad_bg_color)));
        this.titleView.setTextColor(SkinHelper.isSkinEnabled(cxt) ? cxt.getResources().getColor(R.color.R_CO_10) : getContext().getResources().getColor(R.color.vip_free_ad_text_color));
        this.iconView.setImageResource(R.drawable.novel_reader_vip_express_card);
        Drawable arrow2 = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.novel_reader_vip_express_arrow, null);
        // Both branches use the same drawable; only the tint colour depends on skinning.
        if (SkinHelper.isSkinEnabled(cxt)) {
            arrow = arrow2;
            color = cxt.getResources().getColor(R.color.R_CO_17);
        } else {
            arrow = arrow2;
            color = ResourcesCompat.getColor(getContext().getResources(), R.color.vip_free_ad_text_color, null);
        }
        SkinHelper.tintDrawable(arrow, color);
        this.arrowView.setImageDrawable(arrow);
    }

    /**
     * readerApp and its reader are dereferenced here without checks, so setReaderApp must be given
     * a controller with a reader before a non-null data is set; a null argument is ignored and the
     * old data kept.
     */
    public void setData(VipTrialData data) {
        if (data != null) {
            this.vipTrialData = data;
            this.titleView.setText(data.getTitle());
            DalmeRiaReporter.reportExperienceVipCardExpose(this.readerApp.getReader().getReadData(), data);
        }
    }

    public void setReaderApp(ReaderBusinessController readerApp) {
        this.readerApp = readerApp;
    }
}
