/*
 * Checks that the approximator returns null until a fix is added, and that it then gives a
 * location whose latitude, longitude and accuracy are plain means of the fixes.
 */
package com.groundspam.common.loc_aproxim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationMassCenterApproximatorTest {
	private static Location fix(double lat, double lon, float accuracy) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		return l;
	}

	@Test
	public void givesTheMeanOfTheFixes() {
		LocationMassCenterApproximator a = new LocationMassCenterApproximator();
		assertNull(a.get());
		a.add(fix(55.0, 37.0, 10));
		// With two fixes, (55+56)/2 = 55.5, (37+38)/2 = 37.5, and the accuracies (10+30)/2 = 20.
		a.add(fix(56.0, 38.0, 30));
		Location mean = a.get();
		assertEquals(2, a.getCount());
		assertEquals(55.5, mean.getLatitude(), 1e-9);
		assertEquals(37.5, mean.getLongitude(), 1e-9);
		assertEquals(20f, mean.getAccuracy(), 1e-6);
	}
}
