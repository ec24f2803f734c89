/*
 * Shows a fixed string array, loaded from an array resource, as spinner rows. Both the closed view
 * and the drop-down list use the same TextItemBinding layout, and rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirodex.store.ntxcalendar.databinding.TextItemBinding;

public class AdapterByResource extends BaseAdapter
{
	Context mContext;
	String[] mArys;

  LayoutInflater mInflater;
	public AdapterByResource(Context _context, int _resources_array_id, LayoutInflater _inflater) {
		mContext = _context;
    mInflater = _inflater;
		// The strings are read once, here, so later changes to the resources are not reflected in
		// the list.
		mArys = _context.getResources().getStringArray (_resources_array_id);
	}

	@Override
	public int getCount() {
		return mArys.length;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of an exception, but only for positions past
		// the end. A negative position still indexes the array.
		if (position >= getCount ())
			return null;
		return mArys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextItemBinding binding;

		public ViewHolder(TextItemBinding binding) {
			this.binding = binding;
		}
	}

	/**
	 * Reuses the holder from a recycled view instead of inflating a new layout. Indexes mArys
	 * directly, with no bounds check.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			TextItemBinding binding = TextItemBinding.inflate(mInflater, parent, false);
			view = binding.getRoot();
			holder = new ViewHolder(binding);
			view.setTag (holder);
		} else {
			holder = (ViewHolder) view.getTag ();
		}

		String strItem = mArys [position];
		holder.binding.tvItem.setText (strItem);

		return view;
	}

	/**
	 * Builds the rows of the open drop-down list the same way getView builds the closed view.
	 */
	@Override
	public View getDropDownView (final int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			TextItemBinding binding = TextItemBinding.inflate(mInflater, parent, false);
			view = binding.getRoot();
			holder = new ViewHolder(binding);
			view.setTag (holder);
		} else {
			holder = (ViewHolder) view.getTag ();
		}

		String strItem = mArys [position];
		holder.binding.tvItem.setText(strItem);

		return view;
	}
}
