/*
 * Lays out a ListView over one CapacityDeliveriesEditUsecase with three view types. Each EditText
 * is bound to a field of the capacity or of a delivery through a shared BinderSet, which is freed
 * view by view as rows are recycled. Every delivery present at construction routes its changes to
 * one end point, and onInfo then recomputes the footer total, which getFoot also refreshes
 * whenever the footer is drawn. Row buttons get listeners keyed by the capacity and gazeta record
 * ids.
 */
package com.cyrario.activities.gazet_delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.groundspam.kurier.capacity.KurierCapacityEntity;
import com.groundspam.kurier.delivery.CapacityDeliveriesEditUsecase;
import com.groundspam.kurier.delivery.DelivEditEntity;
import com.cyrario.R;

import d2d3.svfbv.binders.BinderSet;
import d2d3.svfbv.binders.IntNullEditBinder;
import d2d3.svfbv.values.ValueField;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * Position 0 is the header with the halls and apartments editors, then one row per delivery, then
 * the footer with the sum of all the deliveries' counts, which follows their changes.
 */
public final class DeliveriesAdapter extends BaseAdapter implements InfoReceiver {
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_ROW = 1;
	private static final int TYPE_FOOT = 2;

	private final BinderSet mBinderSet = new BinderSet();
	private final LayoutInflater mLayoutInflater;
	private final CapacityDeliveriesEditUsecase mData;
	/**
	 * onInfo compares the first info's sender with this end point's SENDER_ID to tell delivery
	 * changes apart.
	 */
	private final EndPointWeakSynapse mOnDeliveryChange = new EndPointWeakSynapse(this);
	/**
	 * The last footer view drawn; null until then, and showSum does nothing while it is null.
	 */
	private FootL2ViewWrapper mFoot = null;

	public DeliveriesAdapter(final LayoutInflater inflater, final CapacityDeliveriesEditUsecase data) {
		mLayoutInflater = inflater;
		mData = data;
		// Only the deliveries present now are routed; the count is read once, at construction.
		for (int i = 0; i < data.countDeliveries(); i++) {
			data.getDelivery(i).onChange().routeTo(mOnDeliveryChange);
		}
	}

	@Override
	public void onInfo(final Info... infos) {
		if (infos[0].isFrom(mOnDeliveryChange.SENDER_ID)) showSum();
	}

	@Override
	public int getCount() {
		// With 3 deliveries the count is 5: position 0 is the head, 1 to 3 show deliveries 0 to 2,
		// and 4 is the foot. With none the count is 2.
		return mData.countDeliveries() + 2;
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(final int position) {
		if (position == 0) return TYPE_HEAD;
		if (position == getCount() - 1) return TYPE_FOOT;
		return TYPE_ROW;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		switch (getItemViewType(position)) {
			case TYPE_HEAD:
				return getHead(convertView, parent);
			case TYPE_FOOT:
				return getFoot(convertView, parent);
			default:
				// Rows are shifted by one because the header takes position 0.
				return getRow(mData.getDelivery(position - 1), convertView, parent);
		}
	}

	private View getHead(final View convertView, final ViewGroup parent) {
		final View vi = prepare(R.layout.gazet_delivery_head, convertView, parent);
		final KurierCapacityEntity capacity = mData.getCapacity();
		bindEdit((EditText) vi.findViewById(R.id.edHalls), capacity.get_halls());
		bindEdit((EditText) vi.findViewById(R.id.edApartments), capacity.get_apartments());
		return vi;
	}

	private View getFoot(final View convertView, final ViewGroup parent) {
		// The foot is reused without unbinding, since it holds no bound editor, and a new wrapper
		// is made each time it is drawn.
		final View vi = convertView != null ? convertView : mLayoutInflater.inflate(R.layout.gazet_delivery_foot, parent, false);
		mFoot = new FootL2ViewWrapper(vi);
		showSum();
		return vi;
	}

	private View getRow(final DelivEditEntity delivery, final View convertView, final ViewGroup parent) {
		final View vi = prepare(R.layout.gazet_delivery_row, convertView, parent);
		// The row wrapper is cached in the view's tag, so a recycled row skips its findViewById
		// calls.
		DeliveryRowL2ViewWrapper row = (DeliveryRowL2ViewWrapper) vi.getTag();
		if (row == null) {
			row = new DeliveryRowL2ViewWrapper(vi);
			vi.setTag(row);
		}
		row.getGazetName().setText(delivery.getGazetaName());
		bindEdit(row.getPoIashikam(), delivery.get_po_iashikam());
		bindEdit(row.getPoKvartiram(), delivery.get_po_kvartiram());
		bindEdit(row.getPoKonserz(), delivery.get_po_konserz());
		bindEdit(row.getPoChasnomu(), delivery.get_po_chasnomu());

		final long capacity_rec_id = mData.getCapacity().get_capacity_rec_id().getValue().getLong();
		final long gazeta_rec_id = delivery.get_gazeta_rec_id();
		// The capacity's private-house flag picks both the row's look and which click listener the
		// calc button gets.
		if (mData.getCapacity().get_is_chastniy().getValue().getBool()) {
			row.showAsChasniy();
			row.getBtCalc().setOnClickListener(new OnCalcChastBtnClickListener(capacity_rec_id, gazeta_rec_id));
		} else {
			row.showAsGorod();
			row.getBtCalc().setOnClickListener(new OnCaculatorBtnClickListener(capacity_rec_id, gazeta_rec_id));
		}
		row.getBtnKonserz().setOnClickListener(new OnKonserzBtnClickListener(capacity_rec_id, gazeta_rec_id));
		// Listeners are replaced on every bind, so a recycled row never keeps those of its
		// previous delivery.
		row.getBtDublicate().setOnClickListener(new DublicateBtnOnClickListener(mData, delivery));
		return vi;
	}

	/** A new view of that layout, or the recycled one with its binders freed. */
	private View prepare(final int layout, final View convertView, final ViewGroup parent) {
		if (convertView == null) return mLayoutInflater.inflate(layout, parent, false);
		// Unbinding first keeps a recycled view from staying bound to the fields of the row it
		// showed before.
		mBinderSet.unbindLayout((ViewGroup) convertView);
		return convertView;
	}

	private void bindEdit(final EditText edit, final ValueField field) {
		// A binder that the set reports free is reused before a new one is added.
		IntNullEditBinder binder = (IntNullEditBinder) mBinderSet.findFreeInstanceOf(IntNullEditBinder.class);
		if (binder == null) {
			binder = new IntNullEditBinder();
			mBinderSet.add(binder);
		}
		binder.bindEdit(edit);
		binder.bindField(field);
	}

	private void showSum() {
		if (mFoot == null) return;
		int sum = 0;
		for (int i = 0; i < mData.countDeliveries(); i++) {
			final DelivEditEntity d = mData.getDelivery(i);
			for (ValueField f : new ValueField[]{d.get_po_iashikam(), d.get_po_kvartiram(), d.get_po_konserz(), d.get_po_chasnomu()}) {
				// NULL counts are skipped, so empty fields add nothing: counts 5, null, 2 and 0
				// sum to 7.
				if (!f.getValue().isNull()) sum += f.getValue().getInt();
			}
		}
		mFoot.getGazetCountSUMMA().setText(String.valueOf(sum));
	}
}
