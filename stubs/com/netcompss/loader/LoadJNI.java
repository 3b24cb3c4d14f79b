// Replacement for the ffmpeg4android loader, which can't be had here: it hands the
// command to the ffmpeg program (Debian's package ffmpeg), run in workFolder, waits for it,
// and throws when ffmpeg fails. ffmpeg's output goes to workFolder/ffmpeg.log.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

	public void run(String[] command, String workFolder, Context context)
			throws IOException, InterruptedException {
		File log = new File(workFolder, "ffmpeg.log");
		Process process = new ProcessBuilder(command)
				.directory(new File(workFolder))
				.redirectErrorStream(true)
				.redirectOutput(log)
				.start();
		int exit = process.waitFor();
		if (exit != 0)
			throw new IOException("ffmpeg failed with exit code " + exit + ", see " + log);
	}
}
