/*
 * Helpers shared by the UI tests: waiting for nodes and for database states, reaching the app's
 * DAO, and controlling the frame clock while a level runs. awaitNode and awaitDb poll with a
 * 10-second limit. enterLevel and leaveLevel must be used in pairs, since the first turns clock
 * auto-advance off and only the second turns it back on.
 */
package com.example

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.dao.GameDao
import com.example.data.database.AppDatabase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The DAO of the database that the app's GameViewModel opened (the scope is only used by the
 * first call, which the app has made already).
 */
fun gameDao(): GameDao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext(), MainScope()).gameDao()

/**
 * onAllNodes with an empty check returns false when nothing matches, where onNode would throw.
 */
fun ComposeTestRule.awaitNode(matcher: SemanticsMatcher) =
    waitUntil(10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.awaitText(text: String) = awaitNode(hasText(text))

/**
 * Polls the database, since Room writes on its own threads, until [done] holds for the result.
 * waitForIdle runs the main looper, where the view model's coroutines resume, also while the
 * clock is stepped by hand.
 */
fun <T> ComposeTestRule.awaitDb(query: suspend GameDao.() -> T, done: (T) -> Boolean): T {
    // The last result is kept, so the value returned is the one for which done held.
    var result: T? = null
    waitUntil(10_000) {
        // Each poll first runs the main looper, so the view model's pending writes can complete.
        waitForIdle()
        runBlocking { gameDao().query() }.also { result = it }.let(done)
    }
    // waitUntil returns only after done has held, so result has been set. The cast to T still
    // allows a null query result.
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/**
 * The gameplay screen asks for a frame every frame, so Compose is never idle while the clock
 * advances by itself: a shown level is stepped frame by frame by the test.
 */
fun ComposeTestRule.enterLevel(playButton: SemanticsNodeInteraction) {
    // Auto-advance goes off before the tap, or waiting for idle would never end once the level's
    // frame loop starts.
    mainClock.autoAdvance = false
    playButton.performClick()
    // A single frame shows the level after the tap.
    mainClock.advanceTimeByFrame()
}

/** Back to the level select through the HUD, and the clock runs by itself again. */
fun ComposeTestRule.leaveLevel() {
    // onFirst taps the first match, where onNodeWithText would fail if more than one node showed
    // this text.
    onAllNodesWithText("LEVELS").onFirst().performClick()
    // A frame under manual control handles the tap before the clock runs by itself again.
    mainClock.advanceTimeByFrame()
    mainClock.autoAdvance = true
}

/** Waits for the first start's seeding, which writes the sample levels last. */
fun ComposeTestRule.awaitSeed() {
    // Four matches the sample count checked in StartTest.
    awaitDb({ getPublishedCustomLevels().first().size }) { it == 4 }
}
