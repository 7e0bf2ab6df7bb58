package com.example.data.entity

// Progress and rewards of a single level
data class LevelProgress(
    val levelId: Int,
    val unlocked: Boolean,
    val completed: Boolean,
    val highScoreCoins: Int,
    val starsCount: Int
)
