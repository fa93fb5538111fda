/*
 * Exception that carries an HTTP code, which defaults to HttpCode.default(), and optional response
 * data.
 */
package com.bririlin.qc.service.send

import http.HttpCode

class NetException(val httpCode: HttpCode = HttpCode.default(), val data: String?) : Exception()
