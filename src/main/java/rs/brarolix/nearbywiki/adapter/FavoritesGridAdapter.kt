/*
 * Shows saved favorite articles as RecyclerView cards, each with a title, a short description and
 * a preview image that Picasso loads over a placeholder. The owning screen pushes a whole list
 * through setFavorites, which redraws every item. onBindViewHolder then fills a recycled holder
 * from that list and wires taps and long presses to the given Callback, passing it the bound
 * FavoriteArticle.
 */
package rs.brarolix.nearbywiki.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import rs.brarolix.nearbywiki.R
import rs.brarolix.nearbywiki.room.FavoriteArticle

internal class FavoritesGridAdapter(context: Context, val callback: Callback) : RecyclerView.Adapter<FavoritesGridAdapter.FavoriteViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty, so getItemCount is 0 until setFavorites is called; it is only ever replaced
     * wholesale, never edited in place.
     */
    private var favorites: List<FavoriteArticle> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val itemView = inflater.inflate(R.layout.item_favorite, parent, false)
        return FavoriteViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val current = favorites[position]
        holder.textViewTitle.text = current.title
        holder.textViewDescription.text = current.shortDescription

        // Holders are reused, so the placeholder is shown and the preview hidden before every
        // load; otherwise a card could keep the previous item's image state until Picasso answers.
        holder.imageViewPlaceholder.visibility = View.VISIBLE
        holder.imageViewPreview.visibility = View.GONE
        Picasso.get()
                // A favorite saved from a page without images has an empty URL: the placeholder stays.
                .load(current.photoUrl.ifEmpty { null })
                .into(holder.imageViewPreview, object : com.squareup.picasso.Callback {
                    // The preview replaces the placeholder only once the image has actually
                    // arrived.
                    override fun onSuccess() {
                        holder.imageViewPlaceholder.visibility = View.GONE
                        holder.imageViewPreview.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception?) {
                        e?.printStackTrace()
                        holder.imageViewPlaceholder.visibility = View.VISIBLE
                        holder.imageViewPreview.visibility = View.GONE
                    }
                })

        // Listeners are set anew on every bind so they capture this position's article, not the
        // one a recycled holder last showed.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                callback.onItemClick(current)
            }
        })

        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            override fun onLongClick(v: View): Boolean {
                callback.onItemLongClick(current)
                return true
            }
        })
    }

    override fun getItemCount(): Int {
        return favorites.size
    }

    internal fun setFavorites(favorites: List<FavoriteArticle>) {
        this.favorites = favorites
        notifyDataSetChanged()
    }

    interface Callback {
        fun onItemClick(item: FavoriteArticle)
        fun onItemLongClick(item: FavoriteArticle)
    }

    internal inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        val textViewDescription: TextView = itemView.findViewById(R.id.textViewDescription)
        val imageViewPreview: ImageView = itemView.findViewById(R.id.imageViewPreview)
        val imageViewPlaceholder: ImageView = itemView.findViewById(R.id.imageViewPlaceholder)

    }
}
