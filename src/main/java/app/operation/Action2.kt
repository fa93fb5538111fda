/*
 * Describes one named operation and an optional tag that together form its cache key. It can carry
 * a response parser set fluently. It also tries to recover its type argument by reflection so that
 * other code can parse responses without an explicit parser.
 */
package app.operation

import android.util.Log
import operation2.OperationRegistry
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

open class Action2<T> @JvmOverloads constructor(
    val action: String,
    private val tag: String? = null
) {
    private var responseParser: ResponseParser<T>? = null

    // 尝试获取泛型类型
    internal val classOfT: Class<T>?

    init {
        // The type argument is only visible when a subclass or anonymous subclass fixes it, as in
        // object : Action2<Foo>("x") {}. A plain Action2<Foo>("x") has a non-parameterized
        // superclass, so classOfT stays null.
        var clazz: Class<T>? = null
        try {
            val genericSuperclass = javaClass.genericSuperclass
            if (genericSuperclass is ParameterizedType) {
                val type = genericSuperclass.actualTypeArguments?.get(0)
                if (type != null) {
                    clazz = checkType(type) as? Class<T>
                }
            }
        } catch (e: Exception) {
            OperationRegistry.logger.printStackTrace(Log.getStackTraceString(e))
        }
        classOfT = clazz
    }

    /**
     * Unwraps nested generics through their first argument, so List<Foo> yields Foo. Wildcards and
     * type variables give null.
     */
    private fun checkType(type: Type): Class<*>? {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> {
                val actualType = type.actualTypeArguments[0]
                checkType(actualType)
            }

            else -> null
        }
    }

    fun responseParser(responseParser: ResponseParser<T>?): Action2<T> {
        this.responseParser = responseParser
        return this
    }

    internal fun getResponseParser(): ResponseParser<T>? {
        return responseParser
    }

    internal fun getActionKey(): String {
        // Because tag is nullable, string concatenation turns a missing tag into the text "null",
        // so "feed" with no tag becomes "feednull".
        return action + tag
    }

    override fun toString(): String {
        return "Action(action='" + action + '\'' + ", tag='" + tag + '\'' + ')'
    }
}
