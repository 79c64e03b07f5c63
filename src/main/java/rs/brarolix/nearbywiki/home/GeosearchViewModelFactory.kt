package rs.brarolix.nearbywiki.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// this factory enables us to keep some parameters for our viewmodel (see GeosearchViewModel.kt)
class GeosearchViewModelFactory(val radius: Int, val latLong: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a GeosearchViewModel whatever class is requested, so use it only for that type.
        return GeosearchViewModel(radius, latLong) as T
    }
}
