package com.alrivik.feature.study.main.certificate.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of the certificate size list: the name of the list file in the entry's image pack.
 * The tree names none of its remote fields, so an entry delivered without it stays empty and the
 * bundled size list is used.
 */
public class SizeListParams extends BaseCMSBizData {
    public String listFile;

    public String getListFile() {
        return listFile;
    }
}
