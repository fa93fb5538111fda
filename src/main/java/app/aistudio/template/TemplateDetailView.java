/*
 * Marker view type for TemplateDetailPresenter, adding nothing to ListView2.
 */
package app.aistudio.template;

import xlist.ListView2;

public interface TemplateDetailView extends ListView2 {
}
