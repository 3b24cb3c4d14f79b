/*
 * Lists every file in the "Video_Voice_Changer" folder on external storage as a row with a fixed
 * play icon and a numbered label. The names and paths of the files are collected into two lists
 * that are read by position. Tapping a row opens VideoPlay on that file, and a long press asks
 * whether to delete it; after deletion the activity starts a fresh copy of itself and finishes, so
 * the list is rebuilt from disk.
 */
package com.LorlaRel.VideoVoiceChanger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideoFolder extends Activity {

	ImageView back;
	Context mContext;
	File imageDir1, videoDir;
	Bitmap crop_bitmap;
	ListView listView;
	ImageAdapter adapter;
	File[] subFiles, mediaFiles;
	String root, ptr, name = null, file_name, filecheck[];
	/**
	 * Filled in onCreate in the folder's listing order; list positions map straight into it.
	 */
	ArrayList<String> fileName = new ArrayList<String>();
	ArrayList<String> filePath = new ArrayList<String>();
	SharedPreferences preferences;
	Editor editor;
	MediaPlayer md;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest =

		new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);
		back = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.gridView1);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		root = Environment.getExternalStorageDirectory().toString();
		videoDir = new File(root + "/Video_Voice_Changer");
		// File.length() is 0 for a folder that does not exist, which triggers the hint to render a
		// video first.
		if (videoDir.length() == 0) {

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.firstly_create), 1000)
					.show();
		}
		// For a missing folder listFiles returns null, the length check below then throws, the
		// catch absorbs it, and both lists stay empty.
		mediaFiles = videoDir.listFiles();

		try {
			if (mediaFiles.length > 0) {

				for (File files : mediaFiles) {
					fileName.add(readFileName(files));
				}

				filecheck = videoDir.list();
				// Adds the i-th entry's full path on each pass, so filePath ends with one path per
				// file, indexed like fileName.
				for (int i = 0; i <= mediaFiles.length - 1; i++) {
					subFiles = videoDir.listFiles();

					filePath.add(subFiles[i].toString());
				}
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.firstly_create),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new ImageAdapter(VideoFolder.this, filePath);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {


					String videoName = fileName.get(position);
					// Builds the path from the stored name rather than from filePath, so the row
					// position must index fileName.
					String file_dir = root + "/Video_Voice_Changer/" + videoName;

					Intent intent = new Intent(VideoFolder.this,
							VideoPlay.class);
					intent.putExtra("file_dir", file_dir);
					// Value 2 tells VideoPlay it was opened from this list.
					intent.putExtra("value", 2);
					startActivity(intent);
				

			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				Show_Alert_box(v.getContext(), getResources()
						.getString(R.string.deleted), position);
				// Returning true consumes the long press so the ordinary click does not also fire.
				return true;
			}
		});

	}

	public String readFileName(File file) {
		return file.getName();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static Bitmap getVideoFrame(String path) {
		// Returns a MINI_KIND thumbnail, or null if the platform cannot decode a frame from the
		// file.
		return ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MINI_KIND);
	}

	public class ImageAdapter extends BaseAdapter {
		ArrayList<String> filePathList;
		LayoutInflater inflater;
		BitmapFactory.Options options;
		Bitmap bitmap;

		/**
		 * Stores this activity as the shared mContext along with the path list.
		 */
		public ImageAdapter(VideoFolder videoFolder,
				ArrayList<String> filePath) {
			filePathList = filePath;
			mContext = videoFolder;
			options = new BitmapFactory.Options();
			options.inSampleSize = 5;
		}

		@Override
		public int getCount() {
			return filePathList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions stand in for items; callers look names up in fileName themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.inflate, parent,
					false);

			ImageView imageView = (ImageView) row.findViewById(R.id.slide);
			TextView textview = (TextView) row.findViewById(R.id.textslide);
			// Rows are labelled by position starting at 1, not by file name.
			textview.setText("VoiceChanger " + (position + 1));

			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.play1);

			imageView.setImageBitmap(bitmap);

			return row;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void Show_Alert_box(Context context, String message,
			final int pos) {
		// The OK button deletes the file at pos and reloads the screen; Cancel only closes the
		// dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();

		alertDialog.setButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String videoName = fileName.get(pos);
							String file_dir = root + "/Video_Voice_Changer/"
									+ videoName;

							final File videoFile = new File(file_dir);
							// A file removed outside the app after the list was built gets the
							// "not exist" toast instead.
							if (videoFile.exists()) {

								videoFile.delete();

							} else {
								Toast.makeText(getApplicationContext(),
										"not exist", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
						// Starting a new instance and finishing this one rebuilds both lists,
						// keeping positions in step with the files now on disk.
						startActivity(new Intent(VideoFolder.this,
								VideoFolder.class));

						finish();
					} // end onClick

				}); // end setButton
		alertDialog.setButton2(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						alertDialog.dismiss();

					}
				});

		alertDialog.setMessage(message);
		alertDialog.show();
	}

	/**
	 * Deletes depth-first, emptying each subfolder before removing it; if listFiles returns null,
	 * only the folder itself is deleted.
	 */
	public static void deleteFolder(File folder) {

		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolder(f);
				} else {
					f.delete();
				}
			}
		}
		folder.delete();
	}
}
