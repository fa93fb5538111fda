/*
 * Shows a dialog that lets the user pick one of three PDF compression levels, each labelled with a
 * size, and hands the pick to a callback. The constructor stacks rows on the base dialog in
 * display order: the title, then the original, middle and low rows, then the yes/no buttons.
 * Tapping a row only updates compressStatus and re-highlights the rows through refreshSelection;
 * nothing is reported until a button is pressed. Callers normally call showSizes to fill the
 * labels and preselect a level, and setCompressCallback before the user can press a button, since
 * without a callback both buttons just dismiss.
 */
package compress.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.pdfexport.CompressDialogListener;
import com.alrivik.feature.study.pdf.setting.PDFSettingTextItemView;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class PdfCompressDialog extends com.alrivik.ui.prodialog.BaseProDialog {

    /**
     * Selected level, ORIGIN until showSizes or a row tap replaces it; the Yes button reports
     * whatever value this holds at that moment.
     */
    private CompressStatus compressStatus = CompressStatus.ORIGIN;
    /**
     * The buttons report the choice to this callback.
     */
    private CompressCallback sizeCallback;
    /**
     * The three option rows; refreshSelection calls setEnable(true) only on the row whose level
     * equals compressStatus and setEnable(false) on the others.
     */
    private PDFSettingTextItemView originItem;
    private PDFSettingTextItemView lowItem;
    private PDFSettingTextItemView middleItem;


    public PdfCompressDialog(Context context) {
        super(context);

        addNewRow().addTitle(ResourceUtil.getString(R.string.PDFCompressDialog_17019f0e));

        //原图
        originItem = new PDFSettingTextItemView(context);
        LinearLayout.LayoutParams originItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        originItemLayoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        originItemLayoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        // Rows are 50dp tall with 20dp side margins; the first option gets a 24dp gap under the
        // title, the later options 12dp.
        originItemLayoutParams.topMargin = DimenUtil.dpToPx(24.0F);
        DialogCommandTarget pqEnhanceRow = addNewRow(LinearLayout.VERTICAL, originItemLayoutParams);
        pqEnhanceRow.addView(originItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Selecting a row changes only local state; the callback fires later, from the Yes button.
        originItem.setOnClickListener(view -> {
            compressStatus = CompressStatus.ORIGIN;
            refreshSelection();
        });

        //标准
        middleItem = new PDFSettingTextItemView(context);
        LinearLayout.LayoutParams middleItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        middleItemLayoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        middleItemLayoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        middleItemLayoutParams.topMargin = DimenUtil.dpToPx(12.0F);
        DialogCommandTarget userGuideRow = addNewRow(LinearLayout.VERTICAL, middleItemLayoutParams);
        userGuideRow.addView(middleItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        middleItem.setOnClickListener(view -> {
            compressStatus = CompressStatus.COMPRESS_MIDDLE;
            refreshSelection();
        });

        //低分辨率
        lowItem = new PDFSettingTextItemView(context);
        LinearLayout.LayoutParams lowItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        lowItemLayoutParams.leftMargin = DimenUtil.dpToPx(20.0F);
        lowItemLayoutParams.rightMargin = DimenUtil.dpToPx(20.0F);
        lowItemLayoutParams.topMargin = DimenUtil.dpToPx(12.0F);
        DialogCommandTarget handwritingRow = addNewRow(LinearLayout.VERTICAL, lowItemLayoutParams);
        handwritingRow.addView(lowItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lowItem.setOnClickListener(view -> {
            compressStatus = CompressStatus.COMPRESS_LOW;
            refreshSelection();
        });

        //按钮栏
        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.PDFCompressDialog_cbd51be3), ResourceUtil.getString(R.string.PDFCompressDialog_06a58314));
        // Yes reports the current level and then dismisses; with no callback set it only
        // dismisses.
        getYesButton().setOnClickListener(v -> {
            if (sizeCallback != null) {
                sizeCallback.onCompressSelected(compressStatus);
            }
            dismiss();
        });
        // Only this button calls onCancel in this class; closing the dialog by touching outside it
        // does not pass through this listener.
        getNoButton().setOnClickListener(v -> {
            if (sizeCallback != null) {
                sizeCallback.onCancel();
            }
            dismiss();
        });

        setCanceledOnTouchOutside(true);
        setYesButtonTextColor(Color.WHITE);
        setYesButtonBackground(0xFF0D53FF, 0xFF0D53FF);
    }

    private void refreshSelection() {
        originItem.setEnable(compressStatus == CompressStatus.ORIGIN);
        middleItem.setEnable(compressStatus == CompressStatus.COMPRESS_MIDDLE);
        lowItem.setEnable(compressStatus == CompressStatus.COMPRESS_LOW);
    }

    /**
     * size1, size2 and size3 label the original, middle and low rows respectively, each shown
     * through Formatter.formatShortFileSize; only the low row is bound with the flag set to true.
     * The passed status then replaces any earlier pick, so calling this after the user has tapped
     * a row resets the selection.
     */
    public void showSizes(long size1, long size2, long size3, CompressStatus status) {
        String size1Text = String.format(ResourceUtil.getString(R.string.PDFCompressDialog_1efa5828), Formatter.formatShortFileSize(getContext(), size1));
        originItem.bindTexts(size1Text, "");
        String size3Text = String.format(ResourceUtil.getString(R.string.PDFCompressDialog_0c6d04e6), Formatter.formatShortFileSize(getContext(), size3));
        lowItem.bindTextsWithFlag(size3Text, "", true);
        String size2Text = String.format(ResourceUtil.getString(R.string.PDFCompressDialog_b0ed46a0), Formatter.formatShortFileSize(getContext(), size2));
        middleItem.bindTexts(size2Text, "");
        compressStatus = status;
        refreshSelection();
    }

    public void setCompressCallback(CompressCallback callback) {
        this.sizeCallback = callback;
    }

    public interface CompressCallback {
        void onCancel();

        void onCompressSelected(CompressStatus status);
    }
}
