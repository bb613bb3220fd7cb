/*
 * Robolectric tests for two copy activities. PPST_appActivity backs up a file from the data folder
 * to external storage ("bk_name") or restores it ("rs_name"). It reports through FINISH
 * broadcasts: the first carries the expected time and the last carries the result.
 * PPST_appActivity2 takes a function, a file and a target as extras and answers with one send_copy
 * broadcast holding a result and a size. Both activities work off the main thread, so each test
 * polls for up to five seconds before it checks files and broadcasts.
 */
package com.almero.app.movie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PpstCopyTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Keeps only the broadcasts with the given action, in the order they were sent.
	 */
	private List<Intent> filter(String action) {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		all.removeIf(intent -> !action.equals(intent.getAction()));
		return all;
	}

	/**
	 * The data folder of the device ("/data/") is a temporary folder here. The copy runs on its own
	 * thread, so the main looper is not run: the request ends with the activity finishing.
	 */
	private PPST_appActivity start(String key, String name) throws Exception {
		// Storage is marked mounted and given free blocks so the activity's storage checks can
		// pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPST_appActivity.class).putExtra(key, name);
		ActivityController<PPST_appActivity> controller = Robolectric.buildActivity(PPST_appActivity.class, intent);
		// Set after the activity is built and before create(), so onCreate already uses the
		// temporary folder as the data folder.
		ReflectionHelpers.setField(controller.get(), "dataPrefix", temp.getRoot().getPath() + "/");
		controller.create();
		// Polls up to 100 times at 50 ms, about five seconds in all.
		for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
			Thread.sleep(50);
		}
		return controller.get();
	}

	@Test
	public void backupCopiesTheFileToExternalStorageAndReportsSuccess() throws Exception {
		byte[] content = "movie settings".getBytes("UTF-8");
		Files.write(new File(temp.getRoot(), "movie.db").toPath(), content);
		PPST_appActivity activity = start("bk_name", "movie.db");
		File copy = new File(Environment.getExternalStorageDirectory(), "movie.db");
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		List<Intent> sent = filter("PPST.BACKUP_N_RESTORE.FINISH");
		// A file of a few bytes gives an expected time of 1 in the first broadcast.
		assertEquals(1L, sent.get(0).getLongExtra("PPST.BACKUP_N_RESTORE.EXPTECT_TIME", 0));
		assertEquals("success", sent.get(sent.size() - 1).getStringExtra("PPST.BACKUP_N_RESTORE.RESULT"));
		assertEquals(true, activity.isFinishing());
	}

	@Test
	public void restoreOfAMissingFileReportsEmpty() throws Exception {
		start("rs_name", "missing.db");
		List<Intent> sent = filter("PPST.BACKUP_N_RESTORE.FINISH");
		// With no source file the expected time is -1, the result is "empty" and no file is
		// created in the data folder.
		assertEquals(-1L, sent.get(0).getLongExtra("PPST.BACKUP_N_RESTORE.EXPTECT_TIME", 0));
		assertEquals("empty", sent.get(sent.size() - 1).getStringExtra("PPST.BACKUP_N_RESTORE.RESULT"));
		assertFalse(new File(temp.getRoot(), "missing.db").exists());
	}

	@Test
	public void restoreChecksTheFreeSpaceOfTheDataFolder() throws Exception {
		// The data folder gets its own free-space figures so that restoring a 5 MiB file, 5242880
		// bytes, passes the space check there.
		ShadowStatFs.registerStats(temp.getRoot(), 10000, 10000, 10000);
		byte[] content = new byte[5 * 1024 * 1024];
		Environment.getExternalStorageDirectory().mkdirs();
		Files.write(new File(Environment.getExternalStorageDirectory(), "movie.db").toPath(), content);
		start("rs_name", "movie.db");
		assertEquals(content.length, new File(temp.getRoot(), "movie.db").length());
		List<Intent> sent = filter("PPST.BACKUP_N_RESTORE.FINISH");
		assertEquals("success", sent.get(sent.size() - 1).getStringExtra("PPST.BACKUP_N_RESTORE.RESULT"));
	}

	@Test
	public void noExtrasReportsFail() throws Exception {
		// An intent with neither "bk_name" nor "rs_name" reports "fail".
		start("other", "x");
		assertEquals("fail", filter("PPST.BACKUP_N_RESTORE.FINISH").get(0).getStringExtra("PPST.BACKUP_N_RESTORE.RESULT"));
	}

	private Intent runVersion2(String function, String file, String target) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPST_appActivity2.class)
				.putExtra("funtion", function).putExtra("fileName", file).putExtra("targetFileName", target);
		Robolectric.buildActivity(PPST_appActivity2.class, intent).create();
		// Waits up to about five seconds for the first send_copy broadcast to appear.
		for (int i = 0; i < 100 && filter("com.android.ppst.send_copy").isEmpty(); i++) {
			Thread.sleep(50);
		}
		return filter("com.android.ppst.send_copy").get(0);
	}

	@Test
	public void version2ReportsTheSizeOfAFolder() throws Exception {
		File folder = temp.newFolder("videos");
		Files.write(new File(folder, "a.bin").toPath(), new byte[300]);
		// 300 bytes at the top plus 200 in a subfolder give 500, so files in subfolders count
		// toward the size.
		Files.write(temp.newFolder("videos", "sub").toPath().resolve("b.bin"), new byte[200]);
		// The request names "getSIZE", and the reply's result reads "getSize".
		Intent sent = runVersion2("getSIZE", folder.getPath(), null);
		assertEquals("getSize", sent.getStringExtra("result"));
		assertEquals(500L, sent.getLongExtra("size", 0));
	}

	@Test
	public void version2CopiesAFile() throws Exception {
		File source = temp.newFile("clip.mp4");
		Files.write(source.toPath(), new byte[] { 1, 2, 3, 4 });
		File target = new File(temp.getRoot(), "copy.mp4");
		Intent sent = runVersion2("copy", source.getPath(), target.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(target.toPath()));
		assertEquals("Success", sent.getStringExtra("result"));
		// A copy reports a size of -1 rather than a byte count.
		assertEquals(-1L, sent.getLongExtra("size", 0));
	}
}
