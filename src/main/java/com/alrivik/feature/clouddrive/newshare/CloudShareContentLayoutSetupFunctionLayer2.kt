/*
 * Wraps CloudShareContentLayout.getFunctionItemDisplayIcon as a two-argument function value bound
 * to one layout instance, usable wherever an item-and-default-drawable to drawable function is
 * expected.
 */
package com.alrivik.feature.clouddrive.newshare

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CloudShareContentLayoutSetupFunctionLayer2(receiver: Any?) :
    FunctionReferenceImpl(
        2, receiver, CloudShareContentLayout::class.java, "getFunctionItemDisplayIcon", "getFunctionItemDisplayIcon(Lcom/alrivik/feature/clouddrive/newshare/CloudShareItem;Lcom/alrivik/feature/clouddrive/newshare/CloudShareTheme\$SDrawable;)Lcom/alrivik/feature/clouddrive/newshare/CloudShareTheme\$SDrawable;", 0
    ),
    (CloudShareItem, CloudShareTheme.SDrawable) -> CloudShareTheme.SDrawable {

        override fun invoke(p1: CloudShareItem, p2: CloudShareTheme.SDrawable): CloudShareTheme.SDrawable {
            // The receiver must be a CloudShareContentLayout, or this cast throws
            // ClassCastException.
            return (this.receiver as CloudShareContentLayout).getFunctionItemDisplayIcon(p1, p2)
        }
    }
