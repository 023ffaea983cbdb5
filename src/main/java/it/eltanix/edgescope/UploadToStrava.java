/*
 * Uploads a local activity file to Strava without blocking the UI thread. onPreExecute tells the
 * fragment the task has started. doInBackground uses the inner StravaUpload to trade the
 * authorization code for a token and then post the file. onPostExecute tells the fragment it has
 * finished, and the fragment then reads the success flag, status and error through the getters.
 * StravaUpload keeps the token, upload id and last status and error between calls. getToken must
 * therefore succeed before doUpload, and checkUpload queries the id that doUpload stored.
 */
package it.eltanix.edgescope;

import android.os.AsyncTask;
import android.util.Log;

import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameter is the file path, the progress type is unused, and the Integer result is
 * always 1, so callers read the outcome through the getters rather than from the result.
 */
public class UploadToStrava extends AsyncTask<String, String, Integer> {

	MainPageFragment activity = null;
	private String stravaCode=null;
	/**
	 * These three fields are written in doInBackground and are only meaningful after onPostExecute
	 * has run.
	 */
	private boolean resultStravaUpload=false;
	private String statusUpload=null;
	private String errorUpload=null;
	private StravaUpload strava_connection=null;
	/** Strava's address; a run may point it at a stand-in. */
	static String stravaSite = "https://www.strava.com/";

    /**
     * Stored as a TaskListener but cast back to MainPageFragment in the callbacks; the constructor
     * only accepts a MainPageFragment, so the cast holds.
     */
    private final TaskListener listener;
	
	UploadToStrava(MainPageFragment listener, String code) {
		stravaCode=code;
        this.listener = listener;
        resultStravaUpload=false; // false is default value
	}
	
	@Override
	protected void onPreExecute() {
        ((MainPageFragment)listener).onTaskStarted();
	}
	
	/**
	 * Expects the file path in param[0]. Any exception from the token or upload calls is printed
	 * and swallowed, leaving resultStravaUpload false and errorUpload possibly null.
	 */
	@Override
	protected Integer doInBackground(String... param) {
		// param is the local filename for the upload
		if (stravaCode!=null) {
			strava_connection = new StravaUpload(stravaCode);

            try {
            	// If the token is refused, only the error text is copied and statusUpload stays
            	// null.
            	if (strava_connection.getToken()) {
            		resultStravaUpload=strava_connection.doUpload(param[0]);
            		errorUpload = strava_connection.getErrorMessage();
            		statusUpload = strava_connection.getUploadStatus();
            	} else {
            		errorUpload = strava_connection.getErrorMessage();
            	}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Without an authorization code no request is made at all.
			errorUpload="Missing Strava Code";
		}
		return 1;
	}
	
	@Override
	public void onProgressUpdate(String... info) {

	}
	
	@Override
	protected void onPostExecute(Integer result) {
        ((MainPageFragment)listener).onStravaUploadFinished();
	}

	public boolean getResultUpload() {
		return resultStravaUpload;
	}
	
	public String getErrorMessage() {
		return errorUpload;
	}
	
	public String getStatusMessage() {
		return statusUpload;
	}
	
		
	/**
	 * Holds one Strava session: the code passed in, the token getToken obtains, and the upload id,
	 * status and error that doUpload and checkUpload fill.
	 */
	public class StravaUpload {

		private final String TAG = "Strava Upload";
		private final String client_id = "YOUR_CLIENT_ID";
		private final String client_secret = "YOUR_CLIENT_SECRET";
		private String code = null;
		private boolean uploadOK = false;
		private String token = null;
		private int upload_id = 0;
		private int activity_id = 0;
		private String status = null;
		private String error = null;
		

	
		public StravaUpload(String _auth) {

			code = _auth;
			uploadOK = false;

		}

		/**
		 * Exchanges the authorization code for an access token with a form-encoded POST. Returns
		 * true only when the reply held "access_token"; otherwise the error is "token not granted".
		 */
		public boolean getToken() throws ClientProtocolException, IOException, JSONException {

			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(stravaSite + "oauth/token");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("client_id", client_id));
			nvps.add(new BasicNameValuePair("client_secret", client_secret));
			nvps.add(new BasicNameValuePair("code", code));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}			  

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entity = response.getEntity();

			// The body is read before the null check on the entity, and consumeEntity afterwards
			// releases any stream still open.
			String output = EntityUtils.toString(entity);

			if (entity != null) {
				JSONObject jObject = new JSONObject(output);
				// optString with a null fallback makes a reply without "access_token" leave token
				// null instead of throwing.
				token = jObject.optString("access_token", null);

			}
			consumeEntity(entity);

			// Each call creates and shuts down its own client, so no connection outlives the
			// method.
			httpClient.getConnectionManager().shutdown();

			if (token != null)
				return true;
			else {
				error = "token not granted";
				return false;
			}
		}

