package com.oblanor.cobraeu;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Hosts the positions list and the positions map as embedded activities, each shown as this
 * group's content view.
 */
public class PosizioniGroupActivity extends ActivityGroup {

	/**
	 * Holds the most recently constructed instance.
	 */
	public static ActivityGroup group;

	public PosizioniGroupActivity(){
		super();
		group = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showListaPosizioni();
	}


	/**
	 * Starts the positions list and shows it as the content of the group.
	 */
	public void showListaPosizioni() {
		LocalActivityManager lam = getLocalActivityManager();

		Intent i = new Intent(this, PosizioniActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		Window w = lam.startActivity("PosizioniActivity", i);
		View view = w.getDecorView();
		setContentView(view);
	}

	/**
	 * Shows the map of the positions of the given plate.
	 */
	public void showMappaPosizioni(String targa) {

		Intent intent = new Intent(getApplicationContext(), PosizioniMapActivity.class);
		intent.putExtra("targa", targa);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );

		// Starts the map activity through the local activity manager of this group
		View view = getLocalActivityManager().startActivity("ShowPodcasts", intent).getDecorView();

		// Replaces the current view with the decorview which is essentially the layout for this activity
		this.setContentView(view);

	}


}
