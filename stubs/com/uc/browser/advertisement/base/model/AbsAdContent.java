/*
 * Stand-in for the ad SDK's ad content base (com.uc.browser.advertisement.base.model), an ad
 * service that no public registry serves. The kinds of ad content (a list of feed ads, a request
 * with its ad items) extend it; the base itself carries nothing the host reads.
 */
package com.uc.browser.advertisement.base.model;

public abstract class AbsAdContent {
}
