package com.uc.compass.base.template;

/** Fills the templates of a page's main URL with the URL's own values. */
public class MainUrlCompiler extends TemplateCompiler {
    public MainUrlCompiler(String url) {
        super(url);
    }

    public String compile() {
        return compileUrl(pageUrl);
    }
}
