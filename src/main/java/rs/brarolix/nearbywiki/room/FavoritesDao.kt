/*
 * Room queries on the favorites table: a live list of every row, plus insert, delete by pageId and
 * clear-all.
 */
package rs.brarolix.nearbywiki.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverters

@Dao
interface FavoritesDao {

    /**
     * Room re-runs this query and emits a new list whenever the table changes.
     */
    @Query("SELECT * from favorites ")
    @TypeConverters(CoordinatesConverter::class)
    fun getAllFavorites(): LiveData<List<FavoriteArticle>>

    @Query("DELETE from favorites where pageId=:pageId")
    fun deleteFavorite(pageId: Int)

    /**
     * If the pageId already exists, the stored row is kept and the new one is dropped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @TypeConverters(CoordinatesConverter::class)
    fun insert(favorite: FavoriteArticle)

    @Query("DELETE from favorites")
    fun deleteAll()

}
