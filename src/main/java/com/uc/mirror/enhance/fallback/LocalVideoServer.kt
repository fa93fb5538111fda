/*
 * Serves local video files over plain HTTP/1.1 on a port the system picks, so that a device on the
 * same network can fetch them by url. startServer binds the socket and runs an accept loop on a
 * pool of daemon threads, and each connection is read, answered and closed by its own pool task.
 * getPlayUrl registers a file under a random token in two shared maps and builds the url from the
 * device's site-local IPv4 address; serve resolves the token from the request path through the
 * same maps. stopServer closes the socket, which ends the accept loop, and clears both maps, so
 * urls handed out earlier no longer resolve.
 */
package com.uc.mirror.enhance.fallback

import com.uc.mirror.Log2
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves local video files over HTTP so that a cast device on the same network can play them.
 * Only files handed to [getPlayUrl] are served, each under a random token; range requests are
 * answered, as players seek with them.
 */
object LocalVideoServer {
    private const val TAG = "LocalVideoServer"
    /**
     * Chunk size for copying file bytes to the socket, 64 KiB; a range longer than this is sent in
     * several reads and writes.
     */
    private const val BUFFER_SIZE = 64 * 1024

    /**
     * Token to file: what serve resolves a request path against. Only getPlayUrl adds entries and
     * only stopServer removes them.
     */
    private val files = ConcurrentHashMap<String, File>()
    /**
     * Absolute path to token, so the same file asked for again gets the same token and url while
     * the server runs.
     */
    private val tokens = ConcurrentHashMap<String, String>()

    /**
     * Volatile because getPlayUrl reads it without the lock that startServer and stopServer hold.
     */
    @Volatile
    private var serverSocket: ServerSocket? = null

