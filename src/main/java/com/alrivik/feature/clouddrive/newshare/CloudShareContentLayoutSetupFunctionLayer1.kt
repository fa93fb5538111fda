/*
 * Wraps CloudShareContentLayout.getFunctionItemDisplayTitle as a two-argument function value bound
 * to one layout instance, usable wherever a (CloudShareItem, String) -> String is expected.
 */
package com.alrivik.feature.clouddrive.newshare

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CloudShareContentLayoutSetupFunctionLayer1(receiver: Any?) :
    FunctionReferenceImpl(
        2, receiver, CloudShareContentLayout::class.java, "getFunctionItemDisplayTitle", "getFunctionItemDisplayTitle(Lcom/alrivik/feature/clouddrive/newshare/CloudShareItem;Ljava/lang/String;)Ljava/lang/String;", 0
    ),
    (CloudShareItem, String) -> String {

        override fun invoke(p1: CloudShareItem, p2: String): String {
            // The receiver must be a CloudShareContentLayout, or this cast throws
            // ClassCastException.
            return (this.receiver as CloudShareContentLayout).getFunctionItemDisplayTitle(p1, p2)
        }
    }
