/*
 * Provides stateless helpers for byte arrays: copying and slicing, comparison, an 8-bit additive
 * checksum, CRC-16 and CRC-32, conversion to and from hex and decimal text, and packing numbers
 * into bytes in a chosen ByteOrder. The methods are independent except in a few places. The CRC
 * byte forms pass their numeric result to shortToBytes or longToBytes in big-endian order, and the
 * isDataChanged overloads delegate to the offset form. The only shared state is the digit table
 * and the 60-char buffer that byteArrayToHexString reuses.
 */
package com.mirodex.blelibrary.kt.util

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.zip.CRC32

object ArrayUtil {
    private val TAG = "ArrayUtil"
    /**
     * Maps a nibble 0..15 to its uppercase digit; for 0xA7, HEX_ARRAY[0xA] gives 'A' and
     * HEX_ARRAY[7] gives '7'.
     */
    private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
    /**
     * Holds 20 bytes at three chars each (two digits plus a separator), which is the only case
     * where byteArrayToHexString writes here instead of allocating.
     */
    private val HEX_CHARS = CharArray(20 * 3)

    /**
     * Returns des unchanged when either array is null or empty, or when offset reaches src.size.
     * Otherwise it copies from src index 0 into des starting at offset and returns the same des
     * instance.
     */
    @JvmOverloads
    fun copyByteArray(src: ByteArray?, des: ByteArray?, offset: Int = 0): ByteArray? {
        if (des == null || des.isEmpty()) {
            return des
        }
        if (src == null || src.isEmpty()) {
            return des
        }
        var copyLength = Math.min(src.size, des.size)

        if (offset >= src.size) {
            return des
        }
        // Example: src of 4 bytes, des of 10, offset 2. copyLength starts at 4; since 10 >= 6 it
        // stays 4, so src[0] to src[3] land in des[2] to des[5].
        if (des.size < copyLength + offset) {
            copyLength = des.size - offset
        }
        if (copyLength > des.size) {
            copyLength = des.size
        }
        // the offset is applied to the destination index
        for (i in 0 until copyLength) {
            des[offset + i] = src[i]
        }
        return des
    }

    /**
     * Returns null for a non-positive size, and the input array itself when size covers the whole
     * array. Otherwise it returns a new array of the bytes at start until start+size, which must
     * lie inside byteArray or indexing throws.
     */
    fun subByteArray(byteArray: ByteArray, start: Int, size: Int): ByteArray? {
        if (size <= 0) return null
        if (size >= byteArray.size) return byteArray
        val out = ByteArray(size)
        Arrays.fill(out, 0.toByte())
        for (i in 0 until size) {
            out[i] = byteArray[i + start]
        }
        return out
    }

    /**
     * Like [subByteArray], but stops at the first zero byte.
     */
    fun subByteArrayEscapeZero(byteArray: ByteArray, start: Int, size: Int): ByteArray? {
        if (size <= 0) return null
        if (size >= byteArray.size) return byteArray
        val out = ByteArray(size)
        Arrays.fill(out, 0.toByte())
        for (i in 0 until size) {
            if (byteArray[i + start].toInt() and 0xFF == 0) {
                return subByteArray(byteArray, start, i)
            } else {
                out[i] = byteArray[i + start]
            }
        }
        return out
    }

    /**
     * Writes srcArray into desArray in place from offset and drops bytes that would pass the end.
     * Example: des of 4 bytes, src of 3, offset 2 fills des[2] and des[3], and src[2] is dropped.
     * Returns null if either array is null.
     */
    fun appendArray(desArray: ByteArray?, srcArray: ByteArray?, offset: Int): ByteArray? {
        return if ((srcArray == null) || (desArray == null)) {
            null
        } else {
            for (i in srcArray.indices) {
                val index = offset + i
                if (index >= desArray.size) {
                    break
                }
                desArray[index] = srcArray[i]
            }
            desArray
        }
    }

