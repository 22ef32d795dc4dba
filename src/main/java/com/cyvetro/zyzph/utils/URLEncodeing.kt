/*
 * Decodes percent-encoded UTF-8 text; plus signs also become spaces.
 */
package com.cyvetro.zyzph.utils

import java.net.URLDecoder

object URLEncodeing {
    fun toURLDecoder(str: String): String = URLDecoder.decode(str, "UTF-8")
}
