/*
 * Validates a CMS JSON payload and a filter catalog JSON against each other and turns them into a
 * StyleFilterConfig sorted by display index, or into a failure result with a reason code and a
 * detail path. parseCmsAndCatalog checks the CMS side first, then the catalog, then each CMS
 * filter against its one catalog entry of the same name, and returns at the first problem. Both
 * filter counts and the current failure stage are kept in local variables, so the exception
 * handler and every early return can report how far parsing got.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import hg.JsonProvider

object StyleFilterParser {

    /**
     * Returns a result whose config is null on any failure; cmsFilterCount and catalogFilterCount
     * stay -1 until each array has been seen, so a failure shows which inputs were reached.
     */
    fun parseCmsAndCatalog(cmsJson: String, catalogJson: String): StyleFilterParseResult {
        var cmsFilters = -1
        var catalogFilters = -1
        // These two values are what the catch block reports, so each is reassigned just before the
        // next step that may throw; a decode exception then carries the stage it happened in.
        var failureReason = "cms_json_invalid"
        var failureDetail = "cms"
        return try {
            // The blank check runs before parsing, so empty input reports cms_empty and not a JSON
            // exception.
            if (cmsJson.isBlank()) return failure(cmsFilters, catalogFilters, "cms_empty", "cms expected=non_empty_json")

            val json = JsonProvider.json()
            val cmsRoot = json.parseToJsonElement(cmsJson)
            val cmsObject = cmsRoot as? JsonObject
                ?: return failure(cmsFilters, catalogFilters, "cms_root_invalid", "cms expected=object")

            // The CMS payload is either the root object or the first element of its "items" array.
            val cmsPayload = if (cmsObject.containsKey("items")) {
                val items = cmsObject["items"] as? JsonArray
                    ?: return failure(cmsFilters, catalogFilters, "cms_items_invalid", "cms.items expected=array")
                if (items.isEmpty()) {
                    return failure(cmsFilters, catalogFilters, "cms_items_invalid", "cms.items expected=non_empty_array")
                }
                items.first() as? JsonObject
                    ?: return failure(cmsFilters, catalogFilters, "cms_items_invalid", "cms.items[0] expected=object")
            } else {
                cmsObject
            }
            // Counted from the raw payload before schema decoding, so a later schema failure still
            // reports the CMS filter count; a missing or non-array field gives -1.
            cmsFilters = (cmsPayload["array8ht6u1f14cw00000000"] as? JsonArray)?.size ?: -1

            failureReason = "cms_schema_invalid"
            failureDetail = "cms expected=StyleFilterCmsData"
            val cms = json.decodeFromJsonElement(StyleFilterCmsData.serializer(), cmsPayload)
            val enabled = cms.funcSwitch.parseBoolOrNull()
                ?: return failure(cmsFilters, catalogFilters, "cms_switch_invalid", "cms.func_switch expected=boolean_or_0_or_1")
            // A missing project_switch counts as enabled, but a present value that is not a
            // boolean or 0/1 fails.
            val projectEnabled = if (cms.projectSwitch == null) {
                true
            } else {
                cms.projectSwitch.parseBoolOrNull()
                    ?: return failure(cmsFilters, catalogFilters, "cms_switch_invalid", "cms.project_switch expected=boolean_or_0_or_1")
            }
            val originalName = cms.originalName?.takeUnless { it.isBlank() }
                ?: return failure(cmsFilters, catalogFilters, "cms_original_invalid", "cms.original_name expected=non_blank_string")
            val originalIcon = cms.originalDisplayImg?.takeUnless { it.isBlank() }
                ?: return failure(cmsFilters, catalogFilters, "cms_original_invalid", "cms.original_display_img expected=non_blank_string")
            // Both null and an empty list fail here with the same reason.
            val cmsFilterList = cms.filters?.takeIf { it.isNotEmpty() }
                ?: return failure(cmsFilters, catalogFilters, "cms_filters_empty", "cms.array8ht6u1f14cw00000000 expected=non_empty_array")

            if (catalogJson.isBlank()) return failure(cmsFilters, catalogFilters, "catalog_empty", "catalog expected=non_empty_json")
            failureReason = "catalog_json_invalid"
            failureDetail = "catalog"
            val catalogElement = json.parseToJsonElement(catalogJson)
            // The catalog may be a bare array or an object holding a "filters" array; any other
            // shape fails.
            val catalogFilterArray = when (catalogElement) {
                is JsonArray -> catalogElement
                is JsonObject -> catalogElement["filters"] as? JsonArray
                else -> null
            } ?: return failure(cmsFilters, catalogFilters, "catalog_filters_invalid", "catalog.filters expected=array")
            catalogFilters = catalogFilterArray.size
            failureReason = "catalog_schema_invalid"
            // failureDetail is updated per element, so an exception while decoding the third entry
            // reports catalog.filters[2].
            val catalogFilterList = catalogFilterArray.mapIndexed { index, item ->
                failureDetail = "catalog.filters[$index] expected=StyleFilterCatalogData"
                json.decodeFromJsonElement(StyleFilterCatalogData.serializer(), item)
            }

            // Any return inside these lambdas leaves parseCmsAndCatalog itself, because mapIndexed
            // is inline, so the first bad filter ends the whole parse.
            val parsedFilters = cmsFilterList.mapIndexed { index, item ->
                val path = "cms.array8ht6u1f14cw00000000[$index]"
                val filterName = item.apolloFilterName?.takeUnless { it.isBlank() }
                    ?: return failure(cmsFilters, catalogFilters, "cms_filter_field_invalid", "$path.apollo_filter_name expected=non_blank_string")
                // Rejects names with leading or trailing whitespace or any of the characters
                // colon, semicolon, ampersand, equals, CR, LF or NUL; for example " warm" and
                // "a=b" both fail.
                if (filterName.trim() != filterName || filterName.any { it in ":;&=\n\r\u0000" }) {
                    return failure(cmsFilters, catalogFilters, "cms_filter_name_unsafe", "$path.apollo_filter_name expected=protocol_safe_name")
                }
                val displayName = item.displayName?.takeUnless { it.isBlank() }
                    ?: return failure(cmsFilters, catalogFilters, "cms_filter_field_invalid", "$path.display_name expected=non_blank_string")
                val displayIcon = item.displayImg?.takeUnless { it.isBlank() }
                    ?: return failure(cmsFilters, catalogFilters, "cms_filter_field_invalid", "$path.display_img expected=non_blank_string")
                // Accepts a JSON number or a quoted integer string such as "3", but not "3.0".
                val displayIndex = item.displayIndex.parseIntOrNull()
                    ?: return failure(cmsFilters, catalogFilters, "cms_filter_field_invalid", "$path.display_index expected=integer")
                val right = item.right.parseIntOrNull()?.takeIf { value -> value == 1 || value == 2 }
                    ?: return failure(cmsFilters, catalogFilters, "cms_filter_field_invalid", "$path.right expected=1_or_2")

                // Collects every catalog entry with the same name together with its index;
                // singleOrNull yields null for both zero and several matches, and the when below
                // tells those cases apart.
                val matchedCatalog = catalogFilterList.mapIndexedNotNull { catalogIndex, catalog ->
                    if (catalog.name == filterName) catalogIndex to catalog else null
                }.singleOrNull() ?: return when {
                    catalogFilterList.isEmpty() -> failure(cmsFilters, catalogFilters, "catalog_empty", "catalog.filters expected=non_empty_array")
                    catalogFilterList.none { it.name == filterName } -> failure(cmsFilters, catalogFilters, "catalog_filter_missing", "$path.apollo_filter_name expected=catalog_match")
                    else -> failure(cmsFilters, catalogFilters, "catalog_filter_ambiguous", "$path.apollo_filter_name expected=unique_catalog_match")
                }
                val (catalogIndex, catalog) = matchedCatalog
                val catalogPath = "catalog.filters[$catalogIndex]"
                val type = catalog.type?.takeIf { it == "Hook" || it == "Lut" }
                    ?: return failure(cmsFilters, catalogFilters, "catalog_type_unsupported", "$catalogPath.type expected=Hook_or_Lut")
                // The matched entry must declare exactly one parameter named intensity; none and
                // more than one fail with different reasons.
                val intensityMatches = catalog.parameters.mapIndexedNotNull { parameterIndex, parameter ->
                    if (parameter.name == "intensity") parameterIndex to parameter else null
                }
                val (parameterIndex, intensity) = intensityMatches.singleOrNull() ?: return failure(
                    cmsFilters,
                    catalogFilters,
                    if (intensityMatches.isEmpty()) "catalog_intensity_missing" else "catalog_intensity_ambiguous",
                    "$catalogPath.parameters expected=one_intensity_parameter"
                )
                val parameterPath = "$catalogPath.parameters[$parameterIndex]"
                // doubleOrNull takes the number from a JsonPrimitive, so a value that is not
                // numeric fails here.
                val min = intensity.min?.doubleOrNull
                    ?: return failure(cmsFilters, catalogFilters, "catalog_intensity_range_invalid", "$parameterPath.min expected=number")
                val max = intensity.max?.doubleOrNull
                    ?: return failure(cmsFilters, catalogFilters, "catalog_intensity_range_invalid", "$parameterPath.max expected=number")
                // The intensity range must cover at least 0 to 1: min 0 with max 1, or min -1 with
                // max 2, pass, while min 0.2 or max 0.8 fail, as do infinite and NaN bounds.
                if (intensity.type != "float" || !min.isFinite() || !max.isFinite() || min > 0.0 || max < 1.0) {
                    return when {
                        intensity.type != "float" ->
                            failure(cmsFilters, catalogFilters, "catalog_intensity_type_invalid", "$parameterPath.type expected=float")
                        else -> failure(cmsFilters, catalogFilters, "catalog_intensity_range_invalid", "$parameterPath expected=finite_min_le_0_and_max_ge_1")
                    }
                }
                StyleFilterDefinition(
                    apolloFilterName = filterName,
                    displayName = displayName,
                    displayImg = displayIcon,
                    displayIndex = displayIndex,
                    right = right,
                    filterType = type
                )
            }

            // Checked after all filters are built, so names [a, b, a] give a set of size 2 against
            // 3 entries and fail even though each one matched the catalog.
            val names = parsedFilters.map { it.apolloFilterName }
            if (names.toSet().size != names.size) {
                return failure(cmsFilters, catalogFilters, "cms_filter_name_duplicate", "cms.array8ht6u1f14cw00000000.apollo_filter_name expected=unique_names")
            }

            // The counts are returned with a success too, and sortedWith is stable, so filters
            // with equal display index keep their CMS order.
            StyleFilterParseResult(
                config = StyleFilterConfig(
                    funcSwitch = enabled,
                    projectSwitch = projectEnabled,
                    originalName = originalName,
                    originalDisplayImg = originalIcon,
                    filters = parsedFilters.sortedWith(StyleFilterOrderComparator)
                ),
                reason = "ok",
                detail = "",
                cmsFilterCount = cmsFilters,
                catalogFilterCount = catalogFilters
            )
        } catch (throwable: Throwable) {
            // Reports the stage set last plus the exception's class name, falling back to
            // "Throwable" when that name is null.
            failure(cmsFilters, catalogFilters, failureReason, "$failureDetail exception=${throwable::class.simpleName ?: "Throwable"}")
        }
    }

    // Accepts "1"/"true" and "0"/"false"; anything else is invalid.
    private fun JsonPrimitive?.parseBoolOrNull(): Boolean? {
        // A JSON boolean true and the string "true" have the same content, so both pass; JsonNull
        // has content "null" and yields null, as does a null receiver.
        return when (this?.content) {
            "1", "true" -> true
            "0", "false" -> false
            else -> null
        }
    }

    private fun JsonElement?.parseIntOrNull(): Int? {
        // Non-primitive elements, null, and content outside Int range or not an integer all give
        // null.
        return (this as? JsonPrimitive)?.content?.toIntOrNull()
    }

    /**
     * Builds the result with config set to null, the reason code, the detail path, and whatever
     * counts were known when the failure happened.
     */
    private fun failure(
        cmsFilters: Int,
        catalogFilters: Int,
        reason: String,
        detail: String
    ): StyleFilterParseResult {
        return StyleFilterParseResult(
            config = null,
            reason = reason,
            detail = detail,
            cmsFilterCount = cmsFilters,
            catalogFilterCount = catalogFilters
        )
    }

    /**
     * Orders only by displayIndex, ascending, so ties are left to the stable sort in the success
     * result.
     */
    private object StyleFilterOrderComparator : Comparator<StyleFilterDefinition> {
        override fun compare(left: StyleFilterDefinition, right: StyleFilterDefinition): Int {
            return left.displayIndex.compareTo(right.displayIndex)
        }
    }
}
