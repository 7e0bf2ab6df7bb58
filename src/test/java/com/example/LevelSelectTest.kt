/*
 * On a fresh install, tapping locked level 2 leaves the level select in place, while level 1 opens
 * the gameplay screen with its HUD title. Level 1 is opened through enterLevel, which stops the
 * clock from advancing by itself before the tap.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LevelSelectTest {
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun lockedLevelDoesNotStartAndLevelOneDoes() {
        compose.awaitText("Coins: 0")
        compose.onNodeWithText("PLAY").performClick()
        compose.awaitText("LOCKED")

        // On a first start only level 1 is unlocked, so this tap must not leave the level select.
        compose.onNodeWithText("2").performClick()
        compose.onNodeWithText("SELECT LEVEL").assertExists()

        compose.enterLevel(compose.onNodeWithText("1"))
        compose.onNodeWithText("Level 1 · Grasslands · STANDARD").assertExists()
        compose.onNodeWithText("SELECT LEVEL").assertDoesNotExist()
    }
}
