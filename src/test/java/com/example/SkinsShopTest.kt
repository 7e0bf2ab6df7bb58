/*
 * Buys and equips a skin through the shop screen, after adding 100 coins straight to the database
 * through GameRepository. Cards are found by a text node that has a sibling carrying the skin's
 * name, so the same button label can be told apart per skin. The checks follow the coin total,
 * each card's state, the unlock tone and the stored equipped skin.
 */
package com.example

import android.media.ToneGenerator
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.repository.GameRepository
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(AndroidJUnit4::class)
class SkinsShopTest {
    @get:Rule(order = 0) val firstStart = FirstStartRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The button text and the skin name must be siblings; a label alone could match several cards.
     */
    private fun inCard(name: String, text: String) = hasText(text) and hasAnySibling(hasText(name))
    private fun card(name: String, text: String) = compose.onNode(inCard(name, text))

    @Test
    fun buySkinWithCoinsThenEquipIt() {
        compose.awaitSeed()
        // This writes to the same database the app opened, so the title updates without any action
        // in the UI.
        runBlocking { GameRepository(gameDao()).addCoins(100) }
        compose.awaitText("Coins: 100")
        compose.onNodeWithText("SKINS").performClick()

        card("Bubble Champion", "BUY 40").performClick()
        // 100 - 40 = 60 coins are left after the purchase.
        compose.awaitText("Coins: 60")
        compose.awaitNode(inCard("Bubble Champion", "UNLOCKED"))
        // The unlock sound of the purchase.
        compose.waitUntil(5_000) { ToneGenerator.TONE_DTMF_5 in ShadowToneGenerator.getPlayedTones().map { it.type() } }
        // 60 coins do not buy a skin of 100.
        card("Neon Ninja", "BUY 100").assertIsNotEnabled()

        card("Bubble Champion", "EQUIP").performClick()
        compose.awaitNode(inCard("Bubble Champion", "EQUIPPED"))
        // Equipping must also be stored, not only shown.
        compose.awaitDb({ getGameStatsSync() }) { it?.equippedSkinId == "bubble_champion" }
        // The starting skin stays owned but is no longer equipped.
        card("Classic Runner", "UNLOCKED").assertExists()
    }
}
