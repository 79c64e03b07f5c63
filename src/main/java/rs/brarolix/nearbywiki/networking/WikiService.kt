package rs.brarolix.nearbywiki.networking

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import rs.brarolix.nearbywiki.model.WikiResponse

interface WikiService {

    /**
     * MediaWiki geosearch: the articles within radius metres of latLong ("lat|lon").
     */
    @GET("api.php?action=query&list=geosearch&format=json")
    fun fetchArticles(@Query("gsradius") radius: String, @Query("gscoord") latLong: String): Call<WikiResponse>
}
