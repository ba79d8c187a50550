/*
 * Gives typed access to the check box, count editor and hall label of one list row. Each view is
 * looked up by id in the root view on first request and cached in a field for later calls.
 */
package com.cyrario.activities.gazet_delivery.konserz_edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

public class KonserzGazetRowL1ViewWrapper  extends ViewWrapper{
	private CheckBox mKonszGazetCheckBox = null;
	private EditText mKonszGazetInputEditor = null;
	private TextView tvHallNumber = null;
	
	public KonserzGazetRowL1ViewWrapper(View rootView) {
		super(rootView);
	}

	public CheckBox getKonszGazetCheckBox(){
		// If findViewById returns null, the cache stays null and the lookup is repeated on the
		// next call.
		if(mKonszGazetCheckBox==null) mKonszGazetCheckBox = (CheckBox) getRootView().findViewById( R.id.konszGazetCheckBox );
		return mKonszGazetCheckBox;
	}

	public EditText getKonszGazetInputEditor() {
		if(mKonszGazetInputEditor==null) mKonszGazetInputEditor = (EditText) getRootView().findViewById( R.id.konszGazetInputEditor );
		return mKonszGazetInputEditor;
	}
	
	public TextView getHallNumber(){
		if(tvHallNumber==null) tvHallNumber = (TextView) getRootView().findViewById(R.id.tvHallNumber);
		return tvHallNumber;		
	}
}
