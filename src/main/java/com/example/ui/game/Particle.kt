/*
 * Mutable particle state whose var fields let callers update position, velocity, alpha, size and
 * life in place; currentLife starts at 0.
 */
package com.example.ui.game

import androidx.compose.ui.graphics.Color

data class Particle(
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    val color: Color,
    var alpha: Float,
    var size: Float,
    var maxLife: Int,
    var currentLife: Int = 0
)
