package com.example.ui.game

/**
 * platformIndex defaults to -1, which is not a valid list index.
 */
data class SwitchButton(
    val id: Int,
    var x: Float,
    var y: Float,
    val width: Float = 36f,
    val height: Float = 15f,
    var pressed: Boolean = false,
    val targetLaserId: Int, // The laser ID this switch controls
    var platformIndex: Int = -1
)
