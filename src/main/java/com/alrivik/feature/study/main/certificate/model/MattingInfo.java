package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

/**
 * The answer of the matting (enhance) step of the certificate photo algorithm: the same answer as
 * {@link FilterInfo}, under the name the enhance step uses.
 */
@Keep
public class MattingInfo extends FilterInfo {
}
