package com.obnovo.menu.model.explore

/**
 * A search to run in the explore tab: the keyword, and optionally a place with its coordinates
 * and a price range (0 to 0 means none).
 */
data class SearchContent @JvmOverloads constructor(
    val content: String,
    val location: String = "",
    val latitude: Float = 0f,
    val longitude: Float = 0f,
    val lowerRange: Int = 0,
    val upperRange: Int = 0
)
