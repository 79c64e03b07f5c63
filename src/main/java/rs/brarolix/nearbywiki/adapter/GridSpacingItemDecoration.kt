/*
 * Gives grid items even gaps by splitting one spacing value between the left and right offsets of
 * each column, and can also space the outer edges. The spacing is converted from dp to pixels
 * once, at construction, using the application's display metrics.
 */
package rs.brarolix.nearbywiki.adapter

import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import rs.brarolix.nearbywiki.NearbyWikiApplication

class GridSpacingItemDecoration
    (private val spanCount: Int, spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    private val spacing: Int = dpToPx(spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30 px, the columns get left/right offsets of 30/10,
            // 20/20 and 10/30, so each inner gap sums to 30 and the outer edges get 30; integer
            // division can drop a pixel.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // Without edges, the same three columns get 0/20, 10/10 and 20/0, so inner gaps still
            // total 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }

    companion object {

        /**
         * Converting dp to pixels
         *
         * @param dp int
         * @return value in pixels
         */
        fun dpToPx(dp: Int): Int {
            val r = NearbyWikiApplication.getAppContext().resources
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).roundToInt()
        }
    }
}
