/*
 * Shows four image adjustment rows (sharpen, contrast, brightness, saturation) with one shared
 * seek bar, sends user actions to the presenter and redraws itself from the AdjustMenuView
 * callbacks. initView finds the views and wires the listeners. initData then tags each row with an
 * AdjustInfo holding its effect name, parameter name and current presenter value, and picks the
 * first selected row. The view callbacks match rows to the AdjustInfo they receive by effect and
 * parameter name, then move the seek bar, set row alpha and show or hide each row's point marker.
 */
package adjust.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import adjust.contract.AdjustMenuView;
import adjust.model.AdjustInfo;
import adjust.presenter.AdjustPresenter;
import app.caption.Analytics;
import app.mvp2.MvpFragment;
import com.veltatix.editor.h_2;
import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The fragment containing all the image adjustment UI. */
public class AdjustMenuFragment extends MvpFragment<AdjustPresenter> implements AdjustMenuView, View.OnClickListener {
  /**
   * Rows in the order initData adds them: sharpen, contrast, brightness, saturation. Each row's
   * tag is its AdjustInfo.
   */
  private final List<View> itemViews = new ArrayList<>();

  // mode 2 uses the layout without confirm buttons
  private int mode = 1;
  /**
   * May stay null, so onClick checks it before every call.
   */
  private AdjustCallback callback;
  private OperationLayout operationLayout;
  private LinearLayout brightnessLayout;
  private LinearLayout contrastLayout;
  private LinearLayout saturationLayout;
  private LinearLayout sharpenLayout;

  /**
   * Reused by shouldInterceptTouch on every touch so that no Rect is allocated per event.
   */
  private final Rect hitRect = new Rect();

