/*
 * Base type for screens that are handed a list of rows to show through setArticles.
 */
package rs.brarolix.nearbywiki.fragment;

import androidx.fragment.app.Fragment;

import java.util.List;

import rs.brarolix.nearbywiki.model.RecyclerItem;

public abstract class BaseFragment extends Fragment {

    public abstract void setArticles(List<RecyclerItem> data);

}
