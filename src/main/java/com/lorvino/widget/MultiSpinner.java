/*
 * Reads the android:entries texts once and keeps one checked flag per entry. Tapping opens a
 * multi-choice dialog over those flags, and each toggle, setSelected or clearSelection call
 * rebuilds the adapter. The spinner's only row is then the checked entries joined in entry order.
 */
package com.lorvino.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several of its entries (android:entries) in a multi-choice dialog and
 * shows them joined by commas.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener
{
	private final CharSequence[] entries;
	private final boolean[] checked;

	public MultiSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		CharSequence[] values = a.getTextArray(0);
		a.recycle();
		// Without an entries attribute both arrays are empty, so the dialog lists nothing and the
		// row is an empty string.
		entries = (values == null) ? new CharSequence[0] : values;
		checked = new boolean[entries.length];
		showSelection();
	}

	@Override
	public boolean performClick()
	{
		// The dialog opens with the current ticks, and onClick applies each toggle at once, so the
		// OK button needs no listener.
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(entries, checked, this)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		checked[which] = isChecked;
		showSelection();
	}

	public List<String> getSelected()
	{
		List<String> selected = new ArrayList<String>();
		for (int i = 0; i < entries.length; i++)
			if (checked[i])
				selected.add(entries[i].toString());
		return selected;
	}

	/**
	 * Checks the entries in selected and unchecks the others.
	 */
	public void setSelected(List<String> selected)
	{
		for (int i = 0; i < entries.length; i++)
			checked[i] = selected.contains(entries[i].toString());
		showSelection();
	}

	public void clearSelection()
	{
		setSelected(new ArrayList<String>());
	}

	private void showSelection()
	{
		// For example, with entries A, B, C and A and C checked, the row shows "A, C".
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { TextUtils.join(", ", getSelected()) }));
	}
}
