/*
 * Fills a template menu's inherited group and filter adapters from a list of SelfieTemplateGroup
 * and reports which group's results are shown. setTemplateGroups appends the groups, then either
 * selects the given template or opens the first group and lists its models as filters. Finally it
 * installs a TemplateSelectAdapter as the group select listener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.FilterItemWrapper;
import com.alrivik.feature.study.main.certificate.model.SelfieTemplateGroup;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

import certificate.stats.CertificateStatReporter;

public class SelfieTemplateMenuView extends BaseFilterMenuView<TemplateModel> {
    private static transient ISurgeon $surgeonFlag;

    public SelfieTemplateMenuView(Context context) {
        super(context);
    }

    public SelfieTemplateMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position and isFromInit are not used; only the group's name is reported, so group must not
     * be null.
     */
    public static void onTemplateGroupSelected(int position, FilterItemWrapper group, boolean isFromInit) {
        reportTemplateGroupSelected(position, group, isFromInit);
    }

    private static void reportTemplateGroupSelected(int position, FilterItemWrapper group, boolean isFromInit) {
        CertificateStatReporter.reportTemplateResultsShow(null, group.getGroupName());
    }

    public void setTemplateGroups(List<SelfieTemplateGroup> list, TemplateModel selectedTemplate) {
        if (InstrumentAPI.support(this.$surgeonFlag, "1")) {
            this.$surgeonFlag.surgeon$dispatch("1", new Object[]{this, list, selectedTemplate});
            return;
        }
        // An empty list returns before the groups, the adapters or the select listener are
        // touched.
        if (list.isEmpty()) {
            return;
        }
        // Groups are appended, so each call adds to the groups from earlier calls.
        this.groups.addAll(list);
        this.groupAdapter.setGroupList(this.groups);
        this.groupAdapter.notifyDataSetChanged();
        if (selectedTemplate != null) {
            selectItem(selectedTemplate);
        } else {
            SelfieTemplateGroup group = list.get(0);
            // With no template given, the first group is opened under its own surgeon key "2".
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, group});
            } else {
                this.selectedGroup = group;
                // Each TemplateModel of the opened group is added, in order, as a BaseFilter for
                // the filter adapter.
                ArrayList<BaseFilter> filters = new ArrayList<>();
                for (TemplateModel templateModel : this.selectedGroup.getModelList()) {
                    filters.add(templateModel);
                }
                this.filterAdapter.setModelList(filters);
                if (group != null) {
                    CertificateStatReporter.reportTemplateResultsShow(null, group.getGroupName());
                }
            }
        }
        setGroupSelectListener(new TemplateSelectAdapter());
    }
}
