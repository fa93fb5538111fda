/*
 * A form dialog, closable only through its buttons, where the user types a custom photo width,
 * height, maximum file size and DPI in millimetres or pixels. The static on*Changed methods take
 * the dialog as an argument. They write a typed value into the bound CustomPhotoSizeModel and
 * recolor the fields from its validity checks. The next button checks the model again, applies the
 * max-size field and unit through updateSize, and reports a confirm with the model to
 * mClickListener. bindModel must run before any typing or tap on next or the unit switch, because
 * those paths read certificateModel.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogButtonIds;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.EditText;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.StringUtils2;

import util.DimenUtil;

import certificate.stats.CertificateStatReporter;

public class CustomSizeEditDialog extends BaseProDialog {
    /**
     * Checked at the top of most methods: when InstrumentAPI.support accepts the method's id
     * string, the arguments go to surgeon$dispatch and the method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private EditText widthInput;
    private EditText heightInput;
    private EditText maxSizeInput;
    private EditText dpiInput;
    private Callback2 callback;
    private CustomPhotoSizeModel certificateModel;
    /**
     * Text colors for inputs the model accepts or rejects. The on*Changed methods pick between
     * them.
     */
    private int validColor = Color.parseColor("#DB000000");
    private int invalidColor = Color.parseColor("#DBFF5745");
    private TextView pxMmLabel;
    /**
     * True means the width and height fields hold millimetres, false means pixels. It chooses the
     * model setters, ranges and default hints, and is sent with the stats reports.
     */
    private boolean useMillimeter = true;

    public CustomSizeEditDialog(Context context) {
        super(context);
        // These run before the dispatch check, so back press and outside taps are disabled even
        // when the body is handed off.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // attachToRoot is true, so inflate returns mRoot itself and the lookups below search the
        // whole dialog content.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selfie_custom_size_edit, mRoot, true);
        root.setBackgroundColor(Color.WHITE);
        View tvNext = root.findViewById(R.id.tv_next);
        tvNext.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(10.0F), Color.parseColor("#0D53FF")));
        // The stats report fires on every tap, before any checks. If both width and height are
        // blank, the model first falls back to setDefaultSize. Otherwise it must already be valid.
        // Only then are the size limit and unit applied.
        tvNext.setOnClickListener(v -> {
            CertificateStatReporter.reportSizeMakeWindowNext(true, useMillimeter);
            if (mClickListener != null) {
                CustomPhotoSizeModel model = null;
                if (InstrumentAPI.support($surgeonFlag, "6")) {
                    model = (CustomPhotoSizeModel) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
                } else if (TextUtils.isEmpty(heightInput.getText().toString()) && TextUtils.isEmpty(widthInput.getText().toString())) {
                    certificateModel.setDefaultSize();
                    int maxBytes = getMaxSize();
                    certificateModel.updateSize(maxBytes, useMillimeter);
                    model = certificateModel;
                } else if (certificateModel.isValid()) {
                    int maxBytes = getMaxSize();
                    certificateModel.updateSize(maxBytes, useMillimeter);
                    model = certificateModel;
                }
                // This tests certificateModel, not the local model, so a blank form is judged
                // after setDefaultSize. Example: a max size of 5 passes the model check but fails
                // the check against 10 and shows a toast. A blank max-size field gives
                // Integer.MAX_VALUE and passes.
                if (!certificateModel.isValid()) {
                    ToastManager.getInstance().showCommonToast(certificateModel.getDescription(useMillimeter), Toast.LENGTH_LONG);
                } else if (getMaxSize() < 10) {
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CustomSizeEditDialog_dd0634fd), Toast.LENGTH_LONG);
                } else {
                    mClickListener.onDialogClick(this, ProDialogButtonIds.ID_BUTTON_CONFIRM, model);
                }
            }
        });
        TextView tvTitle2 = root.findViewById(R.id.tv_title2);
        // The template link reports a cancel to mClickListener and then runs the optional
        // Callback2 given to setCallback. The stats report falls between the two.
        tvTitle2.setOnClickListener((v) -> {
            if (mClickListener != null) {
                mClickListener.onDialogClick(this, ProDialogButtonIds.ID_BUTTON_CANCEL, null);
            }
            CertificateStatReporter.reportSizeTemplateClick();
            if (callback != null) {
                callback.onAction();
            }
        });
        ImageView btnClose = root.findViewById(R.id.iv_close);
        btnClose.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        // Close reports the same cancel id as the template link; only the stats call and the
        // missing Callback2 step tell them apart.
        btnClose.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onDialogClick(this, ProDialogButtonIds.ID_BUTTON_CANCEL, null);
            }
            CertificateStatReporter.reportSizeMakeWindowClose();
        });

        // All four numeric inputs share the styling and a four-character limit, so a digits-only
        // value is at most 9999. Each one gets its own watcher object that holds this dialog.
        widthInput = root.findViewById(R.id.et_size_width);
        widthInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        widthInput.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.parseColor("#FFF8F8F8")));
        widthInput.addTextChangedListener(new InputTextWatcher(this));
        heightInput = root.findViewById(R.id.et_size_height);
        heightInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        heightInput.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.parseColor("#FFF8F8F8")));
        heightInput.addTextChangedListener(new ValueTextWatcher(this));
        maxSizeInput = root.findViewById(R.id.et_max_size);
        maxSizeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        maxSizeInput.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.parseColor("#FFF8F8F8")));
        maxSizeInput.addTextChangedListener(new ColorTextWatcher(this));
        dpiInput = root.findViewById(R.id.et_dpi);
        dpiInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dpiInput.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), Color.parseColor("#FFF8F8F8")));
        dpiInput.addTextChangedListener(new DefaultValueTextWatcher(this));
        ImageView ivSizeTips = root.findViewById(R.id.iv_size_tips);
        ivSizeTips.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_tips.png"));
        ivSizeTips.setOnClickListener(new ShowDialogClickListener(this));
        ImageView ivDpiTips = root.findViewById(R.id.iv_dpi_tips);
        ivDpiTips.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_tips.png"));
        // A new DpiTipsDialog is built and shown on every tap.
        ivDpiTips.setOnClickListener(v -> new DpiTipsDialog(getContext()).show());
        pxMmLabel = root.findViewById(R.id.tv_px_mm);

        ImageView ivSwitch = root.findViewById(R.id.iv_switch);
        ivSwitch.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_switch.png"));
        // Flips the unit and resets the model. It then clears both size fields and shows, as
        // hints, the model's width and height in the new unit: getWidth/getHeight for mm,
        // getPhotoWidth/getPhotoHeight for px. The max-size and DPI fields keep their text.
        ivSwitch.setOnClickListener(v -> {
            useMillimeter = !useMillimeter;
            certificateModel.reset();
            String defaultWidth = String.valueOf(useMillimeter ? certificateModel.getWidth() : certificateModel.getPhotoWidth());
            String defaultHeight = String.valueOf(useMillimeter ? certificateModel.getHeight() : certificateModel.getPhotoHeight());
            widthInput.setHint(defaultWidth);
            widthInput.setText("");
            heightInput.setHint(defaultHeight);
            heightInput.setText("");
            pxMmLabel.setText(useMillimeter ? "mm" : "px");
            CertificateStatReporter.reportSizeMakeUnitClick();
        });
    }

    // Accessors used by the input watchers.
    static int getInvalidColor(CustomSizeEditDialog dialog) {
        return dialog.invalidColor;
    }

    static int getValidColor(CustomSizeEditDialog dialog) {
        return dialog.validColor;
    }

    static EditText getHeightInput(CustomSizeEditDialog dialog) {
        return dialog.heightInput;
    }

    static EditText getMaxSizeInput(CustomSizeEditDialog dialog) {
        return dialog.maxSizeInput;
    }

    static EditText getWidthInput(CustomSizeEditDialog dialog) {
        return dialog.widthInput;
    }

    static boolean isUseMillimeter(CustomSizeEditDialog dialog) {
        return dialog.useMillimeter;
    }

    static void onDpiChanged(CustomSizeEditDialog dialog, String text) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{dialog, text});
            return;
        }
        // The text is parsed by StringUtils2.parseInt with 0 as its second argument and stored as
        // the model DPI. Only the DPI field is recolored, from isDpiValid.
        dialog.certificateModel.setDpi(StringUtils2.parseInt(text, 0));
        dialog.dpiInput.setTextColor(dialog.certificateModel.isDpiValid() ? dialog.validColor : dialog.invalidColor);
    }

    static void onHeightChanged(CustomSizeEditDialog dialog, String text) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{dialog, text});
            return;
        }
        // The height is stored through setHeight in mm mode or setPxHeight in px mode. A valid
        // ratio then marks both fields valid.
        int value = StringUtils2.parseInt(text, 0);
        if (dialog.useMillimeter) {
            dialog.certificateModel.setHeight(value);
        } else {
            dialog.certificateModel.setPxHeight(value);
        }
        int validColor = dialog.validColor;
        if (dialog.certificateModel.isRatioValid()) {
            dialog.heightInput.setTextColor(validColor);
            dialog.widthInput.setTextColor(validColor);
        } else {
            // This branch only runs when the ratio is invalid, so the test reduces to height valid
            // and width not valid. Example: two individually valid sides with a rejected ratio
            // mark height invalid. A valid height next to an invalid width stays valid. The width
            // color is not touched here.
            if (dialog.certificateModel.isHeightValid()
                    && (!dialog.certificateModel.isWidthValid() || dialog.certificateModel.isRatioValid())) {
                dialog.heightInput.setTextColor(validColor);
            } else {
                dialog.heightInput.setTextColor(dialog.invalidColor);
            }
            // A valid height narrows the allowed width range shown as hint.
            if (dialog.certificateModel.isHeightValid()) {
                Pair range;
                if (dialog.useMillimeter) {
                    range = dialog.certificateModel.getWidthRangeMm();
                } else {
                    range = dialog.certificateModel.getPxWidthRange();
                }
                // range.first and range.second go to %d, so they must be integer types. A range of
                // 20 and 30 gives the hint 20~30. A null range keeps the old hint.
                if (range != null) {
                    dialog.widthInput.setHint(String.format("%d~%d", range.first, range.second));
                }
            }
        }
    }

    /**
     * Mirrors onHeightChanged with the roles swapped: setWidth or setPxWidth stores the value, and
     * when the ratio is rejected only the width field is recolored.
     */
    static void onWidthChanged(CustomSizeEditDialog dialog, String text) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{dialog, text});
            return;
        }
        int value = StringUtils2.parseInt(text, 0);
        if (dialog.useMillimeter) {
            dialog.certificateModel.setWidth(value);
        } else {
            dialog.certificateModel.setPxWidth(value);
        }
        int validColor = dialog.validColor;
        if (dialog.certificateModel.isRatioValid()) {
            dialog.heightInput.setTextColor(validColor);
            dialog.widthInput.setTextColor(validColor);
        } else {
            if (dialog.certificateModel.isWidthValid()
                    && (!dialog.certificateModel.isHeightValid() || dialog.certificateModel.isRatioValid())) {
                dialog.widthInput.setTextColor(validColor);
            } else {
                dialog.widthInput.setTextColor(dialog.invalidColor);
            }
            // A valid width narrows the allowed height range shown as hint.
            if (dialog.certificateModel.isWidthValid()) {
                Pair range;
                if (dialog.useMillimeter) {
                    range = dialog.certificateModel.getHeightRangeMm();
                } else {
                    range = dialog.certificateModel.getPxHeightRange();
                }
                if (range != null) {
                    dialog.heightInput.setHint(String.format("%d~%d", range.first, range.second));
                }
            }
        }
    }

    /**
     * Empty trimmed text gives Integer.MAX_VALUE, so a blank field never fails the check against
     * 10. Otherwise the value comes from StringUtils2.parseInt with 0 as its second argument. The
     * next handler calls this up to twice per tap.
     */
    private int getMaxSize() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        String maxSizeString = maxSizeInput.getText().toString().trim();
        int maxSize = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(maxSizeString)) {
            maxSize = StringUtils2.parseInt(maxSizeString, 0);
        }
        return maxSize;
    }

    /**
     * Stored for the template link click; null just skips that step.
     */
    public void setCallback(Callback2 callback) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, callback});
        }
        else {
            this.callback = callback;
        }
    }

    /**
     * Stores the model that later input writes into and calls resetSizeInfo on it first. The hints
     * follow useMillimeter at call time: height 35 and width 25 in mm, or 413 and 295 in px. Max
     * size gets a string resource and DPI gets 300.
     */
    public void bindModel(CustomPhotoSizeModel photoModel) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, photoModel});
        }
        else {
            this.certificateModel = photoModel;
            this.certificateModel.resetSizeInfo();
            if (InstrumentAPI.support($surgeonFlag, "9")) {
                $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }
            else {
                String defaultHeight = String.valueOf(useMillimeter ? 35 : 413);
                String defaultWidth = String.valueOf(useMillimeter ? 25 : 295);
                String defaultMaxSize = ResourceUtil.getString(R.string.CustomSizeEditDialog_987ab0c6);
                String defaultDpi = "300";
                heightInput.setHint(defaultHeight);
                widthInput.setHint(defaultWidth);
                maxSizeInput.setHint(defaultMaxSize);
                dpiInput.setHint(defaultDpi);
            }
        }
    }

    /**
     * One-method hook run after the template link reports its cancel.
     */
    public interface Callback2 {
        void onAction();
    }
}
