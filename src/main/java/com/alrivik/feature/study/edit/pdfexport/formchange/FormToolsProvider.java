/*
 * Builds the ordered tool lists of the PDF tools dialog. Each entry pairs a drawable, a title
 * looked up through ResourceUtil at the moment of the call, and a path string. The order of the
 * add calls is the order the tools appear in. Each call builds and returns a new mutable list, so
 * a caller may change the list it gets without affecting later calls.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the PDF all-tools dialog. Each tool's path is a menu id of
 * PDFExportPreviewToolsHelper.onMenuAction, which carries the tool out once the dialog posts it.
 */
public final class FormToolsProvider {

    /**
     * Only static factories are used, so no instance is ever created.
     */
    private FormToolsProvider() {
    }

    /** The document tools; the compress tool only when compressing is offered. */
    public static List<ToolItem> getDocumentTools(boolean showCompress) {
        // With showCompress true the list has nine tools and the slim tool is fifth, between
        // watermark and encryption. With false it has eight, and encryption moves up to fifth.
        List<ToolItem> tools = new ArrayList<>();
        tools.add(new ToolItem(R.drawable.icon_detail_page_manager, ResourceUtil.getString(R.string.pdf_tool_page_manager), "id_page_manager"));
        tools.add(new ToolItem(R.drawable.title_pdf_split, ResourceUtil.getString(R.string.pdf_tool_pick_page), "id_pick_page"));
        tools.add(new ToolItem(R.drawable.title_image_pdf_edit, ResourceUtil.getString(R.string.pdf_tool_pick_image), "id_pick_image"));
        tools.add(new ToolItem(R.drawable.title_pdf_add_watermark, ResourceUtil.getString(R.string.pdf_tool_watermark), "id_pdf_watermark"));
        if (showCompress) {
            tools.add(new ToolItem(R.drawable.title_pdf_compress, ResourceUtil.getString(R.string.pdf_tool_slim), "id_document_slim"));
        }
        tools.add(new ToolItem(R.drawable.file_convert_pdf_lock, ResourceUtil.getString(R.string.pdf_tool_encrypt), "id_pdf_encryption"));
        tools.add(new ToolItem(R.drawable.title_pdf_sign, ResourceUtil.getString(R.string.pdf_tool_sign), "id_pdf_sign"));
        tools.add(new ToolItem(R.drawable.title_pdf_merge, ResourceUtil.getString(R.string.pdf_tool_add_page), "id_add_page"));
        tools.add(new ToolItem(R.drawable.icon_detail_pdf_setting, ResourceUtil.getString(R.string.pdf_tool_setting), "id_pdf_setting"));
        return tools;
    }

    /** The conversion tools. */
    public static List<ToolItem> getFormTools() {
        // Two tools, in this order: the Word conversion, then the long image.
        List<ToolItem> tools = new ArrayList<>();
        tools.add(new ToolItem(R.drawable.icon_pdf_form_word, ResourceUtil.getString(R.string.pdf_tool_convert_word), "id_convert_word"));
        tools.add(new ToolItem(R.drawable.icon_pdf_form_long_image, ResourceUtil.getString(R.string.pdf_tool_long_image), "id_pick_longimage"));
        return tools;
    }
}
