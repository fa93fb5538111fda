/*
 * Builds the selfie style-edit panel: a smile toggle text, a cancel group and a compare button.
 * Its layout is inflated lazily the first time the view turns visible. The selected SmileModel
 * drives the panel. setCurrentModel records the model and whether it is the origin, and
 * updateSmileView then switches the text, image and cancel visibility and refreshes the compare
 * button. The compare button swaps between the first model of the first group and the model saved
 * before the swap, and tells the effect listener each time. Models are read only from the first
 * SmileGroup.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;
import app.certificate.adapter.FaceFilterMenu;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * 证件照拍照的风格编辑UI.
 */
public class AiFaceMenuView extends ConstraintLayout {

    private ConstraintLayout faceFilterLayout;
    private TextView smileInfoText;
    private ImageView smileImage;
    private FaceFilterMenu.FilterListener listener;
    private SmileModel currentModel;
    private BaseFilterMenuView.EffectValueListener effectValueListener;
    private Drawable compareFilterDrawable;

    /**
     * True while the compare button is showing the original; a second press then restores
     * savedModel instead of saving again.
     */
    private boolean compareToggled;
    private ImageView compareView;
    private Drawable certificateCompareDrawable;

    private ArrayList<SmileGroup> smileGroups = new ArrayList<>();
    /**
     * Starts true, so the first inflation shows the no-smile state until a model says otherwise.
     */
    private boolean noSmile = true;
    /**
     * The model that was active before compare switched to the original; it is restored by the
     * next press.
     */
    private SmileModel savedModel;
    private Drawable compareDisabledDrawable;
    private Group cancelGroup;

    public AiFaceMenuView(Context context) {
        this(context, null);
    }

    public AiFaceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors let other classes in this package reach the private listener and the model
     * lookup.
     */
    static FaceFilterMenu.FilterListener accessListener(AiFaceMenuView view) {
        return view.listener;
    }

    static SmileModel accessModelAt(AiFaceMenuView view, int pos) {
        return view.getModelAt(pos);
    }

    /**
     * With no model the button is disabled. A non-origin model enables it with the certificate
     * drawable. The "origin" model enables it with the filter drawable only while compareToggled,
     * so the user can press again to go back.
     */
    private void updateCompareButton() {
        if (currentModel == null) {
            setCompareState(false, false);
            return;
        }

        if (TextUtils.equals(currentModel.getId(), "origin")) {
            if (compareToggled) {
                setCompareState(true, false);
            } else {
                setCompareState(false, false);
            }
        } else {
            setCompareState(true, true);
        }
    }

    private void updateSmileView() {
        if (noSmile) {
            cancelGroup.setVisibility(GONE);
            smileInfoText.setText(ResourceUtil.getString(R.string.AiFaceMenuView_03bab73d));
            smileImage.setImageResource(R.drawable.icon_camera_selfie_nosmile);
        } else {
            cancelGroup.setVisibility(VISIBLE);
            smileInfoText.setText(ResourceUtil.getString(R.string.AiFaceMenuView_55d8d43c));
            smileImage.setImageResource(R.drawable.icon_camera_selfie_smile);
        }
        updateCompareButton();
        // The toggle is cleared after the button refresh, so moving to a non-origin model makes
        // the next press start a new comparison.
        if (currentModel != null && !TextUtils.equals(currentModel.getId(), "origin")) {
            compareToggled = false;
        }
    }

    /**
     * Null input, an empty smileGroups and the already current instance are all ignored. Before
     * inflation the model is stored, but the views are updated only later by updateSmileView
     * during inflation.
     */
    public void setCurrentModel(SmileModel smileModel) {
        if (smileModel == null) {
            return;
        }
        if (smileGroups.isEmpty()) {
            return;
        }
        if (currentModel == smileModel) {
            return;
        }
        currentModel = smileModel;
        noSmile = smileModel.isOrigin();
        if (faceFilterLayout == null) {
            return;
        }
        updateSmileView();
    }

