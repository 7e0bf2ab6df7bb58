/*
 * Keeps level progress, player stats and user-made levels in the game DAO, shows stored data as
 * flows and turns game events into writes. Most write methods read a snapshot first (a flow's
 * first emission or the synchronous stats query), build a new row from it and write that row back,
 * so two such calls that overlap can each miss the other's change. Completing a level adds to the
 * coin balance through addCoins, and skin purchase and equipping share the comma-joined
 * unlockedSkins string. Calling ensureLevelsSeeded fills an empty store; until then, the stats
 * methods start from GameStats() defaults.
 */
package com.example.data.repository

import android.util.Log
import com.example.data.dao.GameDao
import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import com.example.data.entity.LevelProgress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlin.math.max

class GameRepository(private val gameDao: GameDao) {

    /**
     * These flows are taken from the DAO once, when the repository is built, and every collector
     * of this instance shares them.
     */
    val allLevels: Flow<List<LevelProgress>> = gameDao.getAllLevelProgress()
    val gameStats: Flow<GameStats?> = gameDao.getGameStats()
    val customLevels: Flow<List<CustomLevel>> = gameDao.getAllCustomLevels()
    val publishedLevels: Flow<List<CustomLevel>> = gameDao.getPublishedCustomLevels()

    /**
     * Seeds all 100 levels and default stats if either is missing, plus a few
     * sample custom levels if none exist.
     */
    suspend fun ensureLevelsSeeded() {
        // An exception anywhere in this block, including the sample inserts, is logged and keeps
        // the stored levels and stats; the next call seeds what is still missing.
        try {
            // first() takes one snapshot and stops collecting, so this check sees the table as it
            // stands right now.
            val levels = gameDao.getAllLevelProgress().first()
            val stats = gameDao.getGameStatsSync()
            // Either gap triggers a full reset. For example, if the stats row is missing but 100
            // level rows exist, resetAllData still writes all 100 levels back to their initial
            // locked state.
            if (levels.isEmpty() || stats == null) {
                resetAllData()
            }
            
            // Pre-seed some community levels in the library if empty
            val customs = gameDao.getAllCustomLevels().first()
            // Samples are only added when the table is empty, so a user who deletes every custom
            // level gets these four back on the next call.
            if (customs.isEmpty()) {
                gameDao.insertCustomLevel(
                    CustomLevel(
                        name = "Cyber Speedrun Arena",
                        author = "PixelArchitect",
                        themeOrdinal = 4,
                        layoutOrdinal = 1,
                        densityEnemies = 0.4f,
                        densityCoins = 0.8f,
                        hasLasers = true,
                        hasShields = true,
                        isPublished = true
                    )
                )
                gameDao.insertCustomLevel(
                    CustomLevel(
                        name = "Lava Ascent Deluxe",
                        author = "LavaGod_90",
                        themeOrdinal = 3,
                        layoutOrdinal = 3,
                        densityEnemies = 0.65f,
                        densityCoins = 0.6f,
                        hasLasers = true,
                        hasShields = false,
                        isPublished = true
                    )
                )
                gameDao.insertCustomLevel(
                    CustomLevel(
                        name = "Frozen Bounce Castle",
                        author = "SlipperySam",
                        themeOrdinal = 2,
                        layoutOrdinal = 2,
                        densityEnemies = 0.3f,
                        densityCoins = 0.9f,
                        hasLasers = false,
                        hasShields = true,
                        isPublished = true
                    )
                )
                gameDao.insertCustomLevel(
                    CustomLevel(
                        name = "The Labyrinth Wall",
                        author = "MazeMaster",
                        themeOrdinal = 0,
                        layoutOrdinal = 2,
                        densityEnemies = 0.5f,
                        densityCoins = 0.5f,
                        hasLasers = true,
                        hasShields = true,
                        isPublished = true
                    )
                )
            }
        } catch (e: Exception) {
            Log.e("GameRepository", "Could not seed the database", e)
        }
    }

    suspend fun saveCustomLevel(level: CustomLevel) {
        gameDao.insertCustomLevel(level)
    }

    suspend fun deleteCustomLevel(level: CustomLevel) {
        gameDao.deleteCustomLevel(level)
    }

    suspend fun getCustomLevelById(id: Int): CustomLevel? {
        return gameDao.getCustomLevelById(id)
    }

