// Backend stand-in (the app's own server can't be had): a QR code of a short text, as the pay-in intent's
// upi_qr_modules rows of '0'/'1'. Byte mode, error correction L, versions 1-5 (up to 106 bytes), mask 0.
package stubs.backend

private val DATA_CODEWORDS = intArrayOf(19, 34, 55, 80, 108)
private val EC_CODEWORDS = intArrayOf(7, 10, 15, 20, 26)

private fun gfMul(x: Int, y: Int): Int {
    var z = 0
    for (i in 7 downTo 0) { z = (z shl 1) xor ((z ushr 7) * 0x11D); z = z xor (((y ushr i) and 1) * x) }
    return z
}

/** Reed-Solomon check bytes of [data] over GF(256). */
private fun ecBytes(data: IntArray, degree: Int): IntArray {
    val divisor = IntArray(degree).also { it[degree - 1] = 1 }
    var root = 1
    repeat(degree) {
        for (j in 0 until degree) { divisor[j] = gfMul(divisor[j], root); if (j + 1 < degree) divisor[j] = divisor[j] xor divisor[j + 1] }
        root = gfMul(root, 2)
    }
    val rem = IntArray(degree)
    for (b in data) {
        val factor = b xor rem[0]
        System.arraycopy(rem, 1, rem, 0, degree - 1); rem[degree - 1] = 0
        for (i in 0 until degree) rem[i] = rem[i] xor gfMul(divisor[i], factor)
    }
    return rem
}

fun qrModules(text: String): List<String> {
    val bytes = text.toByteArray(Charsets.UTF_8)
    // Twelve header bits are the 4-bit byte-mode indicator and the 8-bit byte count, so version 5
    // holds at most (108 × 8 − 12) / 8 = 106 bytes; a longer text fits no version and stops with
    // an error here, while a full QR encoder would go on to larger versions, up to 40.
    val v = (1..5).firstOrNull { 12 + bytes.size * 8 <= DATA_CODEWORDS[it - 1] * 8 } ?: error("Text too long for a QR code here.")
    val capacity = DATA_CODEWORDS[v - 1] * 8
    val bits = ArrayList<Boolean>()
    fun put(value: Int, n: Int) = (n - 1 downTo 0).forEach { bits += (value ushr it) and 1 == 1 }
    put(4, 4); put(bytes.size, 8); bytes.forEach { put(it.toInt() and 0xFF, 8) }
    put(0, minOf(4, capacity - bits.size)); put(0, (8 - bits.size % 8) % 8)
    var pad = 0
    while (bits.size < capacity) put(if (pad++ % 2 == 0) 0xEC else 0x11, 8)
    val data = IntArray(bits.size / 8) { i -> (0 until 8).fold(0) { acc, j -> (acc shl 1) or (if (bits[i * 8 + j]) 1 else 0) } }
    val codewords = data + ecBytes(data, EC_CODEWORDS[v - 1])

    val size = 17 + 4 * v
    val dark = Array(size) { BooleanArray(size) }
    val fixed = Array(size) { BooleanArray(size) }
    fun set(x: Int, y: Int, on: Boolean) { dark[y][x] = on; fixed[y][x] = true }
    for (i in 0 until size) { set(6, i, i % 2 == 0); set(i, 6, i % 2 == 0) }
    for ((cx, cy) in listOf(3 to 3, size - 4 to 3, 3 to size - 4)) for (dy in -4..4) for (dx in -4..4) {
        val d = maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy))
        if (cx + dx in 0 until size && cy + dy in 0 until size) set(cx + dx, cy + dy, d != 2 && d != 4)
    }
    if (v > 1) for (dy in -2..2) for (dx in -2..2) set(size - 7 + dx, size - 7 + dy, maxOf(kotlin.math.abs(dx), kotlin.math.abs(dy)) != 1)
    // Format bits: level L (01), mask 0, BCH-coded.
    val format = (1 shl 3).let { d -> var r = d; repeat(10) { r = (r shl 1) xor ((r ushr 9) * 0x537) }; ((d shl 10) or r) xor 0x5412 }
    fun fb(i: Int) = (format ushr i) and 1 == 1
    for (i in 0..5) set(8, i, fb(i))
    set(8, 7, fb(6)); set(8, 8, fb(7)); set(7, 8, fb(8))
    for (i in 9..14) set(14 - i, 8, fb(i))
    for (i in 0..7) set(size - 1 - i, 8, fb(i))
    for (i in 8..14) set(8, size - 15 + i, fb(i))
    set(8, size - 8, true)

    var i = 0
    var right = size - 1
    while (right >= 1) {
        if (right == 6) right = 5
        for (vert in 0 until size) for (j in 0..1) {
            val x = right - j
            val y = if ((right + 1) and 2 == 0) size - 1 - vert else vert
            if (!fixed[y][x]) {
                val bit = i < codewords.size * 8 && (codewords[i ushr 3] ushr (7 - (i and 7))) and 1 == 1
                dark[y][x] = bit xor ((x + y) % 2 == 0)
                i++
            }
        }
        right -= 2
    }
    return dark.map { row -> row.joinToString("") { if (it) "1" else "0" } }
}
