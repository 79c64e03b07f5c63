/*
 * Fetches a link preview for a Wikipedia page and publishes it for BottomInfoFragment.
 * fetchLinkPreview builds the page URL from the page id and the user's locale, hands it to the
 * shared TextCrawler and stores whatever SourceContent comes back.
 */
package rs.brarolix.nearbywiki.map_components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import rs.brarolix.nearbywiki.data.UserRepo
import rs.brarolix.nearbywiki.networking.getPageUrlForPageId

// ViewModel for BottomInfoFragment
class BottomInfoViewModel : ViewModel() {
    /**
     * Starts with no value, so observers receive nothing until the first preview arrives.
     */
    private val liveDataLinkPreview: MutableLiveData<SourceContent> by lazy { MutableLiveData<SourceContent>() }
    private val textCrawler = TextCrawler()

    val linkPreviewLiveData: LiveData<SourceContent>
        get() = liveDataLinkPreview

    fun fetchLinkPreview(pageId: Int) {
        val userLocale = UserRepo.userLocale
        val url = getPageUrlForPageId(pageId.toString(), userLocale)
        val callback = object : LinkPreviewCallback {
            override fun onPre() {
            }

            // isNull is not checked, so every result is stored.
            override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                liveDataLinkPreview.value = sourceContent
            }
        }
        textCrawler.makePreview(callback, url, 1)
    }

}
