/*
 * Settings holder for CircleTopicPage. Each setter stores its value without checks and returns
 * this, so a config is built by chaining calls, and the page reads the values back through the
 * getters.
 */
package app.circle.topic;

import com.bravadex.android.template.core.TemplateContext;

import module.AudioBinderInterface;

import pagestate.PageStateFactory;

public class CircleTopicConfig {
    private String title;
    private TemplateContext template;
    /**
     * This must be set before CircleTopicPage.onCreate, which calls getClass() on it and so throws
     * if it is null.
     */
    private AudioBinderInterface moduleFactory;
    /**
     * This is a different type from moduleFactory despite the same simple name; it comes from the
     * loadmore package.
     */
    private loadmore.AudioBinderInterface loadMoreView;
    private PageStateFactory viewFactory;

    public AudioBinderInterface getModuleFactory() {
        return moduleFactory;
    }

    public loadmore.AudioBinderInterface getLoadMoreView() {
        return loadMoreView;
    }

    public TemplateContext getTemplate() {
        return template;
    }

    public PageStateFactory getViewFactory() {
        return viewFactory;
    }

    public String getTitle() {
        return title;
    }

    public CircleTopicConfig setModuleFactory(AudioBinderInterface moduleFactory) {
        this.moduleFactory = moduleFactory;
        return this;
    }

    public CircleTopicConfig setLoadMoreView(loadmore.AudioBinderInterface loadMoreView) {
        this.loadMoreView = loadMoreView;
        return this;
    }

    public CircleTopicConfig setTemplate(TemplateContext template) {
        this.template = template;
        return this;
    }

    public CircleTopicConfig setViewFactory(PageStateFactory viewFactory) {
        this.viewFactory = viewFactory;
        return this;
    }

    public CircleTopicConfig setTitle(String title) {
        this.title = title;
        return this;
    }
}
