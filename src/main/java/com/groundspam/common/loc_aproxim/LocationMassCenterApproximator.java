/*
 * Keeps running sums of latitude, longitude and accuracy; get divides each sum by the count of
 * added fixes. The mean takes the provider of the last fix added.
 */
package com.groundspam.common.loc_aproxim;

import android.location.Location;

/** Collects location fixes and gives their mean point with their mean accuracy. */
public class LocationMassCenterApproximator {
	private double mSumLat, mSumLon, mSumAccuracy;
	private int mCount;
	private String mProvider;

	public void add(Location location) {
		mSumLat += location.getLatitude();
		mSumLon += location.getLongitude();
		mSumAccuracy += location.getAccuracy();
		mProvider = location.getProvider();
		mCount++;
	}

	public int getCount() {
		return mCount;
	}

	/** The mean of the added fixes, or null while none was added. */
	public Location get() {
		if (mCount == 0) return null;
		Location mean = new Location(mProvider);
		mean.setLatitude(mSumLat / mCount);
		mean.setLongitude(mSumLon / mCount);
		// Two fixes with accuracies of 10 and 20 give a mean accuracy of 15.
		mean.setAccuracy((float) (mSumAccuracy / mCount));
		return mean;
	}
}
