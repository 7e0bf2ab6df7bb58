/*
 * Builds a side-scrolling platform level from a seeded random generator and then advances its
 * physics, hazards and effects one frame per update call. Construction runs generateLevel once,
 * which fills the platform, pickup, enemy, laser and checkpoint lists; each item records the index
 * of the platform it sits on so moving platforms can carry it. Each update moves platforms first,
 * then applies input and gravity, resolves collisions and pickups, moves enemies and the boss,
 * ages particles and eases the camera. All state lives in public mutable fields that the caller
 * reads for drawing, and death, respawn and level clear are flags that the same update loop reacts
 * to.
 */
package com.example.ui.game

import androidx.compose.ui.graphics.Color
import java.util.Random
import kotlin.math.min
import kotlin.math.sqrt

/**
 * One instance holds one level attempt; the caller is expected to call update once per frame and
 * draw from the public fields, while the constructor has already generated the whole level.
 */
class GameEngine(
    val levelId: Int,
    val skinId: String,
    val customParams: LevelCustomParams? = null,
) {
    /**
     * Custom parameters override the theme; otherwise levels come in bands of twenty, e.g. level
     * 45 gets ICE_WORLD and anything above 80 gets CYBER_WORLD.
     */
    val theme: WorldTheme = if (customParams != null) {
        customParams.theme
    } else {
        when {
            levelId <= 20 -> WorldTheme.GRASSLANDS
            levelId <= 40 -> WorldTheme.DESERT
            levelId <= 60 -> WorldTheme.ICE_WORLD
            levelId <= 80 -> WorldTheme.LAVA_WORLD
            else -> WorldTheme.CYBER_WORLD
        }
    }

    /**
     * Supplies the trailColor and primaryColor used for the player's dust, jump and death
     * particles.
     */
    val skin: Skin = Skin.getById(skinId)

    // Level constants
    val levelWidth: Float = if (customParams != null) 3200f else 2500f + (levelId * 70f)
    val levelHeight: Float = 1000f

    // Game state collections
    var platforms = ArrayList<Platform>()
    var enemies = ArrayList<Enemy>()
    var coins = ArrayList<Coin>()
    var checkpoints = ArrayList<Checkpoint>()
    var lasers = ArrayList<LaserBeam>()
    var buttons = ArrayList<SwitchButton>()
    var shields = ArrayList<ShieldItem>()

    /**
     * Levels 1 to 3, 90 and 100 use STANDARD; others cycle by level mod 4, e.g. 4 gives
     * DRAGON_LAIR, 5 ZIGZAG, 6 LABYRINTH and 7 LASER_GRID.
     */
    val layoutType: LayoutType = if (customParams != null) customParams.layoutType else {
        if (levelId == 90 || levelId == 100) {
            LayoutType.STANDARD
        } else if (levelId <= 3) {
            LayoutType.STANDARD
        } else {
            when (levelId % 4) {
                0 -> LayoutType.DRAGON_LAIR
                1 -> LayoutType.ZIGZAG
                2 -> LayoutType.LABYRINTH
                else -> LayoutType.LASER_GRID
            }
        }
    }

    // Player state
    var playerX = 100f
    var playerY = 700f
    var playerVx = 0f
    var playerVy = 0f
    val playerWidth = 36f
    val playerHeight = 36f

    /**
     * onGround is recomputed by each vertical collision pass; doubleJumpActive is armed by a
     * ground jump and spent by the second jump.
     */
    var onGround = false
    var doubleJumpActive = false
    /**
     * Hearts only drop from laser and enemy hits; falls and lava kill outright and respawn refills
     * to maxHearts.
     */
    var playerHearts = 3
    val maxHearts = 3

    // Respawn/checkpoint position
    var lastSavedX = 100f
    var lastSavedY = 700f

    // Power up states
    var hasShield = false
    var invincibilityFrames = 0 // countdown

    // State flags
    var isDead = false
    /**
     * Counts frames since death; update respawns at 40.
     */
    var deathTimer = 0
    var isCleared = false
    var deathsCount = 0
    /**
     * Holds points, not coins: a super coin adds 5, so it can exceed totalLevelCoins.
     */
    var coinsCollected = 0
    var totalLevelCoins = 0 // Filled later

    // Setup particles
    var particles = ArrayList<Particle>()

    // Viewport scroll position
    var cameraX = 0f
    var cameraY = 200f

    // Screen shake effect parameter
    var screenShake = 0f

    // Dragon Lair specifics
    var fireballTimer = 0

    // Boss stage state
    var bossActive = levelId == 90 || levelId == 100
    var bossX = levelWidth - 300f
    var bossY = 550f
    var bossHp = 3
    var bossAttackCooldown = 0

    // Portal
    lateinit var portal: Portal

    /**
     * Kotlin runs initializers in source order, so this block runs after theme, layoutType,
     * levelWidth and the lists above are set, which generateLevel depends on.
     */
    init {
        generateLevel()
    }

    private fun generateLevel() {
        // Seeding from levelId makes a level identical on every attempt; every rand call shifts
        // all later draws, so adding, removing or reordering calls reshapes the rest of the level.
        val rand = Random(levelId * 2026L)

        // Let's first add floor blocks for levels with lava
        if (theme == WorldTheme.LAVA_WORLD) {
            // Bottom lava river
            platforms.add(Platform(0f, 950f, levelWidth, 50f, isLava = true))
        }

        // Player start platform
        platforms.add(Platform(0f, 800f, 350f, 200f))

        // The cursor tracks the right edge and top of the last generated pad; each pass places one
        // pad to its right.
        var currentPlatformX = 350f
        var currentPlatformY = 800f
        var idCounter = 1

        // Let's generate level depending on layout type
        while (currentPlatformX < levelWidth - 450f) {
            // Levels 1 to 10 without custom parameters get gentler heights, gaps and wider pads,
            // and no checkpoint hazard clearing.
            val isEasyStartingLvl = customParams == null && levelId <= 10

            // Variate gaps and drops
            val platformY = when (layoutType) {
                LayoutType.ZIGZAG -> {
                    // Force layout strictly within playable vertical bounds (between 320 and 800)
                    if (platforms.size % 2 == 0) {
                        val dy = if (levelId == 5 || levelId == 9) 55f else 150f
                        val noise = if (levelId == 5 || levelId == 9) 15f else 60f
                        (currentPlatformY - dy - (rand.nextFloat() * noise)).coerceIn(320f, 800f)
                    } else {
                        val dropD = if (levelId == 5 || levelId == 9) 55f else 150f
                        val noiseD = if (levelId == 5 || levelId == 9) 15f else 60f
                        (currentPlatformY + dropD + (rand.nextFloat() * noiseD)).coerceIn(320f, 800f)
                    }
                }
                LayoutType.LABYRINTH -> {
                    // The offset is uniform in plus or minus range/2, e.g. ±15 on easy levels,
                    // then clamped to 400..800.
                    val range = if (isEasyStartingLvl) 30f else 80f
                    (currentPlatformY + (-range / 2 + rand.nextFloat() * range)).coerceIn(400f, 800f)
                }
                else -> {
                    // For level 50 the range is 140 + 40 = 180, so the new top lies within ±90 of
                    // the last one, clamped to 380..820.
                    val range = if (isEasyStartingLvl) 50f else 140f + min(60f, (levelId * 0.8f))
                    (currentPlatformY + (-range / 2 + rand.nextFloat() * range)).coerceIn(380f, 820f)
                }
            }

            // Positive dy means the new pad is higher than the previous one.
            val dy = currentPlatformY - platformY

            // Horizontal empty space between the previous pad's right edge and this pad's left
            // edge.
            val platformGap = when {
                isEasyStartingLvl -> {
                    // Tighter gaps for levels 5 and 9
                    val minPadded = if (levelId == 5 || levelId == 9) 45f else 75f
                    val maxPadded = if (levelId == 5 || levelId == 9) 80f else 110f
                    minPadded + (rand.nextFloat() * (maxPadded - minPadded))
                }
                else -> {
                    // Zigzag uses a fixed minimum gap
                    val minGap = if (layoutType == LayoutType.ZIGZAG) 80f else 100f + min(40f, levelId * 0.4f)
                    // Climbing gets a shorter maximum (160 from level 11, else 135), while level
                    // or falling jumps allow 190 + min(80, level × 0.6), e.g. 220 at level 50; a
                    // level-50 climb gap is thus 120 to 160.
                    val baseMaxGap = when {
                        dy > 0 -> if (levelId >= 11 || customParams != null) 160f else 135f
                        else -> 190f + min(80f, levelId * 0.6f)
                    }
                    minGap + (rand.nextFloat() * (baseMaxGap - minGap))
                }
            }

            // Set standard pad widths
            val minWidth = if (isEasyStartingLvl) {
                // Wider pads for levels 5 and 9
                if (levelId == 5 || levelId == 9) 240f else 180f
            } else {
                100f
            }
            // Non-easy bonus shrinks with level: level 50 gives 140, so widths are 100 to 240; the
            // floor of 80 is reached from level 125.
            val widthBonus = if (isEasyStartingLvl) 180f else (180f - min(90f, levelId * 0.8f)).coerceAtLeast(80f)

            val randomWidth = minWidth + rand.nextFloat() * widthBonus

            val platWidth = when (layoutType) {
                // Labyrinth pads are at least 150 wide so the central 40-wide wall leaves standing
                // room on both sides.
                LayoutType.LABYRINTH -> randomWidth.coerceAtLeast(150f)
                else -> randomWidth
            }

            // Verify checkpoint placement requirement dynamically based on map/gap shifts
            val checkpointWorldX = currentPlatformX + platformGap + platWidth
            val checkpointThreshold = checkpointWorldX / levelWidth

            // When true, lasers, walls, enemies and spikes are skipped on this pad to keep the
            // checkpoint clear; easy levels still receive checkpoints but without that clearing.
            val checkpointTarget = !isEasyStartingLvl && (
                ((checkpoints.size == 0) && (checkpointThreshold > 0.33f && checkpointThreshold < 0.45f)) ||
                ((checkpoints.size == 1) && (checkpointThreshold > 0.66f && checkpointThreshold < 0.75f))
            )

            // Slippery setup
            val isSlippery = theme == WorldTheme.ICE_WORLD

            // Moving platform setup (advanced or custom levels only)
            var moveDx = 0f
            var moveDy = 0f
            var rgMinX = 0f
            var rgMaxX = 0f
            var rgMinY = 0f
            var rgMaxY = 0f

            // Short-circuit means no random draw happens below level 11 without custom parameters.
            // A horizontal pad shuttles 130 right of its placed x; a vertical one moves ±80 around
            // its top. Level 50 speeds are 2.5 and 2.2 per frame.
            if ((levelId >= 11 || customParams != null) && rand.nextFloat() < 0.35f) {
                if (rand.nextBoolean()) {
                    // Moving horizontally
                    moveDx = 1.5f + (levelId * 0.02f)
                    rgMinX = currentPlatformX + platformGap
                    rgMaxX = rgMinX + 130f
                } else {
                    // Moving vertically
                    moveDy = 1.2f + (levelId * 0.02f)
                    rgMinY = platformY - 80f
                    rgMaxY = platformY + 80f
                }
            }

            // Lava platforms
            val isLava = (theme == WorldTheme.LAVA_WORLD && rand.nextFloat() < 0.15f)

            val plat = Platform(
                x = currentPlatformX + platformGap,
                y = platformY,
                width = platWidth,
                height = 40f,
                isSlippery = isSlippery,
                isLava = isLava,
                moveDx = moveDx,
                moveDy = moveDy,
                rangeMinX = rgMinX,
                rangeMaxX = rgMaxX,
                rangeMinY = rgMinY,
                rangeMaxY = rgMaxY
            )
            platforms.add(plat)
            // Every item spawned below stores this index so updateMovingPlatforms can carry it.
            val platIndex = platforms.size - 1

            val activePlatX = currentPlatformX + platformGap

            // Pickups on Platforms
            val hasShields = if (customParams != null) {
                customParams.hasShields
            } else {
                levelId >= 4
            }

            // Shield on specific middle platform
            if (hasShields && checkpointThreshold > 0.48f && checkpointThreshold < 0.55f && shields.isEmpty()) {
                shields.add(
                    ShieldItem(
                        id = idCounter++,
                        x = activePlatX + platWidth / 2f - 15f,
                        y = platformY - 50f,
                        platformIndex = platIndex
                    )
                )
            }

            // Lasers & buttons on eligible platforms
            val hasLasers = if (customParams != null) customParams.hasLasers else layoutType == LayoutType.LASER_GRID
            // Uses list positions, which include the start pad, lava floor and walls, so lasers
            // are not strictly every third generated pad.
            if (hasLasers && !checkpointTarget && platIndex % 3 == 0 && platIndex > 1) {
                // Laser ids are offset by 5000 from the regular element ids
                val laserId = idCounter++ + 5000
                val btnId = idCounter++

                // Laser beam standing above the platform center
                lasers.add(
                    LaserBeam(
                        id = laserId,
                        x = activePlatX + platWidth / 2f - 7f,
                        y = platformY - 140f,
                        width = 14f,
                        height = 140f,
                        platformIndex = platIndex
                    )
                )

                // The button sits 20 in from the pad's left edge, ahead of the centered beam for a
                // player moving right.
                buttons.add(
                    SwitchButton(
                        id = btnId,
                        x = activePlatX + 20f,
                        y = platformY - 15f,
                        targetLaserId = laserId,
                        platformIndex = platIndex
                    )
                )
            }

            // Walls of labyrinth
            if (layoutType == LayoutType.LABYRINTH && !checkpointTarget) {
                // 60% chance of a 40×80 wall standing on the pad centre, using the same
                // slipperiness as the pad.
                if (rand.nextFloat() < 0.6f) {
                    val obsWidth = 40f
                    val obsHeight = 80f
                    platforms.add(
                        Platform(
                            x = activePlatX + platWidth / 2f - obsWidth / 2,
                            y = platformY - obsHeight,
                            width = obsWidth,
                            height = obsHeight,
                            isSlippery = isSlippery
                        )
                    )
                }
            }

            // Spawn coins
            val coinsDensity = customParams?.coinDensity ?: 0.5f
            val generatedCoinsAmount = if (coinsDensity <= 0.1f) 0 else {
                (1 + rand.nextInt((3f * (coinsDensity * 2).coerceAtMost(2f)).toInt().coerceAtLeast(1)))
            }

            for (c in 0 until generatedCoinsAmount) {
                // Coins split the width evenly: three coins on a 200-wide pad land 50, 100 and 150
                // in; heights follow sin(c × 1.5) × 40, i.e. 0, about 40 and about 6 units above
                // the base line.
                val cx = activePlatX + (platWidth / (generatedCoinsAmount + 1)) * (c + 1)
                val cy = platformY - 50f - (Math.sin(c.toDouble() * 1.5).toFloat() * 40f)
                coins.add(
                    Coin(
                        id = idCounter++,
                        x = cx,
                        y = cy,
                        isSuperCoin = theme == WorldTheme.CYBER_WORLD && rand.nextFloat() < 0.2f,
                        platformIndex = platIndex
                    )
                )
            }

            // Spawn enemies
            val shouldSpawnEnemy = if (customParams != null) {
                // Custom levels scale a 45% chance by enemyDensity; normal levels start enemies at
                // level 6.
                rand.nextFloat() < (customParams.enemyDensity * 0.45f)
            } else {
                levelId >= 6 && rand.nextFloat() < 0.45f
            }

            if (shouldSpawnEnemy && !checkpointTarget) {
                // Determine enemy type
                var eType = EnemyType.PATROL

                // Floating flyer/jumpers in high level or high configs
                if (customParams != null) {
                    val r = rand.nextFloat()
                    eType = when {
                        r < 0.35f -> EnemyType.PATROL
                        r < 0.70f -> EnemyType.JUMPER
                        else -> EnemyType.FLYER
                    }
                } else if (levelId >= 31 && theme == WorldTheme.ICE_WORLD && rand.nextFloat() < 0.4f) {
                    eType = EnemyType.JUMPER
                } else if (levelId >= 45 && theme == WorldTheme.CYBER_WORLD && rand.nextFloat() < 0.4f) {
                    eType = EnemyType.FLYER
                }

                val eX = activePlatX + 30f
                // Flyers hover 140 above the pad top; the 30-tall others start 40 above, 10 above
                // the surface.
                val eY = if (eType == EnemyType.FLYER) platformY - 140f else platformY - 40f
                // Speed is 1.5 plus level × 0.02, e.g. 2.5 at level 50; the 3 cap is not reached
                // by level 100.
                val eVx = min(3f, levelId * 0.02f) + 1.5f

                val safePatrolMinX = activePlatX + 10f
                // On a narrow pad the max bound is forced to at least 10 past the min, so a
                // 40-wide pad still gets a 10-unit patrol.
                val safePatrolMaxX = (activePlatX + platWidth - 40f).coerceAtLeast(safePatrolMinX + 10f)

                enemies.add(
                    Enemy(
                        id = idCounter++,
                        type = eType,
                        x = eX,
                        y = eY,
                        width = 30f,
                        height = 30f,
                        patrolMinX = safePatrolMinX,
                        patrolMaxX = safePatrolMaxX,
                        vx = eVx,
                        platformIndex = platIndex
                    )
                )
            }

            // Obstacle spikes or boulders
            val hasSpikes = if (customParams != null) rand.nextFloat() < (customParams.enemyDensity * 0.25f) else levelId >= 15 && rand.nextFloat() < 0.25f
            // Spikes are PROJECTILE enemies with zero velocity, so they never move and the
            // off-screen removal in updateEnemies, which requires nonzero vx, never drops them.
            if (hasSpikes && !isLava && !checkpointTarget) {
                // Spawning an obstacle lava burst or spike in the middle of platform
                enemies.add(
                    Enemy(
                        id = idCounter++,
                        type = EnemyType.PROJECTILE,
                        x = activePlatX + platWidth / 2f - 15f,
                        y = platformY - 24f,
                        width = 30f,
                        height = 24f,
                        patrolMinX = 0f,
                        patrolMaxX = 0f,
                        vx = 0f,
                        platformIndex = platIndex
                    )
                )
            }

            // Move the cursor to this pad's right edge and top for the next pass.
            currentPlatformX = activePlatX + platWidth
            currentPlatformY = platformY

            // Define checkpoints placements dynamically
            if (checkpoints.size == 0 && currentPlatformX / levelWidth > 0.33f && currentPlatformX / levelWidth < 0.45f) {
                checkpoints.add(
                    Checkpoint(
                        x = currentPlatformX - platWidth / 2f,
                        y = platformY - 80f,
                        platformIndex = platIndex
                    )
                )
            } else if (checkpoints.size == 1 && currentPlatformX / levelWidth > 0.66f && currentPlatformX / levelWidth < 0.75f) {
                checkpoints.add(
                    Checkpoint(
                        x = currentPlatformX - platWidth / 2f,
                        y = platformY - 80f,
                        platformIndex = platIndex
                    )
                )
            }
        }

        // Add final pad & Portal
        val lastPadX = levelWidth - 400f
        // The 400-wide final pad reaches the level end with its top at 750, under the portal at y
        // 650.
        platforms.add(Platform(lastPadX, 750f, 400f, 300f))

        portal = Portal(levelWidth - 250f, 650f)
        // Counts coin objects, while coinsCollected counts points.
        totalLevelCoins = coins.size
    }

    /**
     * Uses an unseeded Random, so cosmetic effects never disturb the seeded level layout; each
     * call adds three small particles drifting upward with horizontal speed between -1 and 1.
     */
    fun spawnDust(x: Float, y: Float, color: Color) {
        val rand = Random()
        for (i in 0 until 3) {
            particles.add(
                Particle(
                    x = x,
                    y = y,
                    vx = (rand.nextFloat() - 0.5f) * 2f,
                    vy = -(0.5f + rand.nextFloat() * 1.5f),
                    color = color,
                    alpha = 0.8f,
                    size = 4f + rand.nextFloat() * 4f,
                    maxLife = 15 + rand.nextInt(10)
                )
            )
        }
    }

    /**
     * Sends count particles outward in random directions at speed 1 to 6, lasting 20 to 39 frames.
     */
    fun spawnBurst(x: Float, y: Float, color: Color, count: Int = 12) {
        val rand = Random()
        for (i in 0 until count) {
            val angle = rand.nextFloat() * 2 * Math.PI
            val speed = 1f + rand.nextFloat() * 5f
            particles.add(
                Particle(
                    x = x,
                    y = y,
                    vx = Math.cos(angle).toFloat() * speed,
                    vy = Math.sin(angle).toFloat() * speed,
                    color = color,
                    alpha = 1f,
                    size = 5f + rand.nextFloat() * 6f,
                    maxLife = 20 + rand.nextInt(20)
                )
            )
        }
    }

    /**
     * Call once per frame with the current input; viewportWidth lets the camera use the real
     * screen width.
     */
    fun update(
        leftPressed: Boolean,
        rightPressed: Boolean,
        jumpPressed: Boolean,
        soundEffects: SoundEffects?,
        viewportWidth: Float = 800f
    ) {
        // After the portal is reached only particles keep animating, so the clear burst finishes
        // playing.
        if (isCleared) {
            updateParticlesOnly()
            return
        }

        if (screenShake > 0) {
            screenShake -= 0.5f
        }

        // Runs before the death check, so the countdown continues during the death animation;
        // respawn then sets it to 90 anyway.
        if (invincibilityFrames > 0) {
            invincibilityFrames--
        }

        // While dead, physics and enemies are frozen; after 40 frames the player respawns at the
        // last checkpoint.
        if (isDead) {
            deathTimer++
            updateParticlesOnly()
            // Auto respawn after death animation
            if (deathTimer >= 40) {
                respawnPlayer()
            }
            return
        }

        // 1. Update moving platforms
        updateMovingPlatforms()

        // 2. Update player physics
        applyControls(leftPressed, rightPressed, jumpPressed, soundEffects)

        // 3. Resolve collisions with platforms
        resolveCollisions(soundEffects)

        // 4. Update enemies
        updateEnemies(soundEffects)

        // 5. Update Boss (if active)
        if (bossActive) {
            // The boss runs after updateEnemies, so a projectile it fires is first moved on the
            // following frame.
            updateBoss(soundEffects)
        }

        // 6. Trail particles update
        updateParticles()

        // 7. Smooth camera scroll
        updateCamera(viewportWidth)
    }

    /**
     * Moves each moving pad and shifts every item recorded on it by the same delta, before player
     * physics so this frame's collisions use the new positions.
     */
    private fun updateMovingPlatforms() {
        for (plat in platforms) {
            // pIdx is the list position that platformIndex values are compared against.
            val pIdx = platforms.indexOf(plat)
            val preX = plat.currentX
            val preY = plat.currentY

            // Overshoot is clamped to the range edge and the direction flipped; deltaX is taken
            // after the clamp so attached items move exactly as far as the pad.
            if (plat.moveDx != 0f) {
                plat.currentX += plat.moveDx * plat.dirX
                if (plat.currentX > plat.rangeMaxX) {
                    plat.currentX = plat.rangeMaxX
                    plat.dirX = -1f
                } else if (plat.currentX < plat.rangeMinX) {
                    plat.currentX = plat.rangeMinX
                    plat.dirX = 1f
                }
                val deltaX = plat.currentX - preX

                if (pIdx != -1) {
                    for (c in coins) {
                        if (c.platformIndex == pIdx) {
                            c.x += deltaX
                        }
                    }
                    for (chk in checkpoints) {
                        if (chk.platformIndex == pIdx) {
                            chk.x += deltaX
                        }
                    }
                    for (shd in shields) {
                        if (shd.platformIndex == pIdx) {
                            shd.x += deltaX
                        }
                    }
                    for (btn in buttons) {
                        if (btn.platformIndex == pIdx) {
                            btn.x += deltaX
                        }
                    }
                    for (las in lasers) {
                        if (las.platformIndex == pIdx) {
                            las.x += deltaX
                        }
                    }
                    // Patrol bounds shift too, so the enemy's patrol window stays on the moving
                    // pad.
                    for (e in enemies) {
                        if (e.platformIndex == pIdx) {
                            e.currentX += deltaX
                            e.patrolMinX += deltaX
                            e.patrolMaxX += deltaX
                        }
                    }
                }
            }
            // Vertical movement mirrors the horizontal case using rangeMinY and rangeMaxY.
            if (plat.moveDy != 0f) {
                plat.currentY += plat.moveDy * plat.dirY
                if (plat.currentY > plat.rangeMaxY) {
                    plat.currentY = plat.rangeMaxY
                    plat.dirY = -1f
                } else if (plat.currentY < plat.rangeMinY) {
                    plat.currentY = plat.rangeMinY
                    plat.dirY = 1f
                }
                val deltaY = plat.currentY - preY

                if (pIdx != -1) {
                    for (c in coins) {
                        if (c.platformIndex == pIdx) {
                            c.y += deltaY
                        }
                    }
                    for (chk in checkpoints) {
                        if (chk.platformIndex == pIdx) {
                            chk.y += deltaY
                        }
                    }
                    for (shd in shields) {
                        if (shd.platformIndex == pIdx) {
                            shd.y += deltaY
                        }
                    }
                    for (btn in buttons) {
                        if (btn.platformIndex == pIdx) {
                            btn.y += deltaY
                        }
                    }
                    for (las in lasers) {
                        if (las.platformIndex == pIdx) {
                            las.y += deltaY
                        }
                    }
                    for (e in enemies) {
                        if (e.platformIndex == pIdx) {
                            e.currentY += deltaY
                            // initialY is the landing height for jumpers and the wave centre for
                            // flyers, so it must follow the pad.
                            e.initialY += deltaY
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates velocity only; resolveCollisions applies it to the position afterwards.
     */
    private fun applyControls(leftPressed: Boolean, rightPressed: Boolean, jumpPressed: Boolean, soundEffects: SoundEffects?) {
        // Ice trades acceleration for top speed: reaching 7.5 takes about 38 frames at 0.2,
        // against 13 frames to 6.5 at 0.5 elsewhere.
        val accel = if (theme == WorldTheme.ICE_WORLD) 0.2f else 0.5f
        val maxSpd = if (theme == WorldTheme.ICE_WORLD) 7.5f else 6.5f
        val friction = if (theme == WorldTheme.ICE_WORLD) 0.98f else 0.82f

        if (leftPressed) {
            // Pressing against the current motion first cuts velocity to 40%, giving a quick
            // turnaround.
            if (playerVx > 0f) playerVx *= 0.4f
            playerVx -= accel
            if (playerVx < -maxSpd) playerVx = -maxSpd

            // Walk trails
            if (onGround && Math.random() < 0.15) {
                spawnDust(playerX + playerWidth / 2f, playerY + playerHeight, skin.trailColor)
            }
        } else if (rightPressed) {
            if (playerVx < 0f) playerVx *= 0.4f
            playerVx += accel
            if (playerVx > maxSpd) playerVx = maxSpd

            if (onGround && Math.random() < 0.15) {
                spawnDust(playerX + playerWidth / 2f, playerY + playerHeight, skin.trailColor)
            }
        } else {
            // Friction per frame: after 10 idle frames 6.5 falls to about 0.9 normally, while on
            // ice 7.5 only falls to about 6.1.
            playerVx *= friction
        }

        // Gravity
        playerVy += 0.52f
        // Caps falling speed at 14 per frame after gravity of 0.52 is added.
        if (playerVy > 14f) playerVy = 14f

        // Jumping handling
        if (jumpPressed) {
            // A ground jump of 12.5 rises about 150 units (12.5² / (2 × 0.52)) over roughly 24
            // frames.
            if (onGround) {
                playerVy = -12.5f
                onGround = false
                // Double jump is armed only from level 11 on, and custom parameters do not change
                // that.
                doubleJumpActive = levelId >= 11
                soundEffects?.playJump()
                spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight, skin.trailColor, 6)
            } else if (doubleJumpActive) {
                playerVy = -11.5f
                doubleJumpActive = false
                soundEffects?.playJump()
                spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, Color.White, 8)
            }
        }
    }

    /**
     * Moves the player on one axis at a time, pushing out of platforms after each, then handles
     * death by falling, pickups, lasers and the portal; any death returns early and skips the
     * later checks.
     */
    private fun resolveCollisions(soundEffects: SoundEffects?) {
        // Horizontal Collision
        playerX += playerVx

        // Map boundaries
        if (playerX < 0f) {
            // Clamp to the level's left and right edges and stop the player there.
            playerX = 0f
            playerVx = 0f
        }
        if (playerX > levelWidth - playerWidth) {
            playerX = levelWidth - playerWidth
            playerVx = 0f
        }

        // Horizontal pass: a player resting on a pad has its bottom exactly at the pad top, and
        // the strict overlap test leaves that out, so standing does not count as hitting a wall.
        for (plat in platforms) {
            // Moving pads are tested at their current position, fixed pads at their placed one.
            val drawX = if (plat.moveDx != 0f) plat.currentX else plat.x
            val drawY = if (plat.moveDy != 0f) plat.currentY else plat.y

            if (checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, drawX, drawY, plat.width, plat.height)) {
                if (plat.isLava) {
                    triggerDeath(soundEffects)
                    return
                }
                // Wall bumps
                if (playerVx > 0f) {
                    // Moving right puts the player flush against the pad's left side; moving left
                    // puts it flush against the right side.
                    playerX = drawX - playerWidth
                } else if (playerVx < 0f) {
                    playerX = drawX + plat.width
                }
                // With zero vx, as when a moving pad slides into the player, there is no push-out,
                // only the velocity reset.
                playerVx = 0f
            }
        }

        // Vertical Collision
        onGround = false
        // onGround was cleared just above; gravity keeps vy positive every frame, so a resting
        // player sinks slightly into the pad and is snapped back here, setting onGround again.
        playerY += playerVy

        for (plat in platforms) {
            val drawX = if (plat.moveDx != 0f) plat.currentX else plat.x
            val drawY = if (plat.moveDy != 0f) plat.currentY else plat.y

            if (checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, drawX, drawY, plat.width, plat.height)) {
                if (plat.isLava) {
                    triggerDeath(soundEffects)
                    return
                }
                // Positive vy means falling, so the player lands on the pad top.
                if (playerVy > 0f) {
                    // Falling down onto platform
                    playerY = drawY - playerHeight
                    playerVy = 0f
                    onGround = true
                    // Ride moving platform if falling on it
                    if (plat.moveDx != 0f) {
                        // Adds the pad's per-frame motion so the player rides it; applied after
                        // the snap, this can leave the player off by one frame of pad motion.
                        playerX += plat.moveDx * plat.dirX
                    }
                    if (plat.moveDy != 0f) {
                        playerY += plat.moveDy * plat.dirY
                    }
                } else if (playerVy < 0f) {
                    // Bumping against underside
                    playerY = drawY + plat.height
                    // Hitting a pad from below stops the rise at the pad's underside.
                    playerVy = 0f
                }
            }
        }

        // Fall out of bounds
        if (playerY > levelHeight - 50f) {
            // Dropping below y 950, 50 above the bottom, kills; in lava worlds the lava floor at
            // 950 usually triggers first.
            triggerDeath(soundEffects)
            return
        }

        // Coins check
        for (coin in coins) {
            // Coins use a circle test from the player's centre: collected when the distance is
            // below 18 plus the coin radius.
            if (!coin.collected) {
                // Distance check against coin radius
                val dx = (playerX + playerWidth / 2f) - coin.x
                val dy = (playerY + playerHeight / 2f) - coin.y
                val dist = sqrt(dx * dx + dy * dy)
                if (dist < playerWidth / 2f + coin.radius) {
                    coin.collected = true
                    val points = if (coin.isSuperCoin) 5 else 1
                    coinsCollected += points
                    soundEffects?.playCoin()
                    spawnBurst(coin.x, coin.y, Color(0xFFFFD700), 5)
                }
            }
        }

        // Checkpoints
        for (chk in checkpoints) {
            if (checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, chk.x, chk.y, chk.width, chk.height)) {
                // Only one checkpoint is active at a time; touching an already active one does
                // nothing.
                if (!chk.activated) {
                    // Deactivate previous
                    for (c in checkpoints) c.activated = false
                    // Activate current
                    chk.activated = true
                    // The saved point sits 10 in from the checkpoint's left and puts the player's
                    // bottom 10 above the checkpoint's bottom.
                    lastSavedX = chk.x + 10f
                    lastSavedY = chk.y + chk.height - playerHeight - 10f
                    soundEffects?.playUnlock()
                    spawnBurst(chk.x + chk.width / 2f, chk.y + chk.height / 2f, Color.Green, 10)
                }
            }
        }

        // Shield pickups
        for (shd in shields) {
            // A second shield while shielded still marks the pickup collected but grants no extra
            // protection.
            if (!shd.collected && checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, shd.x, shd.y, shd.width, shd.height)) {
                shd.collected = true
                hasShield = true
                soundEffects?.playUnlock()
                spawnBurst(shd.x + shd.width / 2f, shd.y + shd.height / 2f, Color(0xFF00E5FF), 15)
            }
        }

        // Switch buttons
        for (btn in buttons) {
            // Buttons work once; every laser whose id matches the target is switched off for good.
            if (!btn.pressed && checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, btn.x, btn.y, btn.width, btn.height)) {
                btn.pressed = true
                // Disable linked laser
                for (las in lasers) {
                    if (las.id == btn.targetLaserId) {
                        las.active = false
                        spawnBurst(las.x + las.width / 2f, las.y + las.height / 2f, Color(0xFF00E5FF), 16)
                    }
                }
                soundEffects?.playUnlock()
            }
        }

        // Laser beams collision
        for (las in lasers) {
            if (las.active) {
                // Toggle lasers with flicker timer (on/off based on time)
                val pulseOn = (System.currentTimeMillis() / 25L) % 80L < 45L
                if (pulseOn && checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, las.x, las.y, las.width, las.height)) {
                    // A shield absorbs the hit with 60 invulnerable frames; otherwise a heart is
                    // lost and 90 frames are granted, or the player dies at zero hearts.
                    if (invincibilityFrames <= 0 && !isDead) {
                        if (hasShield) {
                            hasShield = false
                            invincibilityFrames = 60
                            soundEffects?.playDamage()
                            spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, Color(0xFF00E5FF), 24)
                        } else {
                            playerHearts--
                            screenShake = 12f
                            spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, Color.Red, 12)
                            if (playerHearts <= 0) {
                                triggerDeath(soundEffects)
                                return
                            } else {
                                invincibilityFrames = 90
                                soundEffects?.playDamage()
                            }
                        }
                    }
                }
            }
        }

        // Portal check
        if (checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, portal.x, portal.y, portal.width, portal.height)) {
            // Once set, update only animates particles from the next frame on.
            isCleared = true
            soundEffects?.playLevelClear()
            spawnBurst(portal.x + portal.width / 2f, portal.y + portal.height / 2f, Color.Magenta, 30)
        }
    }

    /**
     * Moves every enemy by type and damages the player on contact; it uses an unseeded Random, so
     * timings differ between attempts.
     */
    private fun updateEnemies(soundEffects: SoundEffects?) {
        val rand = Random()

        // Dragon Lair logic: Shooting Fireballs randomly
        if (layoutType == LayoutType.DRAGON_LAIR && !isDead && !isCleared) {
            // Only Dragon Lair layouts spawn fireballs, one every 90 frames.
            fireballTimer++
            if (fireballTimer >= 90) {
                // Spawn a fireball ahead of the player if that point is still inside the level
                val spawnAreaX = playerX + 750f
                // Spawns 750 ahead of the player at a random height between 350 and 750, and skips
                // the spawn near the level end.
                if (spawnAreaX < levelWidth) {
                    val fbY = 350f + rand.nextFloat() * 400f
                    enemies.add(
                        Enemy(
                            id = rand.nextInt(100000) + 2000,
                            type = EnemyType.PROJECTILE,
                            x = spawnAreaX,
                            y = fbY,
                            width = 25f,
                            height = 25f,
                            vx = -(5.5f + (levelId * 0.02f).coerceAtMost(3f)),
                            vy = 0f
                        )
                    )
                }
                fireballTimer = 0
            }
        }

        // Removal goes through the iterator so enemies can be dropped during the loop.
        val iterator = enemies.iterator()
        while (iterator.hasNext()) {
            val enemy = iterator.next()
            enemy.animationTicks += 0.15f

            // Despawn projectiles leaving screen
            if (enemy.type == EnemyType.PROJECTILE && enemy.vx != 0f && enemy.currentX < cameraX - 250f) {
                // Only moving projectiles more than 250 behind the camera's left edge are dropped.
                iterator.remove()
                continue
            }

            when (enemy.type) {
                // Patrol, jumper and flyer share the same bounce between patrolMinX and
                // patrolMaxX, flipping vx's sign at each end.
                EnemyType.PATROL -> {
                    enemy.currentX += enemy.vx
                    if (enemy.currentX > enemy.patrolMaxX) {
                        enemy.currentX = enemy.patrolMaxX
                        enemy.vx = -Math.abs(enemy.vx)
                    } else if (enemy.currentX < enemy.patrolMinX) {
                        enemy.currentX = enemy.patrolMinX
                        enemy.vx = Math.abs(enemy.vx)
                    }
                }
                EnemyType.JUMPER -> {
                    // Update horizontal
                    enemy.currentX += enemy.vx
                    if (enemy.currentX > enemy.patrolMaxX) {
                        enemy.currentX = enemy.patrolMaxX
                        enemy.vx = -Math.abs(enemy.vx)
                    } else if (enemy.currentX < enemy.patrolMinX) {
                        enemy.currentX = enemy.patrolMinX
                        enemy.vx = Math.abs(enemy.vx)
                    }

                    // Jumpers fall under 0.4 gravity and land back on initialY, the height they
                    // spawned at.
                    enemy.vy += 0.4f
                    enemy.currentY += enemy.vy
                    if (enemy.currentY >= enemy.initialY) {
                        enemy.currentY = enemy.initialY
                        enemy.vy = 0f
                        // Spring up if cooldown reached
                        enemy.jumpCooldown++
                        if (enemy.jumpCooldown > 60 + rand.nextInt(40)) {
                            // The threshold is re-rolled each grounded frame between 60 and 99, so
                            // the timing is irregular; the launch speed is 8 to 12 upward.
                            enemy.vy = -8f - (rand.nextFloat() * 4f)
                            enemy.jumpCooldown = 0
                        }
                    }
                }
                // animationTicks grows 0.15 per frame, so the 40-unit vertical wave repeats about
                // every 42 frames.
                EnemyType.FLYER -> {
                    enemy.currentX += enemy.vx
                    if (enemy.currentX > enemy.patrolMaxX) {
                        enemy.currentX = enemy.patrolMaxX
                        enemy.vx = -Math.abs(enemy.vx)
                    } else if (enemy.currentX < enemy.patrolMinX) {
                        enemy.currentX = enemy.patrolMinX
                        enemy.vx = Math.abs(enemy.vx)
                    }
                    // Sine wave height
                    enemy.currentY = enemy.initialY + Math.sin(enemy.animationTicks.toDouble()).toFloat() * 40f
                }
                // Bubbles fall at 2 once above the top border, and at y 950 they launch upward at
                // 10 to 14.
                EnemyType.LAVA_BUBBLE -> {
                    enemy.currentY += enemy.vy
                    // Gravity under lava or rising up
                    if (enemy.currentY < enemy.patrolMinX) { // patrolMinX holds the top border for bubbles
                        enemy.vy = 2f
                    } else if (enemy.currentY > levelHeight - 50f) {
                        enemy.currentY = levelHeight - 50f
                        enemy.vy = -10f - rand.nextFloat() * 4f
                    }
                }
                // Zero-velocity projectiles, the spikes, stay put; others move along their vx and
                // vy.
                EnemyType.PROJECTILE -> {
                    // Shoot horizontally or follow custom vectors
                    if (enemy.vx != 0f) {
                        enemy.currentX += enemy.vx
                        enemy.currentY += enemy.vy
                    }
                }
            }

            // Enemy collision check vs player
            if (checkAABBOverlap(playerX, playerY, playerWidth, playerHeight, enemy.currentX, enemy.currentY, enemy.width, enemy.height)) {
                // Same damage rules as lasers; a killing hit returns at once and leaves the
                // remaining enemies unmoved this frame.
                if (invincibilityFrames <= 0 && !isDead) {
                    if (hasShield) {
                        hasShield = false
                        invincibilityFrames = 60
                        soundEffects?.playDamage()
                        spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, Color(0xFF00E5FF), 20)
                    } else {
                        playerHearts--
                        screenShake = 12f
                        spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, Color.Red, 12)
                        if (playerHearts <= 0) {
                            triggerDeath(soundEffects)
                            return
                        } else {
                            invincibilityFrames = 90
                            soundEffects?.playDamage()
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires a projectile every 71 frames and bobs the boss vertically; updateEnemies handles its
     * movement and damage.
     */
    private fun updateBoss(soundEffects: SoundEffects?) {
        // Boss fires projectiles periodically
        bossAttackCooldown++
        if (bossAttackCooldown > 70) {
            // Spawn projectile flying toward the player
            enemies.add(
                Enemy(
                    id = bossAttackCooldown + 999,
                    type = EnemyType.PROJECTILE,
                    x = bossX - 20f,
                    y = bossY + 20f,
                    width = 24f,
                    height = 24f,
                    vx = -7f,
                    vy = (playerY - bossY) / 100f // proportional seeking
                )
            )
            // The cooldown is 71 when firing, so each boss projectile gets id 1070.
            bossAttackCooldown = 0
            // The jump sound is reused as the firing sound.
            soundEffects?.playJump()
        }

        // Despawn boss projectiles (projectiles with ids above 999); updateEnemies moves them
        val iterator = enemies.iterator()
        while (iterator.hasNext()) {
            val e = iterator.next()
            // Any PROJECTILE with id above 999, including Dragon Lair fireballs, is dropped once
            // 200 behind the camera's left edge.
            if (e.id > 999 && e.type == EnemyType.PROJECTILE) {
                // Despawn
                if (e.currentX < cameraX - 200f) {
                    iterator.remove()
                }
            }
        }

        // Boss sine bobbing
        bossY = 550f + (Math.sin(System.currentTimeMillis() / 400.0) * 80.0).toFloat()
    }

    /**
     * The guard stops several hazards in the same frame from counting one death twice or
     * restarting the death timer.
     */
    private fun triggerDeath(soundEffects: SoundEffects?) {
        if (isDead) return
        isDead = true
        deathTimer = 0
        deathsCount++
        screenShake = 15f
        soundEffects?.playDeath()
        // The death burst uses the skin's primaryColor, while movement trails use trailColor.
        spawnBurst(playerX + playerWidth / 2f, playerY + playerHeight / 2f, skin.primaryColor, 20)
    }

    /**
     * Public and also called from update after 40 death frames; keeps coins, pressed buttons and
     * any shield, refills hearts and grants 90 invulnerable frames.
     */
    fun respawnPlayer() {
        isDead = false
        // Respawn at the last saved position
        playerX = lastSavedX
        playerY = lastSavedY
        playerVx = 0f
        playerVy = 0f
        onGround = false
        playerHearts = maxHearts
        invincibilityFrames = 90
    }

    /**
     * Ages each particle one frame and removes it at maxLife; otherwise it moves and fades.
     */
    private fun updateParticles() {
        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            p.currentLife++
            if (p.currentLife >= p.maxLife) {
                iterator.remove()
            } else {
                p.x += p.vx
                p.y += p.vy
                // Alpha falls linearly with age: a 20-frame particle is at 0.5 after 10 frames,
                // replacing the alpha given at spawn.
                p.alpha = 1f - (p.currentLife.toFloat() / p.maxLife.toFloat())
            }
        }
    }

    /**
     * Kept as a separate name for the cleared and dead paths, where only effects advance.
     */
    private fun updateParticlesOnly() {
        updateParticles()
    }

    /**
     * Eases 15% of the gap each frame; with an 800-wide screen and the player at x 1000 the target
     * is 600, so a camera at 0 moves to 90.
     */
    fun updateCamera(viewportWidth: Float) {
        // Smoothly follow player horizontal center using the actual visible screen width
        val screenW = if (viewportWidth > 0f) viewportWidth else 800f
        val targetCamX = playerX - screenW / 2f
        val maxCamX = levelWidth - screenW
        cameraX += (targetCamX - cameraX) * 0.15f
        // Keeps the view inside the level; if the screen is wider than the level the camera stays
        // at 0.
        cameraX = cameraX.coerceIn(0f, maxCamX.coerceAtLeast(0f))

        // Vertical tracking
        val targetCamY = playerY - 225f
        cameraY += (targetCamY - cameraY) * 0.15f
        // Vertical view aims 225 above the player's top and is clamped to 0..550.
        cameraY = cameraY.coerceIn(0f, (levelHeight - 450f).coerceAtLeast(0f))
    }

    /**
     * Uses strict inequalities, so boxes that only share an edge do not overlap; collision
     * resolution relies on this for standing on pads.
     */
    private fun checkAABBOverlap(x1: Float, y1: Float, w1: Float, h1: Float, x2: Float, y2: Float, w2: Float, h2: Float): Boolean {
        return x1 < x2 + w2 &&
                x1 + w1 > x2 &&
                y1 < y2 + h2 &&
                y1 + h1 > y2
    }
}
