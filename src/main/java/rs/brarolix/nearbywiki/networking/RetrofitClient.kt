package rs.brarolix.nearbywiki.networking

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rs.brarolix.nearbywiki.utils.mainIO

object RetrofitClient {

    /**
     * Callbacks are posted to the main thread, where they set LiveData and touch views.
     */
    fun getClient(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(mainIO())
            .build()
}
