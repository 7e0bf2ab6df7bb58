/*
 * Unit tests of GameEngine that run without the UI. They step the engine directly with step, a
 * shorthand for update with the same fixed arguments the UI tests pass. They cover when a second
 * jump counts, jumping after walking off a ledge, how boss shots move, and the order of shield,
 * hearts, death and respawn at a checkpoint.
 */
package com.example.ui.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameEngineTest {
    private fun GameEngine.step(right: Boolean = false, jump: Boolean = false) = update(false, right, jump, null, 800f)

    /** A jump from the start pad, then a second press 5 frames later while still rising. */
    private fun secondJumpVelocity(levelId: Int): Float {
        val engine = GameEngine(levelId, "classic_runner")
        // Thirty idle frames let the player settle on the start pad before the first jump.
        repeat(30) { engine.step() }
        engine.step(jump = true)
        repeat(5) { engine.step() }
        // The second press comes five frames after the first, while still rising.
        engine.step(jump = true)
        return engine.playerVy
    }

    @Test
    fun doubleJumpOnlyFromLevelEleven() {
        // A negative vy means upward. On level 1 the second press does not restore the full jump
        // speed, so vy stays above -11.5. On level 11 it resets vy to exactly -11.5.
        assertTrue(secondJumpVelocity(1) > -11.5f)
        assertEquals(-11.5f, secondJumpVelocity(11), 0f)
    }

    @Test
    fun walkingOffALedgeLeavesNoJumpInTheAir() {
        val engine = GameEngine(1, "classic_runner")
        // The start pad ends at x = 350.
        while (engine.playerX < 360f) engine.step(right = true)
        engine.step()
        engine.step(jump = true)
        // A positive vy means still falling, so the jump press was ignored.
        assertTrue(engine.playerVy > 0f)
    }

    @Test
    fun bossShotsMoveByTheirVelocityOnceATick() {
        val engine = GameEngine(90, "classic_runner")
        // Ids above 999 are treated as shots here; the engine is stepped until the boss fires one.
        while (engine.enemies.none { it.id > 999 }) engine.step()
        val shot = engine.enemies.first { it.id > 999 }
        val x = shot.currentX
        engine.step()
        // A tolerance of 0 requires exactly one vx per step.
        assertEquals(x + shot.vx, shot.currentX, 0f)
    }

    @Test
    fun hitsTakeTheShieldThenHeartsThenRespawnAtTheCheckpoint() {
        val engine = GameEngine(1, "classic_runner")
        val checkpoint = engine.checkpoints.first()
        // The player is placed inside the checkpoint, bottom-aligned with it, so one step
        // activates it.
        engine.playerX = checkpoint.x
        engine.playerY = checkpoint.y + checkpoint.height - engine.playerHeight
        engine.step()
        assertTrue(checkpoint.activated)

        engine.hasShield = true
        // A projectile placed on the player hits on the next step; the shield takes the hit and
        // hearts stay at 3.
        engine.enemies.add(Enemy(99, EnemyType.PROJECTILE, engine.playerX, engine.playerY, 30f, 30f, vx = 0f))
        engine.step()
        assertFalse(engine.hasShield)
        assertEquals(3, engine.playerHearts)

        // Each new heart count is recorded once until death. The projectile has vx 0 and stays on
        // the player, so it keeps hitting.
        val hearts = mutableListOf<Int>()
        while (!engine.isDead) {
            engine.step()
            if (hearts.lastOrNull() != engine.playerHearts) hearts.add(engine.playerHearts)
        }
        assertEquals(listOf(3, 2, 1, 0), hearts)
        assertEquals(1, engine.deathsCount)

        // After death the player respawns with full hearts, 10 px right of the checkpoint's x.
        while (engine.isDead) engine.step()
        assertEquals(3, engine.playerHearts)
        assertEquals(checkpoint.x + 10f, engine.playerX, 0f)
    }
}
