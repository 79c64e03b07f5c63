/*
 * Loads a Wikipedia page by its page id into a WebView and lets the action bar add that page to
 * the favorites or remove it. Callers come in through the start overloads, which pack the page id,
 * title and coordinates into extras; onCreate reads them back under the same keys. The favorite
 * state lives in FavoritesViewModel. Each change of allFavorites rebuilds the menu,
 * onPrepareOptionsMenu then picks the add or remove title, and the menu action either deletes by
 * page id or saves the page through fetchLinkPreview with the stored coordinates.
 */
package rs.brarolix.nearbywiki

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import rs.brarolix.nearbywiki.data.UserRepo
import rs.brarolix.nearbywiki.fragment.FavoritesViewModel
import rs.brarolix.nearbywiki.model.Geosearch
import rs.brarolix.nearbywiki.networking.getPageUrlForPageId
import rs.brarolix.nearbywiki.room.FavoriteArticle

/**
 * Shows an article's mobile page; the menu action adds it to the favorites or removes it.
 */
class BrowserActivity : AppCompatActivity() {

    private lateinit var viewModel: FavoritesViewModel
    /**
     * Zero when the extra is missing, so the page URL and the favorite lookup then both use page
     * id 0.
     */
    private var pageId = 0
    /**
     * Only passed on to fetchLinkPreview when a favorite is added; missing extras give (0.0, 0.0).
     */
    private lateinit var latLng: LatLng

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        pageId = intent.getIntExtra(EXTRA_PAGE_ID, 0)
        latLng = LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0.0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0))
        title = intent.getStringExtra(EXTRA_TITLE)

        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to a
        // browser.
        webView.loadUrl(getPageUrlForPageId(pageId.toString(), UserRepo.userLocale))

        // Assigned here before any menu callback or onDestroy reads this lateinit field. Tests
        // reach the same instance through ViewModelProvider(activity).
        viewModel = ViewModelProvider(this).get(FavoritesViewModel::class.java)
        // isFavorite reads the last list, so the action's title follows every change of it.
        viewModel.allFavorites.observe(this) { invalidateOptionsMenu() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_browser, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_favorite).setTitle(
                if (viewModel.isFavorite(pageId)) R.string.action_remove_favorite else R.string.action_add_favorite)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_favorite -> {
                // The title is not changed here. It follows once the add or delete changes
                // allFavorites and the observer rebuilds the menu.
                if (viewModel.isFavorite(pageId)) viewModel.delete(pageId) else viewModel.fetchLinkPreview(pageId, latLng)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        viewModel.cancelTextCrawler()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_PAGE_ID = "page_id"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_LATITUDE = "latitude"
        private const val EXTRA_LONGITUDE = "longitude"

        @JvmStatic
        fun start(context: Context?, geosearch: Geosearch?) {
            // A null context or null row is ignored, so nothing is started.
            if (context == null || geosearch == null) return
            start(context, geosearch.pageid, geosearch.title, geosearch.position)
        }

        @JvmStatic
        fun start(context: Context, article: FavoriteArticle) {
            start(context, article.pageId, article.title, LatLng(article.latitude.toDouble(), article.longitude.toDouble()))
        }

        private fun start(context: Context, pageId: Int, title: String?, latLng: LatLng) {
            context.startActivity(Intent(context, BrowserActivity::class.java)
                    .putExtra(EXTRA_PAGE_ID, pageId)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_LATITUDE, latLng.latitude)
                    .putExtra(EXTRA_LONGITUDE, latLng.longitude))
        }
    }
}
