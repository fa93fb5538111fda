/*
 * Final class with an empty body; it declares no constants or other members.
 */
package com.alrivik.feature.study.edit;

public final class CyleRioConstants {
}
