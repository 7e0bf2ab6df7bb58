/*
 * Lists the five enemy kinds, which an Enemy holds in its fixed type field.
 */
package com.example.ui.game

enum class EnemyType {
    PATROL,
    JUMPER,
    FLYER,
    LAVA_BUBBLE,
    PROJECTILE
}
