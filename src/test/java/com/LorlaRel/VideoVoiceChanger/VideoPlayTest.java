/*
 * Robolectric test for VideoPlay: given a "file_dir" extra, it plays the file at once, replays
 * after completion, shares it, and closes on back.
 */
package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

	@Test
	public void playsAgainAndSharesTheFile() throws Exception {
		String path = Media.video();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class);
		intent.putExtra("file_dir", path);
		// Media.video has registered the clip's length, so the player shadow can report playing.
		VideoPlay activity = Robolectric.buildActivity(VideoPlay.class, intent).setup().get();
		assertEquals(path, shadowOf(activity.video).getVideoPath());
		Media.assertPlaysAgain(activity.video, activity.play);

		activity.sharelayout.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.back.performClick();
		assertTrue(activity.isFinishing());
	}
}
