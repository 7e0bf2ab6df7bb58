/*
 * Checkpoint state with a mutable position and activation flag, sized 40 by 80 by default.
 */
package com.example.ui.game

data class Checkpoint(
    var x: Float,
    var y: Float,
    val width: Float = 40f,
    val height: Float = 80f,
    var activated: Boolean = false,
    var platformIndex: Int = -1
)
