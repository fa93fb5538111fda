/*
 * Builds the notice's whole view in code when the dialog is created: a vertical card with rounded
 * corners, filled top to bottom with an image, title and subtitle row, each added only when its
 * data is present, and then the confirm button, which is always added. The constructor just stores
 * the title override and the CMS entry and sets cancelability. onCreate reads both. createText
 * gives every text row the same centred style, and the window is cleared so only the card shows.
 */
package novelmode;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.novel.novelmode.cms.NovelModeNoticeCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;

import util.DimenUtil;

/**
 * The novel mode notice: the CMS entry's image (read from its local pack), title, subtitle and
 * confirm button, which closes the dialog. A non-empty title given to the constructor replaces the
 * entry's title. Without an entry only the confirm button is shown.
 */
public class NovelModeNoticeDialog extends Dialog {

    private final String title;
    private final NovelModeNoticeCmsData data;

    public NovelModeNoticeDialog(Activity activity, String title, boolean cancelable, NovelModeNoticeCmsData data) {
        super(activity);
        this.title = title;
        this.data = data;
        // When cancelable is false, back presses and outside touches don't close the dialog, so
        // the confirm button is the only way out.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, because Android
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dpToPx(20);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("CO9"));
        background.setCornerRadius(DimenUtil.dpToPx(16));
        card.setBackground(background);

        // The image row is skipped without a placeholder when no img is set, the file at the
        // entry's image path is missing, or the file fails to decode to a bitmap.
        if (data != null && !TextUtils.isEmpty(data.img)) {
            File imageFile = new File(data.getImagePath());
            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap != null) {
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    // Full width with wrapped height plus adjustViewBounds scales the picture to
                    // the card's width while keeping its aspect ratio.
                    card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // A null or empty constructor title falls back to the entry's title; with no entry either,
        // titleText is null and no title row is added.
        String titleText = !TextUtils.isEmpty(title) ? title : (data != null ? data.title : null);
        if (!TextUtils.isEmpty(titleText)) {
            card.addView(createText(titleText, 18, "CO1"));
        }
        if (data != null && !TextUtils.isEmpty(data.subtitle)) {
            card.addView(createText(data.subtitle, 14, "CO3"));
        }
        // When there is no entry or its btnConfirm is empty, the button shows the platform's own
        // OK string.
        TextView confirm = createText(data != null && !TextUtils.isEmpty(data.btnConfirm) ? data.btnConfirm : getContext().getString(android.R.string.ok), 16, "CO25");
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ResourceUtil.getColor("CO10"));
        buttonBackground.setCornerRadius(DimenUtil.dpToPx(20));
        confirm.setBackground(buttonBackground);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(v -> dismiss());
        // The button is a fixed dpToPx(40) high, and its corner radius of dpToPx(20) is half that,
        // which rounds the ends fully.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40));
        buttonParams.topMargin = DimenUtil.dpToPx(16);
        card.addView(confirm, buttonParams);

        setContentView(card);
        Window window = getWindow();
        if (window != null) {
            // Clearing the window background leaves only the card's rounded background visible
            // around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DimenUtil.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * sizeDp is applied in dip units, and the 8 dp top padding separates consecutive rows.
     */
    private TextView createText(String text, int sizeDp, String colorKey) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(ResourceUtil.getColor(colorKey));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, DimenUtil.dpToPx(8), 0, 0);
        return view;
    }
}
