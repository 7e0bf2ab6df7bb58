/*
 * Goes through the settings screen on a seeded first start. It turns sound off, unlocks all
 * levels, plays level 100 to confirm that no tone sounds, then resets all data. Each change is
 * checked on screen and then in the database through awaitDb, which polls until Room's writes
 * show.
 */
package com.example

import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.down
import androidx.compose.ui.test.up
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.entity.GameStats
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun soundOffUnlockAllAndReset() {
        // Seeding must finish first, or its writes could land after the changes made here.
        compose.awaitSeed()
        compose.onNodeWithText("SETTINGS").performClick()
        // onNode requires exactly one match, so the sound switch must stay the screen's only
        // toggleable node.
        compose.onNode(isToggleable()).performClick()
        compose.awaitNode(isToggleable() and isOff())
        // The switch showing off is not enough; the setting must also be stored.
        compose.awaitDb({ getGameStatsSync() }) { it?.soundEnabled == false }

        compose.onNodeWithText("UNLOCK ALL LEVELS").performClick()
        compose.awaitDb({ getAllLevelProgress().first() }) { levels -> levels.all { it.unlocked } }
        compose.onNodeWithText("BACK").performClick()
        compose.onNodeWithText("PLAY").performClick()
        compose.awaitText("OPEN")
        // Level 100 is at the far end of the scrolling list and may not be composed until scrolled
        // into view.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("100"))
        // Both texts must sit on the same node for level 100 to count as open.
        compose.onNode(hasText("100") and hasText("OPEN")).assertExists()

        // Gameplay builds its SoundEffects with the stored setting: a level runs in silence.
        compose.enterLevel(compose.onNode(hasText("100")))
        // Right is held for 120 frames, and the 500 ms sleep gives the sound threads time to play
        // anything late.
        compose.onNodeWithText("▶").performTouchInput { down(center) }
        repeat(120) { compose.mainClock.advanceTimeByFrame() }
        Thread.sleep(500)
        // Not a single tone may be played, not even the background music.
        assertEquals(emptyList<Any>(), ShadowToneGenerator.getPlayedTones())
        compose.onNodeWithText("▶").performTouchInput { up() }
        compose.leaveLevel()

        compose.onNodeWithText("BACK").performClick()
        compose.onNodeWithText("SETTINGS").performClick()
        compose.onNodeWithText("RESET ALL DATA").performClick()
        // Reset returns to the title screen.
        compose.awaitText("COIN RUN")
        // After the reset, seeding leaves exactly one level unlocked, and it must be level 1.
        val levels = compose.awaitDb({ getAllLevelProgress().first() }) { levels -> levels.count { it.unlocked } == 1 }
        assertTrue(levels[0].unlocked)
        // The stored stats must equal a default GameStats.
        assertEquals(GameStats(), compose.awaitDb({ getGameStatsSync() }) { it != null })
    }
}
