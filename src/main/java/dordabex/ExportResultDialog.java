/*
 * Shows a finished photo export as a dialog with a title, a rounded preview image, a row of share
 * targets and a result button. Callers set a ShareResultListener, an optional preview bitmap and
 * the share types to show. Each share view carries its ExportResultType as its tag, and onClick
 * reads the tag back to report the chosen target. A click on the result button or on a tagged
 * share item notifies the listener and then dismisses the dialog, but only when a listener has
 * been set.
 */
package dordabex;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ExportResultDialog extends BaseProDialog {
    private ShareResultListener listener;
    private TextView titleView;
    private RoundedImageView imageView;
    private LinearLayout contentContainer;
    private LinearLayout shareContainer;
    private FrameLayout resultButton;
    /**
     * Collects every share item view added by setShareItems so click listeners can be attached
     * after the row is built.
     */
    private final List<View> shareItemViews = new ArrayList<>();

    public ExportResultDialog(Context context) {
        super(context);
        View contentView = View.inflate(getContext(), R.layout.camera_photo_export_result_dialog, null);
        // -1 and -2 are the platform's MATCH_PARENT width and WRAP_CONTENT height.
        mRoot.addView(contentView, -1, -2);
        shareContainer = contentView.findViewById(R.id.camera_share_container);
        titleView = contentView.findViewById(R.id.camera_share_title);
        imageView = contentView.findViewById(R.id.image);
        imageView.setCornerRadius(ResourceUtil.dpToPx(8.0f));
        contentContainer = contentView.findViewById(R.id.content_container);
        resultButton = contentView.findViewById(R.id.result_btn);
        // The dialog handles this click itself and tells the button apart from share items by
        // identity in onClick.
        resultButton.setOnClickListener(this);

        setRootBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
        contentContainer.setBackgroundColor(ResourceUtil.getColor("default_panel_white"));
        titleView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        resultButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(10.0f), 0xFF3B45EF));
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; with no listener set, nothing further happens and
        // the dialog is not dismissed here.
        super.onClick(view);
        if (listener == null) {
            return;
        }
        if (view == resultButton) {
            listener.onResultButtonClick();
            dismiss();
        } else {
            // Views without an ExportResultType tag are ignored and leave the dialog open.
            if (!(view.getTag() instanceof IExportManager.ExportResultType)) {
                return;
            }
            IExportManager.ExportResultType type = (IExportManager.ExportResultType) view.getTag();
            // Only the six share types notify the listener, always paired with ExportType.LOCAL;
            // any other tagged type just dismisses the dialog.
            switch (type) {
                case SHARE_QQ:
                case SHARE_WX:
                case SHARE_SMS:
                case SHARE_MORE:
                case SHARE_DING_TALK:
                case SHARE_MINIPROGRAM:
                    listener.onShareSelected(new Pair<>(type, IExportManager.ExportType.LOCAL));
                    break;
            }
            dismiss();
        }
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public void setPreviewImage(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setShareItems(List<IExportManager.ExportResultType> shareItems) {
        // Spacers go only between items, so n items get n - 1 spacers; three items give item,
        // space, item, space, item.
        for (int i = 0; i < shareItems.size(); i++) {
            IExportManager.ExportResultType type = shareItems.get(i);
            View shareItemView = createShareItem(type, shareContainer);
            shareItemViews.add(shareItemView);

            if (i < shareItems.size() - 1) {
                addSpace(shareContainer);
            }
        }

        // Repeated calls append more views to the row and to shareItemViews, and the listener is
        // set again on every view collected so far.
        for (View subView : shareItemViews) {
            subView.setOnClickListener(this);
        }
    }

    private void addSpace(ViewGroup container) {
        View spaceView = new View(getContext());
        // Zero width with weight 1 makes the spacers split the row's leftover width equally, while
        // the height fills the parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
        lp.weight = 1;
        container.addView(spaceView, lp);
    }

    private View createShareItem(IExportManager.ExportResultType key, ViewGroup parent) {
        // Inflated without attaching, so the view can be tagged and filled in before it is added
        // to the parent below.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_share_item, parent, false);
        // The tag is how onClick recovers which share target was clicked.
        itemView.setTag(key);
        ImageView iconView = itemView.findViewById(R.id.share_icon);
        TextView textView = itemView.findViewById(R.id.share_text);
        textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        switch (key) {
            case SHARE_QQ:
                iconView.setImageResource(R.drawable.share_qq);
                textView.setText("QQ");
                break;
            // SHARE_WX and SHARE_MINIPROGRAM get the same icon and label, so they look alike;
            // onClick still tells them apart by tag.
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                iconView.setImageResource(R.drawable.share_wechat);
                textView.setText(ResourceUtil.getString(R.string.PhotoExportResultDialog_f6645650));
                break;
            case SHARE_DING_TALK:
                iconView.setImageResource(R.drawable.share_dingding);
                textView.setText(ResourceUtil.getString(R.string.PhotoExportResultDialog_2ebda718));
                break;
            case SHARE_SMS:
                iconView.setImageResource(R.drawable.share_sms);
                textView.setText(ResourceUtil.getString(R.string.PhotoExportResultDialog_c7ed947f));
                break;
            case SHARE_MORE:
                iconView.setImageResource(R.drawable.share_more);
                textView.setText(ResourceUtil.getString(R.string.PhotoExportResultDialog_b93864ad));
                break;
            // Other types get no icon or text set here.
            default:
                break;
        }
        parent.addView(itemView);

        return itemView;
    }

}
