/*
 * Tests the binders that join a value field to a view: edit texts, a check box, a view's enabled
 * state and a spinner. It also tests BinderSet, which keeps binders and frees them by layout, view
 * or field. A binder joins its two ends once both are bound, in either order. It copies the field
 * into the view and writes user changes back into the field, firing the field's onChange. counted
 * routes every change notice into the shared notices counter, so a test can check that one edit
 * fires exactly one notice.
 */
package d2d3.svfbv.binders;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d2d3.svfbv.fields.BooleanField;
import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.StringNullableField;
import d2d3.svfbv.values.IntValue;
import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;
import support.values.Val;

@RunWith(RobolectricTestRunner.class)
public class BindersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Raised by every notice from a field passed through counted; tests reset it before counting.
	 */
	private int notices;

	private <F extends ValueField> F counted(F field) {
		field.onChange().routeTo(infos -> notices++);
		return field;
	}

	private static void set(ValueField f, int v) {
		// Setters only report whether the value changed. The notice is fired here, and only then,
		// so setting an unchanged value tells no binder.
		if (f.setInt(v)) f.onChange().onInfo();
	}

	@Test
	public void editBindersBothWays() {
		IntegerNullableField count = counted(new IntegerNullableField());
		EditText edit = new EditText(ctx);
		IntNullEditBinder intNull = new IntNullEditBinder();
		intNull.bindEdit(edit);
		intNull.bindField(count);
		// A field still null shows as empty text.
		assertEquals("", edit.getText().toString());
		set(count, 5);
		assertEquals("5", edit.getText().toString());
		notices = 0;
		edit.setText("013"); // typed: written, notified once, the text is not rewritten
		assertEquals(13, count.getInt());
		assertEquals(1, notices);
		assertEquals("013", edit.getText().toString());
		edit.setText("");
		// Clearing the text makes the field null and fires a second notice.
		assertTrue(count.getValue().isNull());
		assertEquals(2, notices);

		IntegerField issued = counted(new IntegerField());
		EditText edit2 = new EditText(ctx);
		IntEditBinder intB = new IntEditBinder(0);
		intB.bindField(issued); // field first, then the edit
		intB.bindEdit(edit2);
		// A new IntegerField holds 0, which the edit shows as soon as both ends are bound.
		assertEquals("0", edit2.getText().toString());
		edit2.setText("7");
		assertEquals(7, issued.getInt());
		edit2.setText("");
		// IntEditBinder was built with 0, and empty text writes 0.
		assertEquals(0, issued.getInt());

		StringNullableField comment = new StringNullableField();
		StrNullEditBinder str = new StrNullEditBinder();
		str.bindField(comment);
		edit = new EditText(ctx);
		str.bindEdit(edit);
		assertEquals("", edit.getText().toString());
		edit.setText("ab");
		assertEquals("ab", comment.getStr());
		edit.setText("");
		assertTrue(comment.getValue().isNull());

		IntegerField notes = new IntegerField(), coins = new IntegerField();
		// MoneyBinder(2) joins whole units and coins, shown with 2 coin digits. Typing 12.5 writes
		// 12 and 50, and setting coins to 7 shows 12.07.
		MoneyBinder money = new MoneyBinder(2);
		money.bindFields(notes, coins);
		// edit2 still has the IntEditBinder attached, and the last assertion checks that issued
		// kept 0 through the money texts.
		money.bindEdit(edit2);
		assertEquals("0.00", edit2.getText().toString());
		edit2.setText("12.5");
		assertEquals(12, notes.getInt());
		assertEquals(50, coins.getInt());
		// The typed text stays as typed, not rewritten to 12.50.
		assertEquals("12.5", edit2.getText().toString());
		set(coins, 7);
		assertEquals("12.07", edit2.getText().toString());
		assertEquals(0, issued.getInt());
	}

	@Test
	public void checkBoxAndEnabledFollowOneField() {
		BooleanField missed = counted(new BooleanField());
		CheckBox cb = new CheckBox(ctx);
		TextView tv = new TextView(ctx);
		BooleanCheckBoxBinder check = new BooleanCheckBoxBinder();
		check.bindCheckBox(cb);
		check.bindField(missed);
		ViewEnabledBinder enabled = new ViewEnabledBinder();
		// With the enable value false, tv is enabled while the field is false, so checking the box
		// disables it.
		enabled.setEnableValue(false);
		enabled.bindField(missed);
		enabled.bindView(tv);
		assertFalse(cb.isChecked());
		assertTrue(tv.isEnabled());
		cb.setChecked(true);
		assertTrue(missed.getValue().getBool());
		assertEquals(1, notices);
		assertFalse(tv.isEnabled());
		if (missed.setBool(false)) missed.onChange().onInfo();
		assertFalse(cb.isChecked());
		assertTrue(tv.isEnabled());
		assertEquals(2, notices);
		// Without setEnableValue, tv is enabled only when the field is true, so the false field
		// leaves it disabled.
		ViewEnabledBinder byDefault = new ViewEnabledBinder();
		byDefault.bindView(tv);
		byDefault.bindField(missed);
		assertFalse(tv.isEnabled());
	}

	@Test
	public void binderSetFreesByLayoutViewAndField() {
		BinderSet set = new BinderSet();
		LinearLayout row = new LinearLayout(ctx);
		LinearLayout inner = new LinearLayout(ctx);
		EditText inRow = new EditText(ctx), other = new EditText(ctx);
		inner.addView(inRow);
		row.addView(inner);
		IntegerNullableField a = new IntegerNullableField(), b = new IntegerNullableField();
		IntNullEditBinder b1 = new IntNullEditBinder(), b2 = new IntNullEditBinder();
		// An empty set has no free binder to give.
		assertNull(set.findFreeInstanceOf(IntNullEditBinder.class));
		set.add(b1);
		// b1 is added twice before b2, and the free binder found is b1.
		set.add(b1);
		set.add(b2);
		assertSame(b1, set.findFreeInstanceOf(IntNullEditBinder.class));
		// No BooleanCheckBoxBinder was added, so none is found.
		assertNull(set.findFreeInstanceOf(BooleanCheckBoxBinder.class));
		b1.bindEdit(inRow);
		b1.bindField(a);
		b2.bindField(b);
		b2.bindEdit(other);
		// A binder with both ends bound is not free.
		assertNull(set.findFreeInstanceOf(IntNullEditBinder.class));

		// unbindLayout frees binders whose view lies anywhere inside row, here two levels deep in
		// inner. b2's edit is outside row, so b2 stays bound.
		set.unbindLayout(row);
		assertSame(b1, set.findFreeInstanceOf(IntNullEditBinder.class));
		inRow.setText("4"); // the freed binder no longer joins them
		assertTrue(a.getValue().isNull());
		set(a, 9);
		assertEquals("4", inRow.getText().toString());

		set.unbindView(other);
		assertTrue(b2.isFree());
		b2.bindEdit(other);
		b2.bindField(b);
		b1.bindEdit(inRow);
		b1.bindField(b);
		// unbindField frees every binder bound to b, here both b1 and b2.
		set.unbindField(b);
		assertTrue(b1.isFree());
		assertTrue(b2.isFree());
		other.setText("3");
		// other is no longer joined, so its text never reaches b.
		assertTrue(b.getValue().isNull());
	}

	/** Entry 0 is the null entry, entries 1 and 2 hold 10 and 20. */
	private static final class TenTwenty extends IntNullSpinnerBinder {
		TenTwenty() {
			super(android.R.layout.simple_spinner_item, android.R.id.text1);
		}

		public long getEnumIdentifier(int pos) { return pos; }
		public int countEnum() { return 3; }
		public CharSequence getEnumName(int pos) { return pos == 0 ? "<empty>" : "n" + pos * 10; }
		public int getEnumValue(int pos) { return pos * 10; }
		public int getNullIndex() { return 0; }
		public Value getDefaultValue() { return new NullValue(); }

		public Value getIndex(Val v) {
			if (v.getValue().isNull()) return new IntValue(0);
			int i = v.getInt();
			// Any other value gives NullValue, and the spinner then selects the null entry, as the
			// 99 case below shows.
			return i == 10 || i == 20 ? new IntValue(i / 10) : new NullValue();
		}
	}

	@Test
	public void spinnerSelectsIndexAndWritesNullEntry() {
		IntegerNullableField type = counted(new IntegerNullableField());
		Spinner spinner = new Spinner(ctx);
		TenTwenty binder = new TenTwenty();
		set(type, 20);
		// The field is set before binding, so binding alone selects entry 2 for 20.
		binder.bindSpinner(spinner);
		binder.bindField(type);
		assertEquals(3, spinner.getAdapter().getCount());
		assertEquals(2, spinner.getSelectedItemPosition());
		TextView row = (TextView) spinner.getAdapter().getView(1, null, spinner);
		assertEquals("n10", row.getText().toString());

		notices = 0;
		pick(spinner, 2); // the field's own entry: nothing written
		assertEquals(0, notices);
		pick(spinner, 1);
		assertEquals(10, type.getInt());
		assertEquals(1, notices);
		// The null entry writes null into the field.
		pick(spinner, 0);
		assertTrue(type.getValue().isNull());
		assertEquals(2, notices);
		set(type, 20);
		assertEquals(2, spinner.getSelectedItemPosition());
		set(type, 99); // matches no entry: the null entry shows, the field keeps its value
		assertEquals(0, spinner.getSelectedItemPosition());
		// Picking the null entry that already shows for 99 writes nothing, so the field keeps 99.
		pick(spinner, 0);
		assertEquals(99, type.getInt());
	}

	/**
	 * Calls the listener directly after setSelection, with the id equal to the position, matching
	 * getEnumIdentifier.
	 */
	private static void pick(Spinner s, int pos) {
		s.setSelection(pos);
		s.getOnItemSelectedListener().onItemSelected(s, null, pos, pos);
	}
}
