/*
 * Builds the ordered list of templates for a category tab area: a tab template, an image-tag
 * template and a plain tag template, always in that order. With the new-style flag, the image-tag
 * and tag templates get fixed sizing and a background color id through setParam. Without it, all
 * three keep their own defaults.
 */
package com.norveza.platform.category.qk;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bririlin.browser.R;
import com.norveza.platform.category.ui.CategoryImageTagTemplate;
import com.norveza.platform.category.ui.CategoryTabTemplate;
import com.norveza.platform.category.ui.CategoryTagTemplate;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabTemplates {

    /**
     * Each call returns a fresh ArrayList, so callers can change it without affecting later calls.
     * The list is built as a raw List and returned through an unchecked conversion to the declared
     * generic type.
     */
    public static List<BaseTemplate<TemplateContainerData<?>>> createTabTemplates(boolean openQkNewStyle) {
        if (openQkNewStyle) {
            List baseTemplates = new ArrayList<>();
            CategoryTabTemplate tabTemplate = new CategoryTabTemplate();
            baseTemplates.add(tabTemplate);
            CategoryImageTagTemplate imageTagTemplate = new CategoryImageTagTemplate();
            // The item height, text size and background color id match the values given to
            // tagTemplate below. Only the image template also receives image_size and
            // image_padding.
            imageTagTemplate.setParam("item_height", 40);
            imageTagTemplate.setParam("image_size", 28);
            imageTagTemplate.setParam("image_padding", 6);
            imageTagTemplate.setParam("text_size", 13);
            imageTagTemplate.setParam("item_background_color_id", R.color.CO8);
            baseTemplates.add(imageTagTemplate);
            CategoryTagTemplate tagTemplate = new CategoryTagTemplate();
            tagTemplate.setParam("item_height", 40);
            tagTemplate.setParam("text_size", 13);
            tagTemplate.setParam("item_background_color_id", R.color.CO8);
            baseTemplates.add(tagTemplate);
            return baseTemplates;
        } else {
            List baseTemplates = new ArrayList<>();
            CategoryTabTemplate tabTemplate = new CategoryTabTemplate();
            baseTemplates.add(tabTemplate);
            CategoryImageTagTemplate imageTagTemplate = new CategoryImageTagTemplate();
            baseTemplates.add(imageTagTemplate);
            CategoryTagTemplate tagTemplate = new CategoryTagTemplate();
            baseTemplates.add(tagTemplate);
            return baseTemplates;
        }
    }

}
