/*
 * Holds one related document or source item from chat content: a web page, a file or a
 * knowledge-base chunk. Its fields bind to JSON keys through fastjson's JSONField names. The
 * object can cross Android component boundaries: writeToParcel writes it, and CREATOR rebuilds it
 * through the Parcel constructor, which must read the fields in the same order. toSourceMap
 * flattens the data fields back into a map that uses those same JSON keys. The four mutable view
 * flags at the end of the constructor are not written to the parcel or to the map.
 */
package com.alrivik.chat_native.contentview.chat_meta.text_plain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class RelatedDoc(
    @JSONField(name = "sc_name") val scName: String? = null,
    @JSONField(name = "host_icon") val hostIcon: String? = null,
    @JSONField(name = "icon") val icon: String? = null,
    @JSONField(name = "title") val title: String? = null,
    @JSONField(name = "type") val type: String? = null,
    @JSONField(name = "host_name") val hostName: String? = null,
    @JSONField(name = "url") val url: String? = null,
    @JSONField(name = "summary") var summary: String? = null,
    @JSONField(name = "ref_num") val refNum: String? = null,
    @JSONField(name = "publish_time") val publishTime: String? = null,
    @JSONField(name = "name") val name: String? = null,
    @JSONField(name = "highlight_ref") var highlightRef: String? = null,
    @JSONField(name = "author") val author: String? = null,
    @JSONField(name = "authority") val authority: String? = null,
    @JSONField(name = "attribute") val attribute: List<String>? = null,
    @JSONField(name = "file_name") val fileName: String? = null,
    @JSONField(name = "fid") val fid: String? = null,
    @JSONField(name = "thumbnail") val thumbnail: String? = null,
    @JSONField(name = "file_type") val fileType: String? = null,
    @JSONField(name = "pdir_name") val pdirName: String? = null,
    @JSONField(name = "pdir_fid") val pdirFid: String? = null,
    @JSONField(name = "size") val fileSize: Long? = null,
    @JSONField(name = "citation_num") val citationNum: Int? = null,
    @JSONField(name = "index") val index: Int? = null,
    @JSONField(name = "chunk_content") val chunkContent: String? = null,
    @JSONField(name = "ref_source") val refSource: String? = null,
    @JSONField(name = "kb_id") val kbId: String? = null,
    var isLoading : Boolean = false,
    var highlightMode : Boolean = false,
    // Set by the source-badge handler: whether the item shows its file fields, and whether it is a web source.
    var showFileInfo : Boolean = false,
    var isWebSource : Boolean = false
) : Parcelable {

    companion object {

        const val TYPE_WEB_SOURCE = "web_source"
        const val TYPE_FILE_SOURCE = "file_source"


        @JvmField
        val CREATOR = object: Parcelable.Creator<RelatedDoc> {
            // Delegates to the Parcel constructor, which reads values in exactly the order
            // writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel): RelatedDoc {
                return RelatedDoc(parcel)
            }

            // Returns an array of the requested length with every slot null, as the framework
            // expects before it fills the slots.
            override fun newArray(size: Int): Array<RelatedDoc?> {
                return arrayOfNulls(size)
            }
        }

    }

    // isLoading and highlightMode are not parcelled and fall back to their defaults
    constructor(parcel: Parcel) : this(
        scName = parcel.readString(),
        hostIcon = parcel.readString(),
        icon = parcel.readString(),
        title = parcel.readString(),
        type = parcel.readString(),
        hostName = parcel.readString(),
        url = parcel.readString(),
        summary = parcel.readString(),
        refNum = parcel.readString(),
        publishTime = parcel.readString(),
        name = parcel.readString(),
        highlightRef = parcel.readString(),
        author = parcel.readString(),
        authority = parcel.readString(),
        attribute = parcel.createStringArrayList(),
        fileName = parcel.readString(),
        fid = parcel.readString(),
        thumbnail = parcel.readString(),
        fileType = parcel.readString(),
        pdirName = parcel.readString(),
        pdirFid = parcel.readString(),
        fileSize =  parcel.readValue(Long::class.java.classLoader) as? Long,
        citationNum = parcel.readValue(Int::class.java.classLoader) as? Int,
        index = parcel.readValue(Int::class.java.classLoader) as? Int,
        chunkContent = parcel.readString(),
        refSource = parcel.readString(),
        kbId = parcel.readString()
    )

    // Zero marks that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Keys match the JSONField names. A null field is left out rather than stored as null, because
    // the map's value type Any is non-null. For example, a doc with only title "A" and url "u" set
    // gives a two-entry map. mutableMapOf keeps insertion order, so the entries follow the order
    // of the property declarations. The view flags are never included.
    fun toSourceMap() : Map<String, Any>{
        val data = mutableMapOf<String, Any>()
        scName?.let { data["sc_name"] = it }
        hostIcon?.let { data["host_icon"] = it }
        icon?.let { data["icon"] = it }
        title?.let { data["title"] = it }
        type?.let { data["type"] = it }
        hostName?.let { data["host_name"] = it }
        url?.let { data["url"] = it }
        summary?.let { data["summary"] = it }
        refNum?.let { data["ref_num"] = it }
        publishTime?.let { data["publish_time"] = it }
        name?.let { data["name"] = it }
        highlightRef?.let { data["highlight_ref"] = it }
        author?.let { data["author"] = it }
        authority?.let { data["authority"] = it }
        // The list itself is placed in the map, not a copy of it.
        attribute?.let { data["attribute"] = it }
        fileName?.let { data["file_name"] = it }
        fid?.let { data["fid"] = it }
        thumbnail?.let { data["thumbnail"] = it }
        fileType?.let { data["file_type"] = it }
        pdirName?.let { data["pdir_name"] = it }
        pdirFid?.let { data["pdir_fid"] = it }
        // The key here is "size", not the property name, to match the field's JSONField name.
        fileSize?.let { data["size"] = it }
        citationNum?.let { data["citation_num"] = it }
        index?.let { data["index"] = it }
        chunkContent?.let { data["chunk_content"] = it }
        refSource?.let { data["ref_source"] = it }
        kbId?.let { data["kb_id"] = it }
        return data
    }


    // The field order here must stay identical to the Parcel constructor. Adding, removing or
    // reordering a field on only one side shifts every value read after it.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scName)
        parcel.writeString(hostIcon)
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(hostName)
        parcel.writeString(url)
        parcel.writeString(summary)
        parcel.writeString(refNum)
        parcel.writeString(publishTime)
        parcel.writeString(name)
        parcel.writeString(highlightRef)
        parcel.writeString(author)
        parcel.writeString(authority)
        // A null list is written as a length marker of -1, and createStringArrayList turns that
        // marker back into null rather than an empty list.
        parcel.writeStringList(attribute)
        parcel.writeString(fileName)
        parcel.writeString(fid)
        parcel.writeString(thumbnail)
        parcel.writeString(fileType)
        parcel.writeString(pdirName)
        parcel.writeString(pdirFid)
        // writeValue stores a type tag before the value, so a null Long or Int survives the round
        // trip. The reading side uses readValue with a safe cast to restore it.
        parcel.writeValue(fileSize)
        parcel.writeValue(citationNum)
        parcel.writeValue(index)
        parcel.writeString(chunkContent)
        parcel.writeString(refSource)
        parcel.writeString(kbId)
    }

}
