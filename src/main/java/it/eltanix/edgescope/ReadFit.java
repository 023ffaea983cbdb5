/*
 * Loads a FIT file off the UI thread. The path passed to execute is checked for existence,
 * non-zero length and FIT integrity, then parsed by GarminEdgeParser into a GarminExercise. The
 * result string, "Ok" or "NOK", goes to MainPageFragment.onTaskFinished on the UI thread, after
 * which the caller reads getExercise and getFileReadError. Processing stops at the first failed
 * check, which stores a localized message in error.
 */
package it.eltanix.edgescope;

import android.os.AsyncTask;

import com.garmin.fit.Decode;

import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ReadFit extends AsyncTask<String, Integer, String> 
{	
	
	
	private GarminExercise esercizio = null;
	private String error;
	
	MainPageFragment activity = null;
	/**
	 * Held as TaskListener but cast back to MainPageFragment for the callbacks and string lookups,
	 * which is why the constructor takes that type.
	 */
	private final TaskListener listener;

	
	public ReadFit(MainPageFragment listener)
	{
		this.listener = listener;
	}
	@Override
    protected void onPreExecute() 
    {
		((MainPageFragment)this.listener).onTaskStarted();
    }

	 @Override
     protected String doInBackground(String... file) 
	 {
		// Only the first argument is used as the path.
		File filetoread = new File(file[0]);
		if ( filetoread.exists() == false )
		{
			error =	((MainPageFragment) listener).getString(R.string.errorFileNotFound);
			return "NOK";
		}
		if ( filetoread.length() <= 0 )
		{
			error =	((MainPageFragment) listener).getString(R.string.errorFileLength);
			return "NOK";
		}
		    
		try 
		{
			// Integrity is checked on a separate stream before parsing, so a damaged file is
			// rejected before GarminEdgeParser opens it.
			if (!new Decode().checkFileIntegrity(new FileInputStream(file[0]))) 
			{
				error =	((MainPageFragment) listener).getString(R.string.errorFileIntegrity);
				return "NOK";
			}
		} 
		catch (IOException e1) 
		{
			// A file that cannot be read fails the integrity check.
			error =	((MainPageFragment) listener).getString(R.string.errorFileIntegrity);
			return "NOK";
		}		     
		
		GarminEdgeParser newexercise = new GarminEdgeParser();
		try 
		{
			esercizio = newexercise.parseExercise(file[0]);
			
			// Success also sets error, to the no-error message, so every return path leaves
			// getFileReadError with a value.
			error =	((MainPageFragment) listener).getString(R.string.errorNoError);
			return "Ok";
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			esercizio = null;
			// A parse failure clears the exercise and is returned as "NOK".
			error =	((MainPageFragment) listener).getString(R.string.errorFileIntegrity);
			return "NOK";
		}

	 }
	 @Override
     protected void onProgressUpdate(Integer... values)
	 {
         super.onProgressUpdate(values);
     }

     @Override
     protected void onPostExecute(String result) 
     {
		 ((MainPageFragment)this.listener).onTaskFinished(result);
     }
		 
	/**
	 * Null until a parse succeeds; a failed parse sets it back to null.
	 */
	public GarminExercise getExercise()
	{
		return this.esercizio;
	}
	public String getFileReadError()
	{
		return this.error;
	}

		
		
}
