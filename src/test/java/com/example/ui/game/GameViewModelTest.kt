/*
 * Checks GameViewModel's victory handling without any UI. A custom level win only adds coins,
 * while a standard level win also marks the level complete and unlocks the next one. The view
 * model writes through coroutines, so awaitCoins runs the main looper and polls the stored total.
 */
package com.example.ui.game

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.FirstStartRule
import com.example.data.entity.CustomLevel
import com.example.gameDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GameViewModelTest {
    /**
     * Only the reset rule is used; the view model is built directly, with no activity.
     */
    @get:Rule val firstStart = FirstStartRule()

    /** Runs the view model's coroutines until the stored coin total is [coins]. */
    private fun awaitCoins(coins: Int) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A missing stats row counts as not yet reached, and polling goes on.
            if (runBlocking { gameDao().getGameStatsSync() }?.totalCoins == coins) return
            Thread.sleep(50)
        }
        throw AssertionError("coins never reached $coins")
    }

    @Test
    fun aCustomLevelWinAddsCoinsOnlyAndAStandardWinRecordsProgress() {
        val viewModel = GameViewModel(ApplicationProvider.getApplicationContext())
        // Zero coins means the stats row exists before the first win is handled.
        awaitCoins(0)
        viewModel.selectCustomLevelAndPlay(CustomLevel(id = 1, name = "Cyber Speedrun Arena"))
        viewModel.handleLevelVictory(1, 7, 3)
        // 0 + 7 coins from the custom level win.
        awaitCoins(7)
        val levels = runBlocking { gameDao().getAllLevelProgress().first() }
        // The custom level win must neither complete level 1 nor unlock level 2.
        assertFalse(levels[0].completed || levels[1].unlocked)

        viewModel.selectLevelAndPlay(1)
        viewModel.handleLevelVictory(1, 2, 1)
        // 7 + 2 = 9 coins after the standard win.
        awaitCoins(9)
        assertEquals(listOf(true, true), runBlocking { gameDao().getAllLevelProgress().first() }.let { listOf(it[0].completed, it[1].unlocked) })
    }
}
