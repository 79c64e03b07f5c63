/*
 * Holds the Wikipedia geosearch results for one radius and location string and exposes them as
 * LiveData. Reading data for the first time creates the backing LiveData and starts a fetch
 * through WikiRepo. The response callback turns every outcome into a list, so observers get an
 * empty list on failure as well as when nothing is found.
 */
package rs.brarolix.nearbywiki.home

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rs.brarolix.nearbywiki.model.Geosearch
import rs.brarolix.nearbywiki.model.WikiResponse
import rs.brarolix.nearbywiki.networking.WikiRepo

class GeosearchViewModel(
    var radius: Int,
    val latLong: String
) : ViewModel() {
    // first access starts fetching the articles
    private val liveData: MutableLiveData<List<Geosearch>> by lazy {
        MutableLiveData<List<Geosearch>>().also {
            fetchWikiArticles()
        }
    }

    val data: LiveData<List<Geosearch>> get() = liveData

    /**
     * Reads radius at call time, so changing the var and calling again queries the new radius.
     */
    fun fetchWikiArticles() {
        val callback: Callback<WikiResponse> = object : Callback<WikiResponse> {
            override fun onResponse(call: Call<WikiResponse>, response: Response<WikiResponse>) {
                if (response.isSuccessful) {
                    Log.d("onResponse", response.toString())
                    val wikiResponse = response.body()
                    if (wikiResponse != null) {
                        // A successful body without a query section counts as zero results, while
                        // a successful response with a null body leaves the current value
                        // unchanged.
                        if (wikiResponse.query == null) {
                            onArticlesFetched(emptyList())
                        } else {
                            onArticlesFetched(wikiResponse.query.geosearch)
                        }
                    }
                } else {
                    onArticlesFetched(emptyList())
                }
            }

            override fun onFailure(call: Call<WikiResponse>, t: Throwable) {
                t.printStackTrace()
                onArticlesFetched(emptyList())
            }
        }

        val radiusString = radius.toString()
        WikiRepo.getWikiArticles(radiusString, latLong, callback)
    }

    private fun onArticlesFetched(results: List<Geosearch>) {
        // Setting value directly, rather than posting it, requires this to run on the main thread.
        liveData.value = results
    }
}
