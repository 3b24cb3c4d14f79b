/*
 * Lets the user pair a chosen video with one of ten bundled sound clips or a picked audio file,
 * then uses the native FFmpeg wrapper to write a new MP4 whose video comes from the clip and whose
 * audio comes from the sound. onCreate receives the video path from the "pathvideo" extra, plays
 * it, and copies a default clip into the "testraw" folder on external storage; the spinner
 * overwrites that same test.mp3 or opens an audio picker. Submit runs Asyntask, which calls
 * compressVideo and then compress off the UI thread and opens VideoPlay on the result. The output
 * counter lives in shared preferences under "voicevalue".
 */
package com.LorlaRel.VideoVoiceChanger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecondActivity extends Activity {
	ImageView back, submit, play;
	File newDir, file;
	VideoView video;
	Spinner spinner;
	Intent intent;
	String pathvideo, pathaudio, videoname,path;
	Uri selectedAudio;
	Bitmap photo;
	LoadJNI ffmpeg;
	ProgressDialog progressBar;
	/**
	 * Number used in the next output name, loaded from "voicevalue" in onCreate and advanced by
	 * compressVideo.
	 */
	int videoNumber = 1;
	SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondactivity);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
				.build();
		adView.loadAd(adRequest);
		intent = getIntent();
		pref= PreferenceManager.getDefaultSharedPreferences(SecondActivity.this);
		// Defaults to 1 on first run, so the first output is Video1.mp4.
		videoNumber=pref.getInt("voicevalue", 1);
		pathvideo = intent.getStringExtra("pathvideo");
		video = (VideoView) findViewById(R.id.videoview);
		back = (ImageView) findViewById(R.id.back);
		submit = (ImageView) findViewById(R.id.submit);
		spinner = (Spinner) findViewById(R.id.spinner);
		play = (ImageView) findViewById(R.id.play);
		
		progressBar = new ProgressDialog(SecondActivity.this);
		progressBar.setMessage(getResources().getString(R.string.loading));
		ffmpeg = new LoadJNI();
		// The replay button stays hidden while the video plays and is shown again by the
		// completion listener.
		play.setVisibility(View.GONE);
		if (pathvideo != null)
			video.setVideoPath(pathvideo);
		video.start();
		
		try {
			 path = Environment.getExternalStorageDirectory()+"/testraw";
	            File dir = new File(path);
	            if(!dir.exists())
	                dir.mkdirs();
	                

	            // Put one mp3 in /testraw folder
	            pathaudio = path + File.separator + "test" + ".mp3";
	            // Gives pathaudio a valid file before any spinner choice, so Submit works even if
	            // the user never touches the spinner.
	            this.CopyRAWtoSDCard(R.raw.heroic, pathaudio);
		} catch (IOException e) {
			e.printStackTrace();
		}
		        
		video
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						play.setVisibility(View.VISIBLE);
					}
				});
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play.setVisibility(View.GONE);
				video.start();
			}

		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The video is paused first so playback does not compete with the encode started
				// by the task.
				if (pathvideo != null && pathaudio != null) {
					if (video.isPlaying())
						video.pause();
					new Asyntask().execute();
				} else if (pathvideo == null) {
					Toast.makeText(getApplicationContext(),
							R.string.no_video_selected, Toast.LENGTH_SHORT)
							.show();
				} else if (pathaudio == null) {
					Toast.makeText(getApplicationContext(),
							R.string.no_audio_selected, Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 9 each copy a different raw clip over the same test.mp3, so
				// pathaudio keeps one value and only the file content changes; position 10 hands
				// selection to the system audio picker instead.
				int pos = spinner.getSelectedItemPosition();
				try {
					if (pos == 0) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.witchlaugh, pathaudio);

					} else if (pos == 1) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.darklaugh, pathaudio);

					} else if (pos == 2) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.evillaugh, pathaudio);

					} else if (pos == 3) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.laugh, pathaudio);

					} else if (pos == 4) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.heroic, pathaudio);

					} else if (pos == 5) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.fight, pathaudio);

					} else if (pos == 6) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.love, pathaudio);

					} else if (pos == 7) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.maroon, pathaudio);

					} else if (pos == 8) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.kelly, pathaudio);

					} else if (pos == 9) {
						pathaudio = path + File.separator + "test" + ".mp3";
						CopyRAWtoSDCard(R.raw.romantic, pathaudio);

					} else if (pos == 10) {
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
						// Request code 200 is the one onActivityResult matches to read the picked
						// audio.
						startActivityForResult(
								Intent.createChooser(intent, "Audio"), 200);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves pathaudio at whatever the spinner last wrote.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				selectedAudio = data.getData();
				selectedAudio = data.getData();
				// Replaces the test.mp3 path with the picked track's file path, resolved by
				// MainActivity.getPath from the content Uri.
				pathaudio = MainActivity.getPath(getApplicationContext(),
						selectedAudio);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Streams the raw resource into the target file in 1024-byte chunks, truncating any existing
	 * file; the loop ends when read returns -1 at end of stream, and both streams are closed in
	 * finally even if a write fails.
	 */
	private void CopyRAWtoSDCard(int id, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		InputStream in = getResources().openRawResource(id);
		byte[] buff = new byte[1024];
		int read = 0;
		try {
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Runs the encode on a background thread while a non-cancelable progress dialog blocks the
	 * screen, then reports the outcome on the UI thread.
	 */
	public class Asyntask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.show();
			progressBar.setCancelable(false);
			progressBar.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			progressBar.setCancelable(false);
			progressBar.setCanceledOnTouchOutside(false);
			compressVideo();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progressBar.isShowing()) {
				progressBar.dismiss();
			}
			// An encode that failed or was never started leaves no file at the chosen name, which
			// is how failure is detected here.
			if (!file.exists()) {
				Toast.makeText(getApplicationContext(), R.string.not_made,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(SecondActivity.this, VideoPlay.class);
			intent.putExtra("file_dir", file.getAbsolutePath());
			// Value 1 tells VideoPlay it was opened right after a new render.
			intent.putExtra("value", 1);
			startActivity(intent);

		}

	}

	/**
	 * Picks the output name and advances the stored counter before encoding, so a failed encode
	 * still uses up its number; for example, a stored value of 3 yields Video3.mp4 and writes 4
	 * back.
	 */
	public void compressVideo() {
		final String root = Environment.getExternalStorageDirectory()
				.toString();
		try {
			newDir = new File(root + "/Video_Voice_Changer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches choose the name, save the counter and encode the same way; creating the
		// folder first is the only difference.
		if (!newDir.exists()) {
			newDir.mkdir();
			videoname = "Video" + videoNumber+ ".mp4";
			file = new File(newDir, videoname);
			videoNumber++;
			Editor ed=pref.edit();
			ed.putInt("voicevalue", videoNumber);
			ed.commit();
			this.compress();
		} else {
			videoname = "Video" + videoNumber + ".mp4";
			file = new File(newDir, videoname);
			videoNumber++;
			Editor ed=pref.edit();
			ed.putInt("voicevalue", videoNumber);
			ed.commit();
			this.compress();
		}
	}

	/**
	 * Reads both durations in milliseconds, then runs FFmpeg with map 0:v and map 1:a, so the
	 * original soundtrack is dropped and only the chosen sound is heard.
	 */
	public void compress() {
		try {
			MediaPlayer mp = MediaPlayer.create(this, Uri.parse(pathaudio));
			int audioDuration = mp.getDuration();
			mp.release();
			int videoDuration = this.lengthofvideo(pathvideo);
			String workFolder = getApplicationContext().getFilesDir()
					.getAbsolutePath();
			// With a 30000 ms video and a 12000 ms sound, no -shortest is added and the output
			// runs to the end of the video; with 10000 ms of video and 25000 ms of sound, the else
			// branch adds -shortest so encoding stops at about 10 s.
			if (videoDuration >= audioDuration) {
				String[] complexCommand = { "ffmpeg", "-y", "-i", pathvideo,
						"-i", pathaudio, "-strict", "experimental", "-map",
						"0:v", "-map", "1:a", "-r", "30", "-b", "15496k",
						"-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar",
						"22050", file.toString() };
				ffmpeg.run(complexCommand, workFolder, getApplicationContext());

			} else {
				String[] complexCommand = { "ffmpeg", "-y", "-i", pathvideo,
						"-i", pathaudio, "-strict", "experimental", "-map",
						"0:v", "-map", "1:a", "-r", "30", "-b", "15496k",
						"-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar",
						"22050", "-shortest", file.toString() };
				ffmpeg.run(complexCommand, workFolder, getApplicationContext());

			}

			// Registers the finished file with the media store so it is listed in gallery apps.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, file.getPath());
			values.put(MediaStore.Video.Media.DATE_TAKEN,
					file.lastModified());

			getApplication()
					.getContentResolver()
					.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			getApplication()
					.getContentResolver()
					.notifyChange(Uri.parse("file://" + file.getPath()), null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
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
}
