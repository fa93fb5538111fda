/*
 * Dialog offering five conversion targets (Word, PPT, Excel, image and text), each shown as a bold
 * gray label with an icon. The constructor inflates the layout and styles it. It adds the layout
 * as one row of the base dialog, followed by a row holding the no-button. It then attaches one
 * click listener object per target, each given this dialog. Those objects can reach the caller's
 * TransOfficeListener through the static getListener, and setListener fills that field in after
 * construction.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public class TransOfficeDialog extends BaseProDialog {

    /**
     * Kept as a field, but set to GONE before the constructor returns.
     */
    private ImageView freeIcon;
    private TransOfficeListener listener;

    public TransOfficeDialog(Context context) {
        super(context);
        createContentView(context);
    }

    private void createContentView(Context context) {
        // Inflated without a parent; it gets one when it is added to the dialog row below.
        View view = getLayoutInflater().inflate(R.layout.trans_office_dialog,null);
        TextView tvTitle = view.findViewById(R.id.tv_trans_title);
        tvTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Fake bold thickens the glyphs through the Paint, with no bold typeface needed.
        tvTitle.getPaint().setFakeBoldText(true);

        TextView transWord = view.findViewById(R.id.tv_transWord);
        ImageView iconWord = view.findViewById(R.id.iv_transWord);
        transWord.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconWord.setImageDrawable(ResourceUtil.getDrawable("download_trans_word.png"));
        transWord.getPaint().setFakeBoldText(true);

        TextView transPPT = view.findViewById(R.id.tv_transPPT);
        ImageView iconPpt = view.findViewById(R.id.iv_tansPPT);
        transPPT.getPaint().setFakeBoldText(true);
        transPPT.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconPpt.setImageDrawable(ResourceUtil.getDrawable("download_trans_ppt.png"));

        TextView transExcel = view.findViewById(R.id.tv_transExcel);
        ImageView iconExcel = view.findViewById(R.id.iv_transExcel);
        transExcel.getPaint().setFakeBoldText(true);
        transExcel.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconExcel.setImageDrawable(ResourceUtil.getDrawable("download_trans_excel.png"));

        TextView transIMG = view.findViewById(R.id.tv_transIMG);
        ImageView iconIMG = view.findViewById(R.id.iv_transIMG);
        transIMG.getPaint().setFakeBoldText(true);
        transIMG.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconIMG.setImageDrawable(ResourceUtil.getDrawable("download_trans_image.png"));

        TextView transTxt = view.findViewById(R.id.tv_transTXT);
        ImageView iconTxt = view.findViewById(R.id.iv_transTXT);
        transTxt.getPaint().setFakeBoldText(true);
        transTxt.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        iconTxt.setImageDrawable(ResourceUtil.getDrawable("download_trans_txt.png"));

        // The badge image is set even though the badge is hidden at the end of this method.
        this.freeIcon = view.findViewById(R.id.iv_free);
        freeIcon.setImageDrawable(ResourceUtil.getDrawable("download_trans_pause_free.png"));

        LinearLayout wordContainer = view.findViewById(R.id.ll_transWord);
        LinearLayout pptContainer = view.findViewById(R.id.ll_transPPT);
        LinearLayout excelContainer = view.findViewById(R.id.ll_transExcel);
        LinearLayout imgContainer = view.findViewById(R.id.ll_transIMG);
        LinearLayout txtContainer = view.findViewById(R.id.ll_transTXT);

        // Order matters here: the content row is added first, so the no-button row sits beneath
        // it.
        this.addNewRow().addView(view);
        this.addNewRow().addNoButton();
        // Clicks go to the whole row containers, so a tap on either the label or the icon counts.
        wordContainer.setOnClickListener(new FirstActionClickListener(this));
        pptContainer.setOnClickListener(new SecondActionClickListener(this));
        excelContainer.setOnClickListener(new ThirdActionClickListener(this));
        imgContainer.setOnClickListener(new FourthActionClickListener(this));
        txtContainer.setOnClickListener(new FifthActionClickListener(this));

        if (this.freeIcon != null) {
            this.freeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private static accessor for the private listener field; it returns null until
     * setListener is called.
     */
    static TransOfficeListener getListener(TransOfficeDialog dialog) {
        return dialog.listener;
    }

    public void setListener(TransOfficeListener transOfficeListener) {
        this.listener = transOfficeListener;
    }
    /**
     * One callback per conversion row, matching the five containers wired in createContentView.
     */
    public interface TransOfficeListener{
        void onWordClick();
        void onPptClick();
        void onExcelClick();
        void onImageClick();
        void onTxtClick();
    }
}
