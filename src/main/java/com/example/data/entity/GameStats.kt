package com.example.data.entity

// Coin total, skins and sound setting of the player
data class GameStats(
    val id: Int = 1,
    val totalCoins: Int = 0,
    val equippedSkinId: String = "classic_runner",
    val unlockedSkins: String = "classic_runner",
    val soundEnabled: Boolean = true
)
