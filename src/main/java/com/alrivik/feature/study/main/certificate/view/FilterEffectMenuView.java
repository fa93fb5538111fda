/*
 * Hosts a horizontal filter list, an intensity seek bar with a numeric label, and two compare
 * buttons for a certificate photo editor. Intensities are kept per filter type as 0–100 integers
 * in effectValues. Selecting a filter from the adapter, from selectFilter or from the compare
 * toggle sets currentFilter first, then shows that filter's stored value and moves the seek bar to
 * match. The "origin" filter disables the seek bar. After construction, callers set the value
 * listener and the filter listener, then load data through applyEffects; adapter taps reach this
 * view only once setFilterListener has run.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.HashMap;
import java.util.List;

import util.DimenUtil;

import app.certificate.adapter.FilterAdapter;

public class FilterEffectMenuView extends ConstraintLayout {

    /**
     * Each instance method reads this flag first; when InstrumentAPI.support accepts it for the
     * method's key, the call goes to surgeon$dispatch and the rest of the body is skipped. Keys
     * belong to one class, so the nested runnable's "1" and "2" are separate from this class's
     * keys.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Type name of the unfiltered choice; while it is current the seek bar is disabled and the tap
     * toggle's look depends on compareOn.
     */
    private static final String FILTER_NAME_ORIGIN = "origin";

    /**
     * In this file only onValueChanged is called, by UpdateProgressRunnable, with type 1 and a
     * 0–100 value.
     */
    public interface EffectValueListener {
        void onValueChanged(int type, int value);

        void onStart();

        void onEnd();
    }

    /**
     * Reports the stored progress as a percentage. setEffectValueChangeListener builds one
     * instance per call and captures the listener and the seek bar max at that moment, so a later
     * change to the max is not seen.
     */
    public static class UpdateProgressRunnable implements Runnable {
        private static transient ISurgeon $surgeonFlag;
        int max;
        int progress;
        EffectValueListener valueListener;

        public void setProgress(int progress2) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, progress2});
                return;
            }
            this.progress = progress2;
        }

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
                return;
            }
            EffectValueListener listener = this.valueListener;
            if (listener != null) {
                // Integer percentage of max, truncated: progress 37 with max 200 gives 3700 / 200
                // = 18. max must be nonzero, because integer division by zero throws
                // ArithmeticException.
                listener.onValueChanged(1, (this.progress * 100) / this.max);
            }
        }
    }

    private UpdateProgressRunnable progressRunnable;
    private EffectValueListener effectValueListener;
    private ImageView compareOriginNewView;
    private ImageView compareOriginView;
    private Handler handler;
    private boolean loading;
    private SeekBar seekBar;
    private FilterAdapter adapter;
    private FilterAdapter.ItemSelectListener filterListener;
    private TextView valueText;
    private Drawable thumbDrawable;
    private Drawable thumbDisabledDrawable;
    private Drawable compareOnDrawable;
    private Drawable compareOffDrawable;
    private Drawable compareFilterDrawable;

    /**
     * Starts as origin, which matches the setSeekbarEnable(false) call at the end of the
     * constructor.
     */
    private String currentFilter = FILTER_NAME_ORIGIN;
    /**
     * Filter restored when the tap toggle is switched off; it is written only when the toggle is
     * switched on.
     */
    private String previousFilter;

    /**
     * Intensity per filter type, filled by applyEffects. Selecting a type that is not in the map
     * leaves the label and the seek bar where they were.
     */
    private HashMap<String, Integer> effectValues = new HashMap<>();

    /**
     * This class only stores the flag; other classes in the package read it through
     * isNotifyProgressImmediately.
     */
    private boolean notifyProgressImmediately = false;

    /**
     * True while the tap toggle is showing origin in place of previousFilter.
     */
    private boolean compareOn = false;

    static {
        Color.parseColor("#222222");
        Color.parseColor("#535EFF");
    }

    public FilterEffectMenuView(@NonNull Context context) {
        this(context, null);
    }

    public FilterEffectMenuView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // Called during construction, before any subclass field initializers run, so an override
        // must not rely on subclass fields. It is called ahead of the dispatch check so that its
        // result can be passed to the dispatcher.
        boolean compact = isCompactLayout();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context, compact});
            return;
        }

        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_filter_menu_meltabex, this, true);
        findViewById(R.id.item_bg).setBackground(new RoundRectDrawable(DimenUtil.dp(16.0F), 0xFFFFFFFF));
        valueText = findViewById(R.id.tv_effect_value);
        thumbDrawable = getContext().getResources().getDrawable(R.drawable.camera_selfie_seekbar_thumb);
        thumbDisabledDrawable = getContext().getResources().getDrawable(R.drawable.camera_selfie_seekbar_thumb_disable);
        seekBar = findViewById(R.id.seek_bar_effect);
        compareOriginView = findViewById(R.id.iv_compare_origin);
        compareOriginNewView = findViewById(R.id.iv_compare_origin_new);


        compareOnDrawable = ResourceUtil.getAssetDrawable("camera_certificate_compare.png");
        compareOffDrawable = ResourceUtil.getAssetDrawable("camera_certificate_compare_disable.png");
        compareFilterDrawable = ResourceUtil.getDensityDrawable("camera_compare_filter.png", 320);

        // Compact mode hides the label, the seek bar and the touch-driven compare view, and shows
        // the tap toggle in their place.
        if (compact) {
            valueText.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            compareOriginView.setVisibility(INVISIBLE);
            compareOriginNewView.setVisibility(VISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new FilterEffectSeekBarListener(this));

        compareOriginView.setImageDrawable(compareOnDrawable);
        compareOriginView.setClickable(true);
        compareOriginView.setOnTouchListener(new FilterEffectTouchListener(this));

        compareOriginNewView.setImageDrawable(compareOnDrawable);
        compareOriginNewView.setClickable(true);
        // Tap toggle. The first tap remembers the current filter and switches to origin; the next
        // tap restores the remembered filter. Both paths notify filterListener with the adapter's
        // position and item, and only when the adapter holds that name. The tap does nothing until
        // an effect value listener has been set.
        compareOriginNewView.setOnClickListener((view) -> {
            if (effectValueListener == null) {
                return;
            }
            if (!compareOn) {
                compareOn = true;
                previousFilter = currentFilter;

                selectFilter(FILTER_NAME_ORIGIN);
                updateCompareState();

                if (filterListener != null) {
                    Pair<Integer, FilterEffect> pair = adapter.findEffectByName(FILTER_NAME_ORIGIN);
                    if (pair != null) {
                        filterListener.onItemSelected(pair.first, pair.second);
                    }
                }
            } else {
                compareOn = false;
                // If no filter was remembered, compareOn is still cleared, but the selection and
                // the button stay unchanged.
                if (previousFilter != null) {
                    selectFilter(previousFilter);
                    updateCompareState();

                    if (filterListener != null) {
                        Pair<Integer, FilterEffect> pair = adapter.findEffectByName(previousFilter);
                        if (pair != null) {
                            filterListener.onItemSelected(pair.first, pair.second);
                        }
                    }
                }
            }
        });

        adapter = new FilterAdapter();
        RecyclerView filterList = findViewById(R.id.rv_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        filterList.setAdapter(adapter);

        // The initial filter is origin, so the seek bar starts disabled.
        setSeekbarEnable(false);
    }

    /**
     * These package-private static accessors give other classes in the same package access to this
     * view's private state.
     */
    static EffectValueListener getEffectValueListener(FilterEffectMenuView view) {
        return view.effectValueListener;
    }

    static HashMap getEffectValues(FilterEffectMenuView view) {
        return view.effectValues;
    }

    static Handler getMenuHandler(FilterEffectMenuView view) {
        return view.handler;
    }

    static boolean isNotifyProgressImmediately(FilterEffectMenuView view) {
        return view.notifyProgressImmediately;
    }

    static boolean isLoading(FilterEffectMenuView view) {
        return view.loading;
    }

    static UpdateProgressRunnable getProgressRunnable(FilterEffectMenuView view) {
        return view.progressRunnable;
    }

    static SeekBar getSeekBar(FilterEffectMenuView view) {
        return view.seekBar;
    }

    static String getCurrentFilter(FilterEffectMenuView view) {
        return view.currentFilter;
    }

    static void setLoading(FilterEffectMenuView view, boolean loading) {
        view.loading = loading;
    }

    /**
     * Reads the stored value for currentFilter into the label again.
     */
    static void refreshValueText(FilterEffectMenuView view) {
        view.showCurrentValue();
    }

    /**
     * Returns false unless the dispatcher supplies the answer; the constructor uses the result to
     * choose the compact layout.
     */
    protected boolean isCompactLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return ((Boolean) surgeon.surgeon$dispatch("13", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Also rebuilds progressRunnable with the new listener and the seek bar's current max, so
     * getProgressRunnable returns null until this method has been called.
     */
    public void setEffectValueChangeListener(EffectValueListener effectValueListener2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, effectValueListener2});
            return;
        }
        this.effectValueListener = effectValueListener2;
        int max = seekBar.getMax();

        UpdateProgressRunnable updateProgressRunnable = new UpdateProgressRunnable();
        updateProgressRunnable.valueListener = effectValueListener2;
        updateProgressRunnable.max = max;
        progressRunnable = updateProgressRunnable;
    }

    /**
     * The adapter's item listener updates currentFilter, the seek bar and the compare button first
     * and only then forwards the event. This way the outer listener sees state that is already up
     * to date.
     */
    public void setFilterListener(FilterAdapter.ItemSelectListener filterListener2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, filterListener2});
            return;
        }
        this.filterListener = filterListener2;
        adapter.setListener((index, item) -> {
            currentFilter = item.getType();
            applyCurrentProgress();
            setSeekbarEnable(!TextUtils.equals(currentFilter, FILTER_NAME_ORIGIN));
            // For a non-origin item it does not matter that this runs before compareOn is reset,
            // because updateCompareState ignores compareOn then. Picking origin from the list
            // leaves compareOn unchanged.
            updateCompareState();

            if (!TextUtils.equals(currentFilter, FILTER_NAME_ORIGIN)) {
                compareOn = false;
            }
            FilterAdapter.ItemSelectListener listener = filterListener;
            if (listener != null) {
                listener.onItemSelected(index, item);
            }
        });
    }

    public void setNotifyProgressImmediately(boolean notifyProgressImmediately2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, notifyProgressImmediately2});
            return;
        }
        this.notifyProgressImmediately = notifyProgressImmediately2;
    }

    /**
     * Dims or darkens the label, swaps the thumb, and enables or disables the touch-driven compare
     * view. updateCompareState handles the tap toggle separately.
     */
    public void setSeekbarEnable(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, enable});
            return;
        }

        valueText.setTextColor(Color.parseColor(enable ? "#FF222222" : "#FFEFEFEF"));
        seekBar.setEnabled(enable);
        seekBar.setThumb(enable ? thumbDrawable : thumbDisabledDrawable);

        compareOriginView.setEnabled(enable);
        compareOriginView.setImageDrawable(enable ? compareOnDrawable : this.compareOffDrawable);
    }

    /**
     * A null model is ignored. Each filter value is multiplied by 100 and truncated, so 0.357
     * becomes 35. When a type repeats, its last value wins, and types from earlier models stay in
     * the map.
     */
    public void applyEffects(CertificateModel model, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, model, name});
            return;
        }

        if (model == null) {
            return;
        }

        List<FilterEffect> effects = model.getFilterEffects();
        for (FilterEffect effect : effects) {
            effectValues.put(effect.getType(), (int) (100 * effect.getFilterValue()));
        }

        adapter.setEffects(effects);
        // Selection happens after setEffects so the adapter can find the name among the new items;
        // an empty name keeps the previous currentFilter.
        selectFilter(name);

        adapter.notifyDataSetChanged();
    }

    /**
     * Programmatic selection: it does not call filterListener and does not change compareOn or the
     * tap toggle. currentFilter is assigned before applyCurrentProgress because that method reads
     * the value stored for currentFilter.
     */
    public void selectFilter(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, name});
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        adapter.selectByName(name);
        currentFilter = name;

        applyCurrentProgress();

        setSeekbarEnable(!TextUtils.equals(name, FILTER_NAME_ORIGIN));

        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the stored 0–100 value onto the seek bar range: a value of 35 with max 200 gives 0.35 *
     * 200 = 70. loading is raised before setProgress; within this class only setLoading clears it.
     */
    private void applyCurrentProgress() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }

        loading = true;

        showCurrentValue();

        ISurgeon progressSurgeon = $surgeonFlag;
        // When the dispatcher takes key 6, it replaces only the seek bar update; loading and the
        // label are already set by then.
        if (InstrumentAPI.support(progressSurgeon, "6")) {
            progressSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            Integer value = effectValues.get(currentFilter);
            if (value != null) {
                seekBar.setProgress((int) ((value / 100.0f) * seekBar.getMax()));
            }
        }
    }

    private void showCurrentValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }

        Integer value = effectValues.get(currentFilter);
        if (value != null) {
            valueText.setText(String.valueOf(value));
        }
    }

    /**
     * When disabled the button shows the off drawable; when enabled it shows compareOnDrawable if
     * isOn and compareFilterDrawable otherwise.
     */
    private void updateCompareButton(boolean enable, boolean isOn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, enable, isOn});
            return;
        }

        compareOriginNewView.setEnabled(enable);
        if (enable) {
            compareOriginNewView.setImageDrawable(isOn ? compareOnDrawable : compareFilterDrawable);
        } else {
            compareOriginNewView.setImageDrawable(compareOffDrawable);
        }
    }

    /**
     * Three states. Origin with compareOn false disables the toggle. Origin reached through the
     * toggle enables it with the filter drawable. Any other filter enables it with the compare
     * drawable.
     */
    private void updateCompareState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }

        if (TextUtils.equals(currentFilter, FILTER_NAME_ORIGIN) && !compareOn) {
            updateCompareButton(false, false);
        } else if (TextUtils.equals(currentFilter, FILTER_NAME_ORIGIN) && compareOn) {
            updateCompareButton(true, false);
        } else {
            updateCompareButton(true, true);
        }
    }
}
