// Backend stand-in: the app's own server can't be had, so this small in-memory HTTP server replaces it.
// Frame: router, JSON envelope, bearer-token and role checks, multipart parts; endpoints live in *Endpoints.kt.
package stubs.backend

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Kotlin camelCase properties go out (and come in from the seed) as snake_case. */
val gson: Gson = GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

class Reply(val status: Int, val bytes: ByteArray, val contentType: String = "application/json; charset=utf-8")
class Halt(val reply: Reply) : RuntimeException(null, null, false, false)
class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

fun ok(data: Any?, message: String = "OK", status: Int = 200) = envelope(status, true, message, data, null, null)
fun error(status: Int, message: String, errors: Map<String, List<String>>? = null, code: String? = null) =
    envelope(status, false, message, null, errors, code)
fun fail(status: Int, message: String, errors: Map<String, List<String>>? = null, code: String? = null): Nothing =
    throw Halt(error(status, message, errors, code))
fun raw(bytes: ByteArray, contentType: String) = Reply(200, bytes, contentType)
private fun envelope(status: Int, success: Boolean, message: String, data: Any?, errors: Any?, code: String?) = Reply(status,
    gson.toJson(mapOf("success" to success, "message" to message, "data" to data, "errors" to errors, "code" to code)).toByteArray())

/** One request: path/query params, JSON body or multipart parts, and the caller's account from the bearer token. */
class Call(val state: State, val path: Map<String, String>, val query: Map<String, String>, headers: Headers, val bytes: ByteArray) {
    private val contentType = headers.getFirst("Content-Type").orEmpty()
    val token = headers.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
    val idempotencyKey: String? = headers.getFirst("Idempotency-Key")
    val json: JsonObject by lazy {
        if (!contentType.contains("json") || bytes.isEmpty()) JsonObject()
        else runCatching { gson.fromJson(String(bytes), JsonObject::class.java) }.getOrNull() ?: fail(400, "Invalid JSON body.", code = "invalid_json")
    }
    val parts: List<Part> by lazy { multipart(contentType, bytes) }
    fun part(name: String) = parts.firstOrNull { it.name == name }
    /** A body field as text, from JSON or from a multipart text part. */
    fun str(name: String): String? = json.get(name)?.takeUnless { it.isJsonNull }?.asString ?: part(name)?.takeIf { it.filename == null }?.text
    fun id(name: String = "id"): Long = path[name]?.toLongOrNull() ?: fail(404, "Not found.", code = "not_found")

    /** Trimmed values of the named fields; 400 with a field error for each blank one. */
    fun required(vararg names: String): Map<String, String> {
        val values = names.associateWith { str(it)?.trim().orEmpty() }
        val missing = values.filterValues { it.isEmpty() }.mapValues { listOf("This field is required.") }
        if (missing.isNotEmpty()) fail(400, "Please correct the highlighted fields.", missing, "validation_error")
        return values
    }

    fun me(): Account {
        if (token.isNullOrEmpty()) fail(401, "Authentication credentials were not provided.", code = "not_authenticated")
        return state.accountForToken(token) ?: fail(401, "Your session has expired. Please log in again.", code = "session_expired")
    }
    fun requireRole(vararg roles: Role): Account =
        me().also { if (it.role !in roles) fail(403, "You do not have permission to do this.", code = "forbidden") }
    fun member() = requireRole(Role.MEMBER)
    fun admin() = requireRole(Role.ADMIN, Role.SUPER_ADMIN)
    fun superAdmin() = requireRole(Role.SUPER_ADMIN)
}

typealias Handler = Call.() -> Reply

class Router {
    private class Route(val method: String, val regex: Regex, val names: List<String>, val handler: Handler)
    private val routes = mutableListOf<Route>()

    /** [pattern] is relative to the server root, e.g. "api/admin/users/{id}/". */
    fun on(method: String, pattern: String, handler: Handler) {
        val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        routes += Route(method, Regex(pattern.split(Regex("\\{\\w+}")).joinToString("([^/]+)") { Regex.escape(it) }), names, handler)
    }
    fun get(pattern: String, handler: Handler) = on("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = on("POST", pattern, handler)
    fun patch(pattern: String, handler: Handler) = on("PATCH", pattern, handler)
    fun delete(pattern: String, handler: Handler) = on("DELETE", pattern, handler)

    fun find(method: String, path: String): Pair<Handler, Map<String, String>>? = routes.firstNotNullOfOrNull { r ->
        r.regex.matchEntire(path)?.takeIf { r.method == method }?.let { m -> r.handler to r.names.zip(m.groupValues.drop(1).map(::decode)).toMap() }
    }
}

class RunningBackend(val state: State, private val server: HttpServer) {
    val port get() = server.address.port
    fun stop() = server.stop(0)
}

object StubBackend {
    /** Starts a fresh stand-in (state from the seed) on localhost:[port]; call stop() on the result when done. */
    fun start(port: Int = 8080): RunningBackend {
        val state = State.fromSeed()
        val router = Router().apply { authEndpoints(); homeEndpoints(); supportEndpoints(); paymentMethodEndpoints(); teamEndpoints(); profileEndpoints(); adminOrderEndpoints(); adminSupportEndpoints(); managementEndpoints(); orderEndpoints(); userEndpoints(); payInPayoutEndpoints(); superAdminEndpoints() }
        val server = bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
        server.createContext("/") { serve(it, router, state) }
        server.start() // one dispatcher thread, so handlers never run at the same time
        return RunningBackend(state, server)
    }

    /** Other test runs on this machine take the port in turn: wait for it (up to five minutes). */
    private fun bind(address: InetSocketAddress, deadline: Long = System.currentTimeMillis() + 300_000): HttpServer {
        while (true) {
            try { return HttpServer.create(address, 0) } catch (e: BindException) { if (System.currentTimeMillis() > deadline) throw e }
            Thread.sleep(200)
        }
    }

    private fun serve(ex: HttpExchange, router: Router, state: State) {
        val reply = try {
            val (handler, params) = router.find(ex.requestMethod, ex.requestURI.rawPath.removePrefix("/"))
                ?: fail(404, "Not found.", code = "not_found")
            Call(state, params, query(ex.requestURI.rawQuery), ex.requestHeaders, ex.requestBody.readBytes()).handler()
        } catch (h: Halt) { h.reply } catch (e: Exception) {
            e.printStackTrace(); error(500, "Server error: ${e.message}", code = "server_error")
        }
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }
}

private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)

private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
    .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }

private fun multipart(contentType: String, body: ByteArray): List<Part> {
    if (!contentType.startsWith("multipart/")) return emptyList()
    val boundary = contentType.substringAfter("boundary=").substringBefore(';').trim('"')
    return String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).filterNot { it.startsWith("--") }.mapNotNull { chunk ->
        val head = chunk.substringBefore("\r\n\r\n").lines()
        val disposition = head.firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
        // Only quoted values are read, so a part whose name is given as an unquoted token, which
        // Content-Disposition also allows, gets no name and is dropped, and an extended filename*
        // parameter is ignored.
        fun attr(n: String) = Regex(";\\s*$n=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
        Part(attr("name") ?: return@mapNotNull null, attr("filename"),
            head.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim(),
            chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
}

fun main(args: Array<String>) {
    val backend = StubBackend.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in listening on http://localhost:${backend.port}/ (Ctrl+C stops it)")
}
