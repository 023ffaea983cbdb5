package it.eltanix.edgescope;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a Garmin Connect upload off the UI thread: signs in with the user name and password, checks
 * who is signed in, uploads one FIT file, then notifies the fragment. The outcome is read through
 * the getters after onPostExecute. One client keeps the session cookies between the requests.
 */
public class UploadToGC extends AsyncTask<String, String, Integer> {

	private final MainPageFragment fragment;
	private final String user, password;
	private boolean resultUpload = false;
	private String errorMessage = null;

	UploadToGC(MainPageFragment fragment, String user, String password, Context context) {
		this.fragment = fragment;
		this.user = user;
		this.password = password;
	}

	@Override
	protected void onPreExecute() {
		fragment.onTaskStarted();
	}

	@Override
	protected Integer doInBackground(String... param) {
		// param is the local filename for the upload
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost signin = new HttpPost(MainPageFragment.sitesigning);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("username", user));
			nvps.add(new BasicNameValuePair("password", password));
			signin.setEntity(new UrlEncodedFormEntity(nvps));
			// The sign-in answer is not read: the name of the signed-in user tells whether it worked.
			EntityUtils.consume(httpClient.execute(signin).getEntity());
			String output = EntityUtils.toString(httpClient.execute(new HttpGet(MainPageFragment.sitecheckusername)).getEntity());
			if (!user.equals(new JSONObject(output).optString("username"))) {
				errorMessage = "Sign in failed for user " + user;
				return 1;
			}
			HttpPost upload = new HttpPost(MainPageFragment.siteupload);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("file", new FileBody(new File(param[0])));
			upload.setEntity(reqEntity);
			output = EntityUtils.toString(httpClient.execute(upload).getEntity());
			// Success when the file is among the successes; otherwise the first failure's message.
			JSONObject result = new JSONObject(output).getJSONObject("detailedImportResult");
			resultUpload = result.getJSONArray("successes").length() > 0;
			JSONArray failures = result.getJSONArray("failures");
			if (failures.length() > 0)
				errorMessage = failures.getJSONObject(0).getJSONArray("messages").getJSONObject(0).getString("content");
		} catch (IOException | JSONException e) {
			// Printed, and kept as the reason, so onPostExecute still runs and reports false.
			e.printStackTrace();
			errorMessage = e.toString();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Always 1; it carries no result.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		fragment.onGarminUploadFinished();
	}

	public boolean getResultUpload() {
		return resultUpload;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
