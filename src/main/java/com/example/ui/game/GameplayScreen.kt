package com.example.ui.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import kotlin.random.Random

/**
 * World units shown from top to bottom: updateCamera keeps the player 225 below the camera's top
 * and limits cameraY to levelHeight - 450.
 */
private const val VIEW_HEIGHT = 450f

/**
 * The engine parameters of a stored custom level; theme and layout are stored as ordinals.
 */
fun CustomLevel.toParams() = LevelCustomParams(
    name = name,
    theme = WorldTheme.entries[themeOrdinal],
    layoutType = LayoutType.entries[layoutOrdinal],
    enemyDensity = densityEnemies,
    coinDensity = densityCoins,
    hasLasers = hasLasers,
    hasShields = hasShields
)

/**
 * One star for the clear, one for at least half of the level's coins, one for no death.
 */
fun starsFor(engine: GameEngine): Int {
    var stars = 1
    if (engine.coinsCollected * 2 >= engine.totalLevelCoins) stars++
    if (engine.deathsCount == 0) stars++
    return stars
}

/**
 * Runs one GameEngine per level: one update a frame with the held controls, drawn on a Canvas,
 * with the HUD, the controls and, once cleared, the result.
 */
@Composable
fun GameplayScreen(viewModel: GameViewModel, stats: GameStats) {
    val levelId by viewModel.selectedLevel.collectAsState()
    val customLevel by viewModel.selectedCustomLevel.collectAsState()
    val engine = remember(levelId, customLevel, stats.equippedSkinId) {
        GameEngine(levelId = levelId, skinId = stats.equippedSkinId, customParams = customLevel?.toParams())
    }
    val soundEffects = remember(stats.soundEnabled) { SoundEffects(stats.soundEnabled) }
    DisposableEffect(soundEffects) {
        soundEffects.startBackgroundMusic()
        onDispose { soundEffects.release() }
    }

    var leftPressed by remember { mutableStateOf(false) }
    var rightPressed by remember { mutableStateOf(false) }
    // Set by a press and taken by the next frame, so one press is one jump.
    var jumpQueued by remember { mutableStateOf(false) }
    var viewportWidth by remember { mutableFloatStateOf(800f) }
    var frame by remember { mutableLongStateOf(0L) }
    // 0 until the level is cleared, then the stars of the run.
    var stars by remember(engine) { mutableIntStateOf(0) }

    LaunchedEffect(engine, soundEffects) {
        while (true) {
            withFrameNanos { }
            engine.update(leftPressed, rightPressed, jumpQueued, soundEffects, viewportWidth)
            jumpQueued = false
            if (engine.isCleared && stars == 0) {
                stars = starsFor(engine)
                viewModel.handleLevelVictory(engine.levelId, engine.coinsCollected, stars)
            }
            frame++
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { viewportWidth = it.width * VIEW_HEIGHT / it.height.coerceAtLeast(1) }
        ) {
            // Read so that every frame redraws.
            frame
            drawGame(engine)
        }

        // Read so that the HUD follows the engine every frame.
        frame
        Row(
            modifier = Modifier.fillMaxWidth().background(Color(0x990F0B24)).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Button(onClick = { viewModel.navigateTo(GameScreen.LEVEL_SELECT) }) { Text("LEVELS") }
            Text(
                "${customLevel?.name ?: "Level $levelId"} · ${engine.theme.label} · ${engine.layoutType}",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            val hearts = engine.playerHearts.coerceIn(0, engine.maxHearts)
            Text("♥".repeat(hearts) + "♡".repeat(engine.maxHearts - hearts), color = Color(0xFFFF1744), fontSize = 20.sp)
            Text("Coins ${engine.coinsCollected}/${engine.totalLevelCoins}", color = Color(0xFFFFD700), fontWeight = FontWeight.Bold)
            if (engine.hasShield) {
                Text("SHIELD", color = Color(0xFF00E5FF), fontWeight = FontWeight.Bold)
            }
        }

        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            ControlButton("◀") { leftPressed = it }
            ControlButton("▶") { rightPressed = it }
        }
        ControlButton("JUMP", modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            if (it) jumpQueued = true
        }

        if (stars > 0) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xEE1F1A3A))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text("LEVEL CLEAR!", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                Text(starsText(stars), color = Color(0xFFFFD700), fontSize = 32.sp)
                Text("+${engine.coinsCollected} coins", color = Color(0xFFFFD700))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (customLevel == null && levelId < 100) {
                        Button(onClick = { viewModel.selectLevelAndPlay(levelId + 1) }) { Text("NEXT LEVEL") }
                    }
                    Button(onClick = { viewModel.navigateTo(GameScreen.LEVEL_SELECT) }) { Text("LEVELS") }
                }
            }
        }
    }
}

