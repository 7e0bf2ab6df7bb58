package com.example.ui.game

/**
 * The level's exit, placed once by generateLevel and never moved. The default size stands it on
 * the final pad: y = 650 plus height 100 meets the pad top at 750.
 */
data class Portal(
    val x: Float,
    val y: Float,
    val width: Float = 60f,
    val height: Float = 100f
)
