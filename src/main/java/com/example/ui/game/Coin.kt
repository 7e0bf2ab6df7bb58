/*
 * Coin state with an id, a mutable position and a collected flag, while super-coin status is fixed
 * at creation.
 */
package com.example.ui.game

data class Coin(
    val id: Int,
    var x: Float,
    var y: Float,
    val radius: Float = 15f,
    var collected: Boolean = false,
    val isSuperCoin: Boolean = false,
    var platformIndex: Int = -1
)