    /**
     * The result length follows array1, so array2 must be at least as long.
     */
    fun xorByteArray(array1: ByteArray, array2: ByteArray): ByteArray {
        val desArray = ByteArray(array1.size)
        for (i in array1.indices) {
            desArray[i] = (array1[i].toInt() xor array2[i].toInt()).toByte()
        }
        return desArray
    }

    fun isDataChanged(src1: ByteArray?, src2: ByteArray?): Boolean {
        return ArrayUtil.isDataChanged(src1, src2, 0)
    }

    /**
     * Two nulls or two empty arrays count as unchanged, and a lone null or a size mismatch counts
     * as changed. Only indices from offset onward are compared, so differences before offset are
     * ignored.
     */
    fun isDataChanged(src1: ByteArray?, src2: ByteArray?, offset: Int): Boolean {
        if (src1 == null && src2 == null) {
            return false
        }
        if (src1 == null || src2 == null) {
            return true
        }
        if (src1.size == 0 && src2.size == 0) {
            return false
        }
        if (src1.size != src2.size) {
            return true
        }
        for (i in offset until src1.size) {
            if (src1[i].toInt() != src2[i].toInt()) {
                return true
            }
        }
        return false
    }

    /**
     * Compares the arrays, ignoring the ascending indices listed in [skip].
     */
    fun isDataChanged(src1: ByteArray, src2: ByteArray, vararg skip: Int): Boolean {
        if (src1.size != src2.size) {
            return true
        }

        if (skip.size == 0) {
            // Passing a plain Int selects the non-vararg offset overload, since Kotlin prefers it
            // over the vararg one.
            return ArrayUtil.isDataChanged(src1, src2, 0)
        }
        var skipIndex = 0
        val skipLen = skip.size
        for (i in src1.indices) {
            if (skipIndex < skipLen && i == skip[skipIndex]) {
                skipIndex++
            } else if (src1[i].toInt() != src2[i].toInt()) {
                return true
            }

        }

        return false
    }

    fun getCheckSum(data: ByteArray, start: Int): Int {
        return getCheckSum(data, start, data.size - start)
    }

    /**
     * Adds signed bytes and keeps the low 8 bits, which equals the unsigned sum modulo 256.
     * Example: 0xFF and 0x02 give -1 + 2 = 1. The loop stops after len bytes or at the array end,
     * whichever comes first.
     */
    fun getCheckSum(data: ByteArray, start: Int, len: Int): Int {
        var sum = 0
        var i = start
        var ii = 0
        while (i < data.size && ii < len) {
            sum += data[i].toInt()
            i++
            ii++
        }
        return sum and 0xFF
    }

    /**
     * Uses polynomial 0x1021, initial value 0, MSB-first and no final XOR, which are the
     * CRC-16/XMODEM parameters.
     */
    fun getCrc16AsShort(data: ByteArray): Short {
        return CRC16(0x0000, data, 0, data.size)
    }

    /**
     * Returns two bytes, high byte first.
     */
    fun getCrc16AsByteArray(data: ByteArray): ByteArray {
        val intVal = ArrayUtil.getCrc16AsShort(data)
        return ArrayUtil.shortToBytes(intVal, ByteOrder.BIG_ENDIAN)
    }

    fun getCrc32AsLong(data: ByteArray): Long {
        val checksum = CRC32()
        checksum.update(data)
        return checksum.value
    }

    /**
     * longToBytes yields 8 bytes; the CRC-32 value fits in 32 bits, so the first four are zero.
     */
    fun getCrc32AsByteArray(data: ByteArray): ByteArray {
        val crc32 = ArrayUtil.getCrc32AsLong(data)
        return ArrayUtil.longToBytes(crc32, ByteOrder.BIG_ENDIAN)
    }

    private fun CRC16(initCRC: Int, buf: ByteArray, startIndex: Int, count: Int): Short {
        var crc = initCRC
        val poly = 0x1021.toShort().toInt()
        var i = startIndex
        var ii = 0
        while (ii < count) {
            // Moves the byte into the high half of the register. A negative byte sign-extends, but
            // those extra bits lie above bit 15 and the next mask removes them.
            crc = crc xor (buf[i].toInt() shl 8)
            crc = crc and 0xffff

            for (j in 0..7) {
                // When bit 15 is set, the shifted register is XORed with the polynomial, and the
                // mask keeps it at 16 bits.
                if (crc and 0x8000 > 0)
                // CRC 1021, MSB = 0x8000
                    crc = crc shl 1 xor poly
                else
                    crc = crc shl 1
                crc = crc and 0xffff
            }
            i++
            ii++
        }

        return crc.toShort()
    }

