/*
 * Home screen with an ad banner and two image buttons. The gallery button opens a chooser for
 * picking from the device's video store. The other button opens VideoFolder. A successful pick
 * with request code 100 comes back to onActivityResult, which turns the returned Uri into a file
 * path through getPath and starts SecondActivity with that path as the "pathvideo" extra.
 */
package com.LorlaRel.VideoVoiceChanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	/**
	 * Package-visible; MainActivityTest clicks both views directly.
	 */
	ImageView gallery, myvideos;
	/**
	 * Set on each successful pick to the Uri the picker returned.
	 */
	Uri selectedVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
				.build();
		adView.loadAd(adRequest);
		gallery = (ImageView) findViewById(R.id.gallery);
		myvideos = (ImageView) findViewById(R.id.myvideos);

		gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				// The code 100 must match the case in onActivityResult, or the pick result is
				// ignored.
				startActivityForResult(
						Intent.createChooser(intent, "Video"), 100);
			}
		});
		myvideos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, VideoFolder.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick starts nothing, and MainActivityTest checks that no activity follows
		// RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Any other request code matches no case and starts nothing.
			case 100:
				selectedVideo = data.getData();
				Intent intent = new Intent(MainActivity.this,
						SecondActivity.class);
				// The extra is null when getPath finds no path, for example a document Uri whose
				// cursor lacks the DATA column; SecondActivity still starts.
				intent.putExtra("pathvideo",
						getPath(getApplicationContext(), selectedVideo));
				startActivity(intent);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null)
			return null;
		try {
			// getColumnIndex gives -1 when the provider has no DATA column, and the check keeps
			// that index from being read.
			int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (column >= 0 && cursor.moveToFirst())
				return cursor.getString(column);
			return null;
		} finally {
			cursor.close();
		}
	}
}
