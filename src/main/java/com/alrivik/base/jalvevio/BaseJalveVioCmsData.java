package com.alrivik.base.jalvevio;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One lead dialog as the CMS configures it ("cms_base_lead_dialog_config"): which scene type it is
 * for, its texts, picture and links, and how often it may show.
 */
public class BaseJalveVioCmsData extends BaseCMSBizData {

    /** The scene type the dialog belongs to. */
    public String type;
    public String title;
    public String content;
    /** File name of the picture inside the config's image pack. */
    public String picture;
    /** Text of the confirm button. */
    public String positive;
    /** Text of the cancel button. */
    public String negative;
    /** Page the confirm button opens. */
    public String positiveLink;
    /** Page the cancel button opens. */
    public String negativeLink;
    /** Page a click on the content opens. */
    public String contentLink;
    /** Calls a day before the dialog may show. */
    public int allowShowTime;
    /** Most times the dialog ever shows. */
    public int total;
    /** Least hours between two shows. */
    public int space;
    /** Milliseconds from the call to the show. */
    public long delay;
}
