/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.export;

/** The link an install was attributed to, when one matched. */
public class ChannelMatchResult {
    public UCLink ucLink;
    /** The channel group the install was attributed to; null when the link names none. */
    public String channelGroup;
    /** The channel ("ch") the install came from; null when unknown. */
    public String ch;

    public ChannelMatchResult(UCLink ucLink) {
        this.ucLink = ucLink;
    }
}
