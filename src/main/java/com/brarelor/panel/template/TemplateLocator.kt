package com.brarelor.panel.template

import java.io.File

/**
 * Finds the template file of a downloaded template: a template comes as a folder (unpacked from
 * its archive) that holds the template's draft as a JSON file next to its images.
 */
object TemplateLocator {

    /** Names a template's draft file is preferred under, when a folder holds several JSON files. */
    private val PREFERRED_NAMES = listOf("template.json", "draft.json", "data.json")

    /** Whether [file] is a template's draft file: a visible regular file ending in ".json". */
    @JvmStatic
    fun isTemplateFile(file: File?): Boolean {
        if (file == null || !file.isFile) {
            return false
        }
        val name = file.name
        return !name.startsWith(".") && name.endsWith(".json", ignoreCase = true)
    }

    /**
     * The path of the template file for [path]: [path] itself when it is one, else the template
     * file inside the folder at [path] (a preferred name first, then the first JSON file found,
     * searching sub-folders too); null when there is none.
     */
    @JvmStatic
    fun locate(path: String?): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val root = File(path.removePrefix("file://"))
        if (isTemplateFile(root)) {
            return root.absolutePath
        }
        if (!root.isDirectory) {
            return null
        }
        return find(root, 0)?.absolutePath
    }

    private fun find(dir: File, depth: Int): File? {
        val children = dir.listFiles() ?: return null
        for (name in PREFERRED_NAMES) {
            children.firstOrNull { it.name.equals(name, ignoreCase = true) && isTemplateFile(it) }?.let { return it }
        }
        children.filter { isTemplateFile(it) }.minByOrNull { it.name }?.let { return it }
        if (depth >= MAX_DEPTH) {
            return null
        }
        for (child in children.filter { it.isDirectory && !it.name.startsWith(".") }.sortedBy { it.name }) {
            find(child, depth + 1)?.let { return it }
        }
        return null
    }

    private const val MAX_DEPTH = 3
}