  /**
   * The AdjustInfo is kept in a field for initData to preselect, while the mode goes into the
   * arguments and is read back in getLayoutId.
   */
  public static AdjustMenuFragment newInstance(AdjustInfo info, int mode) {
    AdjustMenuFragment fragment = new AdjustMenuFragment();
    fragment.initialParam = info;

    Bundle args = new Bundle();
    args.putInt("mode", mode);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Sharpen gets a max of 100 with middle 0, and every other effect gets a max of 200 with middle
   * 100. Both are set only when the current max differs. So going from Contrast to Brightness
   * leaves the bar alone, while going from Contrast to Sharpen changes max 200 to 100. Does
   * nothing when no item is selected.
   */
  private void updateSeekBarRange() {
    AdjustInfo adjustInfo = presenter.getSelectedInfo();
    if (adjustInfo == null) {
      return;
    }
    int curMax = operationLayout.getMaxProgress();
    if (TextUtils.equals(adjustInfo.effectName, "Sharpen")) { // 锐化固定为从0到100取值
      if (curMax != 100) {
        operationLayout.setSeekBarMax(100);
        operationLayout.setSeekBarMiddle(0);
      }
    } else {
      if (curMax != 200) {
        operationLayout.setSeekBarMax(200);
        operationLayout.setSeekBarMiddle(100);
      }
    }
  }

  /**
   * Row to preselect and its starting value, set only by newInstance. When it is null, initData
   * falls back to brightness.
   */
  private AdjustInfo initialParam;

  @Override
  protected int getLayoutId() {
    // Sets mode as a side effect. initView and initData use mode, so they see the argument value
    // only after this has run.
    Bundle args = getArguments();
    if (args != null) {
      mode = args.getInt("mode");
    }
    return mode == 2
        ? R.layout.view_adjust_menu_no_confirm
        : R.layout.view_adjust_menu;
  }

  @Override
  protected void initData() {
    // The presenter is set up before the rows are tagged, because each tag's value comes from
    // presenter.getValue. The row fields must already be set by initView.
    presenter.setInnerEdit(mode != 2);
    presenter.setEditorType("adjust");
    presenter.init();

    // Contrast, Brightness and Saturation share the BasicImageAdjust effect and differ only by
    // parameter name.
    AdjustInfo info = new AdjustInfo();
    info.effectName = "Sharpen";
    info.paramName = "Amount";
    info.value = presenter.getValue(info);
    sharpenLayout.setTag(info);

    info = new AdjustInfo();
    info.effectName = "BasicImageAdjust";
    info.paramName = "Contrast";
    info.value = presenter.getValue(info);
    contrastLayout.setTag(info);

    info = new AdjustInfo();
    info.effectName = "BasicImageAdjust";
    info.paramName = "Brightness";
    info.value = presenter.getValue(info);
    brightnessLayout.setTag(info);

    info = new AdjustInfo();
    info.effectName = "BasicImageAdjust";
    info.paramName = "Saturation";
    info.value = presenter.getValue(info);
    saturationLayout.setTag(info);

    itemViews.add(sharpenLayout);
    itemViews.add(contrastLayout);
    itemViews.add(brightnessLayout);
    itemViews.add(saturationLayout);

    // The row whose effect and parameter both match gets full alpha and the given value, and the
    // other rows are dimmed. If no row matches, nothing is selected and the seek bar stays hidden.
    if (initialParam != null) {
      AdjustInfo selected = null;
      for (View itemView : itemViews) {
        AdjustInfo item = (AdjustInfo) itemView.getTag();
        float value;
        if (TextUtils.equals(item.effectName, initialParam.effectName) && TextUtils.equals(item.paramName, initialParam.paramName)) {
          selected = item;
          selected.value = initialParam.value;
          itemView.setAlpha(1.0f);
          value = selected.value;
        } else {
          value = presenter.getValue((AdjustInfo) itemView.getTag());
          itemView.setAlpha(0.5f);
        }
        // The marker shows only for values above -1000, so -1000 itself hides it. Every method
        // that redraws markers uses the same rule.
        itemView.findViewById(R.id.point).setVisibility(value > -1000 ? View.VISIBLE : View.INVISIBLE);
      }
      if (selected != null) {
        presenter.selectItem(selected, false);
        presenter.applyValue(selected.value = initialParam.value, false);
        // The range is fitted to the selected effect before the seek bar is shown and given the
        // converted progress.
        updateSeekBarRange();

        operationLayout.setSeekBarVisible(true);
        operationLayout.d(presenter.toProgress(selected.value), true);
      }
    } else {
      // Without a starting item, every row is dimmed and brightness is selected, passing true
      // instead of the false used above.
      for (View itemView : itemViews) {
        itemView.setAlpha(0.5f);
        float value = presenter.getValue((AdjustInfo) itemView.getTag());
        itemView.findViewById(R.id.point)
            .setVisibility(value > -1000 ? View.VISIBLE : View.INVISIBLE);
      }
      AdjustInfo brightnessInfo = (AdjustInfo) brightnessLayout.getTag();
      presenter.selectItem(brightnessInfo, true);
      operationLayout.d(presenter.toProgress(brightnessInfo.value), true);
    }
  }

  @Override
  protected void initView(View contentView) {
    operationLayout = contentView.findViewById(R.id.adjust_operation_layout);
    contentView.findViewById(R.id.cl_edit_layout).setOnTouchListener(new EditLayoutTouchListener());

    brightnessLayout = contentView.findViewById(R.id.ll_brightness);
    contrastLayout = contentView.findViewById(R.id.ll_contras);
    saturationLayout = contentView.findViewById(R.id.ll_saturation);
    sharpenLayout = contentView.findViewById(R.id.ll_sharpen);

    operationLayout.setSeekBarVisible(false);

    operationLayout.setIsInnerEdit(mode != 2);
    operationLayout.setEditorType("adjust");

    // The null checks cover the no-confirm layout, which may lack these buttons.
    View backBtn = contentView.findViewById(R.id.iv_back);
    if (backBtn != null) {
      backBtn.setOnClickListener(this);
    }
    View completeBtn = contentView.findViewById(R.id.iv_complete);
    if (completeBtn != null) {
      completeBtn.setOnClickListener(this);
    }
    brightnessLayout.setOnClickListener(this);
    contrastLayout.setOnClickListener(this);
    saturationLayout.setOnClickListener(this);
    sharpenLayout.setOnClickListener(this);

    operationLayout.setOnSeekBarChangeListener(new SeekBarListener(this));
    operationLayout.setOperationEvent(new OperationListener(this));
  }

  /** callback to handle the UI interactions by the user. */
  public interface AdjustCallback {
    /** called when 'confirm' is clicked. */
    void onConfirm();

    /** called when 'cancel' is clicked. */
    void onCancel();
  }

  /**
   * Sets the callback that handles the UI interaction on this fragment.
   *
   * @param callback The callback that handles the UI interaction on this fragment.
   */
  public void setCallback(AdjustCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onItemPointChanged(AdjustInfo exampleAdjustInfo) {
    // Updates only the first row whose effect and parameter match, skipping rows whose tag is not
    // an AdjustInfo.
    if (exampleAdjustInfo == null) {
      return;
    }
    for (View item : itemViews) {
      Object tag = item.getTag();

      if (!(tag instanceof AdjustInfo)) {
        continue;
      }

      AdjustInfo adjustInfoI = (AdjustInfo) tag;
      if (!TextUtils.equals(exampleAdjustInfo.effectName, adjustInfoI.effectName)
          || !TextUtils.equals(exampleAdjustInfo.paramName, adjustInfoI.paramName)) {
        continue;
      }

      View point = item.findViewById(R.id.point);
      point.setVisibility(exampleAdjustInfo.value > -1000 ? View.VISIBLE : View.INVISIBLE);
      break;
    }
  }

  @Override
  public void onItemSelected(AdjustInfo selected) {
    // The range is fitted first, so the progress that updateItemViews sets lands against the right
    // max: 100 for Sharpen, 200 otherwise.
    updateSeekBarRange();
    updateItemViews(selected, true);
  }

  @Override
  public void onItemValueChanged(AdjustInfo item, AdjustInfo sourceItem) {
    if (item == null || sourceItem == null) {
      return;
    }

    // Only parameter names are compared here, so the seek bar moves whenever the two items share a
    // parameter name, whatever their effect.
    if (TextUtils.equals(item.paramName, sourceItem.paramName)) {
      operationLayout.setSeekBarProgress(presenter.toProgress(item.value));
    }

    for (View view : itemViews) {
      Object tag = view.getTag();
      if (tag instanceof AdjustInfo) {
        AdjustInfo curItem = (AdjustInfo) tag;
        if (TextUtils.equals(item.effectName, curItem.effectName) && TextUtils.equals(item.paramName, curItem.paramName)) {
          View point = view.findViewById(R.id.point);
          // The tag takes the new value, so a later click on this row selects the updated
          // AdjustInfo.
          curItem.value = item.value;
          point.setVisibility(item.value > -1000 ? View.VISIBLE : View.INVISIBLE);
          break;
        }
      }
    }
  }

  @Override
  public void onItemsRefreshed(AdjustInfo selectItem) {
    // Passing false refreshes progress and point markers but leaves every row's alpha unchanged.
    updateItemViews(selectItem, false);
  }

  @Override
  public void onUndoRedoChanged(boolean undoEnable, boolean redoEnable) {
    operationLayout.setUndoEnable(undoEnable);
    operationLayout.setRedoEnable(redoEnable);
    // The compare control shows while undo or redo is available.
    operationLayout.setContrastVisible(redoEnable || undoEnable);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.iv_back) {
      // Both buttons end the edit through the presenter before the callback runs: back passes
      // false, complete passes true.
      presenter.exitEdit(false);
      if (callback != null) {
        callback.onCancel();
      }
      Analytics.trackAction("adjust", "cancel");
    } else if (id == R.id.iv_complete) {
      presenter.exitEdit(true);
      if (callback != null) {
        callback.onConfirm();
      }
      HashMap<String, String> eventMaps = new HashMap<>();
      String adjustType = presenter.getAdjustType();
      // A null or empty adjust type is sent as an empty string.
      eventMaps.put("adjust_type", TextUtils.isEmpty(adjustType) ? "" : adjustType);
      h_2.q()
          .m(
              Analytics.getPageName(),
              Analytics.getSpm(".adjust.save"),
              "adjust_save",
              eventMaps);
      Analytics.trackAction("adjust", "confirm");
    } else if (id == R.id.ll_brightness) {
      presenter.selectItem((AdjustInfo) brightnessLayout.getTag(), true);
    } else if (id == R.id.ll_contras) {
      presenter.selectItem((AdjustInfo) contrastLayout.getTag(), true);
    } else if (id == R.id.ll_saturation) {
      presenter.selectItem((AdjustInfo) saturationLayout.getTag(), true);
    } else if (id == R.id.ll_sharpen) {
      presenter.selectItem((AdjustInfo) sharpenLayout.getTag(), true);
    }
  }

  /**
   * Returns false before initView has set the layout, and true while the layout is INVISIBLE. A
   * GONE or visible layout goes to the hit test. The event must use the coordinates of the
   * layout's parent, because getHitRect reports bounds in that space, and both checks must pass.
   */
  public boolean shouldInterceptTouch(MotionEvent ev) {
    if (operationLayout == null) {
      return false;
    }

    if (operationLayout.getVisibility() == View.INVISIBLE) {
      return true;
    }

    operationLayout.getHitRect(hitRect);
    return hitRect.contains((int) ev.getX(), (int) ev.getY()) && operationLayout.f(ev);
  }

  /**
   * Reads the selected value from the presenter, not the tag, for the seek bar and the selected
   * row's marker. Only when lightItem is true does the selected row get alpha 1 and the others
   * 0.5. A null selection does nothing.
   */
  private void updateItemViews(AdjustInfo selectedItem, boolean lightItem) {
    if (selectedItem == null) {
      return;
    }

    operationLayout.setSeekBarVisible(true);
    float selectedItemValue = presenter.getValue(selectedItem);
    operationLayout.setSeekBarProgress(presenter.toProgress(selectedItemValue));

    for (View item : itemViews) {
      Object tag = item.getTag();
      if (!(tag instanceof AdjustInfo)) {
        continue;
      }
      AdjustInfo adjustInfoI = (AdjustInfo) tag;

      float value;
      if (TextUtils.equals(selectedItem.effectName, adjustInfoI.effectName)
          && TextUtils.equals(selectedItem.paramName, adjustInfoI.paramName)) {
        value = selectedItemValue;

        if (lightItem) {
          item.setAlpha(1.0f);
        }
      } else {
        value = presenter.getValue(adjustInfoI);

        if (lightItem) {
          item.setAlpha(0.5f);
        }
      }
      View point = item.findViewById(R.id.point);
      point.setVisibility(value > -1000 ? View.VISIBLE : View.INVISIBLE);
    }
  }

  public void clearSelection() {
    // Only the presenter's current item is cleared; no row is redrawn here.
    presenter.setCurrentItem(null);
  }

  public void resetAdjust() {
    presenter.reset();
  }
}
