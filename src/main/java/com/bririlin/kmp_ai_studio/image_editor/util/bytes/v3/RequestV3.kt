/*
 * Uploads image data and request parameters as a multipart POST and returns the parsed reply
 * wrapped in Result2. byteV3Request fills a configuration object through the caller's block, signs
 * the request with a timestamp, the secret key and a v3 token, sends one JSON form field plus one
 * part per file, and forwards upload and download progress to optional listeners. A JSON reply
 * decodes into a single result. Any other reply is read by parseChunks, which splits a framed
 * binary stream into chunks that go to a chunk listener and to collectors.
 */
package com.bririlin.kmp_ai_studio.image_editor.util.bytes.v3

import result.Result2
import com.bririlin.kmp.base.net.createHttpClient
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import io.ktor.client.plugins.onDownload
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.accept
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.a_2
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.n_2
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.readByte
import io.ktor.utils.io.readByteArray
import java.io.EOFException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mi.JsonCodec
import app.bridge4.AppConfigProxy

/**
 * Every exception thrown inside, including the non-200 status error below, is caught and returned
 * as Result2.failure rather than propagated.
 */
suspend fun byteV3Request(block: AddMorePageData.() -> Unit): Result2<BytesV3Response> = try {
    // The caller's block runs on a fresh ErrorHandler, so every setting read below (host, chid,
    // product, files, listeners and so on) comes from what the block assigned.
    val newB = ErrorHandler().apply { block() }
    // The client is built per call with the configured timeout and closed in the finally block, so
    // it never outlives the request.
    val client = createHttpClient(newB.timeout)
    val response = try {
        // The same timestamp feeds both the token and the JSON field, so both carry one consistent
        // value.
        val timestamp = AppConfigProxy.instance.getTimestamp()
        val cookie = AppConfigProxy.instance.getSecretKey()
        val token = ASHomeRequester.v3Token(newB.chid, timestamp, newB.product)
        // product and chid are sent three ways: as query parameters here, in the EagleEye-UserData
        // header and inside imgJson.
        val url = URLBuilder(ASHomeRequester.getUrl(newB.host, "/api/photo/v3/img/bytes", newB.chid)).apply {
            parameters.append("product", newB.product)
            parameters.append("chid", newB.chid)
        }.build()
        val statement = client.prepareRequest {
            url(url)
            headers {
                append("Cookie", cookie)
                accept(ContentType.Any)
                contentType(ContentType.MultiPart.FormData)
                header("EagleEye-UserData", "product=${newB.product}&chid=${newB.chid}")
            }
            // Both callbacks only forward Ktor's byte counts; a null listener makes progress a
            // no-op.
            onUpload { bytesSentTotal, contentLength ->
                newB.uploadListener?.onProgress(bytesSentTotal, contentLength)
            }
            onDownload { bytesSentTotal, contentLength ->
                newB.downloadListener?.onProgress(bytesSentTotal, contentLength)
            }
            setBody(MultiPartFormDataContent(
                formData {
                    // 1. 添加 imgJson 字段（JSON 数据作为表单字段）
                    val jsonData = buildJsonObject {
                        put("cookie", cookie)
                        put("product", newB.product)
                        put("chid", newB.chid)
                        put("timestamp", timestamp.toString())
                        put("retImgUrl", newB.retImgUrl.toString())
                        if (newB.imgUrl != null) {
                            put("imgUrl", newB.imgUrl)
                        }
                        put("fileName", newB.fileName)
                        put("token", token)
                        // Only JsonObject, String, Double and Boolean values are written; any
                        // other type, including Int or Long, is silently dropped.
                        newB.params.forEach { (key, value) ->
                            when (value) {
                                is JsonObject -> put(key, value)
                                is String -> put(key, value)
                                is Double -> put(key, value)
                                is Boolean -> put(key, value)
                                else -> {}
                            }
                        }
                        put("ext", newB.ext)
                    }
                    // imgJson is sent as a part with an application/json type and an empty
                    // filename in its Content-Disposition.
                    append("\"imgJson\"", jsonData.toString(), Headers.build {
                        append(HttpHeaders.ContentType, "application/json")
                        append(HttpHeaders.ContentDisposition, "filename=\"\"")
                    })

                    // 2. 添加多个文件
                    for (file in newB.files) {
                        val fileName = file.first
                        // Each file becomes a part named imgFile with its own filename; content of
                        // any type other than the three matched ones adds no part.
                        when (val fileContent = file.second) {
                            is ByteArray -> append("\"imgFile\"", fileContent, Headers.build {
                                append(HttpHeaders.ContentType, "application/octet-stream")
                                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                            })
                            is a_2 -> append("\"imgFile\"", fileContent, Headers.build {
                                append(HttpHeaders.ContentType, "application/octet-stream")
                                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                            })
                            is n_2 -> append("\"imgFile\"", fileContent, Headers.build {
                                append(HttpHeaders.ContentType, "application/octet-stream")
                                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                            })
                        }
                    }
                },
                boundary = "Boundary+8A41E5DBDAAC1CCB" // 固定边界
            ))
            method = HttpMethod.Post
        }

        // The response is handled inside execute, so the body is streamed while the connection is
        // open instead of being buffered first.
        statement.execute { response ->
            // 如果状态码不是200，抛出异常
            if (response.status.value != 200) {
                throw Exception("response status was ${response.status.value}")
            }
            // Both a plain application/json type and one with parameters, such as a charset, take
            // the JSON path below.
            if (response.contentType() != ContentType.Application.Json &&
                response.contentType()?.withoutParameters() != ContentType.Application.Json.withoutParameters()
            ) {
                // 非 JSON 响应：按分块协议解析
                val chunks = ChunkCollector(1)
                // The second collector exists only when collectExtraChunks is set; otherwise the
                // response's second field is null.
                val headers = if (newB.collectExtraChunks) ChunkCollector(2) else null
                // Each chunk reaches the listener first, then both collectors, in arrival order.
                response.bodyAsChannel().parseChunks().collect {
                    newB.chunkListener?.onChunk(it)
                    chunks.accept(it)
                    headers?.accept(it)
                }
                // Every byte array the first collector yields is decoded as UTF-8 text into one
                // JsonResult, so a malformed entry fails the whole call.
                return@execute BytesV3Response(
                    chunks.result().map { bytes ->
                        JsonCodec.json.decodeFromString(
                            BytesV3Response.JsonResult.serializer(),
                            bytes.decodeToString()
                        )
                    },
                    headers?.result()
                )
            }
            // A JSON reply becomes a one-element result list with no extra chunk data.
            val result = JsonCodec.json.decodeFromString(
                BytesV3Response.JsonResult.serializer(),
                response.bodyAsText()
            )
            BytesV3Response(listOf(result), null)
        }
    } finally {
        // The client is closed on both success and failure before the result is wrapped.
        client.close()
    }
    Result2.success(response)
} catch (e: Throwable) {
    Result2.failure(e)
}

