/*
 * Wraps the favorites repository and runs every insert and delete on the diskIO executor, so
 * callers on the main thread don't block on storage. fetchLinkPreview builds the article URL from
 * a page id and the user's locale, then crawls a link preview of it. It saves the result as a
 * favorite with the given coordinates and publishes the preview through liveDataLinkPreview.
 * isFavorite reads only the list most recently emitted by allFavorites.
 */
package rs.brarolix.nearbywiki.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import rs.brarolix.nearbywiki.data.UserRepo
import rs.brarolix.nearbywiki.networking.getPageUrlForPageId
import rs.brarolix.nearbywiki.room.FavoriteArticle
import rs.brarolix.nearbywiki.room.FavoritesRepo
import rs.brarolix.nearbywiki.room.WikiDatabase
import rs.brarolix.nearbywiki.utils.diskIO
import java.math.BigDecimal

class FavoritesViewModel(application: Application) : AndroidViewModel(application) {

    val liveDataLinkPreview : MutableLiveData<SourceContent> by lazy { MutableLiveData<SourceContent>() }
    /**
     * A single crawler is shared by all previews, so cancelTextCrawler stops whichever one is in
     * progress.
     */
    private val textCrawler: TextCrawler = TextCrawler()
    private val repository: FavoritesRepo
    val allFavorites: LiveData<List<FavoriteArticle>>

    init {
        val favoritesDao = WikiDatabase.getDatabase(application).favoriteDao()
        repository = FavoritesRepo(favoritesDao)
        // This is the repository's own LiveData, so observers see exactly what the repository
        // emits.
        allFavorites = repository.allFavorites
    }

    fun insert(favoriteArticle: FavoriteArticle) {
        diskIO().execute(Runnable { repository.insert(favoriteArticle) })
    }

    fun delete(pageId: Int) {
        diskIO().execute(Runnable { repository.deleteFavorite(pageId) })
    }

    fun deleteAll() {
        diskIO().execute(Runnable { repository.deleteAll() })
    }

    fun fetchLinkPreview(pageId: Int, latLng: LatLng) {
        val lang: String = UserRepo.userLocale
        val url: String = getPageUrlForPageId(pageId.toString(), lang)
        val linkPreviewCallback: LinkPreviewCallback = object : LinkPreviewCallback {
            override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                var description: String = sourceContent.getDescription()
                // Keeps at most the first 100 characters, so a 250-character description is stored
                // as 100, and shorter ones are unchanged.
                if (description.length > 100) description = description.substring(0, 100)
                // Stores an empty string when the page yields no images.
                val imageUrl = if (sourceContent.images.isNotEmpty()) sourceContent.images[0] else ""
                insert(FavoriteArticle(pageId, sourceContent.title, description, imageUrl,
                        BigDecimal(latLng.latitude).toPlainString(),
                        BigDecimal(latLng.longitude).toPlainString()))
                // setValue requires the main thread, so this relies on the crawler calling onPos
                // there.
                liveDataLinkPreview.setValue(sourceContent)
            }

            override fun onPre() {}
        }
        textCrawler.makePreview(linkPreviewCallback, url, 1)
    }

    fun cancelTextCrawler(){
        textCrawler.cancel()

    }

    fun isFavorite(pageId: Int): Boolean{
        // Returns false before any list has arrived, and may lag behind an insert or delete still
        // running on diskIO.
        return allFavorites.getValue()?.any { it.pageId == pageId } ?: false
    }
}
