/*
 * Robolectric tests for SecondActivity: preview, back, sound choice and submit. open builds it
 * with a "pathvideo" extra, and select fires the spinner listener. submit taps submit and polls
 * the main looper until the progress dialog closes, then returns whatever onPostExecute started.
 * Clips come from Media.video, which makes them with ffmpeg. The chosen sound is registered with
 * the media shadows after select, because select is what sets pathaudio.
 */
package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	/**
	 * A null pathvideo exercises the no-video branch.
	 */
	static SecondActivity open(String pathvideo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		intent.putExtra("pathvideo", pathvideo);
		return Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
	}

	/** Selects a spinner entry as the user does, and lets its listener run. */
	static void select(SecondActivity activity, int position) {
		activity.spinner.setSelection(position);
		// setSelection posts the listener call; idling runs it, so pathaudio is set when select
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/** Taps submit, waits for the AsyncTask to end and gives back the intent that onPostExecute starts, if any. */
	static Intent submit(SecondActivity activity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Drains activities left by earlier submits, so the returned intent belongs to this tap.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		activity.submit.performClick();
		// A ProgressDialog shown at once shows the task began.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// At most 600 rounds of 100 ms, about 60 s. Each idle lets onPostExecute, posted from the
		// background, run and dismiss progressBar.
		for (int i = 0; i < 600 && activity.progressBar.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("the task did not end", activity.progressBar.isShowing());
		// This is null when the task started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void previewPlaysAtOnceAndAgainAfterCompletion() throws Exception {
		String path = Media.video();
		SecondActivity activity = open(path);
		assertEquals(path, shadowOf(activity.video).getVideoPath());
		Media.assertPlaysAgain(activity.video, activity.play);
		activity.back.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void submitMakesNumberedVideosWithTheChosenSound() throws Exception {
		SecondActivity activity = open(Media.video());
		select(activity, 0);
		Media.register(activity.pathaudio);
		File dir = new File(Environment.getExternalStorageDirectory(), "Video_Voice_Changer");
		// Two submits in a row must give Video1.mp4, then Video2.mp4. Each must hold a 160x120
		// video stream and an audio stream, as ffprobe lists them.
		for (int n = 1; n <= 2; n++) {
			Intent started = submit(activity);
			File made = new File(dir, "Video" + n + ".mp4");
			assertEquals(VideoPlay.class.getName(), started.getComponent().getClassName());
			assertEquals(made.getAbsolutePath(), started.getStringExtra("file_dir"));
			assertEquals("video,160,120\naudio", Media.probe(made, "stream=codec_type,width,height"));
		}
	}

	@Test
	public void aSoundLongerThanTheVideoIsCutToIt() throws Exception {
		SecondActivity activity = open(Media.video());
		// Position 9 maps to R.raw.romantic; with the 2 s clip, the result must stay under 3 s.
		select(activity, 9);
		Media.register(activity.pathaudio);
		Intent started = submit(activity);
		double seconds = Double.parseDouble(Media.probe(new File(started.getStringExtra("file_dir")), "format=duration"));
		assertTrue("length " + seconds, seconds < 3);
	}

	@Test
	public void submitWithoutVideoToastsAndMakesNothing() {
		// With no path, submit only toasts no_video_selected: no dialog, no output folder.
		SecondActivity activity = open(null);
		activity.submit.performClick();
		assertEquals(activity.getString(R.string.no_video_selected), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Video_Voice_Changer").exists());
	}
}
