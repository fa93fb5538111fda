/*
 * A function type whose invoke takes any number of arguments.
 */
package app.function

import kotlin.SinceKotlin
import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargFunction<R> : Function<R>, FunctionBase<R> {
    operator fun invoke(vararg data: Any): R
}
