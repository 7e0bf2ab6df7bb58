package com.example

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CustomLevelsTest {
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun row(name: String, text: String) = compose.onNode(hasText(text) and hasAnySibling(hasText(name)))

    @Test
    fun createPublishPlayAndDeleteALevel() {
        compose.awaitSeed()
        compose.onNodeWithText("PLAY").performClick()
        compose.onNodeWithText("CREATE").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Sky Trial")
        compose.onNodeWithText("Neon Grid").performClick()
        compose.onNodeWithText("ZIGZAG").performClick()
        compose.onNodeWithText("SAVE LEVEL").performScrollTo().performClick()

        compose.awaitNode(hasText("PUBLISH") and hasAnySibling(hasText("Sky Trial")))
        val saved = compose.awaitDb({ getAllCustomLevels().first() }) { it.size == 5 }.first()
        assertEquals(listOf("Sky Trial", "You", 4, 1, false), listOf(saved.name, saved.author, saved.themeOrdinal, saved.layoutOrdinal, saved.isPublished))
        row("Sky Trial", "PUBLISH").performClick()
        compose.awaitDb({ getPublishedCustomLevels().first() }) { it.size == 5 }

        compose.onNodeWithText("COMMUNITY").performClick()
        compose.awaitText("The Labyrinth Wall")
        compose.enterLevel(row("Sky Trial", "PLAY"))
        compose.onNodeWithText("Sky Trial · Neon Grid · ZIGZAG").assertExists()
        compose.leaveLevel()

        compose.onNodeWithText("LIBRARY").performClick()
        row("Sky Trial", "DELETE").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Sky Trial").fetchSemanticsNodes().isEmpty() }
        assertEquals(4, compose.awaitDb({ getAllCustomLevels().first() }) { it.size == 4 }.size)
    }
}
