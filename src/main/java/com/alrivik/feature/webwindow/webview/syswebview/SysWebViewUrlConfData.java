package com.alrivik.feature.webwindow.webview.syswebview;

import java.util.List;

/**
 * An entry of the system web view white list config (cms_syswebview_white_list_config): the
 * keywords a page url must contain to be opened in the system web view.
 */
public class SysWebViewUrlConfData {

    public List<UrlConfPrexfixListBean> keywordList;

    /** One keyword of the list. */
    public static class UrlConfPrexfixListBean {
        public String keyword;
    }
}
