/*
 * Builds a fixed-height dialog of PDF tools, with a title row and close button above three
 * sections: two four-column tool grids and a column of four export rows. The sections are stacked
 * in one vertical container inside a NestedScrollView. The constructor can animate that scroll
 * view to its end after a delay. Every choice posts to one event stream of the shared
 * PdfExportViewModel when one was given, and then dismisses the dialog; grid picks post the tool's
 * path and export rows post null. The package-level getFormData accessor lets the separate export
 * listener classes reach that model.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;

import java.util.List;

public class PDFAllToolsDialog extends BaseProDialog {

    /**
     * May be null: initDocument, the grid click and the export listeners guard against it.
     */
    private final PdfExportViewModel formData;
    /**
     * The column that every section method appends to. initView creates it before any section is
     * built, and the delayed auto-scroll reads its height.
     */
    private LinearLayout toolsContainer;

    /**
     * The whole view tree is built here, so the dialog is complete as soon as it is constructed.
     * When autoScrollToBottom is true, the initial position moves past the first two sections.
     */
    public PDFAllToolsDialog(Context context, PdfExportViewModel formData, boolean autoScrollToBottom) {
        super(context);
        this.formData = formData;
        setCanceledOnTouchOutside(true);
        setDialogBgColor(Color.WHITE);
        NestedScrollView scrollView = initView(context);

        if (autoScrollToBottom) {
            // Scroll down to the export section once the layout has been measured.
            ThreadManager.postDelayed(2, () -> {
                int scrollHeight = toolsContainer.getHeight();
                scrollView.smoothScrollTo(0, scrollHeight, 300);
            }, 700L);
        }
    }

    /**
     * The order matters. initTitle adds its rows before the scroll view's row. toolsContainer must
     * exist before the three section builders run because each one appends to it. The sections are
     * appended in document, form, export order.
     */
    private NestedScrollView initView(Context context) {
        initTitle();
        toolsContainer = new LinearLayout(context);
        toolsContainer.setOrientation(LinearLayout.VERTICAL);
        toolsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.addView(toolsContainer);

        addNewRow().addView(scrollView);

        initDocument(getContext());

        initForm(getContext());

        initExport(getContext());
        return scrollView;
    }

    private void initTitle() {
        FrameLayout titleContainer = new FrameLayout(getContext());
        ImageView closeBtn = new ImageView(getContext());
        closeBtn.setImageResource(R.drawable.pdf_form_close);
        closeBtn.setOnClickListener(new CloseClickListener(this));
        titleContainer.setPadding(0, DimenUtil.toPx(25), 0, 0);
        FrameLayout.LayoutParams closeBtnParams =
            new FrameLayout.LayoutParams(DimenUtil.toPx(24), DimenUtil.toPx(24));
        closeBtnParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleContainer.addView(closeBtn, closeBtnParams);
        // These params go to the close button's frame: zero width with weight 1 lets it take the
        // row's remaining width after the title text. The button, gravitated to END, therefore
        // sits 20 dp from the right edge.
        LinearLayout.LayoutParams titleParams =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        titleParams.rightMargin = DimenUtil.toPx(20);
        titleParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addNewRow()
            .addTitle(ResourceUtil.getString(R.string.PDFAllToolsDialog_06dffd2f))
            .addView(titleContainer, titleParams);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#F7F7F7"));
        LinearLayout.LayoutParams lineParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = DimenUtil.toPx(20);
        lineParams.rightMargin = DimenUtil.toPx(20);
        lineParams.topMargin = DimenUtil.toPx(16);
        // A separate row holding a 1 px line with 20 dp side margins and 16 dp above it, under the
        // title.
        addNewRow(1, lineParams)
            .addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initDocument(Context context) {
        addSectionTitle(context, ResourceUtil.getString(R.string.PDFAllToolsDialog_91f65dae), DimenUtil.toPx(14));
        // The compress tool is offered only when the model, its auto-compress holder and that
        // holder's value are all present and the value is Boolean.TRUE. A null or false value
        // hides it.
        final boolean showCompress = formData != null && formData.getAutoCompress() != null &&
            formData.getAutoCompress().getValue() == Boolean.TRUE;
        List<ToolItem> tools = FormToolsProvider.getDocumentTools(showCompress);
        RecyclerView docGrid = createToolGrid(tools);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.toPx(6);
        toolsContainer.addView(docGrid, lp);
        addDivider();
    }

    private void initForm(Context context) {
        // The section title top margins vary from section to section (14, 13 and 17 dp), so each
        // caller passes its own.
        addSectionTitle(context, ResourceUtil.getString(R.string.PDFAllToolsDialog_9c09eb11), DimenUtil.toPx(13));

        List<ToolItem> formToolsList = FormToolsProvider.getFormTools();
        RecyclerView formGrid = createToolGrid(formToolsList);
        LinearLayout.LayoutParams formGridParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        formGridParams.topMargin = DimenUtil.toPx(6);
        toolsContainer.addView(formGrid, formGridParams);

        addDivider();
    }

    /**
     * Adds four full-width rows, each 50 dp high with 20 dp side margins. Each row gets its own
     * listener class, and each listener posts to a different event stream of the model before
     * dismissing.
     */
    private void initExport(Context context) {
        addSectionTitle(context, ResourceUtil.getString(R.string.PDFAllToolsDialog_599b19ab), DimenUtil.toPx(17));

        View item0 = createToolItem(context, R.drawable.icon_pdf_form_word, ResourceUtil.getString(R.string.PDFAllToolsDialog_bce2b689), new WordExportClickListener(this));
        LinearLayout.LayoutParams item0Params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50));
        item0Params.leftMargin = DimenUtil.toPx(20);
        item0Params.rightMargin = DimenUtil.toPx(20);
        // The first row sits 14 dp below its section title, and later rows are spaced 12 dp apart.
        item0Params.topMargin = DimenUtil.toPx(14);
        toolsContainer.addView(item0, item0Params);

        View item1 = createToolItem(context, R.drawable.icon_pdf_form_excel, ResourceUtil.getString(R.string.PDFAllToolsDialog_effc516f), new ExcelExportClickListener(this));
        LinearLayout.LayoutParams item1Params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50));
        item1Params.leftMargin = DimenUtil.toPx(20);
        item1Params.rightMargin = DimenUtil.toPx(20);
        item1Params.topMargin = DimenUtil.toPx(12);
        toolsContainer.addView(item1, item1Params);

        View item2 = createToolItem(context, R.drawable.icon_pdf_form_image, ResourceUtil.getString(R.string.PDFAllToolsDialog_6a6977e6), new ImageExportClickListener(this));
        LinearLayout.LayoutParams item2Params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50));
        item2Params.leftMargin = DimenUtil.toPx(20);
        item2Params.rightMargin = DimenUtil.toPx(20);
        item2Params.topMargin = DimenUtil.toPx(12);
        toolsContainer.addView(item2, item2Params);

        View item3 = createToolItem(context, R.drawable.icon_pdf_form_long_image, ResourceUtil.getString(R.string.PDFAllToolsDialog_e45e7460), new LongImageExportClickListener(this));
        LinearLayout.LayoutParams item3Params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(50));
        item3Params.leftMargin = DimenUtil.toPx(20);
        item3Params.rightMargin = DimenUtil.toPx(20);
        item3Params.topMargin = DimenUtil.toPx(12);
        // The extra 35 dp below the last row adds space at the end of the scrollable content.
        item3Params.bottomMargin = DimenUtil.toPx(35);
        toolsContainer.addView(item3, item3Params);
    }

    /**
     * topMarginPx must already be in pixels; every caller converts with DimenUtil.toPx first.
     */
    private void addSectionTitle(Context context, String title, int topMarginPx) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.toPx(20);
        lp.topMargin = topMarginPx;
        toolsContainer.addView(titleView, lp);
    }

    @Override
    protected int getDialogHeight() {
        // The height is fixed at 394 dp whatever the content. Sections taller than the space left
        // after the title scroll inside the NestedScrollView.
        return DimenUtil.toPx(394);
    }

    @Override
    protected int getTitleLeftPadding() {
        // Matches the 20 dp left margin used by the section titles and rows, so the dialog title
        // lines up with them.
        return DimenUtil.toPx(20);
    }

    /**
     * Builds a four-column grid over the given tools. For example, six tools fill one full row and
     * half of a second.
     */
    private RecyclerView createToolGrid(List<ToolItem> tools) {
        RecyclerView rv = new RecyclerView(getContext());
        // Nested scrolling is off so that drags on the grid move the outer NestedScrollView rather
        // than being handled by the grid.
        rv.setNestedScrollingEnabled(false);
        GridLayoutManager grid = new GridLayoutManager(getContext(), 4);
        rv.setLayoutManager(grid);
        // Horizontal padding comes from a dimension resource, already in pixels.
        int px = getContext().getResources().getDimensionPixelSize(R.dimen.dd03);
        rv.setPadding(px, 0, px, 0);
        ToolAdapter adapter = new ToolAdapter(tools);
        adapter.setItemClickCallback(new ValueCallback<ToolItem>() {
            @Override
            public void onReceiveValue(ToolItem toolItem) {
                // The tapped tool's path is the only data passed on to the model.
                if (formData != null) {
                    formData.getPathEvents().postValue(toolItem.getPath());
                }
                // The dialog closes even when there is no model to notify.
                dismiss();
            }
        });
        rv.setAdapter(adapter);
        return rv;
    }

    /**
     * Builds one export row: a 24 dp icon and an 8 dp gap, then a 14 sp bold label, vertically
     * centered and starting 20 dp from the left edge. The whole row is the click target.
     */
    private View createToolItem(Context context, int iconRes, String label, View.OnClickListener onClickListener) {
        LinearLayout item = new LinearLayout(context);
        item.setPadding(DimenUtil.toPx(20), 0, 0, 0);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setOrientation(LinearLayout.HORIZONTAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        item.addView(icon, DimenUtil.toPx(24), DimenUtil.toPx(24));

        TextView text = new TextView(context);
        text.setTextSize(14);
        text.setText(label);
        text.setTextColor(Color.parseColor("#222222"));
        text.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams tp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.leftMargin = DimenUtil.toPx(8);
        item.addView(text, tp);

        item.setOnClickListener(onClickListener);
        // The row background is a rounded rectangle filled with the color ColorUtils2.withAlpha
        // returns for 0.6f and #F4F4F4.
        Drawable bg = ShapeDrawables.createRoundRect(ColorUtils2.withAlpha(0.6f, Color.parseColor("#F4F4F4")), 16);
        item.setBackground(bg);
        return item;
    }

    /**
     * A static accessor to the private field for the listener classes in this package. The result
     * may be null.
     */
    static PdfExportViewModel getFormData(PDFAllToolsDialog dialog) {
        return dialog.formData;
    }

    /**
     * Adds a 1 px line with 20 dp side margins and 3 dp above it, in the same color as the title
     * divider.
     */
    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#F7F7F7"));
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = DimenUtil.toPx(20);
        lp.rightMargin = DimenUtil.toPx(20);
        lp.topMargin = DimenUtil.toPx(3);
        toolsContainer.addView(divider, lp);
    }
}
