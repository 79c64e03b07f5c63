/*
 * Holds one process-wide Room database over the favorites table, created lazily with
 * double-checked locking, and hands out its DAO.
 */
package rs.brarolix.nearbywiki.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [FavoriteArticle::class], version = 2, exportSchema = false)
abstract class WikiDatabase : RoomDatabase() {
    abstract fun favoriteDao(): FavoritesDao

    companion object {
        private const val DB_NAME = "nearby_wiki_database"
        @Volatile
        private var INSTANCE: WikiDatabase? = null

        fun getDatabase(context: Context): WikiDatabase =
                INSTANCE
                        ?: synchronized(this) {
                            // Checked again under the lock, so a thread that waited here does not
                            // build a second database.
                            INSTANCE?.let { return it }
                            // The application context is used so the singleton does not keep a
                            // reference to the caller's context.
                            val instance = Room.databaseBuilder(
                                    context.applicationContext,
                                    WikiDatabase::class.java, DB_NAME
                            ).build()
                            INSTANCE = instance
                            return instance
                        }

    }
}