    /**
     * Records that a level has been successfully completed, stores coins,
     * stars, and unlocks the next level in the list!
     */
    suspend fun completeLevel(levelId: Int, coinsCollected: Int, starsCount: Int) {
        // This snapshot is read before any write below, so the next-level check further down sees
        // the state from before this completion.
        val levels = gameDao.getAllLevelProgress().first()
        val currentLevel = levels.find { it.levelId == levelId }

        // Check high scores
        val maxCoins = if (currentLevel != null) max(currentLevel.highScoreCoins, coinsCollected) else coinsCollected
        // Best results are kept across replays. For example, if level 5 stored 30 coins and 2
        // stars and is now finished with 20 coins and 3 stars, it is saved with 30 coins and 3
        // stars.
        val maxStars = if (currentLevel != null) max(currentLevel.starsCount, starsCount) else starsCount

        // Mark current level complete
        val updatedCurrent = LevelProgress(
            levelId = levelId,
            unlocked = true,
            completed = true,
            highScoreCoins = maxCoins,
            starsCount = maxStars
        )
        gameDao.insertLevelProgress(updatedCurrent)

        // Unlock the next level in sequence
        if (levelId < 100) {
            // Level 100 has no successor, so nothing is unlocked after it.
            val nextId = levelId + 1
            val nextLevel = levels.find { it.levelId == nextId }
            // An existing locked row keeps its completed flag and scores, and only its unlocked
            // flag changes. A row that is already unlocked is not written again.
            if (nextLevel == null || !nextLevel.unlocked) {
                gameDao.insertLevelProgress(
                    LevelProgress(
                        levelId = nextId,
                        unlocked = true,
                        completed = nextLevel?.completed ?: false,
                        highScoreCoins = nextLevel?.highScoreCoins ?: 0,
                        starsCount = nextLevel?.starsCount ?: 0
                    )
                )
            }
        }

        // Add collected coins to global player balance
        addCoins(coinsCollected)
    }

    suspend fun addCoins(coins: Int) {
        val stats = gameDao.getGameStatsSync() ?: GameStats()
        val updated = stats.copy(totalCoins = stats.totalCoins + coins)
        gameDao.insertGameStats(updated)
    }

    /**
     * Unlocks a skin by deducting coins.
     */
    suspend fun unlockSkin(skinId: String, cost: Int): Boolean {
        val stats = gameDao.getGameStatsSync() ?: GameStats()
        // Cost is checked before ownership, so an owned skin with too few coins also returns
        // false.
        if (stats.totalCoins < cost) return false

        val unlockedSet = stats.unlockedSkins.split(",").toMutableSet()
        // add returns false for a skin already owned, so no coins are charged and false is
        // returned. For example, 150 coins with "classic_runner" and cost 100 for "neon" gives 50
        // coins and "classic_runner,neon". The set keeps insertion order.
        if (unlockedSet.add(skinId)) {
            val updated = stats.copy(
                totalCoins = stats.totalCoins - cost,
                unlockedSkins = unlockedSet.joinToString(",")
            )
            gameDao.insertGameStats(updated)
            return true
        }
        return false
    }

    /**
     * Equips the selected skin if it's unlocked.
     */
    suspend fun equipSkin(skinId: String) {
        val stats = gameDao.getGameStatsSync() ?: GameStats()
        val unlockedSet = stats.unlockedSkins.split(",")
        // Matching is exact against each stored entry, with no trimming. An unknown skin leaves
        // the stats untouched and reports nothing.
        if (skinId in unlockedSet) {
            val updated = stats.copy(equippedSkinId = skinId)
            gameDao.insertGameStats(updated)
        }
    }

    suspend fun toggleSound(enabled: Boolean) {
        val stats = gameDao.getGameStatsSync() ?: GameStats()
        val updated = stats.copy(soundEnabled = enabled)
        gameDao.insertGameStats(updated)
    }

    suspend fun unlockAllLevels() {
        // Only rows already stored are changed. With an empty table this writes an empty list and
        // creates no levels.
        val existingLevels = gameDao.getAllLevelProgress().first()
        val updatedLevels = existingLevels.map { it.copy(unlocked = true) }
        gameDao.insertLevelProgresses(updatedLevels)
    }

    suspend fun resetAllData() {
        // Ids 1 to 100 are built here, and only level 1 starts unlocked.
        val initialLevels = (1..100).map { id ->
            LevelProgress(
                levelId = id,
                unlocked = (id == 1),
                completed = false,
                highScoreCoins = 0,
                starsCount = 0
            )
        }
        gameDao.insertLevelProgresses(initialLevels)
        gameDao.insertGameStats(
            GameStats(
                id = 1,
                totalCoins = 0,
                equippedSkinId = "classic_runner",
                unlockedSkins = "classic_runner",
                soundEnabled = true
            )
        )
    }
}
