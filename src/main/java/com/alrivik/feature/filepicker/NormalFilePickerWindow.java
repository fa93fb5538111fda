/*
 * Shows files in a plain list with one adapter. Each selection change counts the selected items,
 * enabling the toolbar when at least one is selected and updating the top-bar count. The toolbar
 * starts disabled because nothing is selected on open.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ListViewEx;

import java.util.List;

import views.IdGenerator;

public class NormalFilePickerWindow extends BaseFilePickerWindow {
    private List<FileData> fileDataList;
    private BaseAdapter adapter;
    private ListView listView;

    public NormalFilePickerWindow(Context context, FilePickerCallback callback) {
        super(context, callback);
        setWindowNickName("NormalFilePickerWindow");
        // The toolbar exists by this point, since the super constructor has already run
        // setupLayers.
        setToolBarEnabled(false);
    }

    @Override
    protected View createContentView() {
        // Runs inside the super constructor, before this class's field initializers.
        listView = new ListViewEx(getContext());
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        IdGenerator.setScrollbarThumb(listView, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        return listView;
    }

    /**
     * This field initializer runs after the super constructor, so the listener exists by the time
     * setData builds the adapter.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            if (fileDataList == null) {
                return;
            }
            // A linear count of selected items; isSelectedAny ends equal to selectedCount > 0.
            int selectedCount = 0;
            boolean isSelectedAny = false;
            for (FileData data : fileDataList) {
                if (data.isSelected()) {
                    selectedCount++;
                    isSelectedAny = true;
                }
            }
            setToolBarEnabled(isSelectedAny);
            updateCountText(selectedCount);
        }

        @Override
        public void onDataLoaded(List totalList, boolean isComplete) {

        }
    };

    @Override
    public void setData(List<FileData> dataList) {
        this.fileDataList = dataList;
        // The adapter is built only on the first call, with that call's list and the current
        // multi-pick setting. Later calls reuse it and only replace the list this window counts.
        if (adapter == null) {
            adapter = new FileDataAdapter(dataList, isSupportMultiPick(), selectionListener);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // Recomputes the toolbar state and count after redrawing, since the selection may have
        // changed outside the adapter.
        selectionListener.onSelectionChanged();
    }
}
