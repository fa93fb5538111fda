/*
 * Ties a chain to a request predicate and a param extractor, empty by default.
 */
package app.routing

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest

data class RouteRule(
    val id: String,
    val chainName: String,
    val condition: (DispatchRequest) -> Boolean,
    val extractParams: (DispatchRequest) -> Map<String, Any> = { emptyMap() },
)
