/*
 * Feeds a spinner or list with consecutive integers from a start value to a stop value. Each row
 * shows prefix, an optional sign, the zero-padded number and postfix, rendered through a recycled
 * TextItemBinding row. Positions map linearly to values, and getItemValue and getItemIndex convert
 * between the two.
 */
package com.mirodex.store.ntxcalendar.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirodex.store.ntxcalendar.databinding.TextItemBinding;

public class AdapterByInt extends BaseAdapter
{
	private static final String TAG = "AdapterByInt";
	int mValueStart, mValueStop;
	boolean mflagPlusSign;
	String mPrefix, mPostfix;
	LayoutInflater mInflater;
	int mDigits;
	String mFormat;

	public AdapterByInt (int _valStart, int _valStop, LayoutInflater _inflater)
	{
		this(_valStart, _valStop, "", "", true, _inflater);
	}

	public AdapterByInt (int _valStart, int _valStop, String _prefix, String _postfix, boolean _digit_0Fill, LayoutInflater _inflater)
	{
		// Once either bound is negative, every non-negative value is shown with a leading "+".
		// Example: for -12..12, the value 3 shows as "+03".
		mflagPlusSign = (_valStart < 0 || _valStop < 0) ? true : false;
		mValueStart = _valStart;
		mValueStop = _valStop;
		mInflater = _inflater;
		mPrefix = _prefix;
		mPostfix = _postfix;
		// The pad width is taken only from the stop value. Example: 0..59 gives 2 digits, so the
		// format is "%02d" and position 5 shows "05". A negative stop gives 1 digit.
		mDigits = checkDigits_decimal(_valStop);

		if (_digit_0Fill)
			mFormat = "%0"+mDigits+"d";
		else
			mFormat = "%d";
	}

	/**
	 * Counts decimal digits by dividing by 10 until the value is below 10. Example: 123 -> 12 -> 1
	 * gives 3.
	 */
	private int checkDigits_decimal (int _val) {
		int digits = 1;
		while (10 <= _val) {
			_val /= 10;
			++digits;
		}
		return digits;
	}

	@Override
	public int getCount ()
	{
		// The range is inclusive at both ends. Example: 1..31 gives 31 rows.
		return mValueStop - mValueStart + 1;
	}

	/**
	 * Has no bounds check, unlike _getItem, so callers must pass a position below getCount().
	 */
	public int getItemValue (int _position)
	{
		return mValueStart + _position;
	}

	/**
	 * Returns null past the last position. In that case getView sets null as the row text.
	 */
	private String _getItem (int _position)
	{
		if (getCount() <= _position) return null;
		int value = mValueStart + _position;

		String strSign = "";
		if (mflagPlusSign && 0 <= value)
			strSign = "+";

		return mPrefix + strSign + String.format (mFormat, value) + mPostfix;
	}

	public int getItemIndex (int _itemValue)
	{
		return _itemValue - mValueStart;
	}

	@Override
	public Object getItem (int _position)
	{
		return _getItem (_position);
	}

	@Override
	public long getItemId (int _position)
	{
		return _position;
	}

	@Override
	public View getView (int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null) {
			TextItemBinding binding = TextItemBinding.inflate(mInflater, parent, false);
			view = binding.getRoot();
			holder = new ViewHolder(binding);
			view.setTag (holder);
		} else {
			holder = (ViewHolder) view.getTag ();
		}

		String strItem = _getItem (position);
		holder.binding.tvItem.setText (strItem);

		return view;
	}

	public class ViewHolder {
		TextItemBinding binding;

		public ViewHolder(TextItemBinding binding) {
			this.binding = binding;
		}
	}
}
