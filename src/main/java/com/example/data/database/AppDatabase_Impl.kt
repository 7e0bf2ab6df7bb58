/*
 * Implements the abstract AppDatabase for Room. It supplies the open delegate that creates, drops
 * and validates the three tables, an invalidation tracker that lets Flow queries react to writes,
 * and a lazily built GameDao_Impl. Room calls createOpenDelegate when opening the file.
 * createAllTables runs on a fresh file and stores the identity hash in room_master_table, while
 * onValidateSchema compares each live table with the expected columns and reports the first
 * mismatch. The table names in createAllTables, dropAllTables, the tracker and clearAllTables must
 * stay in step with the entities and with each other.
 */
package com.example.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.example.data.dao.GameDao
import com.example.data.dao.GameDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Lazy means the DAO is built on the first gameDao() call and then reused. Kotlin's default lazy
   * mode is synchronized, so concurrent callers get the same object.
   */
  private val _gameDao: Lazy<GameDao> = lazy {
    GameDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version and matches version = 2 on AppDatabase. The first
    // string is the same hash that createAllTables writes into room_master_table. Room compares
    // the stored value with these strings when opening an existing file.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "d643fb656e6cd272b724675317420725", "4b09f846eb0fd24a6a3bac7bec86c740") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `level_progress_table` (`levelId` INTEGER NOT NULL, `unlocked` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `highScoreCoins` INTEGER NOT NULL, `starsCount` INTEGER NOT NULL, PRIMARY KEY(`levelId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `game_stats_table` (`id` INTEGER NOT NULL, `totalCoins` INTEGER NOT NULL, `equippedSkinId` TEXT NOT NULL, `unlockedSkins` TEXT NOT NULL, `soundEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // With AUTOINCREMENT, SQLite never reuses an id after a row is deleted, which keeps the id
        // DESC ordering in GameDao newest first.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_levels_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `author` TEXT NOT NULL, `themeOrdinal` INTEGER NOT NULL, `layoutOrdinal` INTEGER NOT NULL, `densityEnemies` REAL NOT NULL, `densityCoins` REAL NOT NULL, `hasLasers` INTEGER NOT NULL, `hasShields` INTEGER NOT NULL, `totalCoinsSeed` INTEGER NOT NULL, `isPublished` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id 42 holds the single identity hash. INSERT OR REPLACE keeps exactly one
        // such row however often this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd643fb656e6cd272b724675317420725')")
      }

      // Only the three entity tables are dropped, not room_master_table. Room calls this during
      // the destructive fallback and then calls createAllTables again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `level_progress_table`")
        connection.execSQL("DROP TABLE IF EXISTS `game_stats_table`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_levels_table`")
      }

      // Nothing happens here. First-run seeding is done by the callback that
      // AppDatabase.getDatabase registers.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // The invalidation tracker starts on every open, so writes to the tracked tables reach
        // Flow queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // This clears full-text-search sync triggers before a migration. None of the three tables
        // here is a full-text table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, it builds the expected TableInfo, reads the live one with read(),
      // and returns false with an Expected/Found message at the first difference. It returns true
      // only when all three tables match. The Column arguments are name, SQLite type, not-null,
      // primary-key position (1 for the key, 0 otherwise), default value and origin.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLevelProgressTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLevelProgressTable.put("levelId", TableInfo.Column("levelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelProgressTable.put("unlocked", TableInfo.Column("unlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelProgressTable.put("completed", TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelProgressTable.put("highScoreCoins", TableInfo.Column("highScoreCoins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelProgressTable.put("starsCount", TableInfo.Column("starsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLevelProgressTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLevelProgressTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLevelProgressTable: TableInfo = TableInfo("level_progress_table", _columnsLevelProgressTable, _foreignKeysLevelProgressTable, _indicesLevelProgressTable)
        val _existingLevelProgressTable: TableInfo = read(connection, "level_progress_table")
        // A renamed or missing column, or a different NOT NULL setting in level_progress_table,
        // makes this comparison fail and stops validation here.
        if (!_infoLevelProgressTable.equals(_existingLevelProgressTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |level_progress_table(com.example.data.entity.LevelProgress).
              | Expected:
              |""".trimMargin() + _infoLevelProgressTable + """
              |
              | Found:
              |""".trimMargin() + _existingLevelProgressTable)
        }
        val _columnsGameStatsTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGameStatsTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameStatsTable.put("totalCoins", TableInfo.Column("totalCoins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameStatsTable.put("equippedSkinId", TableInfo.Column("equippedSkinId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameStatsTable.put("unlockedSkins", TableInfo.Column("unlockedSkins", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameStatsTable.put("soundEnabled", TableInfo.Column("soundEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameStatsTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameStatsTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGameStatsTable: TableInfo = TableInfo("game_stats_table", _columnsGameStatsTable, _foreignKeysGameStatsTable, _indicesGameStatsTable)
        val _existingGameStatsTable: TableInfo = read(connection, "game_stats_table")
        if (!_infoGameStatsTable.equals(_existingGameStatsTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |game_stats_table(com.example.data.entity.GameStats).
              | Expected:
              |""".trimMargin() + _infoGameStatsTable + """
              |
              | Found:
              |""".trimMargin() + _existingGameStatsTable)
        }
        val _columnsCustomLevelsTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is recorded only as primary-key position 1; nothing in these column checks looks at
        // AUTOINCREMENT.
        _columnsCustomLevelsTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("author", TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("themeOrdinal", TableInfo.Column("themeOrdinal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("layoutOrdinal", TableInfo.Column("layoutOrdinal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("densityEnemies", TableInfo.Column("densityEnemies", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("densityCoins", TableInfo.Column("densityCoins", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("hasLasers", TableInfo.Column("hasLasers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("hasShields", TableInfo.Column("hasShields", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("totalCoinsSeed", TableInfo.Column("totalCoinsSeed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomLevelsTable.put("isPublished", TableInfo.Column("isPublished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomLevelsTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomLevelsTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomLevelsTable: TableInfo = TableInfo("custom_levels_table", _columnsCustomLevelsTable, _foreignKeysCustomLevelsTable, _indicesCustomLevelsTable)
        val _existingCustomLevelsTable: TableInfo = read(connection, "custom_levels_table")
        if (!_infoCustomLevelsTable.equals(_existingCustomLevelsTable)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_levels_table(com.example.data.entity.CustomLevel).
              | Expected:
              |""".trimMargin() + _infoCustomLevelsTable + """
              |
              | Found:
              |""".trimMargin() + _existingCustomLevelsTable)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow or view tables are declared, so the tracker watches exactly the three named tables.
   * A write to any of them re-runs the Flow queries that read it.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "level_progress_table", "game_stats_table", "custom_levels_table")
  }

  public override fun clearAllTables() {
    // false says there are no foreign keys to handle, which matches the empty foreign-key sets
    // used in validation. Rows are deleted while the tables and room_master_table remain.
    super.performClear(false, "level_progress_table", "game_stats_table", "custom_levels_table")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Only GameDao is registered, mapped to the converter list that GameDao_Impl reports.
    _typeConvertersMap.put(GameDao::class, GameDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * This hook and createAutoMigrations both return empty collections, so version changes fall
   * through to the destructive fallback set in AppDatabase.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun gameDao(): GameDao = _gameDao.value
}
