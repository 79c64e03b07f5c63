/*
 * Forwards favorites reads and writes to the DAO; the live list query is created once, at
 * construction, and shared by every observer.
 */
package rs.brarolix.nearbywiki.room

import androidx.lifecycle.LiveData

class FavoritesRepo(private val favoritesDao: FavoritesDao) {
    val allFavorites: LiveData<List<FavoriteArticle>> = favoritesDao.getAllFavorites()

    fun insert(favorite: FavoriteArticle) {
        favoritesDao.insert(favorite)
    }

    fun deleteFavorite(pageId: Int) {
        favoritesDao.deleteFavorite(pageId)
    }

    fun deleteAll() {
        favoritesDao.deleteAll()
    }
}
