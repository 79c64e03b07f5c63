/*
 * Room table of saved articles keyed by a caller-supplied pageId, with coordinates stored as text.
 */
package rs.brarolix.nearbywiki.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorites")
data class FavoriteArticle(
        @PrimaryKey(autoGenerate = false)
        val pageId: Int,
        val title: String,
        val shortDescription: String,
        val photoUrl: String,
        val latitude: String,
        val longitude: String
)
