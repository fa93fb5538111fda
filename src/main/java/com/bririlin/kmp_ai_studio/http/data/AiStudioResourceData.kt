package com.bririlin.kmp_ai_studio.http.data

/**
 * The editor's resource catalogue (resources and tool tabs) as the resource API returns it; it is
 * ResourceData, the payload of AiStudioResourceResponse.
 */
typealias AiStudioResourceData = ResourceData
