package com.example.data.entity

// Metadata of a user-made level
data class CustomLevel(
    val id: Int = 0,
    val name: String,
    val author: String = "You",
    val themeOrdinal: Int = 0,
    val layoutOrdinal: Int = 0,
    val densityEnemies: Float = 0.5f,
    val densityCoins: Float = 0.5f,
    val hasLasers: Boolean = true,
    val hasShields: Boolean = true,
    val totalCoinsSeed: Int = 12,
    val isPublished: Boolean = false
)
