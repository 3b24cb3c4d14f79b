/*
 * Robolectric tests for SecondActivity's sound spinner. Fixed entries copy a raw resource to
 * testraw/test.mp3 on external storage and point pathaudio at it. The last entry instead starts a
 * pick from the audio store. raw reads a resource's bytes so the copies can be compared exactly.
 */
package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SoundChoiceTest {

	static byte[] raw(Activity activity, int id) throws Exception {
		InputStream in = activity.getResources().openRawResource(id);
		// ISO-8859-1 maps each byte to one char and back unchanged, and "\\A" reads the whole
		// stream as one token, so the bytes come back exact.
		Scanner scanner = new Scanner(in, "ISO-8859-1").useDelimiter("\\A");
		byte[] bytes = scanner.next().getBytes("ISO-8859-1");
		in.close();
		return bytes;
	}

	@Test
	public void eachEntryCopiesItsOwnSound() throws Exception {
		SecondActivity activity = SecondActivityTest.open("/video.mp4");
		File test = new File(Environment.getExternalStorageDirectory(), "testraw/test.mp3");
		// Positions pair by index with sounds, e.g. 9 with romantic and 1 with darklaugh. Each
		// select overwrites the same file, so every comparison also checks the earlier sound was
		// replaced.
		int[] positions = { 0, 3, 4, 9, 1 };
		int[] sounds = { R.raw.witchlaugh, R.raw.laugh, R.raw.heroic, R.raw.romantic, R.raw.darklaugh };
		for (int i = 0; i < positions.length; i++) {
			SecondActivityTest.select(activity, positions[i]);
			assertEquals(test.getPath(), activity.pathaudio);
			assertArrayEquals(raw(activity, sounds[i]), Files.readAllBytes(test.toPath()));
		}
	}

	/** The picked audio becomes the sound; when it can't be opened, submit says so and opens no player. */
	@Test
	public void theLastEntryPicksTheUsersOwnAudio() throws Exception {
		SecondActivity activity = SecondActivityTest.open(Media.video());
		// Position 10 starts a for-result pick with code 200, wrapped in a chooser.
		SecondActivityTest.select(activity, 10);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(200, pick.requestCode);
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, inner.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inner.getData());

		Uri song = Media.insert(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", "audio/mpeg");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
		// The picked row's store path becomes pathaudio.
		assertEquals(Media.data(activity, song), activity.pathaudio);
		// The inserted row has no real file behind it, so submit starts nothing and toasts
		// not_made.
		assertNull(SecondActivityTest.submit(activity));
		assertEquals(activity.getString(R.string.not_made), ShadowToast.getTextOfLatestToast());
	}
}
