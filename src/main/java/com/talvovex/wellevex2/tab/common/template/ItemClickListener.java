/*
 * Callback for a tapped template item and its position, -1 for go-edit.
 */
package com.talvovex.wellevex2.tab.common.template;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

public interface ItemClickListener {
    void onItemClick(WelleVex2TemplateData templateData, int pos);
}