    /** Starts the server on a free port; a running server is kept. */
    @JvmStatic
    @Synchronized
    fun startServer() {
        // isClosed == false holds only for a socket that exists and is open; a null or closed
        // socket falls through and a new server is bound.
        if (serverSocket?.isClosed == false) return
        val socket = ServerSocket()
        socket.reuseAddress = true
        // Port 0 lets the system choose any free port, which getPlayUrl reads back from localPort;
        // the wildcard address accepts connections on every interface.
        socket.bind(InetSocketAddress(0))
        serverSocket = socket
        // The same cached pool runs the accept loop and one task per connection; daemon threads do
        // not keep the process alive.
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "LocalVideoServer").apply { isDaemon = true } }
        pool.execute { acceptLoop(socket, pool) }
        Log2.info(TAG, "started on port ${socket.localPort}")
    }

    /** Stops the server; the urls it gave out stop working. */
    @JvmStatic
    @Synchronized
    fun stopServer() {
        // Closing the socket makes a blocked accept throw SocketException, which ends acceptLoop.
        serverSocket?.close()
        serverSocket = null
        files.clear()
        tokens.clear()
    }

    /**
     * The url a cast device plays the local video from ("file://" urls and plain paths both
     * work), or "" when the server is not running, the file is missing or the device has no
     * network address.
     */
    @JvmStatic
    fun getPlayUrl(originalUrl: String): String {
        // Taken once into a local, so the port in the url comes from the same socket that was
        // checked.
        val socket = serverSocket ?: return ""
        val path = if (originalUrl.startsWith("file://")) {
            URLDecoder.decode(originalUrl.substring("file://".length), "UTF-8")
        } else {
            originalUrl
        }
        val file = File(path)
        if (!file.isFile) return ""
        val host = lanAddress() ?: return ""
        val token = tokens.getOrPut(file.absolutePath) {
            UUID.randomUUID().toString().replace("-", "").also { files[it] = file }
        }
        // The token is the lookup key; serve ignores the trailing name, which Uri.encode escapes
        // (a space becomes %20).
        return "http://$host:${socket.localPort}/v/$token/${android.net.Uri.encode(file.name)}"
    }

    private fun lanAddress(): String? {
        // getNetworkInterfaces returns null when there are no interfaces, and then no url can be
        // built.
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return null
        for (ni in interfaces) {
            if (!ni.isUp || ni.isLoopback) continue
            for (address in ni.inetAddresses) {
                // The first up, non-loopback interface with a site-local IPv4 address (10.x,
                // 172.16-31.x, 192.168.x) wins; a device with only public or IPv6 addresses gets
                // no url.
                if (address is Inet4Address && address.isSiteLocalAddress) return address.hostAddress
            }
        }
        return null
    }

    private fun acceptLoop(socket: ServerSocket, pool: ExecutorService) {
        while (!socket.isClosed) {
            try {
                val client = socket.accept()
                pool.execute { serve(client) }
            } catch (e: SocketException) {
                return
            } catch (e: Exception) {
                Log2.info(TAG, "accept failed: $e")
            }
        }
    }

    private fun serve(client: Socket) {
        // use closes the client socket on every path out, so each connection answers one request,
        // matching the Connection: close header.
        client.use { socket ->
            try {
                // ISO-8859-1 maps each byte to one char, so header bytes are read without charset
                // decoding errors.
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.ISO_8859_1))
                val requestLine = reader.readLine() ?: return
                // A request line reads "METHOD PATH VERSION"; fewer than two parts closes the
                // connection without an answer.
                val parts = requestLine.split(" ")
                if (parts.size < 2) return
                var range: String? = null
                // Reads header lines up to the blank line that ends the header block, or end of
                // stream; only Range is kept, and a repeated Range keeps the last one.
                while (true) {
                    val line = reader.readLine() ?: break
                    if (line.isEmpty()) break
                    val colon = line.indexOf(':')
                    if (colon > 0 && line.substring(0, colon).trim().equals("Range", ignoreCase = true)) {
                        range = line.substring(colon + 1).trim()
                    }
                }
                val out = socket.getOutputStream()
                val method = parts[0]
                // A path /v/<token>/name splits to [v, token, name]; empty pieces from a leading
                // or doubled slash are dropped.
                val segments = parts[1].split("/").filter { it.isNotEmpty() }
                val file = if (segments.size >= 2 && segments[0] == "v") files[segments[1]] else null
                // An unknown token, or a file deleted since it was registered, answers 404 before
                // the method is looked at.
                if (file == null || !file.isFile) {
                    writeHead(out, "404 Not Found", "text/plain", 0, null)
                    return
                }
                if (method != "GET" && method != "HEAD") {
                    writeHead(out, "405 Method Not Allowed", "text/plain", 0, null)
                    return
                }
                sendFile(out, file, range, method == "HEAD")
            } catch (e: Exception) {
                Log2.info(TAG, "serve failed: $e")
            }
        }
    }

    private fun sendFile(out: OutputStream, file: File, range: String?, headOnly: Boolean) {
        val length = file.length()
        var start = 0L
        var end = length - 1
        var partial = false
        // Only the first range of a list is served. For a 1000-byte file: bytes=-300 gives
        // 700..999, bytes=200- gives 200..999, and bytes=200-5000 clamps the end to 999.
        if (range != null && range.startsWith("bytes=")) {
            val spec = range.substring("bytes=".length).substringBefore(',')
            val from = spec.substringBefore('-').trim()
            val to = spec.substringAfter('-', "").trim()
            if (from.isEmpty() && to.isNotEmpty()) {
                start = (length - to.toLong()).coerceAtLeast(0L)
            } else {
                start = from.toLongOrNull() ?: 0L
                if (to.isNotEmpty()) end = minOf(to.toLong(), length - 1)
            }
            if (start >= length || start > end) {
                writeHead(out, "416 Range Not Satisfiable", mimeType(file), 0, "bytes */$length")
                return
            }
            partial = true
        }
        // bytes=200-999 gives 800; without a Range header it is the whole file, sent as 200 OK
        // with no Content-Range.
        val count = end - start + 1
        writeHead(out, if (partial) "206 Partial Content" else "200 OK", mimeType(file), count,
            if (partial) "bytes $start-$end/$length" else null)
        // HEAD gets the same status and headers as GET, with no body.
        if (headOnly) return
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(start)
            val buffer = ByteArray(BUFFER_SIZE)
            var left = count
            while (left > 0) {
                // Reads at most what remains of the range, so no byte past end is sent; a file
                // that ends early stops the loop at read < 0.
                val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (read < 0) break
                out.write(buffer, 0, read)
                left -= read
            }
        }
        out.flush()
    }

    /**
     * Content-Length is the size of the body that follows, 0 for error answers, which send no
     * body.
     */
    private fun writeHead(out: OutputStream, status: String, type: String, length: Long, contentRange: String?) {
        val head = StringBuilder()
            .append("HTTP/1.1 ").append(status).append("\r\n")
            .append("Content-Type: ").append(type).append("\r\n")
            .append("Content-Length: ").append(length).append("\r\n")
            .append("Accept-Ranges: bytes\r\n")
            .append("Connection: close\r\n")
        if (contentRange != null) head.append("Content-Range: ").append(contentRange).append("\r\n")
        head.append("\r\n")
        out.write(head.toString().toByteArray(Charsets.ISO_8859_1))
        out.flush()
    }

    /**
     * The type is chosen only from the file extension, in any case; anything else is sent as
     * application/octet-stream.
     */
    private fun mimeType(file: File): String = when (file.extension.lowercase()) {
        "mp4", "m4v" -> "video/mp4"
        "mkv" -> "video/x-matroska"
        "webm" -> "video/webm"
        "mov" -> "video/quicktime"
        "avi" -> "video/x-msvideo"
        "ts" -> "video/mp2t"
        "flv" -> "video/x-flv"
        "3gp" -> "video/3gpp"
        "m3u8" -> "application/vnd.apple.mpegurl"
        else -> "application/octet-stream"
    }
}
