/*
 * Immutable settings for a custom level: name, theme, layout, enemy and coin densities, and laser
 * and shield toggles.
 */
package com.example.ui.game

data class LevelCustomParams(
    val name: String,
    val theme: WorldTheme,
    val layoutType: LayoutType,
    val enemyDensity: Float,
    val coinDensity: Float,
    val hasLasers: Boolean,
    val hasShields: Boolean
)
