/*
 * Robolectric tests for MainActivity. The first walks the home screen from a real launch intent: a
 * cancelled pick, a MediaStore pick that yields a path, a document pick that yields none, and the
 * saved-videos button. The second checks getPath on a file Uri. ShadowActivity records started
 * activities in order, and each assertion takes the next one off that record.
 */
package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as the launcher does. */
	static MainActivity launch() {
		// Resolving the launcher intent through the package manager also checks that the manifest
		// makes MainActivity the launch entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.LorlaRel.VideoVoiceChanger");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void picksAVideoOrOpensTheSavedVideos() {
		MainActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);

		activity.gallery.performClick();
		// The chooser is read from the for-result record.
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The same chooser is also dropped from the plain started record, so the later null check
		// sees only what a result starts.
		shadow.getNextStartedActivity();
		// The chooser wraps the real pick intent in EXTRA_INTENT.
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, inner.getAction());
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inner.getData());

		// Media.data reads back the path the store holds for this row, which must equal the
		// "pathvideo" extra.
		Uri clip = Media.insert(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4");
		shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
		Intent second = shadow.getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
		assertEquals(Media.data(activity, clip), second.getStringExtra("pathvideo"));

		// With only DISPLAY_NAME, getColumnIndex gives -1, so getPath returns null.
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		noPath.setResults(new Object[][] { { "clip.mp4" } });
		Uri document = Uri.parse("content://documents/clip.mp4");
		shadowOf(activity.getContentResolver()).setCursor(document, noPath);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
		second = shadow.getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
		assertNull(second.getStringExtra("pathvideo"));

		// This opens VideoFolder with a plain start, not for a result.
		activity.myvideos.performClick();
		assertEquals(VideoFolder.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getPathGivesAFileUrisPath() {
		// A file Uri takes getPath's early return and never queries.
		assertEquals("/sdcard/clip.mp4",
				MainActivity.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/sdcard/clip.mp4"))));
	}
}
