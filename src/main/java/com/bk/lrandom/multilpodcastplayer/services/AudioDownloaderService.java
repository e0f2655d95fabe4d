/*
 * Downloads podcast tracks to external storage one at a time and reports progress and results by
 * broadcast. onStartCommand runs on the main thread for every start request: it records
 * cancellations, queues new tracks while skipping duplicate download paths, and broadcasts the
 * queue before the IntentService base hands the intent to onHandleIntent on a worker thread.
 * onHandleIntent consults the stop list and the track database, then downloadFile streams the URL
 * into a file and checks the stop list on every chunk so a download can be aborted. The stop list,
 * the queue, the track field and the last percent are shared between both threads.
 */
package com.bk.lrandom.multilpodcastplayer.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bk.lrandom.multilpodcastplayer.DownloadProgressActivity;
import com.bk.lrandom.multilpodcastplayer.business.Ultils;
import com.bk.lrandom.multilpodcastplayer.confs.constants;
import com.bk.lrandom.multilpodcastplayer.dals.TrackDal;
import com.bk.lrandom.multilpodcastplayer.models.Track;
import com.wcre8tive.vaitacataca.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloaderService extends IntentService {
	public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH"; 
	public static final int NOTIFICATION_ID = 150;
	public static final String PERCENT_KEY = "PERCENT_KEY";
	/**
	 * Carries the track id in the completion broadcast.
	 */
	public static final String CURRENT_ID = "COMPLETE_ID";
	/**
	 * Carries one of the result codes below in the broadcast.
	 */
	public static final String DOWNLOAD_STATE = "ERROR_DOWNLOAD";
	public static final String BROADCAST_ACTION = "com.bk.lrandom.multilpodcast.audiodownloaderService";
	public static final String STOP_ID_KEY = "STOP_ID_KEY"; 
	public static final int OK_CODE = 0;
	public static final int NO_NETWORK_CODE = 1;
	public static final int FILE_NOT_FOUND_CODE = 2;
	public static final int CANCEL_DOWNLOAD_CODE = 3;
	/**
	 * Tracks cancelled by the user. The download loop checks it on every chunk and onHandleIntent
	 * skips tracks listed here; a new request for the same download path removes the entry again.
	 */
	private ArrayList<Track> stopList = new ArrayList<Track>();
	/**
	 * Current download queue, broadcast to listeners under TRACKS_KEY whenever it changes.
	 */
	private ArrayList<Track> inQueueDownload = new ArrayList<Track>();
	
	NotificationManager notifyManager;
	NotificationCompat.Builder builder;
	InputStream input;
	OutputStream output;
	String filePath;
	Track track;
	ArrayList<Track> tracks;
	
	Intent intent;
	/**
	 * Last computed percent, resent to anyone who asks for status through TRACKS_KEY.
	 */
	int downloadedPercent = 0;
	
	public AudioDownloaderService() {
		// Passes an empty name for the worker thread.
		super("");
	}

	public AudioDownloaderService(String name) {
		super(name);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		 //Checking STOP download
		 String stopIdString = intent.getExtras().getString(STOP_ID_KEY);
		 // A cancel request must carry both keys: the Track to stop, and its queue index as an int
		 // under STOP_ID_KEY. An out-of-range index makes remove throw IndexOutOfBoundsException.
		 // The extras are read before this check, so every start intent must carry them.
		 if((intent.hasExtra(STOP_ID_KEY) && (intent.hasExtra(constants.TRACKS_KEY)))){
			 Log.i("CANCEL", stopIdString + "");
			 Track currentTrack = intent.getParcelableExtra(constants.TRACKS_KEY);
			 stopList.add(currentTrack);
			 int currentQueueIndex = intent.getExtras().getInt(STOP_ID_KEY);
			 inQueueDownload.remove(currentQueueIndex);
			//Update listen broadcaste
			 sendUpdateUI();
		 }
		 
		 // A download request queues the track unless a track with the same download path,
		 // compared case-insensitively, is already waiting.
		 if( intent.hasExtra(constants.INDEX_KEY)){
			 track = intent.getParcelableExtra(constants.INDEX_KEY);
			 // A new request for a cancelled track downloads it again.
			 int stopped = findItemByDownloadPath(stopList, track.getDownloadPath());
			 if(stopped >= 0){
				 stopList.remove(stopped);
			 }
			 int exist = findItemByDownloadPath(inQueueDownload, track.getDownloadPath());
				//if find track then ignore it
				if(exist < 0){
					inQueueDownload.add(track);
				}
		 }
		
		 
		// Any intent with TRACKS_KEY, cancellations included, also gets a status broadcast with
		// the last track's path, the last percent and the queue.
		if( intent.hasExtra(constants.TRACKS_KEY)){
			intent = new Intent(BROADCAST_ACTION);
			if(track != null)
			intent.putExtra(DOWNLOAD_PATH, track.getPath());
			intent.putExtra(PERCENT_KEY, downloadedPercent);
			sendBroadcast(intent);
			sendUpdateUI();
		}
		
		// When TRACKS_KEY was present, intent now refers to the broadcast intent, so the base
		// queues that intent; it has no INDEX_KEY, and onHandleIntent does nothing for it.
		return super.onStartCommand(intent, flags, startId);
		
	}

	/**
	 * Sends the whole queue so listeners can redraw their list from scratch.
	 */
	private void sendUpdateUI(){
		//Update listen broadcast
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(constants.TRACKS_KEY, inQueueDownload);
		sendBroadcast(intent);
		Log.i("GET", "GETUPDATE");
	}
	

	// Find item by its download path
	private int findItemByDownloadPath(ArrayList<Track> trackList, String downloadPath) {
		for (int i = 0; i < trackList.size(); i++) {

			if (trackList.get(i).getDownloadPath().equalsIgnoreCase(downloadPath)) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Without a connection it returns at once, with no broadcast, and the track stays in the
	 * queue.
	 */
	private void downloadFile(Track track){
		if(Ultils.isConnectingToInternet(this)){
			
			notifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(this);
			intent = new Intent(this, DownloadProgressActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			 builder.setContentTitle(track.getTitle())
			    .setContentText(getResources().getString(R.string.download_in_progress))
			    .setSmallIcon(R.drawable.ic_download_light)
			    .setContentIntent(contentIntent);
			 // The progress is indeterminate until the first chunk arrives.
			 builder.setProgress(0, 0, true);
			 notifyManager.notify(NOTIFICATION_ID, builder.build());
			// Cleared so that a failure before this download's file exists deletes no earlier file.
			filePath = null;
			try {
				//Download
			    URL url = new URL(track.getDownloadPath());
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();
				//Folder
				boolean success = Ultils.createDirOnSDCard(this.getResources().getString(R.string.download_folder));
				if(success){
					
					// download the file
					input = new BufferedInputStream(url.openStream(),
							8192);
					// A random UUID is put in front of the name taken from the URL, so repeated
					// downloads of the same URL never overwrite each other.
					filePath = Environment
 							.getExternalStorageDirectory()
 							+ "/"
 							+ getResources().getString(
 									R.string.download_folder) + "/" + UUID.randomUUID().toString()
 							+  Ultils.getFileName(url);
					output = new FileOutputStream(filePath);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					// Cancellation is checked before every 1024-byte chunk is written, so a stop
					// takes effect within one chunk.
					while ((count = input.read(data)) != -1) {
						int isExist = findItemByDownloadPath(stopList, track.getDownloadPath());
						if(isExist >= 0){
							builder.setContentText(getResources().getString(R.string.download_cancel));
							notifyManager.cancel(NOTIFICATION_ID);
							output.flush();
							output.close();
							input.close();
							inQueueDownload.remove(track);
							sendUpdateUI();
							 // Send cancelled download
					        intent = new Intent(BROADCAST_ACTION);
					        intent.putExtra(DOWNLOAD_STATE, CANCEL_DOWNLOAD_CODE);
					        intent.putExtra(DOWNLOAD_PATH, track.getPath());
					        intent.putExtra(PERCENT_KEY, 0);
					        // put other part data to intent and broadcast it
					        sendBroadcast(intent);
							// Remove the partial file
							try {
								File f = new File(filePath);
								f.delete();
							} catch (Exception ex) {
								
							}
							// After a cancellation nothing is written to the database.
							return;
						}
						
						total += count;
						// publishing the progress....
						// An unknown or zero length (-1 for a chunked response) shows 0 percent.
						downloadedPercent = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
						// writing data to file
						output.write(data, 0, count);
						builder.setContentText(downloadedPercent+" %");
						builder.setProgress(100, downloadedPercent, false);
						// The notification and a broadcast are re-sent after every chunk.
						notifyManager.notify(NOTIFICATION_ID, builder.build());

						// Broadcast Update UI
						intent = new Intent(BROADCAST_ACTION);
						// put other part data to intent and broadcast it
						intent.putExtra(DOWNLOAD_PATH, track.getPath());
						intent.putExtra(PERCENT_KEY, downloadedPercent);
						// put other part data to intent and broadcast it
						sendBroadcast(intent);

					}
					
					
					//When finish download
					builder.setContentText(getResources().getString(R.string.download_ok));
			 		notifyManager.cancel(NOTIFICATION_ID);

 					// flushing output
 					output.flush();

 					// closing streams
 					output.close();
 					input.close();
 					
 					// Update download
 					inQueueDownload.remove(track);
 					
 					// Send Completed download
			        intent = new Intent(BROADCAST_ACTION);
			        intent.putExtra(DOWNLOAD_STATE, OK_CODE);
			        intent.putExtra(CURRENT_ID, track.getId());
			        // The path and the downloaded flag are set on the track before it is saved.
			        // The completion broadcast carries only the code and the id.
			        track.setPath(filePath);
			        track.setDownloaded(TrackDal.FLAG_DOWNLOADED);
			        updateDownloadState(track);
			        // put other part data to intent and broadcast it
					sendBroadcast(intent);
					
					//Update listen broadcast
					sendUpdateUI();
				}else{
					// Failing to create the folder takes the same error path as a network failure.
					throw new IOException("Cannot create the download folder");
				}
				
			} catch (Exception e) {
				// Every exception, of whatever kind, is reported as FILE_NOT_FOUND_CODE.
				Log.e("DOWNLOAD ERROR", "download error");
				//Clean notification
				notifyManager.cancel(NOTIFICATION_ID);
		        
				 // Send data error
		        intent = new Intent(BROADCAST_ACTION);
		        intent.putExtra(DOWNLOAD_PATH, track.getPath());
		    	intent.putExtra(DOWNLOAD_STATE, FILE_NOT_FOUND_CODE);
		        inQueueDownload.remove(track);
		        // put other part data to intent and broadcast it
				sendBroadcast(intent); 
				try {
					if(output != null) output.close();
					if(input != null) input.close();
				} catch (Exception ex) {
					
				}
				try {
					// filePath is null when this one failed before its file was made.
					File f = new File(filePath);
					f.delete();
				} catch (Exception ex) {
					
				}
			}
		}
		
	}

	/**
	 * Runs on the worker thread, one intent at a time in arrival order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent.hasExtra(constants.INDEX_KEY)) {
			// A local copy: onStartCommand reassigns the field on the main thread while this runs.
			Track track = intent.getParcelableExtra(constants.INDEX_KEY);
			this.track = track;
			//Download the current track
			int exist = findItemByDownloadPath(stopList, track.getDownloadPath());
			// A track cancelled while it was waiting in the queue is skipped.
			if(exist < 0){
				TrackDal trackDal = new TrackDal(this);
				trackDal.getConnect();
				 // A database record flagged as cancelled means the track is downloaded again.
				 // Otherwise it is downloaded unless a record is already flagged as downloaded; in
				 // that case it is put into the stop list and dropped from the queue.
				 boolean isNotYetDownload = trackDal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), TrackDal.FLAG_DOWNLOAD_CANCEL);
				 if(isNotYetDownload){
					 //Download
					 downloadFile(track);
				 }else{
					 boolean isAlreadyDownload = trackDal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), TrackDal.FLAG_DOWNLOADED);
					 if(!isAlreadyDownload){
						 downloadFile(track);
					 }else{
						 stopList.add(track);
						 inQueueDownload.remove(track);
						 
					 }
				 }
				 trackDal.close();
			}
		}
	}
	
	/**
	 * Inserts a new record when no track with this download path exists; otherwise it updates the
	 * existing record by download path.
	 */
	private void updateDownloadState(Track track){
		TrackDal trackDal = new TrackDal(this);
		trackDal.getConnect();
		boolean existTrack = trackDal.checkExistTrackByDownloadPath(track.getDownloadPath());
		if(!existTrack){
			trackDal.insertTrack(track);
		}else{
			trackDal.updateDownloadedByDownloadPath(track);
		}
		trackDal.close();
	}
}
