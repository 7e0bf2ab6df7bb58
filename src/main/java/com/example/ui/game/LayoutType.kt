/*
 * Lists five level layout kinds, from STANDARD through DRAGON_LAIR.
 */
package com.example.ui.game

enum class LayoutType {
    STANDARD,
    ZIGZAG,
    LABYRINTH,
    LASER_GRID,
    DRAGON_LAIR
}
