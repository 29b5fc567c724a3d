package com.vallazo.android.ny2c.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.model.VideoItem;
import download.DownloadingTxtFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DownloadService extends Service {
	private static final String TAG = "DownloadService";

	
	public final LocalBinder						binder = new LocalBinder();

	public HashMap<String, Integer> seasonCounts = null;
	public HashMap<String, ArrayList<VideoItem>> tracksBySeason = null;

	public HashSet<String>	pendingKeys = null;
	
	public int pendingDownloads;
	
	public long bytesDownloaded;
	
	public long totalBytes;
	
	public int downloadsStarted;
	
	public int seasonsAvailable;

	public static final class PosterFileFilter implements FileFilter {
		private final String startsWith;

		public PosterFileFilter(String startsWith) {
			this.startsWith = startsWith;
		}

		@Override
		public final boolean accept(File pathname) {
			String name = pathname.getName();
			boolean matches = name.equals(startsWith + ".PNG");
			return matches;
		}

	}
	
	public final File getImageSliderDir() {
		File imageSliderDir = null;
		File parentDir = getApplicationContext().getFilesDir();
		imageSliderDir = new File(parentDir, "imageslider");
		if (!imageSliderDir.exists()) {
			imageSliderDir.mkdir();
		}
		return imageSliderDir;
	}

	public final File getPostersDir() {
		File postersDir = new File(getApplicationContext().getFilesDir(), "posters");
		if (!postersDir.exists()) {
			postersDir.mkdir();
		}
		return postersDir;
	}
	

	public final File getPosterFile(String posterId) {
		String escapedPosterId = sanitizeName(posterId);
		File parentDir = getApplicationContext().getFilesDir();
		File postersDir = new File(parentDir, "posters");
		if (!postersDir.exists()) {
			postersDir.mkdir();
		}
		String graphicFileName = escapedPosterId + ".PNG";
		File posterFile = new File(postersDir, graphicFileName);
		return posterFile;
	}
	

	
	public final void decrementPendingDownload(String seasonId, String filename) {
		if (seasonCounts.containsKey(seasonId)) {
			int c = seasonCounts.get(seasonId);
			c--;
			if (c < 1) {
				seasonCounts.remove(seasonId);
				seasonsAvailable++;
				// all episodes for the season have been downloaded.  
				// Send a message that the season is available;
				LocalBroadcastManager m = LocalBroadcastManager.getInstance(getApplicationContext());
				Intent sd = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
				sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.SEASON_AVAILABLE");
				sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", seasonId);
				m.sendBroadcast(sd);
			}
			else {
				seasonCounts.put(seasonId, c);
			}
		}
		pendingDownloads--;
		pendingKeys.remove(filename);
		if (pendingDownloads == 0) {
        	Log.i(TAG, "decrementPendingDownload, all downloads completed, totalBytes = " + totalBytes + ", bytesDownloaded = " + bytesDownloaded);
			totalBytes = 0;
			downloadsStarted = 0;
			seasonsAvailable = 0;
			bytesDownloaded = 0;
			pendingKeys.clear();
        }
	}

	/**
	 * Delete all season directories and marker files in a series directory, then the series
	 * directory itself.
	 *
	 * @param seriesId
	 */
	public final void deleteSeries(String seriesId) {
		String escapedSeriesId = sanitizeName(seriesId);
		File parentDir = getApplicationContext().getFilesDir();
		File seriesDirFile = new File(parentDir, escapedSeriesId);
		if (!seriesDirFile.exists()) {
			Log.i(TAG, "deleteSeriesDir series dir does not exist " + seriesDirFile.getAbsolutePath());
			return;
		}
		String seriesDirName = sanitizeName(seriesId);
		parentDir = getApplicationContext().getFilesDir();
		seriesDirFile = new File(parentDir, seriesDirName);
		File[] seriesDirs = seriesDirFile.listFiles();
		if ( (seriesDirs != null) && (seriesDirs.length > 0) ) {
			for (File seasonDir : seriesDirs) {
				Log.i(TAG, "deleteSeriesDir season " + seasonDir.getAbsolutePath());
				deleteDirectory(seasonDir);			
			}
		}
		else {
			Log.i(TAG, "deleteSeriesDir no files found in dir " + seriesDirFile.getAbsolutePath());
		}
		// look to delete the series dir
		Log.i(TAG, "deleteSeriesDir dir " + seriesDirFile.getAbsolutePath());

		Boolean didDelete = seriesDirFile.delete();
		if (!didDelete) {
			Log.e(TAG, "deleteSeriesDir unable to delete  " + seriesDirFile.getAbsolutePath());
			seriesDirFile.deleteOnExit();
		}
		// Send a message that the season is not available;
		LocalBroadcastManager m = LocalBroadcastManager.getInstance(getApplicationContext());
		Intent sd = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
		sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.SEASON_UNAVAILABLE");
		sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", seriesId);
		m.sendBroadcast(sd);			
	}

	/**
	 * Delete the files in a season directory, then the directory itself.
	 *
	 * @param directoryToBeDeleted
	 */
	public static void deleteDirectory(File directoryToBeDeleted) {
		File[] allFiles = directoryToBeDeleted.listFiles();
		if (allFiles != null && allFiles.length > 0) {
			for (File file : allFiles) {
				Log.i(TAG, "deleteSeasonDir file " + file.getAbsolutePath());
				file.delete();
			}
		}
		else {
			Log.i(TAG, "deleteSeasonDir no files found in dir " + directoryToBeDeleted.getAbsolutePath());			
		}
		// look to delete the season dir
		Log.i(TAG, "deleteSeasonDir dir " + directoryToBeDeleted.getAbsolutePath());

		Boolean didDelete = directoryToBeDeleted.delete();
		if (!didDelete) {
			Log.e(TAG, "deleteSeasonDir unable to delete  " + directoryToBeDeleted.getAbsolutePath());
			directoryToBeDeleted.deleteOnExit();
		}
	}

	/**
	 * Delete the season files in season directory of a series.
	 *
	 * @param seasonId
	 * @param seriesId
	 */
	public final void deleteSeason(String seasonId, String seriesId) {
		String escapedSeasonId = sanitizeName(seasonId);
		String escapedSeriesId = sanitizeName(seriesId);
		File parentDir = getApplicationContext().getFilesDir();
		File seriesDirFile = new File(parentDir, escapedSeriesId);
		if (!seriesDirFile.exists()) {
			Log.i(TAG, "deleteSeasonDir series dir does not exist " + seriesDirFile.getAbsolutePath());
			return;
		}
		File seasonDirFile = new File(seriesDirFile, escapedSeasonId);
		if (!seasonDirFile.exists()) {
			Log.i(TAG, "deleteSeasonDir dir does not exist " + seasonDirFile.getAbsolutePath());
			return;
		}
		else {
			// delete the season dir and the files within
			deleteDirectory(seasonDirFile);
			// Send a message that the season is not available;
			LocalBroadcastManager m = LocalBroadcastManager.getInstance(getApplicationContext());
			Intent sd = new Intent("com.vallazo.android.katapy.DOWNLOAD_SERVICE");
			sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA", "com.vallazo.android.katapy.action.SEASON_UNAVAILABLE");
			StringBuilder key = new StringBuilder();
			String[] keyParts = new String[] {seasonId, seriesId};
			for (int i = 0; i < keyParts.length-1; i++) {
				if (!keyParts[i].matches(" *")) {
					key.append(keyParts[i]).append(" > ");
				}
			}
			key.append(keyParts[keyParts.length-1].trim());
			sd.putExtra("com.vallazo.android.katapy.DOWNLOAD_SERVICE_EXTRA2", key.toString());
			m.sendBroadcast(sd);			
		}
	}

	public final File findPosterFile(String posterId) {  
		File posterFile = null;
		String escapedPosterId = sanitizeName(posterId);
		File parentDir = getApplicationContext().getFilesDir();
		File postersDir = new File(parentDir, "posters");
		if (!postersDir.exists()) {
			postersDir.mkdir();
		}
		File[] posterFiles = postersDir.listFiles(new PosterFileFilter(escapedPosterId));
		if (posterFiles.length > 0) {
			posterFile = posterFiles[0];
		}
		return posterFile;
	}

	/**
	* Build the file name of a downloaded item from the download id, the
	* optional sort order prefix and the item name.
	*
	* @param downloadId
	* @param itemName
	* @param sortOrderPrefix
	* @return
	*/
	public static String buildFileName(Long downloadId, String itemName, String sortOrderPrefix) {  
		String fileName = null;
		if ("UNDEFINED".equals(sortOrderPrefix)) {
			fileName = downloadId + "-" + sanitizeName(itemName) + ".MP4";
		}
		else {
			fileName = downloadId + "-" + sortOrderPrefix + "-" + sanitizeName(itemName) + ".MP4";			
		}
		return fileName;
	}

	public final File getSeasonDir(String seasonId, String seriesId) {  
		File seasonDirFile = null;
		String escapedSeasonId = sanitizeName(seasonId);
		String escapedSeriesId = sanitizeName(seriesId);
		File parentDir = getApplicationContext().getFilesDir();
		File seriesDirFile = new File(parentDir, escapedSeriesId);
		if (!seriesDirFile.exists()) {
			seriesDirFile.mkdir();
		}
		seasonDirFile = new File(seriesDirFile, escapedSeasonId);
		if (!(seasonDirFile.exists() && seasonDirFile.isDirectory() )) {
			seasonDirFile.mkdir();
		}
		return seasonDirFile;
	}

	public static String sanitizeName(String rawName) {
		String name = rawName.replaceAll("/", "@@");
		name = name.replaceAll("\u0000", "");
		return name; 
	}

	public final Boolean isDownloadComplete(String seasonId, String seriesId) {  
		File seasonDirFile = getSeasonDir(seasonId, seriesId);
		File[] files = seasonDirFile.listFiles(new DownloadingTxtFilter());
		boolean filesExist = files.length > 0;
		if (!filesExist) {
			return Boolean.TRUE;
		}
		else {
			seasonDirFile = getSeasonDir(seasonId, seriesId);
			File successIndicatorFile = new File(seasonDirFile, "success.txt");
			return successIndicatorFile.exists();
		}
	}

	public final boolean seasonDirExists(String seasonId, String seriesId) {  
		File seasonDirFile = null;
		String escapedSeasonId = sanitizeName(seasonId);
		String escapedSeriesId = sanitizeName(seriesId);
		File parentDir = getApplicationContext().getFilesDir();
		File seriesDirFile = new File(parentDir, escapedSeriesId);
		if (seriesDirFile.exists()) {
			seasonDirFile = new File(seriesDirFile, escapedSeasonId);
			if ((seasonDirFile.exists() && seasonDirFile.isDirectory() )) {
				return true;
			}
		}
		return false;
	}
	
	public final class LocalBinder extends Binder {
		public DownloadService getService() { return DownloadService.this; }
	}


	@Override
	public final IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		Log.i(getClass().getName(), "onUnbind");
		return true;
	}


	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY ;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// create our counters
		seasonCounts = new HashMap();
		tracksBySeason = new HashMap();
		pendingKeys = new HashSet();
		pendingDownloads = 0;
		bytesDownloaded = 0;
		totalBytes = 0;
		downloadsStarted = 0;
		seasonsAvailable = 0;
	}


}
