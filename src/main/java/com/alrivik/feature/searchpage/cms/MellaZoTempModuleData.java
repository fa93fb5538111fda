package com.alrivik.feature.searchpage.cms;

import java.util.List;

/**
 * The CMS "ai_pic_template_good" config: the AI picture templates, whether the module is on
 * ("enable"), its name and how many templates it shows at most.
 */
public class MellaZoTempModuleData {
    public String templateStatus;
    public String templateName;
    public int limitCount;
    public List<MellaZoTemplateData> templateList;
}
