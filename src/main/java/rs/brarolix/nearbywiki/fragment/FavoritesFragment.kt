/*
 * Shows the saved favorite articles in a two-column grid that is fed by the FavoritesViewModel's
 * allFavorites LiveData. Tapping an item opens it in BrowserActivity. A long press asks for
 * confirmation and then deletes the item by page id through the view model. The swipe-to-refresh
 * layout serves only as a loading spinner: gestures are disabled, it starts out refreshing, and
 * the list observer clears it. Each resume reports the screen to analytics under the class's
 * simple name.
 */
package rs.brarolix.nearbywiki.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import rs.brarolix.nearbywiki.BrowserActivity
import rs.brarolix.nearbywiki.R
import rs.brarolix.nearbywiki.adapter.FavoritesGridAdapter
import rs.brarolix.nearbywiki.adapter.GridSpacingItemDecoration
import rs.brarolix.nearbywiki.analitics.trackScreen
import rs.brarolix.nearbywiki.room.FavoriteArticle

/**
 * These extensions run findViewById on every access and cache nothing, so each
 * requireView().recyclerView below is a fresh lookup.
 */
private val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
private val View.swipeToRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeToRefreshLayout)

class FavoritesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, FavoritesGridAdapter.Callback {

    private lateinit var viewModel : FavoritesViewModel

    override fun onResume() {
        super.onResume()

        trackScreen(this.javaClass.simpleName, this.javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        requireView().recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 6, false))
        registerForContextMenu(requireView().recyclerView)

        val adapter = FavoritesGridAdapter(requireContext(), this)
        requireView().recyclerView.adapter = adapter

        // Refresh by gesture is turned off and onRefresh is empty, so the spinner shows only until
        // the observer first receives a list.
        requireView().swipeToRefreshLayout.isEnabled = false
        requireView().swipeToRefreshLayout.setColorSchemeResources(R.color.dark_wikipedia_text)
        requireView().swipeToRefreshLayout.setOnRefreshListener(this)
        requireView().swipeToRefreshLayout.isRefreshing = true

        // Passing this as the owner scopes the view model to this fragment rather than to the
        // hosting activity, so it outlives configuration changes but is not shared.
        viewModel = ViewModelProvider(this).get(FavoritesViewModel::class.java)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed. Without
        // it, a re-created view would pile up observers that call requireView() on a dead view.
        viewModel.allFavorites.observe(viewLifecycleOwner, object : Observer<List<FavoriteArticle>> {
            override fun onChanged(favorites: List<FavoriteArticle>?) { // Update the cached copy of the favorites in the adapter.
                requireView().swipeToRefreshLayout.isRefreshing = false
                // A null emission only stops the spinner and leaves the adapter's current list
                // untouched.
                if (favorites != null) {
                    adapter.setFavorites(favorites)
                }
            }
        })
    }

    override fun onItemClick(item: FavoriteArticle) {
        BrowserActivity.start(requireContext(), item)
    }

    // Nothing is removed from the adapter here. The grid changes only when allFavorites emits a
    // list without the deleted page.
    override fun onItemLongClick(item: FavoriteArticle) {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.Favorites_Dialog_Title_Delete)
                .setMessage(R.string.Favorites_Dialog_Message_Delete)
                .setPositiveButton(R.string.Favorites_Dialog_ButtonPositive_Delete, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        viewModel.delete(item.pageId)
                        dialog?.dismiss()
                    }
                })
                .setNegativeButton(R.string.Favorites_Dialog_ButtonNegative_Delete, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                .create()
                .show()
    }

    // Kept empty because the layout has refresh gestures disabled, so this listener is never
    // expected to fire from a swipe.
    override fun onRefresh() {}

    companion object {

        /**
         * Lets Java callers write FavoritesFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = FavoritesFragment()
    }
}