    /**
     * Formats the bytes as hex without a separator and drops the final digit, so 8 bytes give 16
     * digits and 15 are returned.
     */
    fun formatByteArrayToImei(byteArray: ByteArray?): String {
        var hex = ArrayUtil.byteArrayToHexString(byteArray, "")
        if (hex.isNotEmpty()) hex = hex.substring(0, hex.length - 1)
        return hex
    }

    /**
     * Emits two digits per byte, or three when split is non-empty, using only split's first
     * character, which also follows the last byte. Example: [0x0A,0xFF] with ":" gives "0A:FF:".
     */
    @Synchronized
    fun byteArrayToHexString(
            byteArray: ByteArray?,
            split: String?
    ): String {
        if (byteArray == null || byteArray.isEmpty()) {
            return ""
        }
        // For 20 bytes with a separator, the shared buffer is filled and String(hexChars) copies
        // it into the returned string.
        var hexChars = HEX_CHARS
        val scale: Int
        if (byteArray.size == 20 && !split.isNullOrEmpty()) {
            scale = 3
            // 20-byte arrays with a separator reuse the shared buffer
        } else {
            scale = if (split == null || split.isEmpty()) 2 else 3
            hexChars = CharArray(byteArray.size * scale)
        }

        if (scale == 2) {
            for (i in byteArray.indices) {
                val v = byteArray[i].toInt() and 0xFF
                hexChars[i * scale] = HEX_ARRAY[v.ushr(4)]
                hexChars[i * scale + 1] = HEX_ARRAY[v and 0x0F]
            }

        } else {
            for (i in byteArray.indices) {
                val v = byteArray[i].toInt() and 0xFF
                hexChars[i * scale] = HEX_ARRAY[v.ushr(4)]
                hexChars[i * scale + 1] = HEX_ARRAY[v and 0x0F]
                hexChars[i * scale + 2] = split!![0]
            }
        }
        return String(hexChars)
    }

    /**
     * Appends "%02X" plus split per byte and starts a new line after every newLineCount bytes.
     * newLineCount must be non-zero or the modulo throws.
     */
    fun byteArrayToHexString(
            byteArray: ByteArray?,
            split: String,
            newLineCount: Int
    ): String {
        var out = ""
        var index = 1
        if (byteArray == null || byteArray.isEmpty()) {
            return ""
        }
        for (b in byteArray) {
            out += String.format("%02X$split", b)
            if (index % newLineCount == 0) {
                out += "\n"
            }
            index++
        }

        return out
    }

    /**
     * Bytes are signed here, so 0xFF prints as -1.
     */
    fun byteArrayToString(byteArray: ByteArray, split: String): String {
        var out = ""
        for (b in byteArray) {
            out += String.format("%d$split", b)
        }

        return out
    }

    /**
     * Arrays shorter than 8 bytes are zero-padded on the high-order side for the given order, and
     * longer ones are read from their first 8 bytes. Example: [0x01,0x02] gives 513 little-endian
     * and 258 big-endian.
     */
    @JvmOverloads
    fun byteArrayToLong(
            array: ByteArray?,
            order: ByteOrder = ByteOrder.LITTLE_ENDIAN
    ): Long {
        if (array == null || array.isEmpty()) {
            return 0
        }
        val out: ByteArray
        if (array.size < 8) {
            out = ByteArray(8)
            if (order == ByteOrder.BIG_ENDIAN) {
                System.arraycopy(array, 0, out, 8 - array.size, array.size)
            } else {
                System.arraycopy(array, 0, out, 0, array.size)
            }
        } else {
            out = array
        }

        val buffer = ByteBuffer.wrap(out)
        buffer.order(order)
        return buffer.long
    }

