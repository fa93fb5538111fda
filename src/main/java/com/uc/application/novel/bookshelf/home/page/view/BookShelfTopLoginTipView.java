/*
 * Shows a rounded login prompt at the top of the bookshelf, with a close button. A tap on the
 * close button sends closeLoginTip to the lifecycle dispatcher. A tap anywhere else records a
 * click event carrying the user id and then sends gotoLogin. applySkin takes the background and
 * icon tints from the color resources of the view's own context.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;

import java.util.HashMap;

import login.LoginManager;
import auth.sms.NovelShareInfo;

@SuppressLint("ViewConstructor")
public class BookShelfTopLoginTipView extends ConstraintLayout implements View.OnClickListener {

    private ImageView closeBtn;
    private ImageView loginArrow;

    private ImageView loginIcon;

    private final LifecycleDispatcher listener;

    public BookShelfTopLoginTipView(Context context, LifecycleDispatcher l) {
        super(context);
        this.listener = l;
        LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_top_logintips, this);
        loginIcon = findViewById(R.id.novel_bookshelf_login_icon);
        TextView loginText = findViewById(R.id.novel_bookshelf_login_btn);
        loginArrow = findViewById(R.id.novel_bookshelf_login_btn_arrow);
        closeBtn = findViewById(R.id.novel_bookshelf_login_tips_close_btn);
        // The root and the close button share this listener. onClick checks for the close button
        // first, so every other click counts as a login tap.
        setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        applySkin();
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            // With a null dispatcher the close tap sends nothing.
            if (listener != null) {
                listener.dispatchEvent(new BookKey(("closeLoginTip")));
            }
        } else {
            if (ClickUtils.isFastClick()) {
                // The current user id is sent in the extras under sq_user_id.
                String userId = LoginManager.getInstance().getUserId();
                HashMap<String, String> extras = new HashMap<>();
                extras.put("sq_user_id", userId);
                // The builder is filled with fixed page and event strings and carries the click
                // event to the page service.
                NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
                builder.setBookId("page_kknovel_shelf");
                builder.setBookTitle("login_float_wnd_confirm_clk");
                builder.setChapterTitle("page_kknovel_shelf");
                builder.setChapterId("0");
                builder.setCoverUrl("0");
                builder.setAuthor("kknovel");
                builder.setSource("kknovel_store");
                builder.setExtras(extras);
                NovelSDKEngine.getInstance().getPageService().trackClick(new NovelShareInfo(builder));
                // Tracking happens before the gotoLogin event is dispatched, and only for clicks
                // that pass isFastClick.
                if (listener != null) {
                    listener.dispatchEvent(new BookKey("gotoLogin"));
                }
            }
        }
    }

    /**
     * Reads colors from getContext() resources. In this class it is called only from the
     * constructor, so a later theme change needs another call to it.
     */
    public void applySkin() {
        // All four corners use an 8 dp radius, converted to pixels for this context.
        int radius = DensityUtils.dpToPx(getContext(), 8.0F);
        setBackgroundDrawable(DrawableUtils2.createRoundRect(radius, radius, radius, radius, getContext().getResources().getColor(R.color.CO8)));
        loginIcon.setColorFilter(getContext().getResources().getColor(R.color.CO2));
        loginArrow.setColorFilter(getContext().getResources().getColor(R.color.CO10));
        closeBtn.setColorFilter(getContext().getResources().getColor(R.color.CO2));
    }

}
