/*
 * Implements GameDao on a Room database with three SQLite tables: per-level progress, one
 * game-stats row and user-made custom levels. Writes pass through four adapters built once in
 * init: three INSERT OR REPLACE inserters and one DELETE by id. Each adapter binds entity fields
 * to positional parameters and stores Booleans as 1 or 0. Suspending calls run inside
 * performSuspending, while the Flow queries use createFlow, which re-runs the SELECT whenever its
 * named table changes. Reads look up columns by name and build entities field by field, so table
 * columns and entity constructors must stay in step.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.entity.CustomLevel
import com.example.data.entity.GameStats
import com.example.data.entity.LevelProgress

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Every method runs against the single RoomDatabase passed in here. The adapters are built once
 * and shared by all calls.
 */
public class GameDao_Impl(
  __db: RoomDatabase,
) : GameDao {
  /**
   * Assigned once in init; every performSuspending and createFlow call receives this database.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertLevelProgress and insertLevelProgresses, so both take the same
   * replace-on-conflict path.
   */
  private val __insertAdapterOfLevelProgress: EntityInsertAdapter<LevelProgress>

  /**
   * Used only by insertGameStats; there is no matching delete for stats rows.
   */
  private val __insertAdapterOfGameStats: EntityInsertAdapter<GameStats>

  /**
   * Used by insertCustomLevel for both new levels and overwrites of existing ones.
   */
  private val __insertAdapterOfCustomLevel: EntityInsertAdapter<CustomLevel>

  /**
   * Used by deleteCustomLevel; it binds only the id, so the other fields of the passed level play
   * no part.
   */
  private val __deleteAdapterOfCustomLevel: EntityDeleteOrUpdateAdapter<CustomLevel>

  /**
   * The database and all four adapters are set here before any method can run, so no method ever
   * sees an unset field.
   */
  init {
    this.__db = __db
    // With OR REPLACE, a row that conflicts on a key is deleted and the new row inserted, so
    // saving a level's progress twice overwrites it instead of failing.
    this.__insertAdapterOfLevelProgress = object : EntityInsertAdapter<LevelProgress>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `level_progress_table` (`levelId`,`unlocked`,`completed`,`highScoreCoins`,`starsCount`) VALUES (?,?,?,?,?)"

      // Parameters are 1-based and follow the column list. Booleans go in as integers because
      // SQLite has no boolean type: unlocked=true with completed=false binds 1 and 0.
      protected override fun bind(statement: SQLiteStatement, entity: LevelProgress) {
        statement.bindLong(1, entity.levelId.toLong())
        val _tmp: Int = if (entity.unlocked) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: Int = if (entity.completed) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        statement.bindLong(4, entity.highScoreCoins.toLong())
        statement.bindLong(5, entity.starsCount.toLong())
      }
    }
    // The stats row is replaced whole on every save. The reads below only fetch id = 1, so a row
    // saved under any other id is stored but never returned by them.
    this.__insertAdapterOfGameStats = object : EntityInsertAdapter<GameStats>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `game_stats_table` (`id`,`totalCoins`,`equippedSkinId`,`unlockedSkins`,`soundEnabled`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GameStats) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.totalCoins.toLong())
        statement.bindText(3, entity.equippedSkinId)
        // unlockedSkins goes into a single text column as given; any list format inside the string
        // is left to the caller.
        statement.bindText(4, entity.unlockedSkins)
        val _tmp: Int = if (entity.soundEnabled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
    // With a nonzero id, a row already holding that id is replaced, so saving an edited level with
    // id 7 overwrites level 7 rather than adding a copy.
    this.__insertAdapterOfCustomLevel = object : EntityInsertAdapter<CustomLevel>() {
      // An id of 0 becomes NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `custom_levels_table` (`id`,`name`,`author`,`themeOrdinal`,`layoutOrdinal`,`densityEnemies`,`densityCoins`,`hasLasers`,`hasShields`,`totalCoinsSeed`,`isPublished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Slot 1 always receives the raw id; the nullif in the SQL, not this method, turns 0 into
      // NULL.
      protected override fun bind(statement: SQLiteStatement, entity: CustomLevel) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.author)
        statement.bindLong(4, entity.themeOrdinal.toLong())
        statement.bindLong(5, entity.layoutOrdinal.toLong())
        // Densities are widened from Float to Double for SQLite REAL storage. The read paths
        // narrow them back with toFloat, and since Float to Double is exact, a saved density reads
        // back unchanged.
        statement.bindDouble(6, entity.densityEnemies.toDouble())
        statement.bindDouble(7, entity.densityCoins.toDouble())
        val _tmp: Int = if (entity.hasLasers) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.hasShields) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        statement.bindLong(10, entity.totalCoinsSeed.toLong())
        val _tmp_2: Int = if (entity.isPublished) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
      }
    }
    // Only rows whose id equals the entity's id are removed. If none match, the statement deletes
    // nothing and no error is raised.
    this.__deleteAdapterOfCustomLevel = object : EntityDeleteOrUpdateAdapter<CustomLevel>() {
      protected override fun createQuery(): String = "DELETE FROM `custom_levels_table` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CustomLevel) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  /**
   * The arguments false and true mean not read-only and inside a transaction, so the write is
   * committed atomically. Observers of level_progress_table are notified afterward.
   */
  public override suspend fun insertLevelProgress(levelProgress: LevelProgress): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLevelProgress.insert(_connection, levelProgress)
  }

  /**
   * The whole list is inserted within one transaction. If one row throws, the earlier rows roll
   * back with it; an empty list writes nothing.
   */
  public override suspend fun insertLevelProgresses(levels: List<LevelProgress>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLevelProgress.insert(_connection, levels)
  }

  public override suspend fun insertGameStats(gameStats: GameStats): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGameStats.insert(_connection, gameStats)
  }

  public override suspend fun insertCustomLevel(customLevel: CustomLevel): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCustomLevel.insert(_connection, customLevel)
  }

  /**
   * Deletion goes through handle rather than insert because the delete adapter executes a DELETE
   * statement instead of an INSERT.
   */
  public override suspend fun deleteCustomLevel(customLevel: CustomLevel): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCustomLevel.handle(_connection, customLevel)
  }

  /**
   * The Flow emits the full table sorted by levelId ascending. It re-emits after any write to
   * level_progress_table, including the inserts above.
   */
  public override fun getAllLevelProgress(): Flow<List<LevelProgress>> {
    val _sql: String = "SELECT * FROM level_progress_table ORDER BY levelId ASC"
    return createFlow(__db, false, arrayOf("level_progress_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or row mapping
      // throws.
      try {
        val _result: MutableList<LevelProgress> = mutableListOf()
        // Column positions are resolved once, before the row loop. A renamed or missing column
        // throws here instead of returning wrong data.
        val _columnIndexOfLevelId: Int = getColumnIndexOrThrow(_stmt, "levelId")
        val _columnIndexOfUnlocked: Int = getColumnIndexOrThrow(_stmt, "unlocked")
        val _columnIndexOfCompleted: Int = getColumnIndexOrThrow(_stmt, "completed")
        val _columnIndexOfHighScoreCoins: Int = getColumnIndexOrThrow(_stmt, "highScoreCoins")
        val _columnIndexOfStarsCount: Int = getColumnIndexOrThrow(_stmt, "starsCount")
        // step returns false after the last row, so an empty table yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: LevelProgress
          val _tmpLevelId: Int
          // Values are read as Long and truncated to Int; they were written from Int fields, so
          // they fit.
          _tmpLevelId = _stmt.getLong(_columnIndexOfLevelId).toInt()
          val _tmpUnlocked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUnlocked).toInt()
          // Any nonzero stored integer counts as true, so a stored 2 would read back as true.
          _tmpUnlocked = _tmp != 0
          val _tmpCompleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCompleted).toInt()
          _tmpCompleted = _tmp_1 != 0
          val _tmpHighScoreCoins: Int
          _tmpHighScoreCoins = _stmt.getLong(_columnIndexOfHighScoreCoins).toInt()
          val _tmpStarsCount: Int
          _tmpStarsCount = _stmt.getLong(_columnIndexOfStarsCount).toInt()
          _item = LevelProgress(_tmpLevelId,_tmpUnlocked,_tmpCompleted,_tmpHighScoreCoins,_tmpStarsCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits null until a row with id 1 exists, then emits that row again after each change to
   * game_stats_table.
   */
  public override fun getGameStats(): Flow<GameStats?> {
    val _sql: String = "SELECT * FROM game_stats_table WHERE id = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("game_stats_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTotalCoins: Int = getColumnIndexOrThrow(_stmt, "totalCoins")
        val _columnIndexOfEquippedSkinId: Int = getColumnIndexOrThrow(_stmt, "equippedSkinId")
        val _columnIndexOfUnlockedSkins: Int = getColumnIndexOrThrow(_stmt, "unlockedSkins")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _result: GameStats?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTotalCoins: Int
          _tmpTotalCoins = _stmt.getLong(_columnIndexOfTotalCoins).toInt()
          val _tmpEquippedSkinId: String
          _tmpEquippedSkinId = _stmt.getText(_columnIndexOfEquippedSkinId)
          val _tmpUnlockedSkins: String
          _tmpUnlockedSkins = _stmt.getText(_columnIndexOfUnlockedSkins)
          val _tmpSoundEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp != 0
          _result = GameStats(_tmpId,_tmpTotalCoins,_tmpEquippedSkinId,_tmpUnlockedSkins,_tmpSoundEnabled)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the stats row once instead of observing it. The arguments true and false mean read-only
   * and without a transaction, and the result is the current row or null.
   */
  public override suspend fun getGameStatsSync(): GameStats? {
    val _sql: String = "SELECT * FROM game_stats_table WHERE id = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTotalCoins: Int = getColumnIndexOrThrow(_stmt, "totalCoins")
        val _columnIndexOfEquippedSkinId: Int = getColumnIndexOrThrow(_stmt, "equippedSkinId")
        val _columnIndexOfUnlockedSkins: Int = getColumnIndexOrThrow(_stmt, "unlockedSkins")
        val _columnIndexOfSoundEnabled: Int = getColumnIndexOrThrow(_stmt, "soundEnabled")
        val _result: GameStats?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTotalCoins: Int
          _tmpTotalCoins = _stmt.getLong(_columnIndexOfTotalCoins).toInt()
          val _tmpEquippedSkinId: String
          _tmpEquippedSkinId = _stmt.getText(_columnIndexOfEquippedSkinId)
          val _tmpUnlockedSkins: String
          _tmpUnlockedSkins = _stmt.getText(_columnIndexOfUnlockedSkins)
          val _tmpSoundEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSoundEnabled).toInt()
          _tmpSoundEnabled = _tmp != 0
          _result = GameStats(_tmpId,_tmpTotalCoins,_tmpEquippedSkinId,_tmpUnlockedSkins,_tmpSoundEnabled)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every custom level, highest id first, and re-emits whenever custom_levels_table
   * changes.
   */
  public override fun getAllCustomLevels(): Flow<List<CustomLevel>> {
    val _sql: String = "SELECT * FROM custom_levels_table ORDER BY id DESC"
    return createFlow(__db, false, arrayOf("custom_levels_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<CustomLevel> = mutableListOf()
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfThemeOrdinal: Int = getColumnIndexOrThrow(_stmt, "themeOrdinal")
        val _columnIndexOfLayoutOrdinal: Int = getColumnIndexOrThrow(_stmt, "layoutOrdinal")
        val _columnIndexOfDensityEnemies: Int = getColumnIndexOrThrow(_stmt, "densityEnemies")
        val _columnIndexOfDensityCoins: Int = getColumnIndexOrThrow(_stmt, "densityCoins")
        val _columnIndexOfHasLasers: Int = getColumnIndexOrThrow(_stmt, "hasLasers")
        val _columnIndexOfHasShields: Int = getColumnIndexOrThrow(_stmt, "hasShields")
        val _columnIndexOfTotalCoinsSeed: Int = getColumnIndexOrThrow(_stmt, "totalCoinsSeed")
        val _columnIndexOfIsPublished: Int = getColumnIndexOrThrow(_stmt, "isPublished")
        // Each pass builds one CustomLevel. Its constructor takes arguments in this order, so the
        // positional call below must match it.
        while (_stmt.step()) {
          val _item: CustomLevel
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAuthor: String
          _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
          val _tmpThemeOrdinal: Int
          _tmpThemeOrdinal = _stmt.getLong(_columnIndexOfThemeOrdinal).toInt()
          val _tmpLayoutOrdinal: Int
          _tmpLayoutOrdinal = _stmt.getLong(_columnIndexOfLayoutOrdinal).toInt()
          val _tmpDensityEnemies: Float
          // The REAL value is narrowed back to Float to match the entity field.
          _tmpDensityEnemies = _stmt.getDouble(_columnIndexOfDensityEnemies).toFloat()
          val _tmpDensityCoins: Float
          _tmpDensityCoins = _stmt.getDouble(_columnIndexOfDensityCoins).toFloat()
          val _tmpHasLasers: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasLasers).toInt()
          _tmpHasLasers = _tmp != 0
          val _tmpHasShields: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShields).toInt()
          _tmpHasShields = _tmp_1 != 0
          val _tmpTotalCoinsSeed: Int
          _tmpTotalCoinsSeed = _stmt.getLong(_columnIndexOfTotalCoinsSeed).toInt()
          val _tmpIsPublished: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPublished).toInt()
          _tmpIsPublished = _tmp_2 != 0
          _item = CustomLevel(_tmpId,_tmpName,_tmpAuthor,_tmpThemeOrdinal,_tmpLayoutOrdinal,_tmpDensityEnemies,_tmpDensityCoins,_tmpHasLasers,_tmpHasShields,_tmpTotalCoinsSeed,_tmpIsPublished)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The filter isPublished = 1 matches exactly the rows the insert adapter stored with isPublished
   * true. The Flow still re-runs on any change to the table, including changes to unpublished
   * levels.
   */
  public override fun getPublishedCustomLevels(): Flow<List<CustomLevel>> {
    val _sql: String = "SELECT * FROM custom_levels_table WHERE isPublished = 1 ORDER BY id DESC"
    return createFlow(__db, false, arrayOf("custom_levels_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<CustomLevel> = mutableListOf()
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfThemeOrdinal: Int = getColumnIndexOrThrow(_stmt, "themeOrdinal")
        val _columnIndexOfLayoutOrdinal: Int = getColumnIndexOrThrow(_stmt, "layoutOrdinal")
        val _columnIndexOfDensityEnemies: Int = getColumnIndexOrThrow(_stmt, "densityEnemies")
        val _columnIndexOfDensityCoins: Int = getColumnIndexOrThrow(_stmt, "densityCoins")
        val _columnIndexOfHasLasers: Int = getColumnIndexOrThrow(_stmt, "hasLasers")
        val _columnIndexOfHasShields: Int = getColumnIndexOrThrow(_stmt, "hasShields")
        val _columnIndexOfTotalCoinsSeed: Int = getColumnIndexOrThrow(_stmt, "totalCoinsSeed")
        val _columnIndexOfIsPublished: Int = getColumnIndexOrThrow(_stmt, "isPublished")
        while (_stmt.step()) {
          val _item: CustomLevel
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAuthor: String
          _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
          val _tmpThemeOrdinal: Int
          _tmpThemeOrdinal = _stmt.getLong(_columnIndexOfThemeOrdinal).toInt()
          val _tmpLayoutOrdinal: Int
          _tmpLayoutOrdinal = _stmt.getLong(_columnIndexOfLayoutOrdinal).toInt()
          val _tmpDensityEnemies: Float
          _tmpDensityEnemies = _stmt.getDouble(_columnIndexOfDensityEnemies).toFloat()
          val _tmpDensityCoins: Float
          _tmpDensityCoins = _stmt.getDouble(_columnIndexOfDensityCoins).toFloat()
          val _tmpHasLasers: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasLasers).toInt()
          _tmpHasLasers = _tmp != 0
          val _tmpHasShields: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShields).toInt()
          _tmpHasShields = _tmp_1 != 0
          val _tmpTotalCoinsSeed: Int
          _tmpTotalCoinsSeed = _stmt.getLong(_columnIndexOfTotalCoinsSeed).toInt()
          val _tmpIsPublished: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPublished).toInt()
          _tmpIsPublished = _tmp_2 != 0
          _item = CustomLevel(_tmpId,_tmpName,_tmpAuthor,_tmpThemeOrdinal,_tmpLayoutOrdinal,_tmpDensityEnemies,_tmpDensityCoins,_tmpHasLasers,_tmpHasShields,_tmpTotalCoinsSeed,_tmpIsPublished)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCustomLevelById(id: Int): CustomLevel? {
    val _sql: String = "SELECT * FROM custom_levels_table WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are 1-based; the single placeholder receives the requested id.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
        val _columnIndexOfThemeOrdinal: Int = getColumnIndexOrThrow(_stmt, "themeOrdinal")
        val _columnIndexOfLayoutOrdinal: Int = getColumnIndexOrThrow(_stmt, "layoutOrdinal")
        val _columnIndexOfDensityEnemies: Int = getColumnIndexOrThrow(_stmt, "densityEnemies")
        val _columnIndexOfDensityCoins: Int = getColumnIndexOrThrow(_stmt, "densityCoins")
        val _columnIndexOfHasLasers: Int = getColumnIndexOrThrow(_stmt, "hasLasers")
        val _columnIndexOfHasShields: Int = getColumnIndexOrThrow(_stmt, "hasShields")
        val _columnIndexOfTotalCoinsSeed: Int = getColumnIndexOrThrow(_stmt, "totalCoinsSeed")
        val _columnIndexOfIsPublished: Int = getColumnIndexOrThrow(_stmt, "isPublished")
        val _result: CustomLevel?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAuthor: String
          _tmpAuthor = _stmt.getText(_columnIndexOfAuthor)
          val _tmpThemeOrdinal: Int
          _tmpThemeOrdinal = _stmt.getLong(_columnIndexOfThemeOrdinal).toInt()
          val _tmpLayoutOrdinal: Int
          _tmpLayoutOrdinal = _stmt.getLong(_columnIndexOfLayoutOrdinal).toInt()
          val _tmpDensityEnemies: Float
          _tmpDensityEnemies = _stmt.getDouble(_columnIndexOfDensityEnemies).toFloat()
          val _tmpDensityCoins: Float
          _tmpDensityCoins = _stmt.getDouble(_columnIndexOfDensityCoins).toFloat()
          val _tmpHasLasers: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasLasers).toInt()
          _tmpHasLasers = _tmp != 0
          val _tmpHasShields: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasShields).toInt()
          _tmpHasShields = _tmp_1 != 0
          val _tmpTotalCoinsSeed: Int
          _tmpTotalCoinsSeed = _stmt.getLong(_columnIndexOfTotalCoinsSeed).toInt()
          val _tmpIsPublished: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPublished).toInt()
          _tmpIsPublished = _tmp_2 != 0
          _result = CustomLevel(_tmpId,_tmpName,_tmpAuthor,_tmpThemeOrdinal,_tmpLayoutOrdinal,_tmpDensityEnemies,_tmpDensityCoins,_tmpHasLasers,_tmpHasShields,_tmpTotalCoinsSeed,_tmpIsPublished)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are listed because every field here maps directly to an integer, real or
   * text column.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
