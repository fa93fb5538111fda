/*
 * Holds a share-creation payload as a serializable data class extending ASHomeGalbeTixData: share
 * id, title and subtitle, an object biz, type and id, and a creator. Each getter and each of the
 * equals, hashCode and toString overrides first asks the companion's surgeon hook whether its own
 * string id is supported. If it is, the method returns the hook's dispatched result cast to its
 * return type. Otherwise it falls through to plain field logic. The hook starts as null, and in
 * that state every call takes the local path. objectBiz, objectType and objectId have no getters
 * here but still take part in equality, hashing and text output.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixCreator
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization builds the serializer from the constructor properties, and because each
 * one defaults to null, a key missing from the input decodes to null.
 */
@Serializable
data class ASShareCreateData(
    private var shareId: String? = null,
    private var shareTitle: String? = null,
    private var shareSubtitle: String? = null,
    private var objectBiz: String? = null,
    private var objectType: String? = null,
    private var objectId: String? = null,
    private var creator: ASHomeGalbeTixCreator? = null
) : ASHomeGalbeTixData() {

    companion object {
        // Hotfix hook: when a patch supports a method id, the call is dispatched to the patch instead.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    fun getCreator(): ASHomeGalbeTixCreator? {
        // Reading the hook once into a local makes the support check and the dispatch use the same
        // instance.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "13")) {
            // The hook receives the instance as its only argument, and a result of another type
            // fails the cast with a ClassCastException.
            return surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(this)) as ASHomeGalbeTixCreator?
        }
        return this.creator
    }

    fun getShareId(): String? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as String?
        }
        return this.shareId
    }

    fun getShareSubtitle(): String? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as String?
        }
        return this.shareSubtitle
    }

    fun getShareTitle(): String? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as String?
        }
        return this.shareTitle
    }

    public override fun equals(other: Any?): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "25")) {
            // Both operands go to the hook, and the cast to a non-null Boolean throws if it
            // returns null.
            return surgeon!!.`surgeon$dispatch`("25", arrayOf<Any?>(this, other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is ASShareCreateData) {
            return false
        }
        // Fields are compared in declaration order with ==, which treats two nulls as equal, and
        // the first mismatch returns false; the superclass's equals is never consulted.
        if (shareId != other.shareId) {
            return false
        }
        if (shareTitle != other.shareTitle) {
            return false
        }
        if (shareSubtitle != other.shareSubtitle) {
            return false
        }
        if (objectBiz != other.objectBiz) {
            return false
        }
        if (objectType != other.objectType) {
            return false
        }
        if (objectId != other.objectId) {
            return false
        }
        if (creator != other.creator) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "24")) {
            return surgeon!!.`surgeon$dispatch`("24", arrayOf<Any?>(this)) as Int
        }
        // hashCode on a nullable value gives 0 for null, so an all-null instance hashes to 0. With
        // only shareId set to a hash h, the six 31 * result + 0 steps give h * 31^6, wrapping on
        // Int overflow.
        var result = shareId.hashCode()
        result = 31 * result + shareTitle.hashCode()
        result = 31 * result + shareSubtitle.hashCode()
        result = 31 * result + objectBiz.hashCode()
        result = 31 * result + objectType.hashCode()
        result = 31 * result + objectId.hashCode()
        return 31 * result + creator.hashCode()
    }

    public override fun toString(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "23")) {
            return surgeon!!.`surgeon$dispatch`("23", arrayOf<Any?>(this)) as String
        }
        // String concatenation renders each null field as the text null, for example shareId=null.
        return "ASShareCreateData(shareId=" + shareId + ", " +
                "shareTitle=" + shareTitle + ", " +
                "shareSubtitle=" + shareSubtitle + ", " +
                "objectBiz=" + objectBiz + ", " +
                "objectType=" + objectType + ", " +
                "objectId=" + objectId + ", " +
                "creator=" + creator + ")"
    }
}
