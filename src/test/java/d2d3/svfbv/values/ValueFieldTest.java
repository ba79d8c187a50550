/*
 * Checks the value fields' setters and type rules, and MoneyValue's text. A setter returns true
 * only when the value changes. A field refuses a value of another type, and a non-nullable field
 * refuses clear, by throwing ValueException.
 */
package d2d3.svfbv.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import d2d3.svfbv.fields.IntegerField;
import d2d3.svfbv.fields.IntegerNullableField;
import d2d3.svfbv.fields.StringField;

import org.junit.Test;

import support.values.ValueException;

public class ValueFieldTest {
	private static void refuses(Runnable r) {
		try {
			r.run();
			fail("ValueException expected");
		} catch (ValueException expected) {
		}
	}

	@Test
	public void settersReportChangeAndFieldsRefuseOtherTypes() {
		IntegerField i = new IntegerField();
		assertEquals(0, i.getInt());
		assertTrue(i.setInt(5));
		assertFalse(i.setInt(5));
		refuses(() -> i.setStr("5"));
		// A non-nullable field refuses clear and keeps its 5.
		refuses(i::clear);
		assertEquals(5, i.getInt());

		IntegerNullableField n = new IntegerNullableField();
		assertEquals(Value.TYPE_NULL, n.getValue().type());
		// A nullable field starts null, and reading it as an int throws.
		refuses(n::getInt);
		assertTrue(n.setInt(0));
		// clear returns true when it changes a value to null, and false when the field is already
		// null.
		assertTrue(n.clear());
		assertFalse(n.clear());

		StringField s = new StringField();
		assertEquals("", s.getStr());
		refuses(() -> s.getValue().getBool());
		// asException gives a ValueException, which the lambda throws.
		refuses(() -> { throw s.getValue().asException(); });
	}

	@Test
	public void moneyShowsItsCoinsWithTheirDigits() {
		// The coins are padded to the digit count in the last argument, so 5 coins print as 05 and
		// 50 as 50.
		assertEquals("12.05", new MoneyValue(12, 5, 100, 2).getMoneyAsString());
		assertEquals("0.50", new MoneyValue(0, 50, 100, 2).getMoneyAsString());
	}
}
