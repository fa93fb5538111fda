/*
 * Picks the CMS member config for the current user and a video content type. User info comes from
 * a JSON insight string; when that string is missing or blank, the user is treated as "UNLOGIN"
 * with an empty status. The config list is loaded once, on first use, through
 * MemberConfigSupplier. A config matches when it lists the member type, lists the status if there
 * is one, and lists the content type. Any exception, including a JSON parse error, reaches the
 * caller unwrapped.
 */
package com.alrivik.feature.video.player;

import com.alrivik.feature.clouddrive.user.CloudUserInsightManager;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class MemberConfigMatcher {
    /**
     * Kotlin's lazy runs the supplier on the first getValue and keeps the result, a null one
     * included, for later calls.
     */
    @NotNull
    private static final Lazy memberConfigs$delegate =
            LazyKt.lazy(new MemberConfigSupplier());
    @NotNull
    public static final MemberConfigMatcher INSTANCE = new MemberConfigMatcher();

    @Nullable
    public final WebHpMemberCMSConfig findMemberConfig(@Nullable String contentType) {
        try {
            // Current user's member info as a JSON string
            String rawString = CloudUserInsightManager.getInstance().getInsight();
            boolean isAnonymous = rawString == null || StringsKt.isBlank(rawString);
            Pair userStateInfo;
            if (isAnonymous) {
                userStateInfo = new Pair(
                        "UNLOGIN",
                        ""
                );
            } else {
                // optString yields an empty string for a missing key, so a missing member_status
                // skips the status check.
                JSONObject memberJson = new JSONObject(rawString);
                userStateInfo = new Pair(
                        memberJson.optString("member_type"),
                        memberJson.optString("member_status")
                );
            }

            String memberType = (String) userStateInfo.component1();
            String memberStatus = (String) userStateInfo.component2();
            List configs = (List) memberConfigs$delegate.getValue();
            WebHpMemberCMSConfig match = null;
            if (configs != null) {
                for (Object config : configs) {
                    WebHpMemberCMSConfig item = (WebHpMemberCMSConfig) config;
                    List<String> memberTypeList = item.getMemberType();
                    if (memberTypeList == null || !memberTypeList.contains(memberType)) {
                        continue;
                    }
                    // With an empty status the status list is not read, so ("UNLOGIN", "") matches
                    // any config whose type list holds "UNLOGIN".
                    if (memberStatus.length() != 0) {
                        List<String> memberStatusList = item.getMemberStatus();
                        if (memberStatusList == null || !memberStatusList.contains(memberStatus)) {
                            continue;
                        }
                    }

                    List<String> videoContentTypeList = item.getVideoContentType();
                    // A null contentType matches only a list that contains null.
                    if (videoContentTypeList != null && CollectionsKt.contains(videoContentTypeList, contentType)) {
                        // Configs are tried in list order, and the first full match is returned.
                        match = item;
                        break;
                    }
                }
            }
            return match;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
