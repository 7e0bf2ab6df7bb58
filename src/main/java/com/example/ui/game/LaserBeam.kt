/*
 * Laser beam state with a mutable position and active flag, 15 by 140 by default.
 */
package com.example.ui.game

data class LaserBeam(
    val id: Int,
    var x: Float,
    var y: Float,
    val width: Float = 15f,
    val height: Float = 140f,
    var active: Boolean = true,
    var platformIndex: Int = -1
)
