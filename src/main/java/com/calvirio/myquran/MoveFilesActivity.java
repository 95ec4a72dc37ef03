/*
 * Moves the app's MyQuran data folder between internal writable storage and the external SD card,
 * showing file-by-file progress. onCreate first checks that the card is writable by creating and
 * deleting a probe file; on failure it stores the internal setting and a failed move_status, then
 * shows a dialog that closes the screen. onPostCreate reads the isSuccessFound flag set there and
 * picks source and destination from the isUsingExternal preference. A worker thread then sizes the
 * source, compares it with free space, counts files, copies the tree, deletes the source and
 * records the outcome. The back button is blocked until the worker sets isCheckingFinish.
 */
package com.calvirio.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.myquran.R;
import com.calvirio.apps.myquran.tools.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MoveFilesActivity extends Activity {

	TextView textProgress;
	ProgressBar progressBar;
	/**
	 * Set by the worker when it has ended, by either path; until then onBackPressed only shows a
	 * toast.
	 */
	boolean isCheckingFinish = false;
	long folderSize = 0;
	/**
	 * Incremented by countFiles and never reset, so countFiles must run only once per activity
	 * instance.
	 */
	int allFileCount;
	int processedCount = 0;
	/**
	 * True moves internal to external, false moves external to internal; read from the
	 * isUsingExternal preference in onCreate.
	 */
	boolean isToExternal = true;
	
	File srcFile;
	File dstFile;
	long bytesAvailable;
	
	/**
	 * Sums file lengths in bytes by recursing into every subdirectory; directories themselves add
	 * nothing.
	 */
	public static long folderSize(File directory) {
	    long length = 0;
	    for (File file : directory.listFiles()) {
	        if (file.isFile())
	            length += file.length();
	        else
	            length += folderSize(file);
	    }
	    return length;
	}
	final String messageIna = "External SD Card Tidak ditemukan atau versi Android yg anda gunakan tidak mendukung!";
	final String messageEn = "External SD Card Not Found or your Operating System is not Supported!";
	boolean isSuccessFound = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_move_files2);
		
		textProgress = (TextView)findViewById(R.id.textProgress);
		progressBar = (ProgressBar)findViewById(R.id.progressBar2);
		
		textProgress.setText("Checking available free size.");
		
		isToExternal = Cocos2dxHelper.getBoolForKey("isUsingExternal", true);

		
		
		File extPath = ExternalStorage.getAllStorageLocations().get("externalSdCard");
		
		// Logs whether an external card was found, alongside the isFirstMoved preference.
		Log.w("MyQURAN AND ", ""+(extPath != null)+"  :  "+Cocos2dxHelper.getBoolForKey("isFirstMoved", true));
		
		if(extPath != null)
		{
			// probe whether the external card is actually writable
			File test = new File(extPath,"test.dummy");
			
			
			try {
				// Counts as success only when createNewFile reports that it created the probe
				// file, which is then removed at once.
				isSuccessFound = test.createNewFile();
				test.delete(); 
			} catch (IOException e) {
				e.printStackTrace();
				isSuccessFound = false;
			}
			
			
			
		}else{
			isSuccessFound = false;
			 
		}
		
		if(!isSuccessFound)
		{
			Cocos2dxHelper.setBoolForKey("isUsingExternal", false);
			// move_status uses -1 for failure, 0 while copying and 1 once the copy and delete are
			// done.
			Cocos2dxHelper.setIntegerForKey("move_status", -1);
			// A language value of 1, also the default, selects messageIna; any other value selects
			// messageEn.
			boolean langIna = (Cocos2dxHelper.getIntegerForKey("language", 1)==1)?true:false;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Warning!");
			alertDialogBuilder.setMessage((langIna)?messageIna:messageEn)
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					finish();
				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		
		// Runs only if onCreate found a writable card; otherwise the dialog from onCreate is left
		// to close the screen.
		if(isSuccessFound){
			if(isToExternal)
			{
				String srcString = Cocos2dxHelper.getWritablePathNewJNI()+File.separator+"MyQuran";
				srcFile = new File(srcString);
				String dstString = MyQuranAnd.externalSDCard+File.separator+"MyQuran";
				dstFile = new File(dstString);


				StatFs stat = new StatFs(MyQuranAnd.externalSDCard.getAbsolutePath());
				// The cast to long happens before the multiply so large cards do not overflow int,
				// e.g. 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, beyond the
				// int range.
				bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
				
				// Integer division by 1024*1024 logs whole megabytes, e.g. 5,242,880 bytes logs 5.
				Log.w("FREE SPACE ", "External : "+bytesAvailable/(1024*1024));

			}else{
				String dstString = Cocos2dxHelper.getWritablePathNewJNI()+File.separator+"MyQuran";
				dstFile = new File(dstString); 
				String srcString = MyQuranAnd.externalSDCard+File.separator+"MyQuran";
				srcFile = new File(srcString);
				
				
				StatFs stat = new StatFs(Cocos2dxHelper.getWritablePathNewJNI());
				bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
				Log.w("FREE SPACE ", "INTERNAL : "+bytesAvailable/(1024*1024));
			}
			
			

			// With no source folder there is nothing to move, so the screen just closes.
			if (srcFile!= null && srcFile.exists()) 
			{
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Walking the whole tree happens off the UI thread because it can take
						// long on large folders.
						folderSize = folderSize(srcFile);
						if(folderSize > bytesAvailable)
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MoveFilesActivity.this);
									alertDialogBuilder.setTitle("Not Enough Space");
									alertDialogBuilder.setMessage("Not enough space no move the files\nYou need to free "+(folderSize/(1024*1024))+"MB \n free on External SD Card only "+(bytesAvailable/(1024*1024))+" MB")
									.setCancelable(false)
									.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											finish();
										}
									});
									
									AlertDialog alertDialog = alertDialogBuilder.create();

									alertDialog.show();
								}
							});
							isCheckingFinish = true;
							// The preference is set to the opposite of the requested direction,
							// since the move did not take place.
							Cocos2dxHelper.setBoolForKey("isUsingExternal", !isToExternal);
						}else{
							// Files are counted before copying so the progress bar maximum matches
							// the number of moveDirectory updates.
							countFiles(srcFile);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressBar.setMax(allFileCount);

								}
							});
							try {
								Cocos2dxHelper.setIntegerForKey("move_status", 0);
								moveDirectory(srcFile, dstFile);
								// The source is deleted only after every file copied without an
								// IOException.
								deleteRecursive(srcFile);
								Cocos2dxHelper.setIntegerForKey("move_status", 1);
								// The storage preference switches to the new location only after
								// the delete.
								Cocos2dxHelper.setBoolForKey("isUsingExternal", isToExternal);
								
								finish();
								
								
							} catch (IOException e) {
								e.printStackTrace();

								Cocos2dxHelper.setIntegerForKey("move_status", -1);
								showErrorMessage("Moving Files Fail");
							}
							isCheckingFinish = true;
						}

					}
				});
				thread.start();


			}else{
				finish();
			}
		}
		
	
		


	}
	@Override
	public void onBackPressed() {

		if(!isCheckingFinish)
		{
			Toast.makeText(MoveFilesActivity.this, "Moving process currently in progress.", Toast.LENGTH_SHORT).show();
		}else{
			super.onBackPressed();
		}

	}
	public void countFiles(File folder)
	{
		File[] files = folder.listFiles();
		for(File file : files)
		{
			if(file.isFile())
			{
				allFileCount++;
			}else{
				countFiles(file);
			}
		}
	}

	/**
	 * Recreates the source tree under the target, creating missing directories and copying each
	 * file; each copied file bumps processedCount and posts a progress update to the UI thread.
	 */
	public void moveDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdirs();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				moveDirectory(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else {

			if(!targetLocation.exists())
			{
				// An empty target file is created first; copyFile then overwrites its contents.
				targetLocation.createNewFile();
			}

			
			copyFile(sourceLocation, targetLocation);
			processedCount++;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setProgress(processedCount);
					textProgress.setText("Progress : "+processedCount+"/"+allFileCount);
				}
			});
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		// The input channel is opened before the try, so if opening the output fails the finally
		// block still closes it.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try
		{
			outChannel = new FileOutputStream(dst).getChannel();
			// Copies the whole file in one call, starting at position 0 for inChannel.size()
			// bytes.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} 
		finally
		{
			if (inChannel != null) inChannel.close();
			if (outChannel != null) outChannel.close();
		}
	}

	public void deleteRecursive(File fileOrDirectory) {
		// Children are deleted first because a directory can only be deleted once it is empty.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}
	/**
	 * Called from the worker thread, so the dialog is built and shown through runOnUiThread;
	 * pressing its button closes the screen.
	 */
	void showErrorMessage(final String Message)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MoveFilesActivity.this);
				alertDialogBuilder.setTitle("Error!!");
				alertDialogBuilder.setMessage(Message)
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						finish();
					}
				});
				
				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		});
	}
}
