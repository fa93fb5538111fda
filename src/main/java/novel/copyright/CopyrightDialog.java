package novel.copyright;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class CopyrightDialog extends BaseProDialog {

    /**
     * Body text with the book name filled in; stays null when the configured content is empty.
     */
    private String sourceText;
    /**
     * Passed to onSourceChanged on confirm; null unless setChapter was called before the click.
     */
    private CopyrightChapterInfo chapter;
    /**
     * When null, clicks reach no callback.
     */
    private CopyrightSourceCallback listener;

    public CopyrightDialog(final Context context, ShelfItem shelfItem, final CopyrightBookInfo bookInfo, boolean isNight) {
        super(context);
        TextView textView1 = new TextView(this.mContext);
        textView1.setId(ProDialog3.ID_TITLE);
        // The title is kept to one line and cut with an ellipsis at the end.
        textView1.setMaxLines(1);
        textView1.setEllipsize(TextUtils.TruncateAt.END);
        textView1.setText(NovelSourceTips.getTitle());
        // The size from getDimen is taken as pixels.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20.0f));
        textView1.getPaint().setFakeBoldText(true);
        textView1.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        textView1.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(0.0f));
        addNewRow().addView(textView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(NovelSourceTips.getContent())) {
            TextView textView2 = new TextView(this.mContext);
            // Each empty 《》 pair becomes the book name in brackets, so content 读《》 with bookName X
            // reads 读《X》.
            this.sourceText = NovelSourceTips.getContent().replace("《》", "《" + bookInfo.bookName + "》");

            textView2.setText(this.sourceText);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(14.0f));
            textView2.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            textView2.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
            addNewRow().addView(textView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        addNewRow().addYesButton(NovelSourceTips.getConfirmButton());
        getYesButton().setTextColor(ResourceUtil.getColor("default_maintext_white"));
        int normal, pressed;
        // Night mode picks a different base color; in both modes the pressed color is derived from
        // the base with factor 0.6.
        if (isNight) {
            normal = 0xFF2020CC;
            pressed = ResourceUtil.getPressedColor(normal, 0.6f);
        } else {
            normal = 0xFF2828FF;
            pressed = ResourceUtil.getPressedColor(normal, 0.6f);
        }
        getYesButton().setColors(normal, pressed);
        getYesButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16.0f));
        ViewGroup.LayoutParams lp = getYesButton().getLayoutParams();
        // Margins change only when the layout params support them. The confirm button gets none
        // above or below and the cancel button gets 10dp on each side, so the extra gap sits
        // around cancel.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = DimenUtil.dpToPx(0.0f);
            mlp.bottomMargin = DimenUtil.dpToPx(0.0f);
        }

        addNewRow().addNoButton(NovelSourceTips.getCancelButton());
        getNoButton().setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        normal = ResourceUtil.getColor("default_frame_gray");
        pressed = ResourceUtil.getPressedColor(normal, 0.6f);
        getNoButton().setColors(normal, pressed);
        getNoButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16.0f));
        lp = getNoButton().getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = DimenUtil.dpToPx(10f);
            mlp.bottomMargin = DimenUtil.dpToPx(10f);
        }

        // An empty TextView used as a 24dp spacer below the buttons.
        View theLine = new TextView(this.mContext);
        theLine.setMinimumHeight(DimenUtil.dpToPx(24.0f));
        addNewRow().addView(theLine);
        setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 proDialog, int button, Object obj) {
                if (null != listener) {
                    if (button == ProDialog3.ID_YES) {
                        listener.onSourceChanged(bookInfo, chapter);
                    } else if (button == ProDialog3.ID_NO) {
                        listener.onShelfItemChanged(shelfItem);
                    }
                }
                return false;
            }
        });
    }

    public void setChapter(CopyrightChapterInfo chapter) {
        this.chapter = chapter;
    }

    public void setListener(CopyrightSourceCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no body row was built.
     */
    public String getSourceText() {
        return this.sourceText;
    }
}
