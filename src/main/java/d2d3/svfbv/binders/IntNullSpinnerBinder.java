/*
 * Binds one nullable int field to a Spinner whose entries come from the abstract enum methods.
 * attach gives the spinner the adapter and the listener. show turns the stored value into a
 * position through getIndex, falling back to getNullIndex, and selects that entry. A user's choice
 * comes back through the listener, which writes getEnumValue for that entry or getDefaultValue for
 * the null entry. A choice writes nothing until bindField has given the binder a field.
 */
package d2d3.svfbv.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;
import support.values.Val;

/**
 * A nullable int field in a Spinner whose entries the subclass gives: the spinner selects the
 * field's entry, and a choice writes that entry's value (the default value for the null entry).
 */
public abstract class IntNullSpinnerBinder extends Binder {
	private final int mResource;
	private final int mTextViewResourceId;

	/**
	 * Reads the count, names and ids through the abstract methods on every call, so the entries
	 * are whatever the subclass returns at that moment.
	 */
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return countEnum();
		}

		@Override
		public Object getItem(int position) {
			return getEnumName(position);
		}

		@Override
		public long getItemId(int position) {
			return getEnumIdentifier(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and inflates mResource only when there is none; the row must
			// contain a TextView with mTextViewResourceId, or setText fails.
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
			((TextView) row.findViewById(mTextViewResourceId)).setText(getEnumName(position));
			return row;
		}
	};

	private final AdapterView.OnItemSelectedListener mListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			ValueField f = field(0);
			// the spinner also reports the selection that the field itself made
			if (f == null || position == index(f)) return;
			// Example: with the null entry at 0, choosing 0 writes getDefaultValue() and choosing
			// 3 writes getEnumValue(3); changed is called only when the setter reports a new
			// value.
			if (position == getNullIndex() ? f.setValue(getDefaultValue()) : f.setInt(getEnumValue(position)))
				changed(f);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	public IntNullSpinnerBinder(int resource, int textViewResourceId) {
		mResource = resource;
		mTextViewResourceId = textViewResourceId;
	}

	public abstract long getEnumIdentifier(int pos);

	public abstract int countEnum();

	public abstract CharSequence getEnumName(int pos);

	public abstract int getEnumValue(int pos);

	/** The entry that shows the stored value; an empty value for none. */
	public abstract Value getIndex(Val storedValue);

	public abstract int getNullIndex();

	/** What choosing the null entry writes. */
	public abstract Value getDefaultValue();

	public void bindSpinner(Spinner spinner) {
		setView(spinner);
	}

	public void bindField(ValueField field) {
		setFields(field);
	}

	/**
	 * Shared by show and the listener so both agree on positions; an empty result from getIndex
	 * stands for the null entry.
	 */
	private int index(ValueField f) {
		Value index = getIndex(f);
		return index.isNull() ? getNullIndex() : index.getInt();
	}

	@Override
	protected void attach(View view) {
		Spinner spinner = (Spinner) view;
		spinner.setAdapter(mAdapter);
		spinner.setOnItemSelectedListener(mListener);
	}

	@Override
	protected void detach(View view) {
		((Spinner) view).setOnItemSelectedListener(null);
	}

	@Override
	protected void show(View view) {
		Spinner spinner = (Spinner) view;
		int index = index(field(0));
		// The position is set only when it differs. When setSelection does fire the listener, that
		// position already equals index(f), so nothing is written back.
		if (spinner.getSelectedItemPosition() != index) spinner.setSelection(index);
	}
}
