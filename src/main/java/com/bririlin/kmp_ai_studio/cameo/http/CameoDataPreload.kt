package com.bririlin.kmp_ai_studio.cameo.http

/**
 * Preloads cameo data (template prompts, recommended prompts and profiles, invite scripts) ahead of
 * the pages that show it; its steps are the prefetch extension functions in this package.
 */
object CameoDataPreload
