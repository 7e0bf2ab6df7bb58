/*
 * Plays level 1 through the real screen while a second GameEngine of the same level receives the
 * same controls. The test reads positions and outcomes from that twin instead of the UI. Each
 * frame presses or releases the on-screen buttons, updates the twin with the same controls, then
 * advances the Compose clock by exactly one frame, keeping both engines in step. Player chooses
 * controls from the twin's state. The tests check tones through Robolectric's ToneGenerator
 * shadow, the HUD and clear screen, and the progress stored in the database.
 */
package com.example

import android.media.ToneGenerator
import androidx.compose.ui.test.down
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.up
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.game.GameEngine
import com.example.ui.game.Platform
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToneGenerator
import kotlin.math.abs

@RunWith(AndroidJUnit4::class)
class GameplayTest {
    /**
     * Order 0 makes the reset run before the activity rule at order 1 starts MainActivity.
     */
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Plays as a person would: runs right, jumps at a ledge or a wall, and lets go of right once
     * over the platform it jumped to. It reads its own engine of the same level, which gets the
     * same inputs as the screen's, frame by frame.
     */
    private class Player(val twin: GameEngine) {
        // The platform picked at the last jump. While airborne, right stays held until playerX is
        // 10 px past its left edge, so the player does not overshoot a short platform. Null,
        // before the first jump, keeps right held.
        private var target: Platform? = null

        /** right, jump */
        fun next(): Pair<Boolean, Boolean> {
            val e = twin
            // In the air no jump is ever pressed; only right is decided, by the target rule above.
            if (!e.onGround) return (target.let { it == null || e.playerX < it.x + 10f }) to false
            val feet = e.playerY + e.playerHeight
            // The platform under the feet has its top within 1 px of the feet and overlaps the
            // player horizontally. If none matches, as in the frame after stepping off an edge,
            // the player keeps running and does not jump.
            val current = e.platforms.firstOrNull {
                abs(it.y - feet) < 1f && it.x < e.playerX + e.playerWidth && it.x + it.width > e.playerX
            } ?: return true to false
            val front = e.playerX + e.playerWidth
            // The player runs on until its front is within 4 px of the platform's right end. For a
            // pad spanning 0..350, a front at 340 keeps running and a front at 347 jumps. A
            // horizontal speed of zero, as when stopped against a wall, makes it jump at once.
            if (front < current.x + current.width - 4f && e.playerVx != 0f) return true to false
            // The next target is the nearest non-lava platform starting at or ahead of the front,
            // with 1 px of slack; it is null if none lies ahead.
            target = e.platforms.filter { !it.isLava && it.x >= front - 1f }.minByOrNull { it.x }
            return true to true
        }
    }

    /** From the title into level 1, with the frame clock under the test's hand. */
    private fun startLevelOne() {
        compose.awaitText("Coins: 0")
        compose.onNodeWithText("PLAY").performClick()
        compose.awaitText("OPEN")
        compose.enterLevel(compose.onNodeWithText("1"))
    }

    /** One frame of the screen's loop with these controls held; the twin gets the same. */
    private var rightHeld = false
    /**
     * Touch events are sent only when right changes, because a held pointer stays down across
     * frames. Right uses pointer 0 and the jump tap uses pointer 1, so tapping jump does not lift
     * the held right press. The twin is updated before the clock advances, so both engines handle
     * the same input in the same frame.
     */
    private fun frame(twin: GameEngine, right: Boolean, jump: Boolean) {
        if (right != rightHeld) {
            compose.onNodeWithText("▶").performTouchInput { if (right) down(0, center) else up(0) }
            rightHeld = right
        }
        if (jump) compose.onNodeWithText("JUMP").performTouchInput { down(1, center); up(1) }
        twin.update(false, right, jump, null, 800f)
        compose.mainClock.advanceTimeByFrame()
    }

    /** Tones from SoundEffects' own threads arrive a little later. */
    private fun awaitTone(type: Int) =
        compose.waitUntil(5_000) { type in ShadowToneGenerator.getPlayedTones().map { it.type() } }

    /**
     * Right is released before leaving, so no pointer stays down on the level select.
     */
    private fun releaseAndLeave() {
        if (rightHeld) compose.onNodeWithText("▶").performTouchInput { up(0) }
        rightHeld = false
        compose.leaveLevel()
    }

    @Test
    fun runningIntoTheFirstGapDiesWithSoundAndMusicStopsOnLeaving() {
        startLevelOne()
        val twin = GameEngine(1, "classic_runner")
        // Frames stop at the first death, so the twin never runs ahead of the screen. The 300
        // frames only cap a run that never dies.
        for (i in 0 until 300) if (twin.deathsCount == 0) frame(twin, right = true, jump = false)
        assertEquals(1, twin.deathsCount)
        // One more frame lets the screen show the result of its last update before the checks.
        compose.mainClock.advanceTimeByFrame()

        // The tone played on death.
        awaitTone(ToneGenerator.TONE_SUP_BUSY)
        // The first note of the background music.
        awaitTone(ToneGenerator.TONE_DTMF_1)
        compose.onNodeWithText("♥♥♥").assertExists()

        releaseAndLeave()
        // Tones from the sound threads may still arrive during the first 400 ms. The count must
        // then stay the same for another 700 ms, which shows the music has stopped.
        Thread.sleep(400)
        val afterLeaving = ShadowToneGenerator.getPlayedTones().size
        Thread.sleep(700)
        assertEquals(afterLeaving, ShadowToneGenerator.getPlayedTones().size)
    }

    @Test
    fun winningLevelOneRecordsTheVictory() {
        startLevelOne()
        val twin = GameEngine(1, "classic_runner")
        val player = Player(twin)
        // The run stops on clearing or on the first death; a death would cost the no-death star
        // checked below. 2,000 frames is only a cap.
        for (i in 0 until 2_000) {
            if (twin.isCleared || twin.deathsCount > 0) break
            val (right, jump) = player.next()
            frame(twin, right, jump)
        }
        assertTrue(twin.isCleared)
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("LEVEL CLEAR!").assertExists()
        compose.onNodeWithText("Coins ${twin.coinsCollected}/${twin.totalLevelCoins}").assertExists()
        // Half of the coins or more is a star, a run without death another.
        val stars = 1 + (if (twin.coinsCollected * 2 >= twin.totalLevelCoins) 1 else 0) + 1
        compose.onNodeWithText("★".repeat(stars) + "☆".repeat(3 - stars)).assertExists()
        awaitTone(ToneGenerator.TONE_DTMF_0)

        // Level 2 (index 1) becoming unlocked shows that the victory write has landed before level
        // 1's row is read.
        val levels = compose.awaitDb({ getAllLevelProgress().first() }) { it[1].unlocked }
        // Level 1's row must hold completed, the coins collected and the stars computed above.
        assertEquals(listOf(true, twin.coinsCollected, stars), levels[0].let { listOf(it.completed, it.highScoreCoins, it.starsCount) })
        releaseAndLeave()
        compose.awaitText("CLEARED")
        compose.onNodeWithText("BACK").performClick()
        // The title's total equals this run's coins, since the test started at 0.
        compose.awaitText("Coins: ${twin.coinsCollected}")
    }
}