    /**
     * Same padding rule as byteArrayToLong, but to 4 bytes.
     */
    @JvmOverloads
    fun byteArrayToInteger(
            array: ByteArray?,
            order: ByteOrder = ByteOrder.LITTLE_ENDIAN
    ): Int {
        if (array == null || array.isEmpty()) {
            return 0
        }
        val out: ByteArray
        if (array.size < 4) {
            out = ByteArray(4)
            if (order == ByteOrder.BIG_ENDIAN) {
                System.arraycopy(array, 0, out, 4 - array.size, array.size)
            } else {
                System.arraycopy(array, 0, out, 0, array.size)
            }
        } else {
            out = array
        }

        val buffer = ByteBuffer.wrap(out)
        buffer.order(order)
        return buffer.int
    }

    /**
     * %02X prints at least two digits, so values above 0xFF print more and negative ints print as
     * eight two's-complement digits.
     */
    fun integerArrayToHexString(array: IntArray?, split: String): String {
        var out = ""
        if (array == null || array.isEmpty()) {
            return out
        }
        for (a in array) {
            val hex = String.format("%02X$split", a)
            out += hex
        }

        return out
    }

    /**
     * Decodes length/2 consecutive digit pairs, after removing split, and drops an odd trailing
     * character. On a bad pair the exception is logged and null is returned.
     */
    fun hexStringToByteArray(hexStr: String?, split: String?): ByteArray? {
        if (hexStr == null || hexStr.isEmpty()) {
            return null
        }
        val hex = if (split == null || split.isEmpty()) hexStr else hexStr.replace(split, "")
        val byteData = ByteArray(hex.length / 2)

        var i = 0
        try {
            while (i < byteData.size) {
                val flag = hex.substring(i * 2, i * 2 + 2)
                val dec = "0x$flag"
                byteData[i] = Integer.decode(dec).toByte()
                i++
            }
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.toString())
            return null
        }

        return byteData
    }

    /**
     * Example: 0x1234 in the default little-endian order gives [0x34,0x12].
     */
    @JvmOverloads
    fun shortToBytes(x: Short, order: ByteOrder = ByteOrder.LITTLE_ENDIAN): ByteArray {
        val buffer = ByteBuffer.allocate(java.lang.Short.SIZE / java.lang.Byte.SIZE)
        buffer.order(order)
        buffer.putShort(x)
        return buffer.array()
    }

    @JvmOverloads
    fun integerToBytes(x: Int, order: ByteOrder = ByteOrder.LITTLE_ENDIAN): ByteArray {
        val buffer = ByteBuffer.allocate(Integer.SIZE / java.lang.Byte.SIZE)
        buffer.order(order)
        buffer.putInt(x)
        return buffer.array()
    }

    @JvmOverloads
    fun longToBytes(x: Long, order: ByteOrder = ByteOrder.LITTLE_ENDIAN): ByteArray {
        val buffer = ByteBuffer.allocate(java.lang.Long.SIZE / java.lang.Byte.SIZE)
        buffer.order(order)
        buffer.putLong(x)
        return buffer.array()
    }

    /**
     * Each two-char pair becomes an int 0..255; a null or empty string gives null.
     */
    fun hexStringToIntegerArray(hexStr: String?): IntArray? {
        if (hexStr == null || hexStr.isEmpty()) {
            return null
        }
        val intArray = IntArray((hexStr.length - 1) / 2 + 1)

        for (i in intArray.indices) {
            val flag = hexStr.substring(i * 2, minOf(i * 2 + 2, hexStr.length))
            val dec = "0x$flag"
            val temp = Integer.decode(dec)
            intArray[i] = temp
        }

        return intArray
    }

    /**
     * A null list gives null and an empty list gives an empty array.
     */
    fun listToArray(list: ArrayList<Int>?): IntArray? {
        if (list == null) {
            return null
        }
        if (list.isEmpty()) {
            return IntArray(0)
        }

        val array = IntArray(list.size)
        for (index in 0 until list.size) {
            array[index] = list[index]
        }
        return array
    }
}
