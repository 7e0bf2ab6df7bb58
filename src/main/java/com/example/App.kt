package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.entity.GameStats
import com.example.ui.game.GameScreen
import com.example.ui.game.GameViewModel
import com.example.ui.game.GameplayScreen
import com.example.ui.game.LevelSelectScreen
import com.example.ui.game.SkinsShopScreen

/**
 * The whole UI: shows the screen that GameViewModel.currentScreen names.
 */
@Composable
fun App() {
    val viewModel: GameViewModel = viewModel()
    val screen by viewModel.currentScreen.collectAsState()
    // Collected for the whole session, so statsState follows the database on every screen and
    // toggleSound flips the stored value.
    val stats by viewModel.statsState.collectAsState()

    MaterialTheme(colorScheme = darkColorScheme()) {
        Box(modifier = Modifier.fillMaxSize().background(Color(0xFF0F0B24))) {
            when (screen) {
                GameScreen.TITLE -> TitleScreen(viewModel, stats)
                GameScreen.LEVEL_SELECT -> LevelSelectScreen(viewModel)
                GameScreen.GAMEPLAY -> GameplayScreen(viewModel, stats)
                GameScreen.SKINS_SHOP -> SkinsShopScreen(viewModel, stats)
                GameScreen.SETTINGS -> SettingsScreen(viewModel, stats)
            }
        }
    }
}

/**
 * Top bar of the menu screens: a back button, the title and, when given, the coin total.
 */
@Composable
fun ScreenHeader(title: String, onBack: () -> Unit, coins: Int? = null) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Button(onClick = onBack) { Text("BACK") }
        Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Text(coins?.let { "Coins: $it" } ?: "", color = Color(0xFFFFD700), fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun TitleScreen(viewModel: GameViewModel, stats: GameStats) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("COIN RUN", color = Color(0xFFFFD700), fontSize = 48.sp, fontWeight = FontWeight.ExtraBold)
        Text("Coins: ${stats.totalCoins}", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Button(onClick = { viewModel.navigateTo(GameScreen.LEVEL_SELECT) }) { Text("PLAY") }
            Button(onClick = { viewModel.navigateTo(GameScreen.SKINS_SHOP) }) { Text("SKINS") }
            Button(onClick = { viewModel.navigateTo(GameScreen.SETTINGS) }) { Text("SETTINGS") }
        }
    }
}

@Composable
private fun SettingsScreen(viewModel: GameViewModel, stats: GameStats) {
    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader("SETTINGS", onBack = { viewModel.navigateTo(GameScreen.TITLE) })
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Sound", color = Color.White, fontSize = 18.sp)
                Spacer(modifier = Modifier.width(16.dp))
                Switch(checked = stats.soundEnabled, onCheckedChange = { viewModel.toggleSound() })
            }
            Button(onClick = { viewModel.unlockAllLevels() }) { Text("UNLOCK ALL LEVELS") }
            Button(
                onClick = { viewModel.resetAllData() },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC62828), contentColor = Color.White)
            ) { Text("RESET ALL DATA") }
        }
    }
}
