/*
 * Robolectric tests for VideoFolder, the list of videos saved under Video_Voice_Changer on
 * external storage. saved creates empty files there before the activity opens, open builds it, and
 * longPress drives a row's long-click and returns the confirm dialog. The tests cover listing and
 * opening in VideoPlay, deleting, cancelling, and the toast for an empty folder. Deleting ends
 * with a fresh VideoFolder and this one finishing.
 */
package com.LorlaRel.VideoVoiceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoFolderTest {

	/**
	 * mkdirs first gives createNewFile a parent. Empty files are enough, since rows use names
	 * only, and they must exist before open builds the list.
	 */
	static File saved(String... names) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Video_Voice_Changer");
		dir.mkdirs();
		for (String name : names)
			new File(dir, name).createNewFile();
		return dir;
	}

	static VideoFolder open() {
		return Robolectric.buildActivity(VideoFolder.class).setup().get();
	}

	/** Long-presses a row and gives back the dialog that asks; the press is consumed, so no click opens the player too. */
	static AlertDialog longPress(VideoFolder activity, int position) {
		ListView list = activity.listView;
		// A null convertView makes the adapter build a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		// true means the long press was consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.deleted), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void listsOpensAndDeletesTheSavedVideos() throws Exception {
		File dir = saved("Video1.mp4", "Video2.mp4");
		VideoFolder activity = open();
		ListView list = activity.listView;
		assertEquals(2, list.getAdapter().getCount());
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are labelled by position, "VoiceChanger 1" and "VoiceChanger 2", not by file
			// name.
			assertEquals("VoiceChanger " + (i + 1), ((TextView) row.findViewById(R.id.textslide)).getText());
			assertNotNull(((ImageView) row.findViewById(R.id.slide)).getDrawable());
			list.performItemClick(row, i, i);
			Intent play = shadowOf(activity).getNextStartedActivity();
			assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
			opened.add(play.getStringExtra("file_dir"));
		}
		// Compared as sets, so both files must be opened whatever order the rows list them in.
		assertEquals(new HashSet<String>(Arrays.asList(new File(dir, "Video1.mp4").getPath(),
				new File(dir, "Video2.mp4").getPath())), opened);

		// Read before the delete, so the check names the file row 0 showed.
		String first = activity.fileName.get(0);
		longPress(activity, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's work finish before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(new File(dir, first).exists());
		// One of the two files is left; the deletion then restarts VideoFolder and finishes this
		// instance.
		assertEquals(1, dir.list().length);
		assertEquals(VideoFolder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelKeepsTheVideo() throws Exception {
		File dir = saved("Video1.mp4");
		VideoFolder activity = open();
		AlertDialog dialog = longPress(activity, 0);
		// The negative button only closes the dialog: the file and the activity stay.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(new File(dir, "Video1.mp4").exists());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noSavedVideosToastsFirstlyCreate() {
		// With no saved files, the list is empty and the firstly_create toast shows.
		VideoFolder activity = open();
		assertEquals(activity.getString(R.string.firstly_create), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.listView.getAdapter().getCount());
	}
}
