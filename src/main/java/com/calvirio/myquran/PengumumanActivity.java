/*
 * Shows an item taken from GlobalVariables.jsonObj: its name, an HTML description, an icon loaded
 * in the background and a link opened by the download button. refreshData saves the item's id in
 * the PENGUMUMAN preferences and closes the screen if any field is missing. The remove-ads button
 * starts an in-app purchase through MyQuranAnd.activity.iapHelper with request code 1001.
 * onActivityResult passes that code back to the helper. On success the purchase sets
 * isInfaqVersion in Cocos2dxPrefsFile and closes the screen.
 */
package com.calvirio.myquran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.constanta.StaticConstanta;

import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.IAPEntity;
import org.cocos2dx.lib.iaputils.IabHelper;
import org.cocos2dx.lib.iaputils.IabResult;
import org.cocos2dx.lib.iaputils.Purchase;
import org.json.JSONException;
import org.json.JSONObject;

public class PengumumanActivity extends Activity implements View.OnClickListener {

	TextView textTitle;
	TextView textTitlePengumuman;
	TextView textDesc;
	TextView textLinkUrl;
	Button buttonClose;
	Button buttonDownload;
	Button buttonRemoveAds;
	ImageView imageIcon;
	
	JSONObject jsonObject;

	final String messageIna = "External SD Card Tidak ditemukan atau versi Android yg anda gunakan tidak mendukung!";
	final String messageEn = "External SD Card Not Found or your Operating System is not Supported!";
	int prevId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();

		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pengumuman);
		
		textTitle = (TextView)findViewById(R.id.titlePengumman);
		textTitlePengumuman = (TextView)findViewById(R.id.TextJudul);
		textDesc = (TextView)findViewById(R.id.textDeskripsi);
		textDesc.setMovementMethod(new ScrollingMovementMethod());
		// This second setMovementMethod call replaces the first, which lets links in the HTML
		// description respond to taps.
		textDesc.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		
		buttonClose = (Button)findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);
		buttonDownload = (Button)findViewById(R.id.buttonDownload);
		buttonDownload.setOnClickListener(this);
		buttonRemoveAds = (Button)findViewById(R.id.buttonRemoveAds);
		buttonRemoveAds.setOnClickListener(this);
		imageIcon = (ImageView)findViewById(R.id.imageIcon);
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
		try {
			// Reads the shared object that the main activity is expected to have filled before
			// starting this screen.
			refreshData(GlobalVariables.jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	void refreshData(JSONObject json) throws JSONException
	{
		try {
			jsonObject= json;
			
				SharedPreferences prfs = getSharedPreferences("PENGUMUMAN", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prfs.edit();
				// The id is stored before the views are filled, so it stays recorded even if a
				// later field is missing and the screen closes.
				edit.putInt("key", json.getInt("id"));
				edit.apply();
				
				textTitlePengumuman.setText(jsonObject.getString("name"));
				String desc = jsonObject.getString("description");
				textDesc.setText(Html.fromHtml(desc));
				
				// The icon URL is fetched by DownloadImageTask off the main thread, and the image
				// is set when it finishes.
				new DownloadImageTask(imageIcon).execute(json.getString("icon"));
				
				// The content container is shown only after every field was read; any exception
				// skips this and finishes instead.
				findViewById(R.id.LinearLayout1).setVisibility(View.VISIBLE);
			
			
			
		} catch (Exception e) {
			finish();
		}
		
	}
	@Override
	public void onClick(View v) {
		
		if(v.equals(buttonClose))
		{
			finish();
		}
		else if(v.equals(buttonDownload))
		{
	
			try {
				// A missing link, or no app to open it, is ignored; the screen closes either way.
				String url = jsonObject.getString("link");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			} catch (Exception e) {
			}
			
			finish();
			
		}else if(v.equals(buttonRemoveAds))
		{
			buyInAppItem(StaticConstanta.inAppEntityString);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code passed to launchPurchaseFlow, so only purchase results are sent
		// to the helper.
		if (requestCode == 1001) {

			MyQuranAnd.activity.iapHelper.handleActivityResult(requestCode,resultCode, data);
		}
	}

	public void buyInAppItem(final String prodid) {
		System.out.println("beli item sku : " + prodid);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if(MyQuranAnd.activity.iapHelper != null)
				{
					// Clears any async operation the helper still has marked as running, so the
					// new purchase flow can start.
					MyQuranAnd.activity.iapHelper.flagEndAsync();
				}
				MyQuranAnd.activity.iapHelper.launchPurchaseFlow(PengumumanActivity.this, prodid, 1001,new IabHelper.OnIabPurchaseFinishedListener() {

					
					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase info) {
							
						if(result.isSuccess()){
						
							IAPEntity iap = null;
							// Linear search over the known products, which stops at the first
							// product whose iapId equals prodid.
							for(int i =0;i<Cocos2dxActivity.iapProducts.size() && iap == null;i++)
								if(Cocos2dxActivity.iapProducts.get(i).iapId.equals(prodid))
									iap = Cocos2dxActivity.iapProducts.get(i);
							if(iap != null)
								if(iap.iapType == 2){
					
									MyQuranAnd.activity.iapHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {

					
										@Override
										public void onConsumeFinished(
												Purchase purchase, IabResult result) {
											if(result.isSuccess())
											{
	
											}
		
										}
									});
			
								}
		
			
							SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", 0);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("isInfaqVersion", true);
							// commit writes synchronously, so the flag is stored before the toast
							// appears and the screen closes.
							editor.commit();
							Toast.makeText(PengumumanActivity.this, "Tutup dan Buka kembali aplikasi untuk memperbarui pembelian.", Toast.LENGTH_LONG).show();
							finish();

		
						}
		
					}
					
				});
			}

		});

	}
	
	/**
	 * Downloads one image from the first URL argument and sets it on the given ImageView on the UI
	 * thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap icon = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            icon = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	        // Stays null if the download or decoding failed, so onPostExecute then clears the
	        // image.
	        return icon;
	    }

	    protected void onPostExecute(Bitmap result) {
	        bmImage.setImageBitmap(result);
	        bmImage.invalidate();
	    }
	}
}
