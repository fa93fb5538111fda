/*
 * Fills ${name} placeholders in a template from a map, and evaluates expression sentences against
 * a context that holds the open params under "$" plus optional extra entries. Both evaluators
 * share one helper, which returns null for an empty sentence or when evaluation throws.
 */
package app.cover

import android.text.TextUtils
import android.util.Log
import app.expression.ExpressionParser
import com.norveza.platform.renlaria.CommunityRenlaRiaApi

/**
 * Non-greedy, so "${a}-${b}" yields two matches with groups "a" and "b" rather than one match
 * spanning both.
 */
private val placeholderPattern = "\\$\\{(.*?)\\}".toRegex()

/**
 * 占位符替换，把模板中的占位符转化为params中的信息。
 * 任一占位符对应的值为空时返回空字符串。
 */
fun replacePlaceholders(template: String, params: Map<String, Any?>): String {
    if (params.isEmpty()) return template
    val matcher = placeholderPattern.findAll(template)
    var result = template
    for (matchResult in matcher) {
        val variableName = matchResult.groups[1]?.value
        // A missing key, a null value or an empty string aborts the whole result.
        val replacement = params[variableName]?.toString() ?: ""
        if (replacement.isEmpty()) {
            return ""
        }
        // replace swaps every occurrence of the matched text, so a repeated placeholder is filled
        // on its first match, and its later matches find nothing left to replace.
        result = result.replace(matchResult.value, replacement)
    }
    return result
}

fun evaluateAsBoolean(
    sentence: String,
    params: CommunityRenlaRiaApi.RenlaRiaOpenParams,
    contend: Map<String, Any?>? = null
): Boolean {
    // A non-empty string or any other non-null value counts as true; null, an empty sentence or a
    // failed evaluation gives false.
    return when (val result = evaluateSentence(sentence, params, contend)) {
        is Boolean -> result
        is String -> result.isNotEmpty()
        else -> result != null
    }
}

fun evaluateToString(
    sentence: String,
    params: CommunityRenlaRiaApi.RenlaRiaOpenParams,
    contend: Map<String, Any?>?
): String? {
    return evaluateSentence(sentence, params, contend)?.toString()
}

private fun evaluateSentence(
    sentence: String,
    params: CommunityRenlaRiaApi.RenlaRiaOpenParams,
    contend: Map<String, Any?>?
): Any? {
    if (TextUtils.isEmpty(sentence)) return null
    try {
        // "$" refers to the open params inside an expression
        val context = mutableMapOf<String, Any?>("\$" to params)
        if (contend != null) {
            // Entries from contend are added after "$", so a "$" key in contend replaces the open
            // params.
            context.putAll(contend)
        }
        val expression =
            ExpressionParser(sentence).getRoot().resolve(context)
        return expression
    } catch (e: Exception) {
        Log.e("interpreter", "SentenceError", e)
        return null
    }
}
