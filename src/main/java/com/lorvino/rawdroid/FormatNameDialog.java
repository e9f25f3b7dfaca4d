/*
 * Shows a dialog for renaming a list of items in sequence, with a text field for the base name, a
 * spinner of numbering patterns from R.array.format_array, and accept and cancel buttons.
 * AcceptClickListener and CancelClickListener work through the package fields formats, spinner and
 * listener. setListener has to be called before a button is pressed, or the caller is not told
 * about the result.
 */
package com.lorvino.rawdroid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lorvino.framework.RenameItem;

import java.util.List;

public class FormatNameDialog extends Dialog
{
	List<RenameItem> formats;
	Spinner spinner;
	private Context context;
	
	FormatNameDialogListener listener;
	
	public void setListener(FormatNameDialogListener listener)
	{
		this.listener = listener;
	}

	public FormatNameDialog(Context context, List<RenameItem> formats)
	{
		super(context);
		this.context = context;
		this.formats = formats;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.format_name);
		   
		spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, R.array.format_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

	    Button b = (Button) findViewById(R.id.buttonAccept);
	    b.setOnClickListener(new AcceptClickListener(this));
	    Button c = (Button) findViewById(R.id.buttonCancel);
	    c.setOnClickListener(new CancelClickListener(this));
	}
	
	
    /**
     * Returns the number of decimal digits in value, used for zero padding. For example, 7 gives 1
     * and 250 gives 3. Values of 1000000000 or more fall through to 10, and negative values give
     * 1.
     */
    int digitsFor(int value) {
    	int v = 10;
		if (value < 10) v = 1;
		else if (value < 100) v = 2;
		else if (value < 1000) v = 3;
		else if (value < 10000) v = 4;
		else if (value < 100000) v = 5;
		else if (value < 1000000) v = 6;
		else if (value < 10000000) v = 7;
		else if (value < 100000000) v = 8;
		else if (value < 1000000000) v = 9;
		return v;
	}
}
