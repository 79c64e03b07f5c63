/*
 * Shows the details of one selected article in a bottom panel and lets the host close it. setData
 * fills in the title and distance at once, shows a text loading animation and asks
 * BottomInfoViewModel for a link preview. The observer set up in onViewCreated later fills in the
 * description and the article image from that preview. setData and loadArticlePhoto use
 * requireView and the view model, so they may only run after onViewCreated. Clicks on the close
 * icon are passed to the InteractionListener set from outside.
 */
package rs.brarolix.nearbywiki.map_components

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import rs.brarolix.nearbywiki.BrowserActivity
import rs.brarolix.nearbywiki.R
import rs.brarolix.nearbywiki.model.Geosearch
import rs.brarolix.nearbywiki.utils.GeosearchUtils

class BottomInfoFragment : Fragment() {
    /**
     * Remembers the article being shown, so repeated setData calls for the same page id skip the
     * reset and the fetch. It is also what the open button passes on.
     */
    private var lastActiveGeosearch: Geosearch? = null
    /**
     * Stays null until setInteractionListener is called, and close clicks are ignored until then.
     */
    private var interactionListener: InteractionListener? = null

    private lateinit var viewModel: BottomInfoViewModel

    fun setInteractionListener(listener: InteractionListener) {
        this.interactionListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the view model and its last preview outlive view recreation,
        // and LiveData hands that preview to the new observer at once.
        viewModel = ViewModelProvider(this)[BottomInfoViewModel::class.java]
        viewModel.linkPreviewLiveData.observe(viewLifecycleOwner) { content ->
            requireView().findViewById<TextView>(R.id.textViewDescription).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.idLottieTextLoading).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textViewDescription).text = content.description
            // Only the first preview image is used; without one, the placeholder shows.
            if (content.images.isEmpty()) {
                requireView().findViewById<LottieAnimationView>(R.id.idLottieLoading).visibility = View.GONE
                requireView().findViewById<CircleImageView>(R.id.idImageArticle).setImageResource(R.drawable.ic_wikipedia_placeholder)
            } else {
                loadArticlePhoto(content.images[0])
            }
        }
        view.findViewById<ImageView>(R.id.imageViewClose).setOnClickListener {
            interactionListener?.onCloseClicked()
        }
    }

    fun setData(data: Geosearch) {
        val geoSearch = lastActiveGeosearch
        // Example: selecting page 42 twice fetches nothing the second time, while switching to
        // page 43 clears the panel and fetches again.
        if (geoSearch == null || geoSearch.pageid != data.pageid) {
            // fetch only once
            resetInfoWindow()
            lastActiveGeosearch = data

            requireView().findViewById<TextView>(R.id.textViewTitle).text = data.title
            requireView().findViewById<TextView>(R.id.textViewDistance).text = GeosearchUtils.getDistanceAsText(data)

            // INVISIBLE rather than GONE keeps the space for the description in the layout while
            // the loading animation plays.
            requireView().findViewById<TextView>(R.id.textViewDescription).visibility = View.INVISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.idLottieTextLoading).visibility = View.VISIBLE
            viewModel.fetchLinkPreview(data.pageid)
        }

        // Set again on every call, and the listener reads lastActiveGeosearch when it is clicked,
        // not when it is set.
        requireView().findViewById<Button>(R.id.buttonOpen).setOnClickListener {
            BrowserActivity.start(activity, lastActiveGeosearch)
        }
    }

    private fun loadArticlePhoto(photoUrl: String) {
        // Load the image using the Picasso library
        requireView().findViewById<LottieAnimationView>(R.id.idLottieLoading).visibility = View.VISIBLE
        // The image loading animation stays visible until Picasso reports success or an error.
        Picasso.get()
            .load(photoUrl)
            .into(requireView().findViewById<CircleImageView>(R.id.idImageArticle), object : Callback {
                // The panel's view may be gone by the time the image comes; then nothing is shown.
                override fun onSuccess() {
                    view?.findViewById<LottieAnimationView>(R.id.idLottieLoading)?.visibility = View.GONE
                }

                override fun onError(e: Exception) {
                    Log.e("Picasso", e.message ?: "")
                    view?.findViewById<LottieAnimationView>(R.id.idLottieLoading)?.visibility = View.GONE
                    view?.findViewById<CircleImageView>(R.id.idImageArticle)
                        ?.setImageResource(R.drawable.ic_wikipedia_placeholder)
                }
            })
    }

    /**
     * Clears what the previous article left behind, so old text or an old image never shows beside
     * a new title while its preview loads.
     */
    private fun resetInfoWindow() {
        requireView().findViewById<CircleImageView>(R.id.idImageArticle).setImageResource(R.drawable.ic_wikipedia_placeholder)
        requireView().findViewById<TextView>(R.id.textViewTitle).text = ""
        requireView().findViewById<TextView>(R.id.textViewDescription).text = ""
        requireView().findViewById<TextView>(R.id.textViewDistance).text = ""
    }

    companion object {
        @JvmStatic
        fun newInstance(): BottomInfoFragment {
            return BottomInfoFragment()
        }
    }

    interface InteractionListener {
        fun onCloseClicked()
    }
}
