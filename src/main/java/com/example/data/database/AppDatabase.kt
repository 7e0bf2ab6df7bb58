package com.example.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.dao.GameDao
import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import com.example.data.entity.LevelProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(
    entities = [LevelProgress::class, GameStats::class, CustomLevel::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun gameDao(): GameDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase {
            // The fast path skips the lock once INSTANCE is set. The re-check inside synchronized
            // stops two threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // applicationContext keeps the singleton from holding the calling activity.
                // Because no migrations are added, a version change drops every table, loses
                // progress and runs the seeding again.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "coin_run_database"
                )
                .fallbackToDestructiveMigration()
                .addCallback(AppDatabaseCallback(scope))
                .build()
                INSTANCE = instance
                instance
            }
        }
    }

    private class AppDatabaseCallback(
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // This runs only on file creation. The inserts run on a separate IO coroutine, so
            // early observers may briefly see empty tables.
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    val gameDao = database.gameDao()
                    
                    // 1. Initialize 100 Levels (1 to 100)
                    // The first level is unlocked by default.
                    val initialLevels = mutableListOf<LevelProgress>()
                    for (i in 1..100) {
                        initialLevels.add(
                            LevelProgress(
                                levelId = i,
                                unlocked = i == 1, // Level 1 is unlocked
                                completed = false,
                                highScoreCoins = 0,
                                starsCount = 0
                            )
                        )
                    }
                    gameDao.insertLevelProgresses(initialLevels)
                    
                    // 2. Initialize Default Game Stats
                    val defaultStats = GameStats(
                        id = 1,
                        totalCoins = 0,
                        equippedSkinId = "classic_runner",
                        unlockedSkins = "classic_runner",
                        soundEnabled = true
                    )
                    // The stats row must use id 1, because every stats query in GameDao filters on
                    // id = 1.
                    gameDao.insertGameStats(defaultStats)
                }
            }
        }
    }
}
