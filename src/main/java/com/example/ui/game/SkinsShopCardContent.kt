/*
 * Builds a scrolling shop of skins in which each card shows a drawn preview, the skin's name and
 * status, and one action picked by that status. SkinsShopScreen works out the owned and equipped
 * flags from the stats and passes them, along with one shared SoundEffects, to every card. The
 * card then shows a check icon, an equip button or a buy button. Clicks run lambdas built by small
 * factory functions that call the view model, and the card remembers those lambdas per view model
 * and skin.
 */
package com.example.ui.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ScreenHeader
import com.example.data.entity.GameStats

/**
 * Every skin of Skin.ALL_SKINS with its state and price. Owned skins are the comma-joined
 * unlockedSkins of the stats.
 */
@Composable
fun SkinsShopScreen(viewModel: GameViewModel, stats: GameStats) {
    // Keyed on the sound setting, so turning sound on or off builds a new SoundEffects instead of
    // reusing the old one.
    val soundEffects = remember(stats.soundEnabled) { SoundEffects(stats.soundEnabled) }
    // Keyed on the instance, so when a new SoundEffects replaces the old one, onDispose releases
    // the previous one. It also releases the current one when the screen leaves composition.
    DisposableEffect(soundEffects) { onDispose { soundEffects.release() } }
    // The split does no trimming, so ids must match exactly. For example, "a,b" yields ["a", "b"],
    // but "a, b" yields ["a", " b"], and a skin with id "b" would then show as locked.
    val ownedSkins = stats.unlockedSkins.split(",")
    Column(modifier = Modifier.fillMaxSize()) {
        // Back returns to the title screen, and the header shows the coin total from the same
        // stats the buy buttons check.
        ScreenHeader("SKINS SHOP", onBack = { viewModel.navigateTo(GameScreen.TITLE) }, coins = stats.totalCoins)
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each item is keyed by skin id, so every card keeps its remembered lambdas while the
            // list scrolls. The lazy list rejects duplicate keys, so ids must be unique.
            items(Skin.ALL_SKINS, key = { it.id }) { skin ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF1A1535))
                        .semantics {}
                ) {
                    // The two flags are computed separately, so a skin can be equipped without
                    // appearing in the owned list. The card gives equipped precedence in that
                    // case.
                    SkinsShopCardContent(
                        skin = skin,
                        isUnlocked = skin.id in ownedSkins,
                        isEquipped = skin.id == stats.equippedSkinId,
                        stats = stats,
                        soundEffects = soundEffects,
                        viewModel = viewModel
                    )
                }
            }
        }
    }
}

/**
 * Draws the skin as the game draws the player, filling the canvas.
 */
private fun skinPreviewDraw(skin: Skin): DrawScope.() -> Unit = {
    drawPlayer(skin, Offset.Zero, size)
}

/**
 * Returns a click handler that equips the skin by id. It does not check ownership itself; the card
 * only offers this action for unlocked skins.
 */
private fun skinEquipAction(viewModel: GameViewModel, skin: Skin): () -> Unit = {
    viewModel.equipSkin(skin.id)
}

/**
 * The unlock sound plays only when the purchase went through.
 */
private fun skinPurchaseAction(viewModel: GameViewModel, skin: Skin, soundEffects: SoundEffects): () -> Unit = {
    viewModel.buySkin(skin.id, skin.cost) { soundEffects.playUnlock() }
}

@Composable
private fun ColumnScope.SkinsShopCardContent(
    skin: Skin,
    isUnlocked: Boolean,
    isEquipped: Boolean,
    stats: GameStats,
    soundEffects: SoundEffects,
    viewModel: GameViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Preview icon box
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .shadow(8.dp, RoundedCornerShape(12.dp))
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF0F0B24)),
                contentAlignment = Alignment.Center
            ) {
                Canvas(modifier = Modifier.size(32.dp)) {
                    // Builds the preview lambda and runs it against this canvas's DrawScope, so
                    // the player is drawn from the top-left corner across the full 32dp square.
                    skinPreviewDraw(skin).invoke(this)
                }
            }
            
            Spacer(modifier = Modifier.width(16.dp))
            
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = skin.name,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // Equipped wins over unlocked, and unlocked wins over locked. The status text, its
                // colour and the action below all follow this same order.
                val statusText = when {
                    isEquipped -> "EQUIPPED"
                    isUnlocked -> "UNLOCKED"
                    else -> "LOCKED"
                }
                val statusColor = when {
                    isEquipped -> skin.primaryColor
                    isUnlocked -> Color.Green
                    else -> Color.Gray
                }
                Text(
                    text = statusText,
                    color = statusColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
            }
        }

        // Follows the same precedence as the status text, so exactly one of the three trailing
        // controls is shown.
        if (isEquipped) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = "Equipped",
                modifier = Modifier.size(28.dp),
                tint = skin.primaryColor
            )
        } else if (isUnlocked) {
            // Remembered per view model and skin, so recomposition reuses the same click lambda
            // instead of building a new one each time.
            val equipSkinAction = remember(viewModel, skin) {
                skinEquipAction(viewModel, skin)
            }
            Button(
                onClick = equipSkinAction,
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1F1A3A),
                    contentColor = Color.White
                )
            ) {
                Text(
                    "EQUIP",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.sp
                )
            }
        } else {
            // The comparison is inclusive. With 100 coins, a 100-coin skin is buyable but a
            // 101-coin skin is not, and its button is disabled.
            val canAfford = stats.totalCoins >= skin.cost
            // The key includes soundEffects, so after a sound toggle the lambda captures the new
            // instance rather than the one the disposal effect has released.
            val purchaseSkinAction = remember(viewModel, skin, soundEffects) {
                skinPurchaseAction(viewModel, skin, soundEffects)
            }
            Button(
                onClick = purchaseSkinAction,
                modifier = Modifier.height(38.dp),
                enabled = canAfford,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFD700)
                )
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The lock icon is decorative, so it has no content description; the price
                    // text next to it carries the meaning.
                    Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(11.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        "BUY ${skin.cost}",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                }
            }
        }
    }
}
