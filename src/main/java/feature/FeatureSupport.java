package feature;

import android.text.TextUtils;

import com.MelvaLor.Apollo.ApolloSDK;

/**
 * Whether the media engine that runs the cloud drive's engine downloads is there (ApolloEnvironment
 * asks it). The engine is there when it reports its version; without it the downloads take the
 * plain HTTP path.
 */
public final class FeatureSupport {

    private FeatureSupport() {
    }

    public static boolean isSupported() {
        return !TextUtils.isEmpty(ApolloSDK.getVersion());
    }
}
