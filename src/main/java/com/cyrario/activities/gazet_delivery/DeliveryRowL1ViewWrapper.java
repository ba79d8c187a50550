/*
 * Gives typed access to the child views of one delivery list row. Each getter looks its view up by
 * id under the root on first use and caches it in a field. Later calls return the cached view
 * without another findViewById. DeliveryRowL2ViewWrapper builds on these getters to switch which
 * editor groups are visible.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.groundspam.common.ViewWrapper;
import com.cyrario.R;

@SuppressWarnings("javadoc")
public class DeliveryRowL1ViewWrapper extends ViewWrapper {
	
	public DeliveryRowL1ViewWrapper(View rootView) {
		super(rootView);
	}

	/**
	 * Each field starts null and is filled by its getter. A lookup that finds nothing leaves the
	 * field null, so that getter searches again on the next call.
	 */
	private Button btCalc = null;
	private Button btDublicate = null;
	private TextView mtvGazetName = null;
	private EditText edPoChasnomu = null;
	private EditText edPoYashikam = null;
	private EditText edPoKvartiram = null;
	private EditText edPoKonserz = null;
	private Button btnKonserz = null;
	private LinearLayout llChasniyEditors = null;
	private LinearLayout llPoYashikamEditors = null;
	private LinearLayout llPoKvartiramEditors = null;
	private LinearLayout llPoKonserzamEditors = null;
	
	/**
	 * The root's findViewById result is cast straight to Button. The same pattern, with the
	 * matching widget type, repeats for every getter below.
	 */
	public Button getBtCalc() {
		if( btCalc == null ) {
			btCalc = (Button) getRootView().findViewById(R.id.btCalc);
		}
		return btCalc;
	}
	
	public Button getBtDublicate() {
		if( btDublicate == null ) {
			btDublicate = (Button) getRootView().findViewById(R.id.btDublicate);
		}
		return btDublicate;
	}

	public TextView getGazetName() {
		if( mtvGazetName == null ) {
			mtvGazetName = (TextView) getRootView().findViewById(R.id.tvGazetName);
		}
		return mtvGazetName;
	}

	public EditText getPoChasnomu() {
		if( edPoChasnomu == null ) {
			edPoChasnomu = (EditText) getRootView().findViewById(R.id.edPoChasnomu);
		}
		return edPoChasnomu;
	}

	public EditText getPoIashikam() {
		if( edPoYashikam == null ) {
			edPoYashikam = (EditText) getRootView().findViewById(R.id.edPoYashikam);
		}
		return edPoYashikam;
	}

	public EditText getPoKvartiram() {
		if( edPoKvartiram == null ) {
			edPoKvartiram = (EditText) getRootView().findViewById(R.id.edPoKvartiram);
		}
		return edPoKvartiram;
	}

	public EditText getPoKonserz() {
		if( edPoKonserz == null ) {
			edPoKonserz = (EditText) getRootView().findViewById(R.id.edPoKonserz);
		}
		return edPoKonserz;
	}

	
	public Button getBtnKonserz() {
		if( btnKonserz == null ) {
			btnKonserz = (Button) getRootView().findViewById(R.id.btnKonserz);
		}
		return btnKonserz;
	}

	/**
	 * These four containers hold the row's editor groups. showAsChasniy and showAsGorod in the
	 * subclass toggle their visibility.
	 */
	public LinearLayout getChasniyEditors() {
		if( llChasniyEditors == null ) {
			llChasniyEditors = (LinearLayout) getRootView().findViewById(R.id.llChasniyEditors);
		}
		return llChasniyEditors;
	}

	public LinearLayout getPoYashikamEditors() {
		if( llPoYashikamEditors == null ) {
			llPoYashikamEditors = (LinearLayout) getRootView().findViewById(R.id.llPoYashikamEditors);
		}
		return llPoYashikamEditors;
	}

	public LinearLayout getPoKvartiramEditors() {
		if( llPoKvartiramEditors == null ) {
			llPoKvartiramEditors = (LinearLayout) getRootView().findViewById(R.id.llPoKvartiramEditors);
		}
		return llPoKvartiramEditors;
	}

	public LinearLayout getLlPoKonserzamEditors() {
		if( llPoKonserzamEditors == null ) {
			llPoKonserzamEditors = (LinearLayout) getRootView().findViewById(R.id.llPoKonserzamEditors);
		}
		return llPoKonserzamEditors;
	}

}
