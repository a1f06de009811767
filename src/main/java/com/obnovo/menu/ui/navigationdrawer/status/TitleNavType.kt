/*
 * Maps integer codes of title navigation kinds to enum constants, and each constant to a fixed
 * string label. Unknown codes resolve to EXPLORE.
 */
package com.obnovo.menu.ui.navigationdrawer.status

enum class TitleNavType(val value: Int) {
    EXPLORE(0),
    NOTIFICATION(1),
    MEAL(2),
    VOUCHER(3),
    KEYWORD(4);

    fun toLabel(): String {
        return when (this) {
            EXPLORE -> LABEL_EXPLORE
            NOTIFICATION -> LABEL_NOTIFICATION
            MEAL -> LABEL_MEAL
            VOUCHER -> LABEL_VOUCHER
            KEYWORD -> LABEL_KEYWORD
        }
    }

    companion object {
        /**
         * Built once from values(), so a code is found by map lookup rather than by scanning the
         * constants.
         */
        private val types = values().associateBy(TitleNavType::value)

        /**
         * Any code with no constant, such as 7 or -1, returns EXPLORE instead of null.
         */
        @JvmStatic
        fun findByValue(value: Int) = types[value] ?: EXPLORE

        const val LABEL_EXPLORE = "ShopNearBy"
        const val LABEL_NOTIFICATION = "Subject"
        const val LABEL_MEAL = "Meal"
        const val LABEL_VOUCHER = "Voucher"
        const val LABEL_KEYWORD = "ShopKeywordSearch"
    }
}
