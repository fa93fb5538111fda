/*
 * A full-screen window for editing the account nickname. It inflates a layout with a title, a
 * single-line text field and a button for a new name, styles them with theme colors and rounded
 * backgrounds, and adds the layout as a layer with swipe turned off. Each button routes to the
 * presenter: back reports the review with false, confirm passes the current text on for checking,
 * and the change button asks the presenter for a name and receives it through setNickName.
 * setPresenter must have run before back or confirm is pressed.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.EditNicknameView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.materialedittext.MaterialEditText;

import dimen.DimenUtil;
import locator.BaseView;
import mvp.Presenter;
import app.camera.contract.PageInfo;
import spm.SpmUtil;

public class PersonalNickNamePageWindow extends AbsWindow implements BaseView, PageInfo {
    private View contentView;
    private EditNicknameView presenter;
    private NickNameViews viewHolder;


    public PersonalNickNamePageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalNickNamePageWindow");
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.personal_page_nickname_layout, this, false);
        ImageView back = contentView.findViewById(R.id.personal_page_nickname_back);
        back.setOnClickListener((v) -> presenter.onNicknameReviewed(false, context, this));
        ImageView modify = contentView.findViewById(R.id.personal_page_setting_modify);
        modify.setOnClickListener((v) -> {
            Editable text = viewHolder.getEditText().getText();
            // getText can return null, and in that case nothing is sent to the presenter.
            if (text != null)
                presenter.showNicknameError(text.toString(), context, this);
        });
        LinearLayout nickName = contentView.findViewById(R.id.personal_page_nickname_item);
        viewHolder = new NickNameViews();
        viewHolder.bindViews(contentView);
        TextView tvChange = contentView.findViewById(R.id.personal_nickname_change_btn);
        tvChange.setOnClickListener(v -> {
            if (presenter != null)
                presenter.requestNickname(this::setNickName);
        });
        this.contentView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        modify.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        tvChange.setTextColor(ResourceUtil.getColorWithAlpha("Quark_Blue", 1.0f));
        // A rounded background with 6 dp corners that changes color when pressed.
        tvChange.setBackground(ResourceUtil.createPressedRoundDrawable(0, 0,
                ResourceUtil.getColorWithAlpha("Button_LightBlue", 1.0f),
                ResourceUtil.getColorWithAlpha("default_light_blue", 1.0f),
                DimenUtil.dpToPx(6f)));
        // The same dimension radius is applied to all four corners of the field's background.
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        nickName.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius,
                radius, radius, ResourceUtil.getColorWithAlpha("login_edit_text_box_bg_color", 1.0f)));
        viewHolder.applyTheme();
        addLayer(contentView);
        setEnableSwipeGesture(false);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (EditNicknameView) presenter;
    }

    @Override
    public String getPageName() {
        return "page_account_nickname";
    }

    @Override
    public String getSpm() {
        return SpmUtil.build("29004815");
    }

    /**
     * A null name and an empty name both clear the field, and nothing happens until viewHolder and
     * its field are bound.
     */
    public void setNickName(String name) {
        if (viewHolder != null) {
            if (viewHolder.getEditText() != null) {
                if (TextUtils.isEmpty(name)) {
                    viewHolder.getEditText().setText("");
                } else {
                    viewHolder.getEditText().setText(name);
                }
            }
        }
    }

    /**
     * Finds the title and the edit field, and configures the field inside bindViews, so that setup
     * runs once per window.
     */
    private class NickNameViews {
        private TextView titleView;
        private MaterialEditText editText;

        void bindViews(View view) {
            titleView = view.findViewById(R.id.personal_page_nickname_title);
            editText = view.findViewById(R.id.personal_nickname_edit);
            // Hides the clear button and the underline, limits input to one line of plain text,
            // and indents the text 20 dp from the left.
            editText.setShowClearButton(false);
            editText.setHideUnderline(true);
            editText.setSingleLine();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setPaddings(DimenUtil.dpToPx(20), 0, 0, 0);
        }

        public MaterialEditText getEditText() {
            return editText;
        }

        /**
         * The main text uses the same gray as the title, while the primary, base and underline
         * colors each come from their own theme key.
         */
        void applyTheme() {
            int textColor = ResourceUtil.getColor("default_maintext_gray");
            titleView.setTextColor(textColor);
            editText.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
            editText.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
            editText.setBaseColor(ResourceUtil.getColor("login_edit_text_base_color"));
            editText.setUnderlineColor(ResourceUtil.getColor("default_icon_gray"));
        }
    }
}
