/*
 * Enemy state in which x and y are fixed at creation.
 */
package com.example.ui.game

/**
 * currentX, currentY and initialY default to x and y and can change afterwards, and horizontal
 * speed vx starts at 2.
 */
data class Enemy(
    val id: Int,
    val type: EnemyType,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    var patrolMinX: Float = 0f,
    var patrolMaxX: Float = 0f,
    var initialY: Float = y,
    var currentX: Float = x,
    var currentY: Float = y,
    var vx: Float = 2f,
    var vy: Float = 0f,
    var jumpCooldown: Int = 0,
    var animationTicks: Float = 0f,
    var platformIndex: Int = -1
)
