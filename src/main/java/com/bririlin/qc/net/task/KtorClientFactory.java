/*
 * Builds a Ktor HttpClient on the UNET engine, passing the Long argument plus fixed values 30000
 * and 15000 to KtorClientConfig.
 */
package com.bririlin.qc.net.task;

import com.bririlin.browser.unet.ktor.UNET;

import app.function.Function1;

import io.ktor.client.HttpClientKt;

public final class KtorClientFactory implements Function1 {
  @Override
  public final Object invoke(Object obj) {
    return HttpClientKt.HttpClient(UNET.INSTANCE, new KtorClientConfig(((Long) obj).longValue(), 30000L, 15000L));
  }
}
