/*
 * Reads values from a possibly null ParseObject, returning null for a null object or a missing
 * key. getStringByKey maps null to an empty string and throws for non-string values.
 */
package com.obnovo.menu.data.remote.parse

import com.parse.ParseObject

object MenuParseObjectHelper {

    @JvmStatic
    fun getValueByKey(parseObject: ParseObject?, key: String): Any? {
        return if (parseObject?.containsKey(key) == true) {
            parseObject[key]
        } else {
            null
        }
    }

    @JvmStatic
    fun getStringByKey(parseObject: ParseObject?, key: String): String {
        return getValueByKey(parseObject, key) as String? ?: ""
    }
}
