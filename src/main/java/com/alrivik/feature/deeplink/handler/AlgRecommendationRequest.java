/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package com.alrivik.feature.deeplink.handler;

public final class AlgRecommendationRequest {
}
