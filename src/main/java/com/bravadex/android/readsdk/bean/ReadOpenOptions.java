package com.bravadex.android.readsdk.bean;

/**
 * How a book is opened: the file's charset (null to detect it) and whether an unsupported or empty
 * file is shown as an error page instead of failing.
 */
public class ReadOpenOptions {

    private String charset;
    private boolean showErrorPage = true;

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isShowErrorPage() {
        return showErrorPage;
    }

    public void setShowErrorPage(boolean showErrorPage) {
        this.showErrorPage = showErrorPage;
    }
}
