/*
 * Contract that hands a no-argument Kotlin task to an implementation to run.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface GridIconAsyncRunner {
    void runAsync(@NotNull Function0<Unit> task);
}
