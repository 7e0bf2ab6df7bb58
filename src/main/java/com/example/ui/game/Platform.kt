/*
 * Platform with fixed base geometry, slippery and lava flags, and per-axis move steps with range
 * bounds.
 */
package com.example.ui.game

/**
 * currentX and currentY default to x and y, and dirX and dirY to 1f, so a new platform starts at
 * its base position.
 */
data class Platform(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val isSlippery: Boolean = false,
    val isLava: Boolean = false,
    val moveDx: Float = 0f,
    val moveDy: Float = 0f,
    val rangeMinX: Float = 0f,
    val rangeMaxX: Float = 0f,
    val rangeMinY: Float = 0f,
    val rangeMaxY: Float = 0f,
    var currentX: Float = x,
    var currentY: Float = y,
    var dirX: Float = 1f,
    var dirY: Float = 1f
)
