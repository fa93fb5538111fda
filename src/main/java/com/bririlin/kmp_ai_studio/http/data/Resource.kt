package com.bririlin.kmp_ai_studio.http.data

/**
 * A downloadable editor resource (model, font, effect...). The class is Resource2, whose serial
 * name and toString already say Resource; this name points its users at it.
 */
typealias Resource = Resource2
