package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.http.data.CameoDeleteProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse
import com.bririlin.kmp_ai_studio.http.data.CameoSimpleResponse
import com.bririlin.kmp_ai_studio.http.data.SourceProfileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call here switches to Dispatchers.IO and returns a nullable response, so callers must
 * handle null as "no data" rather than assume a body.
 */
object CameoDataAPI {

    /**
     * Only promptId is required, and it may itself be null; the other filters default to null or
     * false.
     */
    suspend fun getRemakePrompts(
        promptId: String?,
        removeIndus: String? = null,
        removeChars: List<String>? = null,
        maxLength: Int? = null,
        uninterested: Boolean = false,
    ): CameoRecommendPromptResponse? {
        // Moving to Dispatchers.IO keeps request work off the caller's thread; this body resolves
        // to null.
        return withContext(Dispatchers.IO) {
            null
        }

    }

    suspend fun getRecommendPrompts(
        source: List<String>?,
        maxLength: Int?,
        uninterested: Boolean,
    ): CameoRecommendPromptResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun getRecommendProfiles(uninterested: Boolean): CameoRecommendProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun updateProfile(
        name: String? = null,
        prompt: String? = null,
        sourceId: String? = null,
        authorId: String? = null,
        subjectId: String? = null,
        subjectImg: String? = null,
        subjectVideo: String? = null,
        subjectSeed: String? = null,
        profileId: String? = null
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun usagePrompt(
        promptId: String? = null,
        templateImg: String? = null
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun exposurePrompt(
        promptId: List<String>? = null,
        exposureType: String? = null
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun getInviteRandomScript(
        uninterested: Boolean,
        isPopUp: Boolean?,
        ban: Boolean,
    ): CameoRandomPromptResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun createProfile(
        name: String? = null,
        prompt: String? = null,
        sourceId: String? = null,
        authorId: String? = null,
        subjectId: String? = null,
        subjectImg: String? = null,
        subjectVideo: String? = null,
        subjectSeed: String? = null,
        template: String? = null,
        profileId: String? = null
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    /**
     * profileId is the one non-null argument here; authorId and topK may be null.
     */
    suspend fun queryProfiles(
        profileId: String,
        authorId: String?,
        topK: Int?
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    /**
     * A null list is accepted; the response type is the same as for a single-profile query.
     */
    suspend fun batchQueryProfiles(
        profiles: List<SourceProfileItem>?,
    ): CameoProfileResponse? {
        return withContext(Dispatchers.IO) {
            null
        }
    }

    suspend fun getMyProfile(
    ): CameoQueryProfileResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

    suspend fun deleteMyProfile(
        profileId: String?,
        authorId: String?
    ): CameoDeleteProfileResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

    suspend fun inviteMutualFollowing(
        receiverId: String?
    ): CameoSimpleResponse? {
        return withContext(Dispatchers.IO) {
            null

        }
    }

}
