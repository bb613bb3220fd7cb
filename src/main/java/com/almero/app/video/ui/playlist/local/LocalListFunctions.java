/*
 * Turns a position in the local video list into player input, deletes media rows and their files,
 * gathers content URIs for sharing, and builds a properties entry. Rows of listType 1 are single
 * videos whose column 0 is the media id and column 10 the file path. Other types are folders whose
 * column 3 holds a bucket id, which is expanded by querying every video in that bucket. Playback
 * needs prepareSelectedItems to fill the shared SendPlayList before buildPlayerIntent reads it,
 * and createPlayIntent runs both in that order.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoParcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LocalListFunctions extends ListFunctions {

	public static Intent createPlayIntent(Activity activity,
			final int listType, final Cursor listCursor, final long position) {
		// Stays null when the activity is null or no play list could be prepared.
		Intent retIntent = null;
		if (activity == null) {
			AppLog.error("MOVIE_LocalListFunctions", "RETURN : activity = null");
		} else {
			AppLog.debug("MOVIE_LocalListFunctions", "position : " + position);
			if (prepareSelectedItems(activity, listType, listCursor, position)) {
				retIntent = buildPlayerIntent(activity);
			}

		}
		return retIntent;
	}

	public static boolean prepareSelectedItems(Activity activity,
			final int listType, final Cursor listCursor, final long position) {
		boolean ret = true;

		// A null or empty cursor gives false.
		if (listCursor != null
				&& !(listCursor != null && listCursor.getCount() == 0)) {
			if (!listCursor.moveToFirst()) {
				ret = false;
				AppLog.debug("MOVIE_LocalListFunctions",
						"RETURN : Cursor moveToFirst -> false");
			} else {
				// A position past the last row makes moveToPosition fail, and the method returns
				// false.
				if (!listCursor.moveToPosition((int) position)) {
					ret = false;
					AppLog.debug("MOVIE_LocalListFunctions",
							"RETURN : Cursor moveToPosition "
									+ position
									+ " -> false");
				} else {
					Context context = activity.getApplicationContext();
					ContentResolver resolver = activity.getContentResolver();

					SendPlayList.initLists();

					if (listType != 2) {
						String fullPath = listCursor.getString(10);
						AppLog.info("MOVIE_LocalListFunctions", "Full Path : " + fullPath);

						// Only the tapped file is checked on disk, and a missing file returns
						// before any item is added.
						if (fullPath == null
								|| (fullPath != null && !fileExists(fullPath))) {
							AppLog.debug("MOVIE_LocalListFunctions", "pos.: " + position
									+ " -> dosen't Exist");
							return false;
						}

						// The first pass adds the tapped row and every row after it.
						do {
							// With remote control support each row becomes a full item built from
							// the cursor, and a null item is skipped; otherwise only the media id
							// in column 0 is kept.
							if (VideoFeature.supportsRemoteControl()) {
								SendPlayList.Item selItem = SendPlayList
										.createItem(context, listCursor);
								if (selItem != null) {
									SendPlayList.addItem(selItem);
								}
							} else {
								SendPlayList.addId((long) listCursor.getLong(0));
							}
						} while (listCursor.moveToNext());

						boolean moveToPosRet = true;

						if (!listCursor.moveToPosition(0)) {
							moveToPosRet = false;
						} else {
							// The second pass wraps around to add the rows before the tapped one,
							// so playback starts at the selection. Example: 5 rows and position 2
							// give the order 2, 3, 4, 0, 1.
							do {
								if (listCursor.getPosition() == position)
									break;

								if (VideoFeature.supportsRemoteControl()) {
									SendPlayList.Item selItem = SendPlayList
											.createItem(context, listCursor);
									if (selItem != null) {
										SendPlayList.addItem(selItem);
									}
								} else {
									SendPlayList.addId((long) listCursor
											.getLong(0));
								}
							} while (listCursor.moveToNext());
						}
						if (moveToPosRet == false) {
							// Clears the items already added, so a failed rewind yields no play
							// list rather than only the rows from the tapped one onward.
							SendPlayList.clearItems();
							return false;
						}
					} else {
						// For a folder row, the bucket id in column 3 selects every video in that
						// folder, ordered by the sort order SortManager returns for type 1.
						String bucketID = listCursor.getString(3);

						Cursor itemsInFolderCursor = resolver
								.query(VideoUris.contentUri,
										null,
										MediaStore.Video.Media.BUCKET_ID + "=?",
										new String[] { bucketID },
										SortManager.getSortOrder(activity, 1));

						if (itemsInFolderCursor == null) {
							return false;
						}

						if (!itemsInFolderCursor.moveToFirst()) {
							itemsInFolderCursor.close();
							return false;
						}

						int idx = 0;
						do {
							// Only the first file of the folder is checked for existence; later
							// files are added without a check.
							if (idx == 0) {
								String fullPath = itemsInFolderCursor
										.getString(itemsInFolderCursor
												.getColumnIndex(MediaStore.Video.Media.DATA));

								if (fullPath == null
										|| (fullPath != null && !fileExists(fullPath))) {
									itemsInFolderCursor.close();
									return false;
								}
							}

							idx++;

							if (VideoFeature.supportsRemoteControl()) {
								SendPlayList.Item selItem = SendPlayList
										.createItem(context,
												itemsInFolderCursor);
								if (selItem != null) {
									SendPlayList.addItem(selItem);
								}
							} else {
								SendPlayList
										.addId((long) itemsInFolderCursor
												.getLong(itemsInFolderCursor
														.getColumnIndex(MediaStore.Video.Media._ID)));
							}
						} while (itemsInFolderCursor.moveToNext());

						// This method opened the folder cursor, so it closes it here and on each
						// early return.
						itemsInFolderCursor.close();
					}
				}
			}
		} else {
			ret = false;
			AppLog.debug("MOVIE_LocalListFunctions",
					"RETURN : Cursor == null || Cursor count == 0");
		}
		return ret;
	}

	/**
	 * Checks the path on disk, regardless of what the media provider still lists.
	 */
	private static boolean fileExists(final String path) {
		File file = new File(path);
		return file.exists();
	}

	public static Intent buildPlayerIntent(Activity activity) {
		Intent retIntent = null;
		Parcelable parcelable = null;

		retIntent = new Intent(activity, VideoPlayer.class);

		// When remote control is supported no id list is built, so the extra below carries null.
		if (!VideoFeature.supportsRemoteControl()) {
			ArrayList<Long> ids = SendPlayList.getIds();

			// An empty id list means nothing playable was prepared, so no intent is returned.
			if (ids == null || (ids != null && ids.size() == 0)) {
				return null;
			} else {
				parcelable = new VideoParcelable(ids, VideoUris.contentUri);
			}

		}

		retIntent.putExtra("local_list_multiple", parcelable);
		retIntent.putExtra("from_local_list_multiple_activity", true);
		// Mode 2 asks the player to show actual file names; this reads the cached mode, or the
		// stored preference if the cache is empty.
		if (DisplayNameSettings.loadDisplayMode(activity) == 2) {
			retIntent.putExtra("list_actual_file_name", true);
		}

		if (VideoFeature.supportsDictFeature()) {
			retIntent.setDataAndType(SendPlayList.getCurrentUri(), "video/*");
		}

		return retIntent;
	}

	public static void deleteItem(Context context, final int listType,
			final Cursor listCursor, final long position) {

		AppLog.debug("MOVIE_LocalListFunctions", "position : " + position);

		ContentResolver resolver = context.getContentResolver();

		// An empty cursor makes moveToFirst fail, so nothing is deleted.
		if (listCursor != null && listCursor.moveToFirst()) {
			listCursor.moveToPosition((int) position);
			if (listType == 1) {
				long id = listCursor.getLong(0);
				Uri uri = ContentUris.withAppendedId(VideoUris.contentUri, id);
				// The path is read before the row is deleted, because it is needed after the
				// provider delete.
				String fileName = listCursor.getString(10);

				int ret = resolver.delete(uri, null, null);
				// The file on disk is removed only when the provider reports at least one deleted
				// row.
				if (ret > 0) {
					deleteFile(fileName);
				}
			} else {
				// Folder rows find the bucket id by column name here, while deleteItems reads
				// column 3 directly.
				String folderID = listCursor.getString(listCursor
						.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

				Cursor filesInFolderCursor = resolver.query(
						VideoUris.contentUri, null, MediaStore.Video.Media.BUCKET_ID
								+ "=?", new String[] { folderID }, null);

				// Paths are collected before the bucket delete, because afterwards the rows, and
				// with them the paths, are gone.
				ArrayList<String> fileNames = new ArrayList<String>();

				if (filesInFolderCursor != null
						&& filesInFolderCursor.moveToFirst()) {
					do {
						int columnId = filesInFolderCursor
								.getColumnIndex(MediaStore.Video.Media.DATA);
						String fileName = filesInFolderCursor
								.getString(columnId);
						fileNames.add(fileName);
					} while (filesInFolderCursor.moveToNext());
				}

				if (filesInFolderCursor != null) {
					filesInFolderCursor.close();
				}

				// Deletes all rows of the bucket in one call; the files follow only if at least
				// one row was removed.
				int ret = resolver.delete(
						VideoUris.contentUri,
						MediaStore.Video.Media.BUCKET_ID + "=?",
						new String[] { folderID });

				if (ret > 0) {
					deleteFiles(fileNames);
				}
			}
		}

	}

	public static void deleteItems(Context context, final int listType,
			final Cursor listCursor, final ArrayList selPositions) {

		if (selPositions == null) {
			AppLog.debug("MOVIE_LocalListFunctions", "checked list가 null임 -> Return");
			return;
		}

		int selPositionsCount = selPositions.size();
		AppLog.debug("MOVIE_LocalListFunctions", "선택 개수 : " + selPositionsCount);

		if (selPositionsCount > 0) {
			ContentResolver resolver = context.getContentResolver();
			if (listType == 1) {
				listCursor.moveToFirst();

				// Copies the selection into an Integer list so each element can be unboxed as a
				// cursor position, keeping the selection order.
				ArrayList<Integer> selectedPos = new ArrayList<Integer>(
						selPositions);

				for (int i = 0; i < selPositionsCount; i++) {
					listCursor.moveToPosition((Integer) selectedPos.get(i));
					long id = listCursor.getLong(0);

					Uri uri = ContentUris
							.withAppendedId(VideoUris.contentUri, id);
					// Each selected row is deleted on its own, and its file is removed only when
					// that row delete succeeds.
					String fileName = listCursor.getString(10);
					int ret = resolver.delete(uri, null, null);
					if (ret > 0) {
						deleteFile(fileName);
					}
				}
			} else {
				listCursor.moveToFirst();
				ArrayList<Integer> selectedPos = new ArrayList<Integer>(
						selPositions);

				for (int i = 0; i < selPositionsCount; i++) {
					listCursor.moveToPosition((Integer) selectedPos.get(i));
					// Each selected folder gets its own query and bucket delete, in the same
					// collect-then-delete order as deleteItem.
					String folderID = listCursor.getString(3);

					Cursor filesInFolderCursor = resolver.query(
							VideoUris.contentUri, null, MediaStore.Video.Media.BUCKET_ID
									+ "=?", new String[] { folderID }, null);

					ArrayList<String> fileNames = new ArrayList<String>();

					if (filesInFolderCursor != null
							&& filesInFolderCursor.moveToFirst()) {
						do {
							int columnId = filesInFolderCursor
									.getColumnIndex(MediaStore.Video.Media.DATA);
							String fileName = filesInFolderCursor
									.getString(columnId);
							fileNames.add(fileName);
						} while (filesInFolderCursor.moveToNext());
					}

					if (filesInFolderCursor != null) {
						filesInFolderCursor.close();
					}

					int ret = resolver.delete(
							VideoUris.contentUri,
							MediaStore.Video.Media.BUCKET_ID + "=?",
							new String[] { folderID });
					if (ret > 0) {
						deleteFiles(fileNames);
					}
				}
			}
		}

	}

	private static void deleteFile(String fileName) {
		File file = new File(fileName);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * Deletes each path in list order; the result of each file delete is ignored and the loop goes
	 * on.
	 */
	private static void deleteFiles(ArrayList<String> fileNames) {
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = (String) fileNames.get(i);

			deleteFile(fileName);
		}
	}

	public static String collectItemUris(Context context, final int listType,
			final Cursor listCursor, ArrayList selPositions, ArrayList result) {

		String sMimeType = null;

		// Returns null without touching result when the cursor or selection is null or empty.
		if (listCursor == null || selPositions == null) {
			AppLog.debug("MOVIE_LocalListFunctions",
					"RETURN : listCursor == null || selPositions == 0");
			return sMimeType;
		} else {
			if (listCursor.getCount() == 0 || selPositions.size() == 0) {
				AppLog.debug("MOVIE_LocalListFunctions",
						"RETURN : List Cursor Count == 0 || Selected Items Count == 0");
				return sMimeType;
			} else {
				if (!listCursor.moveToFirst()) {
					AppLog.debug("MOVIE_LocalListFunctions",
							"RETURN : Cursor moveToFirst -> false");
					return sMimeType;
				}
			}
		}

		int selPositionsCount = selPositions.size();

		// Sorts the caller's selection list in place, so URIs are added in ascending position
		// order and the caller sees the sorted list afterwards.
		Collections.sort(selPositions);

		if (listType != 1) {
			ContentResolver resolver = context.getContentResolver();

			for (int i = 0; i < selPositionsCount; i++) {
				listCursor.moveToPosition(((Integer) selPositions.get(i))
						.intValue());
				// Each folder adds the URIs of all its videos to result, in the folder sort order.
				String folderID = listCursor.getString(3);

				Cursor filesInFolderCursor = resolver.query(
						VideoUris.contentUri, new String[] {
								MediaStore.Video.Media._ID,
								MediaStore.Video.Media.MIME_TYPE },
						MediaStore.Video.Media.BUCKET_ID + "=?",
						new String[] { folderID },
						SortManager.getSortOrder(context, 1));

				// A null or empty folder query returns null at once, while URIs already added for
				// earlier folders stay in result.
				if (filesInFolderCursor == null) {
					AppLog.debug("MOVIE_LocalListFunctions", "RETURN : cursor == null");
					return null;
				}

				if (!filesInFolderCursor.moveToFirst()) {
					AppLog.debug("MOVIE_LocalListFunctions",
							"RETURN : Cursor moveToFirst -> false");
					filesInFolderCursor.close();
					return null;
				}

				do {
					if (sMimeType == null) {
						sMimeType = filesInFolderCursor.getString(1);

						if (sMimeType == null) {
							sMimeType = "video/*";
						}

						AppLog.v("MOVIE_LocalListFunctions", "sMimeType : "
								+ sMimeType);
					}

					result.add(ContentUris.withAppendedId(VideoUris.contentUri,
							filesInFolderCursor.getLong(0)));
				} while (filesInFolderCursor.moveToNext());

				filesInFolderCursor.close();
			}
		} else {
			// The mime type comes from the first selected row in list order.
			listCursor.moveToPosition(((Integer) selPositions.get(0)).intValue());
			// Column 5 holds the MIME type for single-video rows; after sorting, this row is the
			// lowest selected position.
			sMimeType = listCursor.getString(5);

			if (sMimeType == null) {
				sMimeType = "video/*";
			}

			AppLog.v("MOVIE_LocalListFunctions", "sMimeType : " + sMimeType);

			for (int i = 0; i < selPositionsCount; i++) {
				listCursor.moveToPosition(((Integer) selPositions.get(i))
						.intValue());
				long id = listCursor.getLong(0);

				result.add(ContentUris.withAppendedId(VideoUris.contentUri, id));
			}
		}
		return sMimeType;
	}

	public static String collectItemUri(Context context, final int listType,
			final Cursor listCursor, final long position, ArrayList result) {

		String sMimeType = null;

		AppLog.info("MOVIE_LocalListFunctions", "position : " + position);

		// Same result rule as collectItemUris for one position: null on a null or empty cursor,
		// otherwise the MIME type for the URIs added.
		if (listCursor != null
				&& !(listCursor != null && listCursor.getCount() == 0)) {
			if (!listCursor.moveToFirst()) {
				AppLog.debug("MOVIE_LocalListFunctions",
						"RETURN : Cursor moveToFirst -> false");
			} else {
				ContentResolver resolver = context.getContentResolver();

				listCursor.moveToPosition((int) position);

				if (listType == 1) {
					sMimeType = listCursor.getString(5);

					if (sMimeType == null) {
						sMimeType = "video/*";
					}
					AppLog.v("MOVIE_LocalListFunctions", "sMimeType : " + sMimeType);

					long id = listCursor.getLong(0);

					result.add(ContentUris.withAppendedId(
							VideoUris.contentUri, id));
				} else {
					String folderID = listCursor.getString(3);
					// Folder List에 선택된 BucketId에 따라서 하위 폴더내에 cursor 다시 생성
					Cursor filesInFolderCursor = resolver
							.query(VideoUris.contentUri, new String[] {
									MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE },
									MediaStore.Video.Media.BUCKET_ID + "=?",
									new String[] { folderID },
									SortManager.getSortOrder(context, 1));

					// Returns null with result untouched when the folder query yields no cursor or
					// no rows.
					if (filesInFolderCursor == null) {
						return null;
					}

					if (!filesInFolderCursor.moveToFirst()) {
						AppLog.debug("MOVIE_LocalListFunctions",
								"RETURN : Cursor moveToFirst -> false");
						filesInFolderCursor.close();
						return null;
					}

					do {
						if (sMimeType == null) {
							sMimeType = filesInFolderCursor.getString(1);

							if (sMimeType == null) {
								sMimeType = "video/*";
							}

							AppLog.v("MOVIE_LocalListFunctions", "sMimeType : "
									+ sMimeType);
						}

						result.add(ContentUris.withAppendedId(
								VideoUris.contentUri, filesInFolderCursor
										.getLong(0)));
					} while (filesInFolderCursor.moveToNext());

					filesInFolderCursor.close();
				}
			}
		} else {
			AppLog.debug("MOVIE_LocalListFunctions",
					"RETURN : Cursor == null || Cursor count == 0");
		}
		return sMimeType;
	}

	public static PropertiesItem getPropertiesItem(Context context,
			final int listType, final Cursor listCursor, final long position,
			boolean isExternal) {
		PropertiesItem propertiesItem = null;
		AppLog.debug("MOVIE_LocalListFunctions", "position : " + position);
		if (listCursor != null
				&& !(listCursor != null && listCursor.getCount() == 0)) {
			if (!listCursor.moveToFirst()) {
				AppLog.debug("MOVIE_LocalListFunctions",
						"RETURN : Cursor moveToFirst -> false");
			} else {
				listCursor.moveToPosition((int) position);
				if (listType == 1) {
					String size;
					// Size shows "no information" only when columns 9 and 3 are both zero or
					// negative; otherwise the text in column 2 is used.
					if (listCursor.getLong(9) <= 0 && listCursor.getLong(3) <= 0) {
						size = context.getString(R.string.no_information);
					} else {
						size = listCursor.getString(2);
					}
					String tempTitle = listCursor.getString(1);
					long tempId = listCursor.getLong(0);

					Uri thumbnailUri = null;
					// isExternal picks the alternate content URI for the thumbnail; otherwise the
					// platform external video URI is used with the same id.
					if (isExternal) {
						thumbnailUri = ContentUris.withAppendedId(
								VideoUris.altContentUri, tempId);
					} else {
						thumbnailUri = ContentUris
								.withAppendedId(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										tempId);
					}

					String tempFileName = listCursor.getString(10);

					String tempPathEasy = tempFileName;
					if (tempFileName != null) {
						// Keeps the directory part of the path. Example: "/sdcard/Movies/a.mp4"
						// gives "/sdcard/Movies", while a slash only at index 0, as in "/a.mp4",
						// leaves the whole path.
						int t = tempFileName.lastIndexOf("/");
						if (t > 0)
							tempPathEasy = tempFileName.substring(0, t);
					} else {
						tempPathEasy = context
								.getString(R.string.no_information);
					}

					if (VideoFeature.supportsHotkey()) {
						MediaMetadataRetriever retriever = new MediaMetadataRetriever();

						try {
							retriever.setDataSource(listCursor.getString(10));
							String w = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
							String h = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

							AppLog.warning("MOVIE_LocalListFunctions", "w : " + w
									+ " h : " + h);

							// A missing width or height makes Integer.valueOf throw, and the catch
							// then builds an item without dimensions; zero or negative values are
							// also dropped to null.
							if (Integer.valueOf(w).intValue() <= 0
									|| Integer.valueOf(h).intValue() <= 0) {
								w = null;
								h = null;
							}
							propertiesItem = new PropertiesItem(
									thumbnailUri, tempTitle, w, h, size,
									tempPathEasy, true);
						} catch (Exception e) {
							AppLog.error("MOVIE_LocalListFunctions", "MediaInfo : e -> " + e);
							propertiesItem = new PropertiesItem(
									thumbnailUri, tempTitle, null, null,
									size, tempPathEasy, true);
						} finally {
							// The retriever is released whether or not the metadata read failed,
							// and a release failure is only logged.
							if (retriever != null) {
								AppLog.debug("MOVIE_LocalListFunctions", "retriever.release()");
								try {
									retriever.release();
								} catch (java.io.IOException e) {
									AppLog.error("MOVIE_LocalListFunctions", "release : e -> " + e);
								}
							}
						}
						AppLog.v("MOVIE_LocalListFunctions", "RETURN..");

					} else {
						propertiesItem = new PropertiesItem(thumbnailUri,
								tempTitle, null, null, size, tempPathEasy,
								true);
					}

				} else {
					// Folder rows carry the size in column 4 and the modification time in column
					// 5, and the path is joined from columns 0 and 1 with a slash.
					String size = listCursor.getString(4);

					String data = listCursor.getString(0) + "/"
							+ listCursor.getString(1);

					if (data == null) {
						return null;
					}

					long lastModified = listCursor.getLong(5);

					AppLog.warning("MOVIE_LocalListFunctions", "PATH : " + data
							+ ", SIZE : " + size + ", lastModified Date : "
							+ lastModified);

					propertiesItem = new PropertiesItem(size, data,
							lastModified);
				}
			}
		} else {
			AppLog.debug("MOVIE_LocalListFunctions",
					"RETURN : Cursor == null || Cursor count == 0");
		}
		return propertiesItem;
	}
}
