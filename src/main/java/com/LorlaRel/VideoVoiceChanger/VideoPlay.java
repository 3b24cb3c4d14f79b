/*
 * Plays one video file whose path comes from the "file_dir" extra and lets the user replay it or
 * share it. onCreate starts playback at once, hides the replay button until the completion
 * listener shows it, and reads the file's duration into videoLength for use by handler1. Sharing
 * sends the same path to a system chooser as a video stream.
 */
package com.LorlaRel.VideoVoiceChanger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class VideoPlay extends Activity {
	ImageView back;
	VideoView video;
	Intent intent;
	ImageView play;
	LinearLayout sharelayout;
	String path;
	int videoLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
				.build();
		adView.loadAd(adRequest);
		back = (ImageView) findViewById(R.id.back);
		play = (ImageView) findViewById(R.id.play);
		sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
		video = (VideoView) findViewById(R.id.videoview);
		intent = getIntent();
		path = intent.getStringExtra("file_dir");
		play.setVisibility(View.GONE);
		video.setVideoPath(path);
		// The duration in milliseconds becomes the delay used by handler1.
		videoLength = lengthofvideo(path);
		video.start();

		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play.setVisibility(View.GONE);
				video.start();
			}

		});
		video
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						play.setVisibility(View.VISIBLE);
					}
				});

		sharelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareVideo();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Posts a task on this thread's looper that swaps the replay button image after videoLength
	 * ms, roughly when playback would end if it started at the same moment.
	 */
	public void handler1() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				play.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_launcher));
			}
		}, videoLength);

	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public int lengthofvideo(String path1) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path1);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long timeInmillisec = Long.parseLong(time);
		return (int) timeInmillisec;
	}

	public void shareVideo() {
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("video/*");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video");
		// The stream is a file Uri built from the path that was played, so receiving apps get that
		// exact file.
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");

		// The chooser lets the user pick the target app each time instead of using a default.
		startActivity(Intent.createChooser(sendIntent,
				getResources().getString(R.string.share)));
	}
}
