/*
 * Checks the GPS and network location providers. Only when both are off does it show a dialog,
 * whose positive button opens the system location settings and whose cancel button just closes it.
 */
package com.cyrario.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.cyrario.R;

/**
 * Asks the user to enable geolocation when no location provider is on.
 */
public final class A_AskUserEnableLocation {

	public static void checkAndRunEnableGeoService(final Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Either provider being on is enough, so no dialog appears then.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ask_enable_location_title)
				.setMessage(R.string.ask_enable_location_message)
				.setPositiveButton(R.string.ask_enable_location_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the captured activity to start the settings screen; nothing waits
						// for a result or checks the providers again afterwards.
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.ask_enable_location_cancel, null)
				.show();
	}
}
