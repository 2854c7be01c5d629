/*
 * Talks to a REST service through the Arc client, running each call as an Android AsyncTask: it
 * logs in, loads the list of cars, loads each car's latest position and position history, and
 * changes the password. Each task builds and sends its request in doInBackground and turns the
 * reply into a JSONObject, or null on any failure. Its onPostExecute runs on the UI thread, shows
 * any "error" object as a Toast, updates the shared listOfCars map and notifies guiUpdater. Login
 * comes first: a successful login reply calls updateListOfCars, whose result starts
 * updateCarsPositions, and every later request sends sessionId as a Cookie header. mContext,
 * apibaseurl, username, password and guiUpdater are read by the tasks, so they need to be set
 * before the first call.
 */
package com.oblanor.cobraeu;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.rest.client.arc.Arc;
import com.rest.client.arc.Request;
import com.rest.client.arc.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestJsonClient {
	/**
	 * Supplies the string resources (URLs, JSON keys, messages) used by every task, and the
	 * context for each Toast.
	 */
	public Context mContext;
	/**
	 * Cleared at the start of each authenticate and set only when a login reply carries a
	 * non-empty sessionId; updateListOfCars checks it before requesting cars.
	 */
	private boolean isAuthenticated = false;
	/**
	 * Null until a login succeeds; every task after login sends it as the header "sessionId =
	 * <id>;".
	 */
	private String sessionId = null;
	/**
	 * Holds the requested password until the change reply returns 204, when it is copied into
	 * password.
	 */
	private String nuovaPassword;
	
	public LoginTask connectTask;
	
	public String loginUrl;
	public String username;
	public String password;
	/**
	 * Base for every Arc instance; the URLs passed to arc.request are resources under it.
	 */
	public String apibaseurl;
	public String carUrl;
	public String posUrl;
	public String passwordUrl;
	/**
	 * UI callback: updatePinpoints after either position task, updateSettings after a
	 * latest-position reply, and showSettings after a successful password change.
	 */
	public GuiUpdater guiUpdater;
	
	// list of cars is saved as a hash table with plate number as key and a Vettura as value
	private Map<String, Vettura> listOfCars = new HashMap<String, Vettura>();
	
	public static final String PREFS_NAME = "CobraPrefsFile";
	
	/**
	 * Shared by both position tasks and used only in onPostExecute, so only on the UI thread; the
	 * pattern has no zone field, so parsing uses the formatter's default time zone.
	 */
	public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public String currentTarga = "";

	// safely retrieve a string from a JSONObject
	public String getStringOrEmpty(JSONObject json, String key) {
		// The finally block returns s, so any exception from the try is discarded, not only
		// JSONException; a missing "maker" key gives "".
		String s = "";
		try {
			if(json.has(key))
				s = json.getString(key);
		} catch (JSONException jsone) {
			s = "";
		} finally {
			return s;
		}
	}
	
	public Map<String, Vettura> getListOfCars() {
		// Returns the live map, so callers see cars and positions that tasks add later.
		return listOfCars;
	}
	
	// entry point for password change
	public void changePassword(String _pass) {
		// Stored before the task starts so that onPostExecute can adopt it on success; the new
		// password is sent as given, while the current one is sent SHA-1 hashed.
		nuovaPassword = _pass;
		
		(new ModificaPasswordTask()).execute(_pass);
	}
	
    public void authenticate() {
    	// Clearing the flag first lets LoginTask.onPostExecute accept the new sessionId, since it
    	// only does so while the flag is false. Arguments are resource, user name and plain
    	// password, in that order.
    	isAuthenticated = false;
    	(new LoginTask()).execute(mContext.getString(R.string.loginurl), username, password);
    }
    
    // entry point for loading a car's last position
    public void getCarPosition(String plate) {
    	// The plate must already be a key loaded by GetListOfCarsTask; otherwise vett is null and
    	// the next line throws.
    	Vettura vett = listOfCars.get(plate);
    	(new GetCarPositionTask()).execute(vett.getImpianto(), vett.getTarga());
    }
       
    // get updated list of cars. If not authenticated, authenticate
    public void updateListOfCars() {
    	// A successful login reply calls this method again, so the list request is made then.
    	if(!isAuthenticated) {
    		authenticate();
    		return;
    	}
    	
    	(new GetListOfCarsTask()).execute(carUrl);
    }
    
    /**
     * Starts two tasks per car, one for the position history and one for the latest position.
     * Their replies come back independently, and each reply finds its car by the plate that
     * doInBackground adds to the JSON.
     */
    public void updateCarsPositions() {
    	String targa;
    	Iterator<String> iter = listOfCars.keySet().iterator();

    	// retrieve the last position x car
        while(iter.hasNext()) {
        	targa = iter.next();
        	Vettura vett = listOfCars.get(targa);
        	(new GetCarPositionsListTask()).execute(vett.getImpianto(), vett.getTarga());
        	(new GetCarPositionTask()).execute(vett.getImpianto(), vett.getTarga());
        } 
    }
    
    // input stream to string conversion
  	public String convertStreamToString(InputStream is) {
  		// Reads line by line with the platform default charset and appends "\n" after every line,
  		// so "a\r\nb" becomes "a\nb\n". On IOException the text read so far is returned. The
  		// stream is closed in every case.
  		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
  		StringBuilder sb = new StringBuilder();
  		String line = null;
  		try
  		{
  			while ((line = reader.readLine()) != null)
  			{
  				sb.append(line + "\n");
  			}
  		}
  		catch (IOException e)
  		{
  			e.printStackTrace();
  		}
  		finally
  		{
  			try
  			{
  				is.close();
  			}
  			catch (IOException e)
  			{
  				e.printStackTrace();
  			}
  		}
  		return sb.toString();
  	}
	
	/**
	 * resources[0] is the login resource, [1] the user name and [2] the plain password, which is
	 * hashed with SHA-1 on the background thread. Any failure returns null.
	 */
	private class LoginTask extends AsyncTask<String, Void, JSONObject> {
		
        protected JSONObject doInBackground(String... resources) {
        	JSONObject json = null;
        	try {
        		String res = resources[0];
        		String user = resources[1];
        		String passwd = AeSimpleSHA1.sha1(resources[2]);
        		Response response = null; 
        		
            	Log.e("ARC", "LoginTask -- Apibaseurl: " + apibaseurl);
            	try {
            		Arc arc = new Arc(apibaseurl);
            		// The request carries the hash, not the entered text, along with the fixed
            		// application name.
            		Request req = arc.request(res)
            				.param("login", user)
            				.param("password", passwd)
            				.param("application", "MOBILE_COBRA")
            				.header("Accept", "application/json");
            	
            		response = req.post();
            	} catch (Exception e) {
            		e.printStackTrace();

            		return null;
            	}

    			// A null result is only logged by onPostExecute, so a failed connection gives the
    			// user no message.
    			if (response == null) {
        			return null;
        		}

            	try {
            		json = new JSONObject(response.getContent());
            	} catch (Exception e) {
            		return null;
            	}    
            	
            } catch (Exception e) {
            	return null;
            }

            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject obj) {
        	try {
	        	if(obj == null) {
	        		Log.e("REST", "LoginTask: obj is null");
	        		return;
	        	}
	        	if(obj.has("error")) {
	        		String errorMsg = "";
	        		
	        		// A server message is shown as it is. Without one, the code
	        		// "error.login.failed" maps to the invalid-credentials string and any other
	        		// code to the generic invalid-response string.
	        		if(obj.getJSONObject("error").has("message")) {
	        			errorMsg = obj.getJSONObject("error").getString("message");
	        		} else {
	        			String code = obj.getJSONObject("error").getString("code");
	        			

	        			if(code.equals("error.login.failed")) {
	        				errorMsg = mContext.getString(R.string.login_api_invalidauth);
	        			} else {
	        				errorMsg = mContext.getString(R.string.invalid_server_response);
	        			}
	        		}
	        		
	        		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	        		
	        		return;
	        	}
	        	
	        	// The flag check ignores a second login reply once a session is set. An empty
	        	// sessionId leaves the client unauthenticated and shows nothing.
	        	if(!isAuthenticated && obj.has("sessionId")) {
	        		sessionId = obj.getString("sessionId");
	        		
	        		if(!sessionId.isEmpty()) {
	        			isAuthenticated = true;
	        			
	        			Toast.makeText(mContext, mContext.getString(R.string.login_api_updating), Toast.LENGTH_SHORT).show();
	        			// The flag is now true, so this call passes its check and starts
	        			// GetListOfCarsTask instead of logging in again.
	        			updateListOfCars();
	        		}
	        	}
        	} catch (JSONException jsone) {
        		Toast.makeText(mContext, mContext.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
        		Log.e("REST", "LoginTask: " + jsone.getMessage());
        	}
        }
    }
	
	/**
	 * resources[0] is the new password. The HTTP status is added to the reply under the
	 * jsonkey_httpcode key so that onPostExecute can branch on it even when the body is empty.
	 */
	private class ModificaPasswordTask extends AsyncTask<String, Void, JSONObject> {
		
        protected JSONObject doInBackground(String... resources) {
        	JSONObject json = null;
        	try {
        		String newpassword = resources[0];
        		
        		Response response = null; 
            	
            	Arc arc = new Arc(apibaseurl);
            	Request req = arc.request(mContext.getString(R.string.passwordurl))
    					.param("newPassword", newpassword)
    					.param("currentPassword", AeSimpleSHA1.sha1(password))
            			.header("Cookie", "sessionId = "+sessionId+";")
            			.header("Accept", "application/json");
            	
    			response = req.post();
        		
            	if (response == null) {
	    			return null;
	    		}
            	
	    		try {
                    // An empty body becomes an empty object so that the status code can still be
                    // carried.
                    json = response.getContent() == null ? new JSONObject() : new JSONObject(response.getContent());
            		json.put(mContext.getString(R.string.jsonkey_httpcode), response.getCode());
	    		} catch (Exception e) {
	    			return null;
	    		}
	    		
            } catch (Exception e) {
            	return null;
            }

            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject obj) {
        	if(obj == null) {
        		return;
        	}
        	try {
	        	if(obj.has("error")){
	        		String errorMsg = obj.getJSONObject("error").getString("message");
	        		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	
	        	int errorCode = obj.getInt(mContext.getString(R.string.jsonkey_httpcode));
	        	
	        	// Statuses other than 200 and 204 fall through with no message.
	        	switch(errorCode) {
	        	case HttpURLConnection.HTTP_OK:
	        		Toast.makeText(mContext, obj.getJSONObject("error").getString("message"), Toast.LENGTH_SHORT).show();
	        		break;
	        	case HttpURLConnection.HTTP_NO_CONTENT:
	        		Toast.makeText(mContext, mContext.getString(R.string.password_api_success), Toast.LENGTH_SHORT).show();
	        		// From here on, later changes hash this value as the current password.
	        		password = nuovaPassword;
	        		guiUpdater.showSettings();
	        	}
        	} catch (Exception e) {
        		// Any exception here, including a missing key in the reply, ends in the failure
        		// message.
        		Toast.makeText(mContext, mContext.getString(R.string.password_api_failure), Toast.LENGTH_SHORT).show();
        	}
		}
    }
	
	// get list of cars is performed right after authentication, and for each car retrieved the position (GetCarPositionTask)
	private class GetListOfCarsTask extends AsyncTask<String, Void, JSONObject> {
		private Exception exception;
		
        protected JSONObject doInBackground(String... resources) {
        	JSONObject json = null;
        	try {
        		String res = resources[0];
        		
        		Response response = null; 
            	try {
            		Arc arc = new Arc(apibaseurl);
            		Request req = arc.request(res)
		        			.header("Cookie", "sessionId = "+sessionId+";")
		        			.header("Accept", "application/json");
		
		    		response = req.get();

            	} catch (Exception e) {
            		this.exception = e;

        			return null;
        		}

    			if (response == null) {
        			return null;
        		}

            	try {
            		// An empty body becomes an object with neither "error" nor "contract", so
            		// onPostExecute does nothing with it.
            		if(response.getContent() == null) {
	        			json = new JSONObject();
	        		} else {
	        			json = new JSONObject(response.getContent());
	        		}
            	} catch (Exception e) {
            		this.exception = e;

            		return null;
            	}    
            	
            } catch (Exception e) {
            	this.exception = e;

            	return null;
            }

            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject obj) {
        	try {
	        	if(obj == null) {
	        		Log.e("REST", "GetListOfCarsTask: obj is null");
	        		return;
	        	}
	        	
	        	if(obj.has("error")){
	        		String errorMsg = obj.getJSONObject("error").getString("message");
	        		
	        		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	        		
	        		return;
	        	}
	        	
	        	// A missing "asset" object throws JSONException. That stops the loop, and
	        	// updateCarsPositions is not reached.
	        	if(obj.has("contract")) {
	        		JSONArray listOfAssets = obj.getJSONArray("contract");
	        		
	        		for(int i = 0; i < listOfAssets.length(); i++) {
	        			JSONObject contract = listOfAssets.getJSONObject(i);
	        			// A contract without the flag counts as not under theft. Flagged contracts
	        			// are skipped and never enter the map.
	        			boolean isUnderTheft = false;
	        			
	        			if(contract.has("isUnderTheft")) {
	        				isUnderTheft = contract.getBoolean("isUnderTheft");
	        			}
	        			
	        			if(!isUnderTheft) {
		        			JSONObject asset = contract.getJSONObject("asset");
		        			
		        			// Missing plate, maker, model or deviceId fields become "" through
		        			// getStringOrEmpty.
		        			Vettura vett = new Vettura(
		        							getStringOrEmpty(asset, "plateNumber"), 
		        							getStringOrEmpty(asset, "maker"), 
		        							getStringOrEmpty(asset, "model"),
		        							getStringOrEmpty(contract, "deviceId")
		        						);
		        			
		        			// This task only adds entries. A plate seen again replaces the earlier
		        			// Vettura, and cars absent from a new reply stay in the map.
		        			listOfCars.put(vett.getTarga(), vett);
	        			}
	        		}
	        		
	        		// Position requests start only after the whole list is stored, because their
	        		// replies look cars up by plate.
	        		updateCarsPositions();
	        		
	        		return;
	        	}
	        	
	        	
        	} catch (JSONException jsone) {
        		Log.e("REST", "GetListOfCarsTask: " + jsone.getMessage());
        	}
        }
    }
	
	/**
	 * resources[0] is the car's getImpianto() value, formatted as an integer into the
	 * positionslisturl resource. A value that does not parse throws NumberFormatException, which
	 * the outer catch turns into null. resources[1] is the plate.
	 */
	private class GetCarPositionsListTask extends AsyncTask<String, Void, JSONObject> {
		private Exception exception;
		
        protected JSONObject doInBackground(String... resources) {
        	JSONObject json = null;
        	
        	try {
        		String idoggetto = resources[0];
        		String targa = resources[1];
        		
        		Response response = null;
        		
            	Arc arc = new Arc(apibaseurl);
            	Request req = arc.request(mContext.getString(R.string.positionslisturl, Integer.parseInt(idoggetto)))
            			.header("Cookie", "sessionId = "+sessionId+";")
            			.header("Accept", "application/json");
            	
    			response = req.get();

            	Log.e("JSON", req.getResource());

    			if (response == null) {
        			return null;
        		}

            	try {
            		// An empty body gets no plate key and no "location", so onPostExecute does
            		// nothing with it.
            		if(response.getContent() == null) {
	        			json = new JSONObject();
	        		} else {
	            		json = new JSONObject(response.getContent());
	            		json.put(mContext.getString(R.string.jsonkey_position_targa), targa);
	        		}
            	} catch (Exception e) {
            		this.exception = e;

            		return null;
            	}    
            	
            } catch (Exception e) {
            	this.exception = e;

            	return null;
            }
            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject obj) {
        	if(obj == null) 
        		return;
        	
        	try {
	        	if(obj.has("error")){
	        		String errorMsg = obj.getJSONObject("error").getString("message");
	        		
	        		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	        		
	        		return;
	        	}
	        	
	        	if(obj.has("location")) {
	        		JSONObject address;
	        				
	        		String targa = obj.getString(mContext.getString(R.string.jsonkey_position_targa));
	        		Vettura vettura = listOfCars.get(targa);
	        		// Declared outside the loop, so an entry missing latitude or longitude reuses
	        		// the value of the previous entry, or 0 for the first entry.
	        		double lat = 0;
	        		double lon = 0;
	        		
	        		JSONArray locationsArray = obj.getJSONArray("location");
	        		
	        		for(int i = 0; i < locationsArray.length(); i++) {
	        			JSONObject locationObj = locationsArray.getJSONObject(i);
	        			Posizione pos = new Posizione();
	        			
	        			if(locationObj.has("latitude"))
	        				lat = locationObj.getDouble("latitude");
	        			if(locationObj.has("longitude"))
	        				lon = locationObj.getDouble("longitude");
	        			
	        			if(locationObj.has("address")) {
		        			address = locationObj.getJSONObject("address");
		        			
		        			if(address.has("city"))
		        				pos.city = address.getString("city");
		        			if(address.has("street"))
		        				pos.street = address.getString("street");
		        			if(address.has("zip"))
		        				pos.zipcode = address.getString("zip");
		        			if(address.has("number"))
		        				pos.streetnumber = address.getString("number");
		        			if(address.has("state"))
		        				pos.state = address.getString("state");
		        			if(address.has("country"))
		        				pos.country = address.getString("country");
		        			if(address.has("county"))
		        				pos.county = address.getString("county");
	        			}
	        			
	        			// "speed" and "dateTime" are required. A missing one throws JSONException
	        			// after earlier entries have already been added. Speed is truncated, so
	        			// 12.9 becomes 12.
	        			pos.speed = (int) locationObj.getDouble("speed");
	        			Date date = timestampFormat.parse(locationObj.getString("dateTime"));
	        			// shift from GMT to local time
	        			pos.timestamp = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
	        			
	        			// GeoPoint takes microdegrees: 45.123456 becomes 45123456, and the cast
	        			// truncates toward zero.
	        			pos.point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	        			
	        			// Entries are appended and never cleared here, so each call of
	        			// updateCarsPositions adds the returned entries again.
	        			vettura.getLastPositions().add(pos);
	        		}
	        		
	        		guiUpdater.updatePinpoints();
	        		return;
	        	}
	        	
        	} catch (JSONException jsone) {
        		Toast.makeText(mContext, mContext.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
        		Log.e("REST", "GetCarPositionsListTask: " + jsone.getMessage());
        	} catch (ParseException e) {
        		Toast.makeText(mContext, mContext.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
        		Log.e("REST", "GetCarPositionsListTask: " + e.getMessage());
			}
        }
    }
	
	/**
	 * Takes the same arguments as GetCarPositionsListTask. The reply's "property" array holds
	 * address objects and key/value pairs, which are merged into one Posizione that replaces the
	 * car's last position.
	 */
	private class GetCarPositionTask extends AsyncTask<String, Void, JSONObject> {
		private Exception exception;
		
        protected JSONObject doInBackground(String... resources) {
        	JSONObject json = null;
        	try {
        		String idoggetto = resources[0];
        		String targa = resources[1];
        		
        		Response response = null; 
            	try {
            		Arc arc = new Arc(apibaseurl);
            		Request req = arc.request(mContext.getString(R.string.positionurl, Integer.parseInt(idoggetto)))
            				.header("Cookie", "sessionId = "+sessionId+";")
    	        			.header("Accept", "application/json");
    	        	
            		response = req.get();

            	} catch (Exception e) {
            		this.exception = e;
                	e.printStackTrace();

        			return null;
        		}

            	if (response == null) {
        			return null;
        		}

            	try {
	        		if(response.getContent() == null) {
	        			json = new JSONObject();
	        		} else {
	        			json = new JSONObject(response.getContent());
	        			json.put(mContext.getString(R.string.jsonkey_position_targa), targa);
	        		}
            	} catch (Exception e) {
            		return null; // failed to parse return object
            	}    
            	
            } catch (Exception e) {
            	this.exception = e;
            	return null;
            }

            return json;
        }
        
        @Override
        protected void onPostExecute(JSONObject obj) {
        	try {
	        	if(obj == null) {
	        		Log.e("REST", "GetCarPositionTask: obj is null");
	        		return;
	        	}
	        	if(obj.has("error")){
	        		String errorMsg = obj.getJSONObject("error").getString("message");
	        		Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	if(obj.has("property")) {
	        		JSONObject address;
	        				
	        		String targa = obj.getString(mContext.getString(R.string.jsonkey_position_targa));
	        		Vettura vettura = listOfCars.get(targa);
	        		Posizione lastPosition = new Posizione();
	        		double lat = 0;
	        		double lon = 0;
	        		
	        		JSONArray propertyArray = obj.getJSONArray("property");
	        		
	        		for(int i = 0; i < propertyArray.length(); i++) {
	        			JSONObject property = propertyArray.getJSONObject(i);
	        			
	        			if(property.has("address")) {
		        			address = property.getJSONObject("address");
		        			
		        			if(address.has("city"))
		        				lastPosition.city = address.getString("city");
		        			if(address.has("street"))
		        				lastPosition.street = address.getString("street");
		        			if(address.has("zip"))
		        				lastPosition.zipcode = address.getString("zip");
		        			if(address.has("number"))
		        				lastPosition.streetnumber = address.getString("number");
		        			if(address.has("state"))
		        				lastPosition.state = address.getString("state");
		        			if(address.has("country"))
		        				lastPosition.country = address.getString("country");
		        			if(address.has("county"))
		        				lastPosition.county = address.getString("county");
	        			} else if (property.has("key") && property.has("value")){
	        				if(property.getString("key").equals("GPSLatitude"))
	        					lat = property.getDouble("value");
	        				else if(property.getString("key").equals("GPSLongitude"))
	        					lon = property.getDouble("value");
	        				else if(property.getString("key").equals("GPSSpeed"))
	        					lastPosition.speed = (int) property.getDouble("value");
	        				else if(property.getString("key").equals("D_GPS_DATE")) {
	        					// A parse failure goes to the ParseException handler, and the car
	        					// keeps its previous last position.
	        					Date date = timestampFormat.parse(property.getString("value"));
	        					// shift from GMT to local time
	        					lastPosition.timestamp = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
	        				}
	        			}
	        		}
	        		
	        		// Latitude or longitude keys that are absent leave 0, so the point lies on the
	        		// equator or the prime meridian.
	        		lastPosition.point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	        		
	        		vettura.setLastPosition(lastPosition);
	        		
	        		// The settings screen is refreshed first, then the map pins.
	        		guiUpdater.updateSettings();
	        		guiUpdater.updatePinpoints();
	        		
	        		return;
	        	}
        	} catch (JSONException jsone) {
        		Toast.makeText(mContext, mContext.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
        		Log.e("REST", "GetCarPositionTask: JSON " + jsone.getMessage());
        	}catch (ParseException e) {
        		Toast.makeText(mContext, mContext.getString(R.string.invalid_server_response), Toast.LENGTH_SHORT).show();
        		Log.e("REST", "GetCarPositionTask: Parse " + e.getMessage());
			} 
        }
    }
}