    /**
     * compareView exists only after the first inflation, so calling this earlier throws a
     * NullPointerException.
     */
    public void setCompareState(boolean enable, boolean isCertificate) {
        compareView.setEnabled(enable);
        if (enable) {
            compareView.setImageDrawable(isCertificate ?
                    certificateCompareDrawable :
                    compareFilterDrawable);
        } else {
            compareView.setImageDrawable(compareDisabledDrawable);
        }
    }

    public void setEffectValueChangeListener(BaseFilterMenuView.EffectValueListener listener) {
        effectValueListener = listener;
    }

    public void setListener(FaceFilterMenu.FilterListener listener) {
        this.listener = listener;
    }

    @Nullable
    private SmileModel getModelAt(int pos) {
        if (smileGroups == null || smileGroups.isEmpty()) {
            return null;
        }
        List<SmileModel> models = smileGroups.get(0).getModelList();
        if (models == null || models.isEmpty()) {
            return null;
        }
        // pos is not range-checked: asking for index 1 from a one-model list throws
        // IndexOutOfBoundsException.
        return models.get(pos);
    }


    /**
     * Inflates the layout on first show and selects the second model of the first group.
     */
    @Override
    public void setVisibility(int visibility) {
        // Runs only when the view changes from not visible to visible, so repeated VISIBLE calls
        // do nothing here.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            if (faceFilterLayout == null) {
                faceFilterLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_face_filter, this, true);
                smileImage = this.findViewById(R.id.imgv_smile);
                smileInfoText = this.findViewById(R.id.tv_smile_info);
                smileInfoText.setOnClickListener(new SmileInfoClickListener(this));
                TextView cancel = this.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new CancelClickListener(this));
                cancelGroup = findViewById(R.id.group_cancel);

                View view = findViewById(R.id.ll_face_ai);
                int screenWidth = ResourceUtil.screenWidth;
                view.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));

                certificateCompareDrawable = ResourceUtil.getDrawable("camera_certificate_compare.png", 320);
                compareFilterDrawable = ResourceUtil.getDrawable("camera_compare_filter.png", 320);
                compareDisabledDrawable = ResourceUtil.getDrawable("camera_certificate_compare_disable.png", 320);
                compareView = findViewById(R.id.imgv_compare);
                compareView.setBackground(new RoundRectDrawable(
                        DimenUtil.dpToPx(8),
                        Color.parseColor("#0C000000")
                ));

                // The button starts with the disabled image; updateSmileView at the end of
                // inflation sets its real state.
                compareView.setImageDrawable(compareDisabledDrawable);
                compareView.setClickable(true);
                compareView.setOnClickListener(v -> {
                    if (effectValueListener == null) {
                        return;
                    }
                    if (!compareToggled) {
                        compareToggled = true;
                        // The current model is saved before the switch, so the restore branch can
                        // return to it.
                        savedModel = currentModel;
                        SmileModel smileModel = getModelAt(0);
                        if (smileModel != null) {
                            setCurrentModel(smileModel);
                            effectValueListener.onOriginShown(smileModel);
                            updateCompareButton();
                        }
                    } else {
                        compareToggled = false;
                        if (savedModel != null) {
                            setCurrentModel(savedModel);
                            effectValueListener.onEffectRestored(savedModel);
                            updateCompareButton();
                        }
                    }

                });
                // Applies a model stored before inflation, or the default no-smile state, to the
                // new views.
                updateSmileView();
            }

            // Index 1 is selected on every hidden-to-visible change, not only the first. If it is
            // already current, setCurrentModel skips the update, but the listener is still told
            // about position 1.
            SmileModel model = getModelAt(1);
            if (model != null) {
                setCurrentModel(model);
                if (listener != null) {
                    listener.onFilterSelected(1, model);
                }
            }
        }
        super.setVisibility(visibility);
    }
}
