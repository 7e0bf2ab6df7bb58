/*
 * Declares the Room queries and writes for three tables: one progress row per level, a single
 * game-stats row, and custom levels. Flow-returning queries emit again whenever their table
 * changes, so callers can observe them. Suspend methods do one-off reads and writes. Every insert
 * uses REPLACE, so writing an existing primary key overwrites that row instead of failing.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import com.example.data.entity.LevelProgress
import kotlinx.coroutines.flow.Flow

@Dao
interface GameDao {
    // Level Progress operations
    @Query("SELECT * FROM level_progress_table ORDER BY levelId ASC")
    fun getAllLevelProgress(): Flow<List<LevelProgress>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevelProgress(levelProgress: LevelProgress)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevelProgresses(levels: List<LevelProgress>)

    // Game Stats operations
    @Query("SELECT * FROM game_stats_table WHERE id = 1")
    fun getGameStats(): Flow<GameStats?>

    /**
     * One-shot read of the same fixed id 1 row. It returns null until the seeding in AppDatabase's
     * creation callback has inserted it.
     */
    @Query("SELECT * FROM game_stats_table WHERE id = 1")
    suspend fun getGameStatsSync(): GameStats?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGameStats(gameStats: GameStats)
    
    // Custom Levels operations
    @Query("SELECT * FROM custom_levels_table ORDER BY id DESC")
    fun getAllCustomLevels(): Flow<List<CustomLevel>>
    
    /**
     * isPublished is stored as INTEGER, so = 1 matches true, and the highest ids come first.
     */
    @Query("SELECT * FROM custom_levels_table WHERE isPublished = 1 ORDER BY id DESC")
    fun getPublishedCustomLevels(): Flow<List<CustomLevel>>
    
    @Query("SELECT * FROM custom_levels_table WHERE id = :id")
    suspend fun getCustomLevelById(id: Int): CustomLevel?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomLevel(customLevel: CustomLevel)
    
    @Delete
    suspend fun deleteCustomLevel(customLevel: CustomLevel)
}
