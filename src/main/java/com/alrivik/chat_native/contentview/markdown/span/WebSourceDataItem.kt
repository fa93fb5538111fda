/*
 * Describes one source entry that fastjson reads from JSON. Web-page fields, file fields and
 * citation or knowledge-base fields all sit in one flat class. Each field is nullable with a null
 * default, so any absent key stays null.
 */
package com.alrivik.chat_native.contentview.markdown.span

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class WebSourceDataItem(
    @JSONField(name = "type")
    val type: String? = null,
    @JSONField(name = "icon")
    val icon: String? = null,
    @JSONField(name = "ref_num")
    val ref_mum: Int? = null,
    @JSONField(name = "publish_time")
    val publish_time: String? = null,
    @JSONField(name = "authority")
    val authority: String? = null,
    @JSONField(name = "name")
    val name: String? = null,
    @JSONField(name = "author")
    val author: String? = null,
    @JSONField(name = "summary")
    val summary: String? = null,
    @JSONField(name = "tag_name")
    val tag_name: String? = null,
    @JSONField(name = "title")
    val title: String? = null,
    @JSONField(name = "url")
    val url: String? = null,
    @JSONField(name = "attribute")
    val attribute: List<String>? = null,

    @JSONField(name = "file_name")
    val fileName: String? = null,
    @JSONField(name = "fid")
    val fid: String? = null,
    @JSONField(name = "thumbnail")
    val thumbnail: String? = null,
    @JSONField(name = "file_type")
    val fileType: String? = null,
    @JSONField(name = "pdir_name")
    val pdirName: String? = null,
    @JSONField(name = "pdir_fid")
    val pdirFid: String? = null,
    @JSONField(name = "size")
    val fileSize: Long? = null,

    @JSONField(name = "citation_num")
    val citationNum: Int? = null,
    @JSONField(name = "index")
    val index: Int? = null,
    @JSONField(name = "chunk_content")
    val chunkContent: String? = null,
    @JSONField(name = "ref_source")
    val refSource: String? = null,
    @JSONField(name = "kb_id")
    val kbId: String? = null,

    val webSourceSeq: String? = null,
    val webSourceType: String? = null
)
