/*
 * Builds a deep link for the chosen ConvertType and hands it to DeeplinkRouter. The link carries
 * the PDF's path, file size, display name and page count as a JSON array with one element. That
 * array is percent-encoded twice and substituted for the %23pdfinfo%23 placeholder in a link read
 * from CmsConfig. WORD and EXCEL differ only in the config key and the built-in link passed with
 * it.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.request.DeeplinkRouter;
import cms.CmsConfig;
import app.files.FileUtils;
import logging.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PdfFormChangeHelper {

    public enum ConvertType {
        WORD,
        EXCEL
    }

    /**
     * The file size is looked up from encryptPdfPath itself, so the path must name a readable file
     * for the size to be meaningful.
     */
    public static void openConvertLink(ConvertType convertType, String originalName, String encryptPdfPath, int pageCount) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("path", encryptPdfPath);
        jsonObject.put("size", FileUtils.getFileSize(encryptPdfPath));
        jsonObject.put("name", originalName);
        jsonObject.put("count", pageCount);
        jsonArray.add(jsonObject);

        // Only WORD selects the first key. EXCEL, and also a null convertType, fall to the excel
        // key.
        String link = (convertType == ConvertType.WORD) ?
            CmsConfig.getConfig("cms_form_change_word_deep_link", "http://www.deeplink.example?qk_biz=browser&qk_module=openpage&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fconvert.example%2Fblm%2Fconvert-pdf-456%2Findex%2Fconvert%2Fword%3Fuc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253AS_BAR_BG_COLOR%2540FFFFFF%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253AS_BAR_MODE%25400%26webCompass%3Dtrue%26pdfinfo%3D%23pdfinfo%23%26dotinfo%3D%257B%2522mode_name%2522%253A%2522pdf_office%2522%252C%2522tools_name%2522%253A%2522pdf_word%2522%257D%22%7D") :
            CmsConfig.getConfig("cms_form_change_excel_deep_link", "http://www.deeplink.example?qk_biz=browser&qk_module=openpage&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fconvert.example%2Fblm%2Fconvert-pdf-456%2Findex%2Fconvert%2Fexcel%3Fuc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253AS_BAR_BG_COLOR%2540FFFFFF%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253AS_BAR_MODE%25400%26webCompass%3Dtrue%26pdfinfo%3D%23pdfinfo%23%26dotinfo%3D%257B%2522mode_name%2522%253A%2522pdf_office%2522%252C%2522tools_name%2522%253A%2522pdf_excel%2522%257D%22%7D");
        String openLink = null;
        try {
            // Two encoding passes escape the percent signs from the first pass. For example, a
            // quote becomes %22 after one pass and %2522 after two. replace substitutes every
            // occurrence; if the placeholder is absent, the link is opened unchanged.
            openLink = link.replace("%23pdfinfo%23", URLEncoder.encode(URLEncoder.encode(jsonArray.toJSONString(),"UTF-8"),"UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
        // TextUtils.isEmpty treats null and the empty string alike, so either one logs and returns
        // without routing.
        if (TextUtils.isEmpty(openLink)) {
            Logger2.e("open link invalid");
            return;
        }
        DeeplinkRouter.getInstance().handle(openLink);
    }

}
