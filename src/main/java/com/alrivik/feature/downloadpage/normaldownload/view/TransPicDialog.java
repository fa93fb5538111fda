/*
 * Dialog that lets the user pick between the long-pic and page-pic options, each shown as a
 * tappable rounded card with an icon, a bold title and a subtitle. createContent inflates and
 * styles the layout and adds it as the single row of the base dialog. It also wires each card's
 * click straight to the matching TransPicListener method. The listener itself is supplied
 * separately through setListener.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import dimen.DimenUtils;

public class TransPicDialog extends BaseProDialog {

    private LinearLayout longPicLayout;
    private LinearLayout pagePicLayout;
    private TransPicListener listener;

    public TransPicDialog(Context context) {
        super(context);
        createContent(context);
    }

    private void createContent(Context context){
        View view = getLayoutInflater().inflate(R.layout.download_trans_pic_dialog_layout,null);
        TextView tvTitle = view.findViewById(R.id.tv_trans_pic_title);
        tvTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tvTitle.getPaint().setFakeBoldText(true);
        TextView tvSubTitle = view.findViewById(R.id.tv_trans_pic_subtitle);
        tvSubTitle.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        TextView tvLong = view.findViewById(R.id.tv_trans_pic_long_title);
        tvLong.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tvLong.getPaint().setFakeBoldText(true);

        ImageView ivLong = view.findViewById(R.id.iv_trans_pic_long);
        ivLong.setImageDrawable(ResourceUtil.getDrawable("download_trans_pic_long.png"));

        TextView tvLongSub = view.findViewById(R.id.tv_trans_pic_long_subtitle);
        tvLongSub.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        ImageView ivPage = view.findViewById(R.id.iv_trans_pic_page);
        ivPage.setImageDrawable(ResourceUtil.getDrawable("download_trans_pic_page.png"));
        TextView tvPage = view.findViewById(R.id.tv_trans_pic_page_title);
        tvPage.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tvPage.getPaint().setFakeBoldText(true);
        TextView tvPageSub = view.findViewById(R.id.tv_trans_pic_page_subtitle);
        tvPageSub.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        longPicLayout = view.findViewById(R.id.ll_trans_pic_long);
        // The lambdas read the listener field when tapped, not at construction, so a listener set
        // later through setListener is the one called.
        longPicLayout.setOnClickListener(v -> listener.onLongPicClick());
        pagePicLayout = view.findViewById(R.id.ll_trans_pic_page);
        pagePicLayout.setOnClickListener(v -> listener.onPagePicClick());

        // Only the content row is added here, with no button row after it.
        this.addNewRow().addView(view);
        // A 12dp corner radius, converted to pixels for the drawable.
        int radiu = DimenUtils.dpToPx(12);
        int gray04 = ResourceUtil.getColor("default_button_gray");
        // One drawable instance serves as the background for both cards.
        RoundRectDrawable shapeDrawable = new RoundRectDrawable(radiu,gray04);
        longPicLayout.setBackground(shapeDrawable);
        pagePicLayout.setBackground(shapeDrawable);
    }

    /**
     * Package-private static accessor for the private listener; it returns null until setListener
     * runs.
     */
    static TransPicListener getListener(TransPicDialog dialog) {
        return dialog.listener;
    }

    public void setListener(TransPicListener transPicListener){
        this.listener = transPicListener;
    }

    /**
     * One callback for each of the two cards wired in createContent.
     */
    public interface TransPicListener{
        void onLongPicClick();
        void onPagePicClick();
    }
}