	/**
	 * Sends a multipart POST with the token, the file and the type "fit". A 201 reply stores id,
	 * status and error; a 400 reply stores only status and error. Returns true only when a nonzero
	 * upload id came back.
	 */
	public boolean doUpload(String filetoupload) throws IllegalStateException, IOException, JSONException {

			// Reset first so an id left from an earlier upload cannot make a failed one report
			// success.
			upload_id = 0;
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(stravaSite + "api/v3/uploads");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			File file = new File(filetoupload);

			reqEntity.addPart("access_token", new StringBody(token));
			reqEntity.addPart("file", new FileBody(file));
			reqEntity.addPart("data_type", new StringBody("fit"));

			httpPost.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity entityPost = response.getEntity();
			String output = EntityUtils.toString(entityPost);
			// Cleared so a reply other than 201 or 400 leaves the status null.
			status = null;
			final int statuscode = response.getStatusLine().getStatusCode();
			if ((statuscode == 201) && (entityPost != null)) {
				JSONObject feedback = new JSONObject(output);
				upload_id = feedback.getInt("id");
				status = feedback.getString("status");
				error = feedback.getString("error");
			} else if ((statuscode == 400) && (entityPost != null)) {
		        Log.i(TAG, String.format("sono qui"));
				JSONObject feedback = new JSONObject(output);
				status = feedback.getString("status");
				error = feedback.getString("error");
			}

			consumeEntity(entityPost);

			httpClient.getConnectionManager().shutdown();
			if (upload_id != 0)
				return true;
			else return false;
		}
	
	/*
	 *  This method allows to get the Upload ID assigned to our upload by Strava
	 * 
	 */
	public int getUploadId() {
		return upload_id;
	}
	
	
	/*
	 *  This method returns the status of the previous upload
	 * 
	 */
	public String getUploadStatus() {
		return status;
	}
	
	/*
	 *  This method returns the most recent error, if it happened
	 * 
	 */
	public String getErrorMessage() {
		return error;
	}
	
	
	/*
	 *  This method allows to check the status of our upload
	 *  It needs no parameters because the upload_id is a member of the class
	 *  It returns TRUE if an error message is stored, FALSE otherwise
	 *  The error message is stored in the "error" variable
	 */
	public boolean checkUpload() throws URISyntaxException, ParseException, IOException, JSONException {

			HttpResponse response = null;
			HttpClient httpClient = new DefaultHttpClient();
			// Uses the upload_id stored by doUpload, so doUpload must run first; with the default
			// of 0 the query goes to uploads/0.
			URI checkURL = new URI(stravaSite + "api/v3/uploads/" + upload_id);
			final HttpGet httpGet = new HttpGet();
			httpGet.setURI(checkURL);
			
			
			try {
				response = httpClient.execute(httpGet);
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException : " + e, e.getMessage());
			} catch (IOException e) {
				Log.e("IOException : " + e, e.getMessage());
			}
			final HttpEntity entity = response.getEntity();
			String output = EntityUtils.toString(entity);

			
			if (entity != null) {
				JSONObject feedback = new JSONObject(output);
				activity_id = feedback.getInt("activity_id");
				error = feedback.getString("error");
			}
			
			consumeEntity(entity);
			
			httpClient.getConnectionManager().shutdown();
			
			// error is never cleared here, so a value from getToken or doUpload still counts as an
			// error if the reply carried no body.
			if (error != null)
				return true;
			else return false;

		}	

		/**
		 * Closes the content stream of a streaming entity so the connection can be released. Does
		 * nothing for null or non-streaming entities.
		 */
		void consumeEntity(HttpEntity entity) throws IllegalStateException, IOException {
			if(entity != null && entity.isStreaming())
			{
				InputStream instream = entity.getContent();
				if(instream != null) instream.close();
			} 
		}
	}	

}
