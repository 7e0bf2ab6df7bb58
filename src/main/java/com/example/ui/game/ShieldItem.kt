/*
 * Shield pickup with a default 30 by 30 size; position, collected and platformIndex are mutable,
 * and platformIndex starts at -1.
 */
package com.example.ui.game

data class ShieldItem(
    val id: Int,
    var x: Float,
    var y: Float,
    val width: Float = 30f,
    val height: Float = 30f,
    var collected: Boolean = false,
    var platformIndex: Int = -1 // Attached platform
)
