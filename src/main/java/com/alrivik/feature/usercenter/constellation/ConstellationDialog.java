/*
 * Shows a three-column grid of constellations under a title, with Yes and No buttons, and reports
 * the choice to a listener supplied by the caller. The constructor highlights the saved name, or
 * the default name when nothing is saved. Taps go through ConstellationItemClickListener, which
 * uses the static accessors to store the tapped item's map in selectedInfo and move the highlight.
 * Pressing Yes hands that map to the listener, and each button press logs a stat event.
 */
package com.alrivik.feature.usercenter.constellation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import fv2.PreferenceStore;
import util.DimenUtil;

public class ConstellationDialog extends BaseProDialog implements ProDialogClickListener {
    private TextView titleView;
    private GridView gridView;
    private ConstellationAdapter adapter;
    private OnConstellationSelectedListener listener;
    /**
     * Item map of the last tapped cell. It stays null until a cell is tapped, even when a cell was
     * highlighted at start.
     */
    private Map<String, String> selectedInfo;

    public ConstellationDialog(Context context, OnConstellationSelectedListener listener) {
        super(context);
        this.listener = listener;
        // Empty string when no name has been saved, which triggers the default lookup below.
        String savedName = PreferenceStore.getString("constellation_name", "");

        setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.LEFT);
        titleView.setText(com.alrivik.ui.resource.ResourceUtil.getString(R.string.constellation_dialog_title));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 20.0f));
        titleView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0, 0);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        addNewRow().addView(titleView);

        gridView = new GridView(getContext());
        gridView.setNumColumns(3);
        gridView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(20.0f));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(20.0f));

        adapter = new ConstellationAdapter();
        adapter.setData(Const.CONSTELLATIONS);
        gridView.setAdapter(adapter);
        int selectedIndex = -1;
        if (TextUtils.isEmpty(savedName)) {
            // An index into ConstellationUtil.NAMES is applied to the adapter holding
            // Const.CONSTELLATIONS, so both lists must share one order. A name that is not found
            // gives -1, and then no cell is highlighted.
            selectedIndex = ConstellationUtil.NAMES.indexOf(((HashMap) ConstellationUtil.getDefaultInfo()).get("constellation_name"));
        } else {
            selectedIndex = ConstellationUtil.NAMES.indexOf(savedName);

        }
        if (selectedIndex != -1) {
            adapter.setSelectedIndex(selectedIndex);
        }
        gridView.setOnItemClickListener(new ConstellationItemClickListener(this));

        addNewRow().addView(gridView);
        addNewRow().addYesNoButton();
    }

    /**
     * These static accessors let ConstellationItemClickListener, in the same package, reach the
     * private adapter and selection.
     */
    static ConstellationAdapter getAdapter(ConstellationDialog dialog) {
        return dialog.adapter;
    }

    static void setSelectedInfo(ConstellationDialog dialog, Map<String, String> info) {
        dialog.selectedInfo = info;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int which, Object object) {
        // This event is sent for every button. Ids other than Yes and No log it without a
        // change_constellation value.
        Map<String, String> statMap = new HashMap<String, String>();
        statMap.put("ev_ct", "quark_user_center");
        if (which == ProDialog3.ID_BUTTON_YES) {
            if (listener != null) {
                listener.onConstellationSelected(selectedInfo);
            }
            statMap.put("change_constellation", "yes");
        } else if (which == ProDialog3.ID_BUTTON_NO) {
            statMap.put("change_constellation", "no");
        }
        StatAgent.onEvent(AccountSafeStats.constellationStat, statMap);
        return false;
    }

    /**
     * Receives the map of the tapped item when Yes is pressed.
     */
    public interface OnConstellationSelectedListener {
        void onConstellationSelected(Map<String, String> info);
    }
}
