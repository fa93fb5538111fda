package com.alrivik.feature.downloadpage.dialog.cms;

/**
 * What the remote config says of one choice row of the download dialog: whether the row shows,
 * its title and the line below it.
 */
public class CmsDlDialogBtnData {

    public boolean visible = true;

    public String primaryText;

    public String secondaryText;
}