/**
 * Reports true while a finger is down on it and false when it is lifted.
 */
@Composable
private fun ControlButton(label: String, modifier: Modifier = Modifier, onPressedChange: (Boolean) -> Unit) {
    Box(
        modifier = modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(Color(0x88FFFFFF))
            .pointerInput(Unit) {
                detectTapGestures(onPress = {
                    onPressedChange(true)
                    tryAwaitRelease()
                    onPressedChange(false)
                })
            },
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color(0xFF0F0B24), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/**
 * The player's look in a skin, filling the box at topLeft: glow, circle or square body, bandana
 * and eyes.
 */
fun DrawScope.drawPlayer(skin: Skin, topLeft: Offset, size: Size) {
    val center = Offset(topLeft.x + size.width / 2f, topLeft.y + size.height / 2f)
    if (skin.glow) {
        drawCircle(skin.primaryColor.copy(alpha = 0.35f), size.minDimension * 0.8f, center)
    }
    if (skin.isCircle) {
        drawCircle(skin.primaryColor, size.minDimension / 2f, center)
    } else {
        drawRoundRect(skin.primaryColor, topLeft, size, CornerRadius(size.minDimension * 0.15f))
    }
    if (skin.hasBandana) {
        drawRect(
            skin.bandanaColor,
            Offset(topLeft.x + size.width * 0.1f, topLeft.y + size.height * 0.18f),
            Size(size.width * 0.8f, size.height * 0.14f)
        )
    }
    val eyeRadius = size.minDimension * 0.09f
    val eyeY = topLeft.y + size.height * 0.45f
    drawCircle(skin.eyeColor, eyeRadius, Offset(topLeft.x + size.width * 0.6f, eyeY))
    drawCircle(skin.eyeColor, eyeRadius, Offset(topLeft.x + size.width * 0.82f, eyeY))
}

/**
 * Draws the engine's state in world units, scaled so VIEW_HEIGHT fills the canvas and moved by
 * the camera and the screen shake.
 */
private fun DrawScope.drawGame(engine: GameEngine) {
    val theme = engine.theme
    drawRect(theme.skyColor)
    val scale = size.height / VIEW_HEIGHT
    val shakeX = if (engine.screenShake > 0f) (Random.nextFloat() - 0.5f) * engine.screenShake else 0f
    val shakeY = if (engine.screenShake > 0f) (Random.nextFloat() - 0.5f) * engine.screenShake else 0f

    withTransform({
        scale(scale, scale, Offset.Zero)
        translate(-engine.cameraX + shakeX, -engine.cameraY + shakeY)
    }) {
        for (plat in engine.platforms) {
            // Same position rule as the engine's collisions.
            val x = if (plat.moveDx != 0f) plat.currentX else plat.x
            val y = if (plat.moveDy != 0f) plat.currentY else plat.y
            val (body, top) = when {
                plat.isLava -> Color(0xFFFF3D00) to Color(0xFFFFEA00)
                plat.isSlippery -> theme.groundColor to Color.White
                else -> theme.accentColor to theme.groundColor
            }
            drawRect(body, Offset(x, y), Size(plat.width, plat.height))
            drawRect(top, Offset(x, y), Size(plat.width, minOf(10f, plat.height)))
        }

        val pulseOn = (System.currentTimeMillis() / 25L) % 80L < 45L
        for (las in engine.lasers) {
            val color = if (las.active) Color(0xFFFF1744).copy(alpha = if (pulseOn) 1f else 0.3f) else Color.Gray.copy(alpha = 0.3f)
            drawRect(color, Offset(las.x, las.y), Size(las.width, las.height))
        }
        for (btn in engine.buttons) {
            if (btn.pressed) {
                drawRect(Color(0xFF4CAF50), Offset(btn.x, btn.y + btn.height / 2f), Size(btn.width, btn.height / 2f))
            } else {
                drawRect(Color(0xFFFF1744), Offset(btn.x, btn.y), Size(btn.width, btn.height))
            }
        }

        for (chk in engine.checkpoints) {
            drawRect(Color.DarkGray, Offset(chk.x, chk.y), Size(6f, chk.height))
            drawRect(
                if (chk.activated) Color(0xFF00C853) else Color.LightGray,
                Offset(chk.x + 6f, chk.y),
                Size(chk.width - 6f, chk.height / 3f)
            )
        }

        for (coin in engine.coins) {
            if (coin.collected) continue
            val center = Offset(coin.x, coin.y)
            if (coin.isSuperCoin) {
                drawCircle(Color(0xFFFF9100), coin.radius * 1.3f, center)
                drawCircle(Color.White, coin.radius * 0.5f, center)
            } else {
                drawCircle(Color(0xFFFFD700), coin.radius, center)
                drawCircle(Color(0xFFFFA000), coin.radius, center, style = Stroke(3f))
            }
        }

        for (shd in engine.shields) {
            if (shd.collected) continue
            val center = Offset(shd.x + shd.width / 2f, shd.y + shd.height / 2f)
            drawCircle(Color(0xFF00E5FF), shd.width / 2f, center)
            drawCircle(Color.White, shd.width / 2f, center, style = Stroke(3f))
        }

        val portal = engine.portal
        drawOval(Color(0xFFAA00FF), Offset(portal.x, portal.y), Size(portal.width, portal.height))
        drawOval(
            Color(0xFFEA80FC),
            Offset(portal.x + portal.width * 0.2f, portal.y + portal.height * 0.15f),
            Size(portal.width * 0.6f, portal.height * 0.7f)
        )

        for (enemy in engine.enemies) {
            val topLeft = Offset(enemy.currentX, enemy.currentY)
            val size = Size(enemy.width, enemy.height)
            when (enemy.type) {
                EnemyType.PATROL -> drawRoundRect(Color(0xFFD32F2F), topLeft, size, CornerRadius(6f))
                EnemyType.JUMPER -> drawRoundRect(Color(0xFF2E7D32), topLeft, size, CornerRadius(10f))
                EnemyType.FLYER -> drawOval(Color(0xFF7B1FA2), topLeft, size)
                EnemyType.LAVA_BUBBLE -> drawOval(Color(0xFFFF6D00), topLeft, size)
                EnemyType.PROJECTILE -> if (enemy.vx == 0f) {
                    // A standing spike
                    val spike = Path().apply {
                        moveTo(topLeft.x, topLeft.y + size.height)
                        lineTo(topLeft.x + size.width / 2f, topLeft.y)
                        lineTo(topLeft.x + size.width, topLeft.y + size.height)
                        close()
                    }
                    drawPath(spike, Color(0xFF616161))
                } else {
                    drawOval(Color(0xFFFF5722), topLeft, size)
                }
            }
        }

        if (engine.bossActive) {
            drawRoundRect(Color(0xFF8B0000), Offset(engine.bossX, engine.bossY), Size(120f, 120f), CornerRadius(20f))
            drawCircle(Color.Yellow, 10f, Offset(engine.bossX + 30f, engine.bossY + 40f))
            drawCircle(Color.Yellow, 10f, Offset(engine.bossX + 70f, engine.bossY + 40f))
        }

        for (p in engine.particles) {
            drawCircle(p.color.copy(alpha = p.alpha.coerceIn(0f, 1f) * p.color.alpha), p.size / 2f, Offset(p.x, p.y))
        }

        // Blinks every 4 frames while invincible; hidden while dead.
        val blinkHidden = engine.invincibilityFrames > 0 && (engine.invincibilityFrames / 4) % 2 == 0
        if (!engine.isDead && !blinkHidden) {
            drawPlayer(engine.skin, Offset(engine.playerX, engine.playerY), Size(engine.playerWidth, engine.playerHeight))
        }
    }
}
