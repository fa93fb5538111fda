package com.alrivik.feature.searchpage.cms;

import java.util.List;

/**
 * The CMS "ai_video_template" config: the AI video templates.
 */
public class MivoViaTempModuleData {
    public List<MivoViaTemplateData> templateList;
}
