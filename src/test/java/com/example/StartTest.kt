/*
 * Checks a fresh install's title screen and what the first start writes to the database. That is
 * 100 levels with only level 1 unlocked, the default game stats and four published sample levels.
 * The semantics tree from onRoot is printed to standard output.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.entity.GameStats
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstStartShowsTitleAndSeedsDatabase() {
        // The coin line appears once the title has loaded the stored stats.
        compose.awaitText("Coins: 0")
        compose.onNodeWithText("COIN RUN").assertIsDisplayed()
        listOf("PLAY", "SKINS", "SETTINGS").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // The README's start command shows this: the title screen as the app draws it.
        println(compose.onRoot().printToString())

        // The test waits until all 100 rows exist, since seeding may still be writing.
        val levels = compose.awaitDb({ getAllLevelProgress().first() }) { it.size == 100 }
        // Level ids run from 1 to 100 in order, with no gaps.
        assertEquals((1..100).toList(), levels.map { it.levelId })
        assertEquals(listOf(1), levels.filter { it.unlocked }.map { it.levelId })
        // Once the stats row exists, every field is compared in a single check.
        assertEquals(GameStats(1, 0, "classic_runner", "classic_runner", true), compose.awaitDb({ getGameStatsSync() }) { it != null })
        // The samples are counted through the published query, so all four must be published.
        val samples = compose.awaitDb({ getPublishedCustomLevels().first() }) { it.size == 4 }
        assertEquals(
            setOf("Cyber Speedrun Arena", "Lava Ascent Deluxe", "Frozen Bounce Castle", "The Labyrinth Wall"),
            samples.map { it.name }.toSet()
        )
    }
}
