package com.alrivik.feature.video.effect;

/**
 * The cloud config of the player's video-effect resource file: where to download it. Filled from
 * the config's JSON.
 */
public class ApolloEffectCmsData {

    /** The url of the effect resource file. */
    public String file_url;

    public ApolloEffectCmsData() {
    }
}
