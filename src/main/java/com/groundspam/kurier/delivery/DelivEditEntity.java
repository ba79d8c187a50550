/*
 * Holds one gazeta's delivery counts in an address edit and folds its two calculators into them.
 * The four count fields forward their changes to the entity's own onChange(), so a listener on the
 * entity hears any count edit; the per-hall string f_cons is not routed that way.
 * flushCalculator() and flushCalculatorChastniy() overwrite counts from CalcList and
 * CalcListChastniy, notifying only the fields whose value actually changed.
 */
package com.groundspam.kurier.delivery;

import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.LongField;
import d2d3.svfbv.fields.StringNullableField;
import d2d3.svfbv.values.ValueField;
import support.synapse.ChangeableObject;

/**
 * The delivery of one gazeta to the address in an edit (a PtHqsg row, or the one to be written),
 * with its calculators. Its onChange() passes on the changes of its counts.
 */
public final class DelivEditEntity extends ChangeableObject {
	private final LongField f_delivedit_rec_id = new LongField();
	private final long mGazetaRecId;
	private final String mGazetaName;
	/** The PtHqsg row, 0 while none was written. */
	long mDeliveryRecId;
	private final IntegerNullableField f_po_iashikam = new IntegerNullableField();
	private final IntegerNullableField f_po_kvartiram = new IntegerNullableField();
	private final IntegerNullableField f_po_konserz = new IntegerNullableField();
	private final IntegerNullableField f_po_chasnomu = new IntegerNullableField();
	private final StringNullableField f_cons = new StringNullableField();
	private final CalcList mCalcList = new CalcList();
	private final CalcListChastniy mCalcListChastniy = new CalcListChastniy();

	/** delivedit_rec_id: the delivery's id in the edit (that of its gazeta: one delivery a gazeta). */
	DelivEditEntity(long gazeta_rec_id, String gazeta_name, long delivery_rec_id) {
		f_delivedit_rec_id.setLong(gazeta_rec_id);
		mGazetaRecId = gazeta_rec_id;
		mGazetaName = gazeta_name;
		mDeliveryRecId = delivery_rec_id;
		// Routing here, once, is what makes the entity's onChange() fire on a count change; a
		// count field added later must also go into counts() or its edits go unheard.
		for (ValueField f : counts()) f.onChange().routeTo(onChange());
	}

	/** The four counts: by mailboxes, by apartments, by concierge, to private houses. */
	ValueField[] counts() {
		return new ValueField[]{f_po_iashikam, f_po_kvartiram, f_po_konserz, f_po_chasnomu};
	}

	public LongField get_delivedit_rec_id() {
		return f_delivedit_rec_id;
	}

	public long get_gazeta_rec_id() {
		return mGazetaRecId;
	}

	public String getGazetaName() {
		return mGazetaName;
	}

	/** By mailboxes. */
	public IntegerNullableField get_po_iashikam() {
		return f_po_iashikam;
	}

	/** By apartments. */
	public IntegerNullableField get_po_kvartiram() {
		return f_po_kvartiram;
	}

	/** By concierge. */
	public IntegerNullableField get_po_konserz() {
		return f_po_konserz;
	}

	/** To private houses. */
	public IntegerNullableField get_po_chasnomu() {
		return f_po_chasnomu;
	}

	/** By concierge per hall: "hall:count;hall:count", empty when not entered. */
	public StringNullableField get_cons() {
		return f_cons;
	}

	public CalcList getCalcList() {
		return mCalcList;
	}

	public CalcListChastniy getCalcListChastniy() {
		return mCalcListChastniy;
	}

	/** Writes the sums of the calculator's halls that were not missed into the delivery. */
	public void flushCalculator() {
		// Totals start at zero, so an empty calculator, or one whose halls are all missed, writes
		// 0 into the three counts, never null. Example: halls with concierge 3, null and 5, the
		// last one missed, give konserz 3.
		int konserz = 0, iashikam = 0, kvartiram = 0;
		for (int i = 0; i < mCalcList.count(); i++) {
			final CalcRecord rec = mCalcList.getRec(i);
			if (rec.get_propushen_podzd().getValue().getBool()) continue;
			konserz += valueOf(rec.get_po_konserz());
			iashikam += valueOf(rec.get_po_iashikam());
			kvartiram += valueOf(rec.get_po_kvartiram());
		}
		set(f_po_konserz, konserz);
		set(f_po_iashikam, iashikam);
		set(f_po_kvartiram, kvartiram);
	}

	/** Writes the private-house calculator's total into the private-house count. */
	public void flushCalculatorChastniy() {
		set(f_po_chasnomu, mCalcListChastniy.countTotal());
	}

	private static int valueOf(ValueField f) {
		// A null count adds nothing to the sum.
		return f.getValue().isNull() ? 0 : f.getValue().getInt();
	}

	private static void set(ValueField f, int value) {
		// Notifies only when setInt reports a change, so writing the value already there stays
		// silent; the notice also reaches the entity's onChange() through the routing set in the
		// constructor.
		if (f.setInt(value)) f.onChange().onInfo();
	}
}
