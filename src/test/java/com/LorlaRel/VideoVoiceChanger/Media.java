package com.LorlaRel.VideoVoiceChanger;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

/** Test media made by Debian's ffmpeg, read back by ffprobe, and told to Robolectric's media shadows. */
class Media {

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
		String out = scanner.hasNext() ? scanner.next().trim() : "";
		if (process.waitFor() != 0)
			throw new AssertionError(out);
		return out;
	}

	/** A 2 s, 160x120 video, as a gallery holds it. */
	static File video(File dir) throws Exception {
		dir.mkdirs();
		File file = new File(dir, "clip.mp4");
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=d=2:s=160x120:r=10", file.getPath());
		return file;
	}

	static String probe(File file, String entries) throws Exception {
		return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath());
	}

	/** Tells MediaMetadataRetriever and MediaPlayer the real length of the file at path. */
	static int register(String path) throws Exception {
		int ms = (int) (Double.parseDouble(probe(new File(path), "format=duration")) * 1000);
		ShadowMediaMetadataRetriever.addMetadata(path,
				MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
		return ms;
	}
}
