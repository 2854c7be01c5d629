/*
 * Shows vehicle positions as map markers and manages login, vehicle selection and password change
 * on other panels of a ViewFlipper (child 0 home map, 1 settings, 2 password). onCreate sets up
 * the shared RestJsonClient with URLs and saved credentials, then authenticates on a background
 * task whose completion builds the settings widgets, dialogs and map. The client calls back
 * through the GuiUpdater methods (updatePinpoints, updateSettings, showSettings) to redraw markers
 * or sync the settings panel. State is shared through the application's preferences under the keys
 * "username", "password", "targa" and "saveauthentication", and through mCurrentIndex, a position
 * in the key set of the client's car map. The map, dialogs and settings widgets stay null until
 * the background task's onPostExecute has run.
 */
package com.oblanor.cobraeu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity extends FragmentActivity implements GuiUpdater {

	/**
	 * Boxed so that null means "not checked yet"; hasTelephony() fills it on first call and
	 * returns the cached value afterwards.
	 */
	private Boolean hasTelephony;

	OrientationManager mOrientationManager;
	boolean mIsFullmap;

	protected Dialog mSplashDialog;

	/**
	 * Both dialogs are built in setupHome, so they are null until the initial background
	 * authentication has finished.
	 */
	AlertDialog phoneAlert;
	AlertDialog emailAlert;

	/**
	 * Request code for UserSettingsActivity; onActivityResult uses it to reload the API base URL
	 * when that screen returns.
	 */
	private static final int REQ_CODE_SETTINGS = 1;

	CobraApplication mApplication;

	EditText mEditNuovaPassword;

	TextView mTvTarga;

	/**
	 * Set from outside through setCobraActivity; showHomeView calls restartCobraActivity on it
	 * after saving the settings.
	 */
	private CobraActivity mCobraActivity = null;

	private LocationManager locationManager;
	private Location currentLocation;
	private GeoPoint currentPoint;
	private GoogleMap mMap;

	ImageView mIvPhoneCall;
	ToggleButton mToggleSettings;

	private ViewFlipper mFlipper;
	EditText mEditUsername;
	EditText mEditPassword;

	// indice della targa attualmente selezionata nelle impostazioni (-1 = tutte)
	int mCurrentIndex;

	// lo stato della mappa deve essere aggiornato durante l'esecuzione, mantengo una lista di marker
	// che posso gestire
	List<Marker> mMapMarkers = new ArrayList<Marker>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsFullmap = false;

		mApplication = (CobraApplication) getApplication();
		mApplication.settings = getSharedPreferences(CobraApplication.PREFS_NAME, MODE_PRIVATE);

		// A new client is created on every onCreate and stored on the application object; its
		// context and GUI callback both point to this activity instance.
		mApplication.jsonClient = new RestJsonClient();
		mApplication.jsonClient.mContext = this;
		mApplication.jsonClient.carUrl = this.getString(R.string.carurl);
		mApplication.jsonClient.loginUrl = this.getString(R.string.loginurl);
		mApplication.jsonClient.posUrl = this.getString(R.string.positionurl);
		mApplication.jsonClient.passwordUrl = this.getString(R.string.passwordurl);
		mApplication.jsonClient.guiUpdater = this;

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The API base comes from the default preferences with a resource fallback, while
		// credentials come from the named PREFS_NAME file: these are two separate preference
		// stores.
		mApplication.jsonClient.apibaseurl = sharedPrefs.getString("prefApiBase", getString(R.string.apibaseurl));
		// Saved credentials must be copied into the client before the authentication started below
		// uses them.
		updateJsonClientPrefs();

		setContentView(R.layout.home);

		// Authentication runs off the UI thread; setupSettings and setupHome run only in
		// onPostExecute, because they read views and create the map after the layout is set.
		new BackgroundLoadListTask().execute();

		mFlipper = (ViewFlipper) findViewById(R.id.cobraViewFlipper);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		// Disabilita il pulsante di chiamata se il device non dispone di telefono.
		mIvPhoneCall = (ImageView) findViewById(R.id.ivPhoneCall);
		// The result is cached in hasTelephony, so later calls skip the system lookup.
		if (!hasTelephony())
			mIvPhoneCall.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map fragment's view is hidden while paused and shown again in onResume.
		hideMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		showMap();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * onDestroy() / onStop() - non persistere gli userinfo se l'utente non vuole salvare l'autenticazione
	 */

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Default false here, so credentials and the chosen plate are wiped unless the flag was
		// explicitly saved as true.
		if (!mApplication.settings.getBoolean("saveauthentication", false)) {
			SharedPreferences.Editor editor = mApplication.settings.edit();
			editor.putString("username", "");
			editor.putString("password", "");
			editor.putString("targa", "");
			// Commit the edits!
			editor.commit();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Same clearing as onDestroy; onStop runs as soon as the activity is no longer visible, so
		// unsaved credentials do not survive a trip to the background.
		if (!mApplication.settings.getBoolean("saveauthentication", false)) {
			SharedPreferences.Editor editor = mApplication.settings.edit();
			editor.putString("username", "");
			editor.putString("password", "");
			editor.putString("targa", "");
			// Commit the edits!
			editor.commit();
		}
	}

	public boolean isHomeScreen() {
		// Child 0 is the map view; showSettingsView uses 1 and showPasswordView uses 2.
		return (mFlipper.getDisplayedChild() == 0);
	}

	public void setOrientationManager(OrientationManager orientationManager) {
		mOrientationManager = orientationManager;
	}

	private void updateJsonClientPrefs() {
		// Missing keys become empty strings; an empty currentTarga makes updatePinpoints show
		// every car.
		mApplication.jsonClient.username = mApplication.settings.getString("username", "");
		mApplication.jsonClient.password = mApplication.settings.getString("password", "");
		mApplication.jsonClient.currentTarga = mApplication.settings.getString("targa", "");
	}

	public void onHomeRefresh(View view) {
		mApplication.jsonClient.authenticate();
	}

	public void animateToCurrentLocation() {
		// Without a known location the camera falls back to latitude 0, longitude 0 at zoom 1, a
		// world view; mMap must already exist from setupHome.
		if (currentLocation != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())));
		else
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 1));
	}

	public void setCurrentLocation(Location location) {
		// Round-trips through integer microdegrees, truncating toward zero to six decimals:
		// 45.1234567 becomes 45123456 and then 45.123456.
		int currLatitude = (int) (location.getLatitude() * 1e6);
		int currLongitude = (int) (location.getLongitude() * 1e6);
		currentPoint = new GeoPoint(currLatitude, currLongitude);

		// Instantiates a new Location object
		currentLocation = new Location("");

		// Sets latitude and longitude to the created Location
		currentLocation.setLatitude(currentPoint.getLatitudeE6() / 1E6);
		currentLocation.setLongitude(currentPoint.getLongitudeE6() / 1E6);
	}

	/*
	 * -----------------------------------------------------------------------------------------------------------------------
	 */

	private void setupHome() {
		// Costruisce il dialog per la conferma di chiamata telefonica.
		AlertDialog.Builder phoneBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so only Yes (which calls call()) or No closes the dialog.
		phoneBuilder.setMessage(getString(R.string.home_call_dialog)).setCancelable(false).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				call();
			}
		}).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		phoneAlert = phoneBuilder.create();

		// Costruisce il dialog per la conferma di invio email.
		AlertDialog.Builder emailBuilder = new AlertDialog.Builder(this);
		emailBuilder.setMessage(getString(R.string.home_email_dialog)).setCancelable(false).setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				sendEmail();
			}
		}).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		emailAlert = emailBuilder.create();

		// Initialized before any CameraUpdateFactory or BitmapDescriptorFactory use in this class.
		MapsInitializer.initialize(this);

		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Zoom 16 centered on 0,0 until updatePinpoints moves the camera to real positions.
		mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // Satellite, Normal, Hybrid

	}

	/*
	 * -----------------------------------------------------------------------------------------------------------------------
	 */

	private void setupSettings() {
		mEditNuovaPassword = (EditText) findViewById(R.id.password_editpass);
		mTvTarga = (TextView) findViewById(R.id.settings_tvtarga);

		// Starts on the first car in the client's key order.
		mCurrentIndex = 0;

		mEditUsername = (EditText) findViewById(R.id.settings_editusername);
		mEditPassword = (EditText) findViewById(R.id.settings_editpassword);

		// Consuming the Enter key-down means the field gets no default Enter handling; every other
		// key passes through by returning false.
		mEditUsername.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}

				return false;
			}
		});

		mEditPassword.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					return true;

				return false;
			}
		});

		mEditUsername.setText(mApplication.settings.getString("username", ""));
		mEditPassword.setText(mApplication.settings.getString("password", ""));

		mToggleSettings = (ToggleButton) findViewById(R.id.settings_toggleSettings);
		// The toggle defaults to true here, while onStop and onDestroy read the same key with
		// default false.
		mToggleSettings.setChecked(mApplication.settings.getBoolean("saveauthentication", true));
	}

	/**
	 * Index -1 means all cars, and the empty plate is committed immediately, before the user
	 * leaves the settings panel.
	 */
	public void onSettingsShowAllCars(View v) {
		SharedPreferences.Editor editor = mApplication.settings.edit();
		editor.putString("targa", "");
		mTvTarga.setText(getString(R.string.settings_btn_showall));
		mCurrentIndex = -1;
		editor.commit();
	}

	/**
	 * Moves to mCurrentIndex + 1, so from the all-cars state (-1) it selects the first car, index
	 * 0.
	 */
	public void onSettingsShowSingleCar(View v) {
		this.onSettingsChooseNextCar(null);
	}

	// ricarica l'indirizzo base delle API al ritorno dalle impostazioni

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request is handled, and resultCode is ignored, so the base URL is
		// reloaded however that screen ended.
		switch (requestCode) {
		case REQ_CODE_SETTINGS:
			// Get the Application context
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			mApplication.jsonClient.apibaseurl = sharedPrefs.getString("prefApiBase", getString(R.string.apibaseurl));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	/** Called when the user selects an option from the Menu */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_settings:
			// Launch the settings activity
			Intent i = new Intent(this, UserSettingsActivity.class);
			startActivityForResult(i, REQ_CODE_SETTINGS);
			break;
		}
		// Returns true for every item, including ones not matched by the switch.
		return true;
	}

	public void onCambiaPassword(View v) {
		String newPass = mEditNuovaPassword.getText().toString();

		// Create a Pattern object
		Pattern p = Pattern.compile("[^a-zA-Z0-9]");

		// Checks if only alphanumeric characters are in the new password.
		Matcher m = p.matcher(newPass);
		if (m.find()) // new password has characters other than a-z and 0-9.
			Toast.makeText(this, getString(R.string.dialog_alphanumeric), Toast.LENGTH_SHORT).show();
		else if (newPass.length() < 8) // Password too short, needs to be at least 8 characters.
			Toast.makeText(this, getString(R.string.dialog_shortpassword), Toast.LENGTH_SHORT).show();
		else {
			// Change password API
			mApplication.jsonClient.changePassword(newPass);
		}
	}

	// ----------------------------------------------------------------------------------------
	public void onSettingsChooseNextCar(View v) {
		this.onSettingsChooseCar(mCurrentIndex + 1);
	}

	public void onSettingsChoosePrevCar(View v) {
		this.onSettingsChooseCar(mCurrentIndex - 1);
	}

	// TODO come sistemare la configurazione delle impostazioni
	public void onSettingsChooseCar(int index) {
		// Indexes come from the car map's keySet iteration order, so mCurrentIndex only means the
		// same plate while that map's ordering stays the same between calls.
		String[] targheArray = mApplication.jsonClient.getListOfCars().keySet().toArray(new String[0]);

		// A negative index changes nothing, so "previous" from index 0 or from -1 leaves the
		// selection as it is; an empty car list also leaves everything untouched.
		if (index < 0 || targheArray.length == 0)
			return;

		// One subtraction wraps the index past the end back to the start: with 3 cars, index 3
		// becomes 0.
		if (index >= targheArray.length)
			index -= targheArray.length;

		mCurrentIndex = index;
		String targa = targheArray[index];

		mTvTarga.setText(targa);
	}

	private void call() {
		try {
			// ACTION_CALL places the call directly, which is why phoneAlert asks first; if no
			// activity can handle it, the exception is swallowed and nothing happens.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + getString(R.string.phonenumber)));
			startActivity(callIntent);
		} catch (ActivityNotFoundException e) {
		}
	}

	private void sendEmail() {
		// The recipient comes from a string resource; the subject is left empty and the user picks
		// the mail app from a chooser.
		String[] emailList = { this.getString(R.string.email) };

		try { 
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, emailList); // A String[] holding e-mail addresses that should be delivered to.
			intent.putExtra(Intent.EXTRA_SUBJECT, ""); // A constant String that is associated with the Intent, used with ACTION_SEND to supply the literal data to be sent. 
			startActivity(Intent.createChooser(intent, this.getString(R.string.home_email_choosedialog) + ":"));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * getBestProvider also assigns locationManager, so it must run before getLastKnownLocation is
	 * called.
	 */
	public void getLastLocation() {
		String provider = getBestProvider();
		if (provider != null) {
			// When the provider has a fix, it is rebuilt by setCurrentLocation with truncated
			// six-decimal coordinates; a null result leaves currentLocation null.
			currentLocation = locationManager.getLastKnownLocation(provider);
			if (currentLocation != null)
				setCurrentLocation(currentLocation);
		}
	}

	/**
	 * With enabledOnly true, this returns null when no enabled provider matches, and
	 * getLastLocation then leaves the location unchanged.
	 */
	private String getBestProvider() {
		// Get a reference to the Location Manager
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Specify the Criteria: fine accuracy, no power requirement
		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);

		// Get the name of the best provider
		String bestProvider = locationManager.getBestProvider(criteria, true);

		return bestProvider;
	}

	public void confirmCall(View view) {
		phoneAlert.show();
	}

	public void confirmEmail(View view) {
		emailAlert.show();
	}

	public void showPasswordView(View view) {
		mFlipper.setDisplayedChild(2);
	}

	public void showSettingsView(View view) {
		// With a plate saved, the stored index is re-applied; otherwise the panel switches to
		// all-cars mode, which also commits an empty plate.
		if (mApplication.jsonClient.currentTarga.length() > 0)
			onSettingsChooseCar(mCurrentIndex);
		else
			onSettingsShowAllCars(null);

		mFlipper.setDisplayedChild(1);
	}

	public void showHomeView(View view) {
		SharedPreferences.Editor editor = mApplication.settings.edit();

		// When saving is on, the panel's current values are stored, with the plate taken from the
		// displayed text only if a single car is selected (index 0 or more); when off, all three
		// keys are cleared.
		if (mToggleSettings.isChecked()) {
			// Salva result all'interno delle shared preferences
			if (mCurrentIndex >= 0)
				editor.putString("targa", mTvTarga.getText().toString());
			else
				editor.putString("targa", "");

			editor.putString("username", mEditUsername.getText().toString());
			editor.putString("password", mEditPassword.getText().toString());

		} else {
			editor.putString("targa", "");
			editor.putString("username", "");
			editor.putString("password", "");
		}
		editor.putBoolean("saveauthentication", mToggleSettings.isChecked());

		// Commit the edits!
		editor.commit();

		// The client picks up the values just committed before the restart below reloads data with
		// them.
		updateJsonClientPrefs();

		// invocare restart di applicazione
		mCobraActivity.restartCobraActivity();
	}

	public void centerMapOnCurrentMarkers() {
		// Returning early avoids building a LatLngBounds from no points, which the Builder
		// rejects.
		if (mMap == null || mMapMarkers.size() < 1)
			return;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		Iterator<Marker> iter = mMapMarkers.iterator();
		while (iter.hasNext()) {
			Marker tmpMarker = iter.next();
			builder.include(tmpMarker.getPosition());
		}

		LatLngBounds bounds = builder.build();
		// Fits every marker with 50 pixels of padding.
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

		// don't stay zoomed in closer than level 15
		if (mMap.getCameraPosition().zoom > 15)
			mMap.moveCamera(CameraUpdateFactory.zoomTo(15));

	}

	/**
	 * Updates map markers and moves map accordingly.
	 */
	@Override
	public void updatePinpoints() {
		// Clearing both keeps mMapMarkers matching exactly the markers now on the map, which
		// centerMapOnCurrentMarkers relies on.
		mMap.clear();
		mMapMarkers.clear();

		boolean hasFoundPositions = false;
		String currentTarga = mApplication.jsonClient.currentTarga;
		Iterator<String> iter = mApplication.jsonClient.getListOfCars().keySet().iterator();
		while (iter.hasNext()) {
			String targa = iter.next();
			// An empty currentTarga shows every car; otherwise only the car whose key equals it.
			if ((currentTarga.length() <= 0) || (currentTarga.equals(targa))) {
				Vettura vett = mApplication.jsonClient.getListOfCars().get(targa);
				// Cars without a last position add no marker and do not count as found.
				if (vett.getLastPosition() == null)
					continue;

				hasFoundPositions = true;
				Posizione lastPosition = vett.getLastPosition();
				GeoPoint vettPos = vett.getLastPosition().point;

				SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
				String addressString = lastPosition.address;
				// Joins address and city, e.g. "Via Roma 1" and "Milano" give "Via Roma 1,
				// Milano"; with an empty address only the city is used.
				if (addressString.length() > 0)
					addressString += (", " + lastPosition.city);
				else
					addressString = lastPosition.city;
				Marker m = mMap.addMarker(new MarkerOptions()
						.position(new LatLng(vettPos.getLatitudeE6() / 1E6, vettPos.getLongitudeE6() / 1E6))
						.title(targa + " - " + lastPosition.speed + " Km/h")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint_centered))
						.snippet(timestampFormat.format(new Date(lastPosition.timestamp)) + ": " + addressString));

				mMapMarkers.add(m);
			}
		}

		// With no car positions, the camera falls back to the device's last known location, or to
		// the world view when there is none.
		if (hasFoundPositions)
			centerMapOnCurrentMarkers();
		else {
			getLastLocation();
			animateToCurrentLocation();
		}
	}

	/**
	 * Checks FEATURE_TELEPHONY through a reflective call to hasSystemFeature; a missing service, a
	 * missing package manager, a non-Boolean result or any exception all give false.
	 */
	public boolean hasTelephony() {
		if (hasTelephony == null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			if (tm == null) {
				hasTelephony = false;
				return hasTelephony;
			}

			// Find out if the phone hardware is available
			PackageManager pm = getPackageManager();
			if (pm == null) {
				hasTelephony = false;
				return hasTelephony;
			}

			try {
				// invoke the method
				Method method = pm.getClass().getMethod("hasSystemFeature", String.class);

				Object retValue = method.invoke(pm, PackageManager.FEATURE_TELEPHONY);
				if (retValue instanceof Boolean) {
					hasTelephony = (Boolean) retValue;
				} else {
					hasTelephony = false;
				}
			} catch (Exception e) {
				hasTelephony = false;
			}
		}

		return hasTelephony;
	}

	@Override
	public void updateSettings() {
		// Looks up the saved plate's position in the key array and selects it; if the plate is not
		// found, or none is saved, index 0 is selected, which does nothing when the list is empty.
		String savedTarga = mApplication.settings.getString("targa", "");

		if (savedTarga.length() != 0) {
			String[] targheArray = mApplication.jsonClient.getListOfCars().keySet().toArray(new String[0]);

			for (int i = 0; i < targheArray.length; i++) {
				if (targheArray[i].equals(savedTarga)) {
					onSettingsChooseCar(i);
					return;
				}
			}

			onSettingsChooseCar(0);
		} else
			onSettingsChooseCar(0);
	}

	public void setCobraActivity(CobraActivity cobraActivity) {
		mCobraActivity = cobraActivity;
	}

	@Override
	public void showSettings() {
		// The password field is refilled from the client's current value before the settings panel
		// opens.
		mEditPassword.setText(mApplication.jsonClient.password);
		showSettingsView(null);
	}

	private class BackgroundLoadListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; onPostExecute then runs on the UI thread once this returns.
			mApplication.jsonClient.authenticate();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Settings widgets are set up first, then the dialogs and the map.
			setupSettings();
			setupHome();
		}
	}

	/**
	 * Opens the same settings screen as the menu item, with the same request code, so the API base
	 * URL is reloaded when it returns.
	 */
	public void onAPISettingsClick(View v) {
		// Launch the settings activity
		Intent i = new Intent(this, UserSettingsActivity.class);
		startActivityForResult(i, REQ_CODE_SETTINGS);
	}

	public void hideMap() {
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView().setVisibility(View.INVISIBLE);
	}
	
	public void showMap(){
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView().setVisibility(View.VISIBLE);
	}
}
