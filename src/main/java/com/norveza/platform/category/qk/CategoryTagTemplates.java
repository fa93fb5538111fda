/*
 * Builds the ordered list of templates for the tag content area: a description, a filter, a
 * no-data and a no-network template. The new-style flag marks the description and filter templates
 * with new_style and gives the no-data template an image_size of 90. The no-network template
 * receives no params in either branch.
 */
package com.norveza.platform.category.qk;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.norveza.platform.category.ui.CategoryTagDescriptionTemplate;
import com.norveza.platform.category.ui.CategoryTagFilterTemplate;
import com.norveza.platform.category.ui.CategoryTagNoDataTemplate;
import com.norveza.platform.category.ui.CategoryTagNoNetTemplate;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagTemplates {

    /**
     * Returns a new ArrayList on every call. It is built as a raw List and handed back through an
     * unchecked conversion, so element types are not checked when templates are added.
     */
    public static List<BaseTemplate<TemplateContainerData<?>>> createTagTemplates(boolean openQkNewStyle) {
        if (openQkNewStyle) {
            List baseTemplates = new ArrayList<>();
            CategoryTagDescriptionTemplate descriptionTemplate = new CategoryTagDescriptionTemplate();
            // new_style is passed as a Boolean true. The old-style branch does not set the key at
            // all, rather than setting it to false.
            descriptionTemplate.setParam("new_style", true);
            baseTemplates.add(descriptionTemplate);
            CategoryTagFilterTemplate tagFilterTemplate = new CategoryTagFilterTemplate();
            tagFilterTemplate.setParam("new_style", true);
            baseTemplates.add(tagFilterTemplate);
            CategoryTagNoDataTemplate tagNoDataTemplate = new CategoryTagNoDataTemplate();
            tagNoDataTemplate.setParam("image_size", 90);
            baseTemplates.add(tagNoDataTemplate);
            CategoryTagNoNetTemplate tagNoNetTemplate = new CategoryTagNoNetTemplate();
            baseTemplates.add(tagNoNetTemplate);
            return baseTemplates;
        } else {
            List baseTemplates = new ArrayList<>();
            CategoryTagDescriptionTemplate descriptionTemplate = new CategoryTagDescriptionTemplate();
            baseTemplates.add(descriptionTemplate);
            CategoryTagFilterTemplate tagFilterTemplate = new CategoryTagFilterTemplate();
            baseTemplates.add(tagFilterTemplate);
            CategoryTagNoDataTemplate tagNoDataTemplate = new CategoryTagNoDataTemplate();
            baseTemplates.add(tagNoDataTemplate);
            CategoryTagNoNetTemplate tagNoNetTemplate = new CategoryTagNoNetTemplate();
            baseTemplates.add(tagNoNetTemplate);
            return baseTemplates;
        }
    }

}
