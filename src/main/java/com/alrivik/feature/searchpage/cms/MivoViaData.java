package com.alrivik.feature.searchpage.cms;

import java.util.List;

/**
 * The AI video CMS config (cms_search_page_ai_video_genneration): the operation templates, the
 * panel's choice lists with their defaults, the functions to show and the explore-more entry.
 */
public class MivoViaData {
    public List<MivoViaTemplateData> templateList;
    public String funcDisplayList;
    public List<MivoViaFeatureData> bgmList;
    public List<MivoViaFeatureData> polishList;
    public List<MivoViaFeatureData> sizeList;
    public MivoViaHeadTailFrameData headTailFrame;
    public String exploreMoreUrl;
    public String exploreMoreImg;
    public String defaultSizeId;
    public String defaultPolishId;
    public String defaultBgmId;
}
