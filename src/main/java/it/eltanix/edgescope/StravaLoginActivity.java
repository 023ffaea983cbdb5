package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Opens the Strava OAuth authorize page and returns the authorization code to the caller as the
 * "code" extra.
 */
public class StravaLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stravalogin);
		Button cancella = (Button) findViewById(R.id.buttonCancel);
		cancella.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns no extras, so the caller must check the result code before
				// reading "code".
				setResult(RESULT_CANCELED);
			    finish();			
			}
		});
		WebView myWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		// The login and consent pages need JavaScript.
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new MyWebViewClient());
		/* immaginiamo di non avere un account connesso, vogliamo aprire la
		 * pagina di login per permettere all'utente di connettere il proprio
		 * account a questa app
		 */
		Log.i("TestWebView", "start");
		// The redirect_uri host must match the host tested in shouldOverrideUrlLoading, or the
		// code is never picked up.
		myWebView.loadUrl(UploadToStrava.stravaSite + "oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&redirect_uri=http://127.0.0.1/&scope=write" );

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.strava_login, menu);
		return true;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//verifica di essere arrivati alla destinazione corretta dopo l'autorizzazione --> 127.0.0.1
			//recupero il codice per l'autorizzazione e lo restituisco
			if (Uri.parse(url).getHost().equals("127.0.0.1")){
				Log.i("TestWebView", "sono qui");
				Intent codice = new Intent();
				// If the redirect carries no code parameter, the extra is null.
				codice.putExtra("code", Uri.parse(url).getQueryParameter("code"));
				setResult(RESULT_OK, codice);
			    finish();
			}
			else{
				Log.i("TestWebView", "sono non qui");
			}
			// Always false, so the WebView keeps loading each URL itself, including the redirect
			// while the activity finishes.
			return false;
		}
	}
}
