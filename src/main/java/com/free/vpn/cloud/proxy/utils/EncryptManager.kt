/*
 * Turns strings into an encoded form and back. encrypt Base64-encodes the string's bytes and then
 * replaces each character with the one at the same index in decodeArr. decrypt reverses that swap,
 * mapping from decodeArr back to encodeArr, and then Base64-decodes. The two tables must stay the
 * same length and line up position by position, and changing either one makes strings encoded
 * earlier undecodable.
 */
package com.free.vpn.cloud.proxy.utils

import android.util.Base64

object EncryptManager {
    fun encrypt(str: String): String {
        // NO_WRAP keeps the Base64 text on one line before the table lookup; toByteArray and the
        // String constructor in decrypt both use UTF-8, so non-ASCII text round-trips.
        return  replaceByEncode(String(Base64.encode(str.toByteArray(), Base64.NO_WRAP)))
    }

    fun decrypt(str: String): String {
        return  String(Base64.decode(replaceByDecode(str), Base64.DEFAULT))
    }

    private fun replaceByEncode(byteString: String): String {
        val charArray = byteString.toCharArray()
        for (i in charArray.indices) {
            val char = charArray[i]
            // A character missing from encodeArr gives position -1, and the next line then throws
            // ArrayIndexOutOfBoundsException.
            val position = encodeArr.indexOf(char)
            // The character found at index i of encodeArr is replaced by the one at index i of
            // decodeArr.
            charArray[i] = decodeArr[position]
        }
        return String(charArray)
    }

    private fun replaceByDecode(byteString: String): String {
        val charArray = byteString.toCharArray()
        for (i in charArray.indices) {
            val char = charArray[i]
            // This mirrors replaceByEncode and undoes it exactly only while neither table repeats
            // a character, because indexOf returns the first match.
            val position = decodeArr.indexOf(char)
            charArray[i] = encodeArr[position]
        }
        return String(charArray)
    }

    @JvmField
    val encodeArr: Array<Char> = arrayOf(
            'T',
            'p',
            'y',
            'i',
            '=',
            '5',
            'F',
            'X',
            'd',
            'b',
            '8',
            'm',
            'h',
            'r',
            'k',
            'c',
            'z',
            's',
            '4',
            '6',
            '0',
            'x',
            'R',
            '7',
            'w',
            'L',
            'G',
            'B',
            'I',
            'C',
            'N',
            '/',
            'j',
            'K',
            'u',
            'v',
            'a',
            'Q',
            'A',
            'W',
            'n',
            'f',
            'H',
            'E',
            'o',
            'g',
            'V',
            'J',
            'e',
            't',
            'O',
            'Z',
            'M',
            'q',
            'U',
            'P',
            'l',
            '1',
            '2',
            '+',
            'D',
            '9',
            'Y',
            '3',
            'S'
        )

    /**
     * Must have the same length as encodeArr; if it were shorter, encoding would throw for the
     * higher positions.
     */
    @JvmField
    val decodeArr: Array<Char> = arrayOf(
            'n',
            'K',
            'X',
            '1',
            'p',
            'S',
            'c',
            '6',
            'r',
            'Y',
            'V',
            '2',
            'H',
            'E',
            'N',
            'B',
            '=',
            'I',
            'l',
            'y',
            '7',
            '8',
            't',
            'M',
            'h',
            '4',
            's',
            'A',
            'j',
            'q',
            'C',
            'g',
            'k',
            'w',
            '+',
            '5',
            'O',
            'u',
            'U',
            'f',
            '/',
            'T',
            '9',
            'F',
            'P',
            '3',
            'D',
            'z',
            'Q',
            'b',
            'G',
            'm',
            'o',
            '0',
            'd',
            'R',
            'x',
            'J',
            'Z',
            'W',
            'i',
            'a',
            'v',
            'L',
            'e'
        )
}
