package rs.brarolix.nearbywiki.networking

import android.util.Log

import retrofit2.Call
import retrofit2.Callback

import rs.brarolix.nearbywiki.model.WikiResponse

object WikiRepo {
    init {
        Log.d("WikiRepo", "WikiRepo invoked")
    }

    /**
     * Builds the client from the current base URL on each call and returns the enqueued call at
     * once. The callback later receives the result or the failure.
     */
    fun getWikiArticles(radius: String, latLong: String, callback: Callback<WikiResponse>): Call<WikiResponse> =
        RetrofitClient.getClient(baseUrl).create(WikiService::class.java)
                .fetchArticles(radius, latLong)
                .apply { enqueue(callback) }

}
