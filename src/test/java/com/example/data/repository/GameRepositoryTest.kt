/*
 * Tests GameRepository against a new in-memory Room database for each test. It is seeded in
 * @Before and closed in @After, so nothing carries over between tests. The cases cover replay
 * scoring and coin totals, skin purchase and equip rules, and reseeding, including a DAO wrapper
 * whose custom-level inserts throw.
 */
package com.example.data.repository

import android.database.sqlite.SQLiteException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.dao.GameDao
import com.example.data.database.AppDatabase
import com.example.data.entity.CustomLevel
import com.example.data.entity.LevelProgress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GameRepositoryTest {
    private lateinit var database: AppDatabase
    private lateinit var repository: GameRepository
    /**
     * A getter, so the DAO always comes from the database built for the current test.
     */
    private val dao get() = database.gameDao()

    @Before
    fun seed() = runBlocking {
        database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
        repository = GameRepository(dao)
        repository.ensureLevelsSeeded()
    }

    @After
    fun close() = database.close()

    @Test
    fun replayKeepsTheBestScoreAndStillAddsItsCoins() = runBlocking {
        // A first run with 8 coins and 3 stars, then a replay with 2 coins and 1 star. The best
        // results stay 8 and 3, while coins add up to 8 + 2 = 10.
        repository.completeLevel(1, 8, 3)
        repository.completeLevel(1, 2, 1)
        val levels = dao.getAllLevelProgress().first()
        // Level 1 keeps the first run's results; level 2 is unlocked but not completed, and level
        // 3 stays locked.
        assertEquals(LevelProgress(1, true, true, 8, 3), levels[0])
        assertEquals(LevelProgress(2, true, false, 0, 0), levels[1])
        assertFalse(levels[2].unlocked)
        assertEquals(10, dao.getGameStatsSync()!!.totalCoins)
    }

    @Test
    fun skinsNeedTheCoinsAreChargedOnceAndOnlyOwnedOnesEquip() = runBlocking {
        // Coins go 50, then 10 after buying bubble_champion for 40, then 50 after adding 40.
        // Buying an owned skin again returns false and charges nothing, so 50 remain.
        repository.addCoins(50)
        assertFalse(repository.unlockSkin("neon_ninja", 100))
        assertTrue(repository.unlockSkin("bubble_champion", 40))
        repository.addCoins(40)
        assertFalse(repository.unlockSkin("bubble_champion", 40))
        // neon_ninja was never bought, so classic_runner stays equipped.
        repository.equipSkin("neon_ninja")
        val stats = dao.getGameStatsSync()!!
        assertEquals(listOf(50, "classic_runner,bubble_champion", "classic_runner"), listOf(stats.totalCoins, stats.unlockedSkins, stats.equippedSkinId))
    }

    @Test
    fun seedingAgainKeepsProgressAndRestoresSamplesOnlyToAnEmptyLibrary() = runBlocking {
        // This completion adds 5 coins, checked again after the failed reseed.
        repository.completeLevel(1, 5, 2)
        // Reseeding must not undo the completion, and the sample count stays 4.
        repository.ensureLevelsSeeded()
        assertTrue(dao.getAllLevelProgress().first()[0].completed)
        assertEquals(4, dao.getAllCustomLevels().first().size)

        // Deleting every custom level leaves an empty library, the case in which samples are
        // restored.
        dao.getAllCustomLevels().first().forEach { repository.deleteCustomLevel(it) }
        // A failed sample insert leaves the stored progress and coins as they were.
        val failingInserts = object : GameDao by dao {
            override suspend fun insertCustomLevel(customLevel: CustomLevel) = throw SQLiteException("disk I/O error")
        }
        GameRepository(failingInserts).ensureLevelsSeeded()
        assertTrue(dao.getAllLevelProgress().first()[0].completed)
        assertEquals(5, dao.getGameStatsSync()!!.totalCoins)
        // With the real DAO and an empty library, the four samples come back as published levels.
        repository.ensureLevelsSeeded()
        assertEquals(4, dao.getPublishedCustomLevels().first().size)
    }
}