/**
 * Each frame is read as a 1-byte code, a 1-byte flag, a 4-byte big-endian length and then that
 * many payload bytes, emitted in pieces of at most 8192 bytes.
 */
fun ByteReadChannel.parseChunks(): Flow<BytesV3Response.Chunk> = flow<BytesV3Response.Chunk> {
    try {
        // The catch below ends the flow quietly when an EOFException is raised, so a stream cut
        // off mid-frame yields only the pieces already emitted.
        while (!isClosedForRead) {
            // 1. 读取 Code (1 byte)
            val code = readByte()

            // 2. 读取 Flag (1 byte)
            val flag = readByte()

            // 3. 读取 Len (4 bytes, big-endian)
            val lenBuffer = readByteArray(4)
            // Bytes are masked to unsigned before shifting; for example 00 00 01 02 gives (1 shl
            // 8) or 2 = 258.
            val totalLen = ((lenBuffer[0].toInt() and 0xff) shl 24) or
                    ((lenBuffer[1].toInt() and 0xff) shl 16) or
                    ((lenBuffer[2].toInt() and 0xff) shl 8) or
                    (lenBuffer[3].toInt() and 0xff)

            // 4. 分批次读取数据
            val data = ByteArray(minOf(totalLen, 8192)) // 缓冲区
            var remaining = totalLen

            // A frame of 20000 bytes with full reads emits pieces whose index is 11808, 3616 and
            // 0, so index 0 marks the frame's last piece.
            while (remaining > 0 && !isClosedForRead) {
                val toRead = minOf(remaining, data.size)
                // readAvailable can return fewer bytes than requested, so remaining drops by the
                // actual count.
                val read = readAvailable(data, 0, toRead)

                if (read > 0) {
                    remaining -= read
                    // The payload is copied to its real length because the next read overwrites
                    // the shared buffer.
                    emit(
                        BytesV3Response.Chunk(
                            code = code,
                            flag = flag,
                            len = totalLen,
                            index = remaining, // 实际剩余长度
                            data = data.copyOf(read) // 仅保留有效数据
                        )
                    )
                } else {
                    // On a read of zero or less, the inner loop stops and the outer loop checks
                    // again whether the channel is closed.
                    break
                }
            }
        }
    } catch (e: EOFException) {
        // 数据流提前结束，停止解析
    }
}
