/*
 * Background task that downloads an APK by file name and, once done, opens the file with a view
 * intent for the package-archive type. The file name is passed as the first argument to execute.
 */
package com.Renrivo.android.slitte.network;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.FileManager;

import java.io.File;

/**
 * Downloads the app's newest APK (for installs outside the stores) and opens it for installing
 */
public class APKDownloader extends AsyncTask<String, Integer, File>
{
	@Override
	protected File doInBackground(String... _fileName)
	{
		Logger.enter();
		// The app-specific external downloads directory; it is null when external storage is
		// unavailable, and then the internal files directory is used.
		File dir = SlitteApp.getAppContext().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
		if(dir == null)
		{
			dir = SlitteApp.getAppContext().getFilesDir();
		}
		File apk = new File(dir, _fileName[0]);
		// The URL is the resource's base plus the file name. A null result means the download
		// failed, and onPostExecute then does nothing.
		return FileManager.download(SlitteApp.getAppContext().getString(R.string.apk_download_URL) + _fileName[0], apk) ? apk : null;
	}

	@Override
	protected void onPostExecute(File _apk)
	{
		if(_apk != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(_apk), "application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is needed because the application context starts the
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SlitteApp.getAppContext().startActivity(intent);
		}
	}
}
