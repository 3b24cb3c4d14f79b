package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

/** Test media made by Debian's ffmpeg, read back by ffprobe, and told to Robolectric's media shadows. */
class Media {

	/**
	 * Merges stderr into stdout and returns the trimmed text. A nonzero exit fails the test, with
	 * that text as the message.
	 */
	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// "\A" makes the whole stream one token. Empty output has no token, hence "".
		Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
		String out = scanner.hasNext() ? scanner.next().trim() : "";
		// The output is read before waiting, so a full pipe can't stall the process.
		if (process.waitFor() != 0)
			throw new AssertionError(out);
		return out;
	}

	/** A 2 s, 160x120 video on external storage, as a gallery holds it, told to the media shadows. */
	static String video() throws Exception {
		String path = new File(Environment.getExternalStorageDirectory(), "clip.mp4").getPath();
		// "-y" overwrites a clip left by an earlier test. 2 s at 10 fps gives 20 frames of
		// 160x120.
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=d=2:s=160x120:r=10", path);
		// The media shadows don't read files, so the length must be told to them.
		register(path);
		return path;
	}

	/** Adds a row to a MediaStore table, as a gallery or music app holds it, and gives its Uri. */
	static Uri insert(Context context, Uri table, String name, String mime) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		return context.getContentResolver().insert(table, values);
	}

	/** The file path that MediaStore holds for a row. */
	static String data(Context context, Uri uri) {
		// A null projection gives every column.
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		cursor.close();
		return path;
	}

	/** The video plays at once; on completion the play button shows, and a tap hides it and plays again. */
	static void assertPlaysAgain(VideoView video, ImageView play) {
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, play.getVisibility());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals(View.GONE, play.getVisibility());
		assertTrue(video.isPlaying());
	}

	static String probe(File file, String entries) throws Exception {
		// "csv=p=0" prints bare values, one line per stream, as "video,160,120\naudio".
		return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath());
	}

	/** Tells MediaMetadataRetriever and MediaPlayer the real length of the file at path. */
	static void register(String path) throws Exception {
		// ffprobe gives seconds, "2.000000" → 2000 ms. The cast drops any fraction of a
		// millisecond.
		int ms = (int) (Double.parseDouble(probe(new File(path), "format=duration")) * 1000);
		ShadowMediaMetadataRetriever.addMetadata(path,
				MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
	}
}
