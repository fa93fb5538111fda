/*
 * Builds a dialog offering to turn on cloud sync. The constructor inflates the layout, colors the
 * item count inside the subtitle, wires the cancel and open buttons to an optional listener, and
 * adds the content plus a bottom spacer as two rows. Text colors, button and icon backgrounds and
 * the icon image are set only in onThemeChange, so they follow the current theme. Each show logs a
 * display event.
 */
package app.cloudsync.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import util.DimenUtil;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;
import app.sync.SyncSettingStats;

public class CloudSyncDialog extends BaseProDialog {

    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface CloudSyncListener {
        void cancel();
        void onOpen();
    }

    private View contentView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView syncTitleView;
    private TextView syncSubTitleView;
    private TextView cancelView;
    private TextView openView;
    private ImageView iconView;
    private FrameLayout iconLayout;
    private CloudSyncListener listener;
    public CloudSyncDialog(Context context,int allCount) {
        super(context);
        // The count as text; its length decides where the blue span ends.
        String allCountStr = "" + allCount;
        contentView = LayoutInflater.from(
                mContext).inflate(R.layout.dialog_cloud_sync, null);
        contentView.findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);
        iconLayout = contentView.findViewById(R.id.icon_layout);
        titleView = contentView.findViewById(R.id.title_textView);
        subTitleView = contentView.findViewById(R.id.sub_title_textView);
        {
            // The formatted subtitle must be at least 9 plus the digit count characters long,
            // because setSpan throws when an end index lies past the text.
            String subStr = String.format(ResourceUtil.getString(R.string.text_open_cloud_sync_sub_title),allCountStr);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(subStr);
            ForegroundColorSpan colorSpan1
                    = new ForegroundColorSpan(ResourceUtil.getColor("black_constant"));
            ForegroundColorSpan colorSpan2
                    = new ForegroundColorSpan(ResourceUtil.getColor("button_blue"));
            ForegroundColorSpan colorSpan3
                    = new ForegroundColorSpan(ResourceUtil.getColor("black_constant"));
            // Set the color for the first range of spannableString
            spannableString.setSpan(colorSpan1, 0, 8,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The blue span runs from index 8 to 9 + digits: with allCount 25 that is 8 to 11, so
            // it covers one character more than the two digits. EXCLUSIVE_INCLUSIVE makes text
            // inserted at a span's end join that span.
            spannableString.setSpan(colorSpan2, 8, 9 + allCountStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // From the end of the blue span to the end of the text is black again.
            spannableString.setSpan(colorSpan3, 9 + allCountStr.length(), subStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            subTitleView.setText(spannableString);
        }
        syncTitleView = contentView.findViewById(R.id.sync_title_textView);
        syncSubTitleView = contentView.findViewById(R.id.sync_sub_title_textView);
        cancelView = contentView.findViewById(R.id.cancel_textView);
        openView = contentView.findViewById(R.id.open_textView);
        iconView = contentView.findViewById(R.id.icon_imageView);
        // Dismisses first, then notifies; with no listener set, a click only closes the dialog.
        cancelView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
        openView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onOpen();
            }
        });

        // The content row comes first, then an empty row 20 dp high as bottom padding.
        DialogCommandTarget dialogWidget = addNewRow();
        dialogWidget.addView(contentView);
        View bottomSpace = new View(getContext());
        DialogCommandTarget dialogBottom = addNewRow();
        int h = DimenUtil.dpToPx(20.0F);
        dialogBottom.addView(bottomSpace,new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h));
    }

    @Override
    public void onThemeChange() {
        // Base theming runs first, then these views are recolored from the current resource
        // colors.
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncSubTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        cancelView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        openView.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));
        {
            // Each view gets its own GradientDrawable with 12 dp corners; only the fill color
            // differs between them.
            GradientDrawable backgroundSubCompose = new GradientDrawable();
            backgroundSubCompose.setCornerRadius(DimenUtil.dpToPx(12.0F));
            backgroundSubCompose.setColor(ResourceUtil.getColor("default_button_gray"));
            cancelView.setBackground(backgroundSubCompose);
        }
        {
            GradientDrawable backgroundSubCompose = new GradientDrawable();
            backgroundSubCompose.setCornerRadius(DimenUtil.dpToPx(12.0F));
            int color = ResourceUtil.getColor("default_light_blue");
            backgroundSubCompose.setColor(color);
            openView.setBackground(backgroundSubCompose);
        }
        // The icon is reloaded here, so it changes with the theme.
        iconView.setImageDrawable(ResourceUtil.getDrawable("navi_cloud_sync.svg"));
        GradientDrawable backgroundSubCompose = new GradientDrawable();
        backgroundSubCompose.setCornerRadius(DimenUtil.dpToPx(12.0F));
        backgroundSubCompose.setColor(ResourceUtil.getColor("default_button_gray"));
        iconLayout.setBackground(backgroundSubCompose);

    }

    @Override
    public void show() {
        // The event is sent after the base show, with an empty parameter map, every time the
        // dialog is shown.
        super.show();
        int syncCount = SyncSettingStats.syncCount;
        HashMap<String, String> params = new HashMap<>();
        StatAgent.onEvent(19999, StatEvent.ofWithArg("", "logingrant_display",
                StrUtil.concat3("0", "0", "0"),
                "cloudassets"), params);
    }

    /**
     * May be null; both click handlers check before calling it.
     */
    public void setListener(CloudSyncListener listener) {
        this.listener = listener;
    }
}
