/*
 * Holds a list of BaseResource items and offers a case-insensitive name filter over it; subclasses
 * draw the rows. The constructor points both the original and the filtered list at the caller's
 * list. ItemFilter builds a new list from the original on Filter's worker thread, then
 * publishResults swaps it in as filteredData on the UI thread and notifies the view. From then on
 * getCount and getItem follow the filter, while getData keeps returning the unfiltered list.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import application.resources.BaseResource;

import com.norrilia.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements Filterable {
	private List<BaseResource> originalData = null;
	private List<BaseResource> filteredData = null;
	private ItemFilter mFilter = new ItemFilter();
	private BaseActivity activity;
	private LayoutInflater mInflater;

	public CustomAdapter(BaseActivity activity, List<BaseResource> mData) {
		this.filteredData = mData;
		this.originalData = mData;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public List<BaseResource> getData() {
		return originalData;
	}

	public LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	protected BaseActivity getBaseActivity() {
		return this.activity;
	}

	@Override
	public int getCount() {
		// A null data list counts as empty.
		if(filteredData == null)
			return 0;
		else 
			return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same item can get a different id after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Subclasses supply the row views; this base class supplies none.
		return null;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lower-casing both query and names makes matching case-insensitive; for example, the
			// query "Ast" matches the name "Vedic astrology".
			String filterString = constraint == null ? null : constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<BaseResource> list = originalData;

			// Requires originalData to be non-null.
			int count = list.size();
			final ArrayList<BaseResource> nlist = new ArrayList<BaseResource>(
					count);

			BaseResource resource;

			// A null or empty query restores the full list.
			if (filterString != null && filterString.length() != 0) {
				for (int i = 0; i < count; i++) {
					resource = list.get(i);
					if (resource.getName().toLowerCase()
							.contains(filterString)) {
						nlist.add(resource);
					}
				}
			} else {
				nlist.addAll(originalData);
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Only the filtered reference is replaced, so originalData stays intact for the next
			// query.
			filteredData = (ArrayList<BaseResource>) results.values;
			notifyDataSetChanged();
		}

	}
}
