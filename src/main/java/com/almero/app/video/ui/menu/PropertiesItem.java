/*
 * Gathers the details shown in a video's properties view and turns them into an ordered list of
 * title/value rows. Constructors take one of several inputs: numeric metadata for a video URI
 * (fromList false), caller-formatted strings for a video URI (fromList true), preset media-live
 * values, or folder values. getDisplayItems picks a loader by isMediaLive first, then isCloud, and
 * otherwise the local file loader. The loader fills the display-string fields, partly from a
 * MediaStore query, and getDisplayItems then builds rows from those fields. getFolderItems builds
 * rows for folder values only, and readFromParcel3 reads fields in the order writeToParcel writes
 * them.
 */
package com.almero.app.video.ui.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Holds raw metadata from the caller plus display strings that stay null until getDisplayItems
 * runs a loader; each call overwrites them.
 */
public class PropertiesItem implements Parcelable {
	/**
	 * The query target for both video loaders: the local loader queries it directly, and the cloud
	 * loader queries it with an _id filter built from itemId.
	 */
	private Uri fileUri = null;
	private int width = 0;
	private int height = 0;
	private int duration = 0;
	private String title = null;
	private String filePath = null;
	private String widthText = null;
	private String heightText = null;
	private String durationStr = null;
	private String groupName = null;
	/**
	 * When true the date row reads DATE_MODIFIED instead of DATE_ADDED.
	 */
	private boolean useDateModified = false;
	/**
	 * Chooses which metadata the loaders use: the String fields (widthText, heightText,
	 * durationStr, filePath) when true, or the int fields (width, height, duration) and the
	 * MediaStore path when false.
	 */
	private boolean fromList = false;

	private String folderSize = null;
	private String folderPath = null;
	private long folderDate = 0;

	/**
	 * Set only by the media-live constructor; it makes getDisplayItems skip any query and drop the
	 * title and path rows.
	 */
	private boolean isMediaLive = false;
	private long mediaLiveSize = 0;
	private String mediaLiveFormat = null;
	private String mediaLiveResolution = null;
	private long mediaLiveDate = 0;


	/**
	 * Never passed in: the URI constructors that take an item id set it when the cloud feature is
	 * on and the URI string contains the cloud videos URI string.
	 */
	private boolean isCloud = false;
	private long itemId = 0;
	private String cloudGroup = null;
	/**
	 * Raw-typed creator that the Parcelable contract requires as a static CREATOR field.
	 */
	public static final Parcelable.Creator CREATOR = new PropertiesItemCreator();

	/**
	 * Numeric constructor for a video that may be a cloud item; fromList is forced false, so the
	 * loaders format the ints themselves. The Before log lines print field initializer values,
	 * because nothing has been assigned yet.
	 */
	public PropertiesItem(Uri videoUri, long cloudItemId, String cloudTitle, int cloudWidth, int cloudHeight, int cloudDuration, boolean dateModified, String sGroupName) {
		AppLog.v("PropertiesItem", "PropertiesItem() Before mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + width + ", mFileHeight: " + height);

		AppLog.v("PropertiesItem", "                 mFileDuration: " + duration);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		fileUri = videoUri;
		itemId = cloudItemId;
		// Substring test on the whole URI string; when the cloud feature is off, isCloud stays
		// false and the item is routed to the local file loader.
		if (VideoFeature.isCloudEnabled() && fileUri != null) {
			isCloud = fileUri.toString().contains(CloudAvailability.getVideosUri().toString());
		}
		title = cloudTitle;
		width = cloudWidth;
		height = cloudHeight;
		duration = cloudDuration;
		groupName = sGroupName;
		useDateModified = dateModified;
		fromList = false;
		AppLog.v("PropertiesItem", "PropertiesItem() After  mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + width + ", mFileHeight: " + height);

		AppLog.v("PropertiesItem", "                 mFileDuration: " + duration);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
	}

	/**
	 * String variant, e.g. widthText "1920", heightText "1080" and an already formatted
	 * durationStr; fromList true makes the loaders use these strings, while the int fields stay 0.
	 */
	public PropertiesItem(Uri videoUri, long cloudItemId, String cloudTitle, String cloudWidth, String cloudHeight, String cloudDuration, String sFilePath, boolean dateModified, String sGroupName) {
		AppLog.v("PropertiesItem", "PropertiesItem() Before mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr + ", mFileGroupName: "+groupName);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		fileUri = videoUri;
		itemId = cloudItemId;
		if (VideoFeature.isCloudEnabled() && fileUri != null) {
			isCloud = fileUri.toString().contains(CloudAvailability.getVideosUri().toString());
		}
		title = cloudTitle;
		widthText = cloudWidth;
		heightText = cloudHeight;
		durationStr = cloudDuration;
		filePath = sFilePath;
		groupName = sGroupName;
		useDateModified = dateModified;
		fromList = true;
		AppLog.v("PropertiesItem", "PropertiesItem() After mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr + ", mFileGroupName: "+groupName);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);

	}

	/**
	 * Local numeric variant: itemId stays 0 and isCloud stays false, so getDisplayItems routes it
	 * to loadFileProperties.
	 */
	public PropertiesItem(Uri videoUri, String localTitle, int width, int height,
			int duration, boolean dateModified) {
		AppLog.v("PropertiesItem", "PropertiesItem() Before mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + this.width + ", mFileHeight: " + this.height);

		AppLog.v("PropertiesItem", "                 mFileDuration: " + this.duration);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		fileUri = videoUri;
		title = localTitle;
		this.width = width;
		this.height = height;
		this.duration = duration;
		useDateModified = dateModified;
		fromList = false;
		AppLog.v("PropertiesItem", "PropertiesItem() After  mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + this.width + ", mFileHeight: " + this.height);

		AppLog.v("PropertiesItem", "                 mFileDuration: " + this.duration);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
	}

	/**
	 * Local string variant; like the numeric one it leaves isCloud false and groupName null, and
	 * it sets fromList true.
	 */
	public PropertiesItem(Uri videoUri, String localTitle, String width, String height,
			String duration, String sFilePath, boolean dateModified) {
		AppLog.v("PropertiesItem", "PropertiesItem() Before mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		fileUri = videoUri;
		title = localTitle;
		widthText = width;
		heightText = height;
		durationStr = duration;
		filePath = sFilePath;
		useDateModified = dateModified;
		fromList = true;
		AppLog.v("PropertiesItem", "PropertiesItem() After mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);

	}

	/**
	 * Restores state through readFromParcel3, whose read order must match writeToParcel.
	 */
	PropertiesItem(Parcel in) {
		readFromParcel3(in);
	}
	
	/**
	 * Media-live constructor: every shown value comes from these arguments and no URI is set, so
	 * nothing is queried later. cloudDate is taken as seconds and scaled to milliseconds when
	 * formatted.
	 */
	public PropertiesItem(String sTitle, long cloudSize, int cloudDuration, String cloudFormat, String cloudResolution, long cloudDate) {
		AppLog.v("PropertiesItem", "PropertiesItem() Before mFileTitleStr : " + title);
		AppLog.v("PropertiesItem", "                 Before m_nMediaLiveSize : " + mediaLiveSize);
		AppLog.v("PropertiesItem", "                 Before mFileDuration : " + duration);
		AppLog.v("PropertiesItem", "                 Before m_sMediaLiveFormat : " + mediaLiveFormat);
		AppLog.v("PropertiesItem", "                 Before m_sMediaLiveResolution: " + mediaLiveResolution);
		AppLog.v("PropertiesItem", "                 Before m_nMediaLiveDate : " + mediaLiveDate);

		title = sTitle;
		mediaLiveSize = cloudSize;
		duration = cloudDuration;
		mediaLiveFormat = cloudFormat;
		mediaLiveResolution = cloudResolution;
		mediaLiveDate = cloudDate;
		fromList = false;
		isMediaLive = true;

		AppLog.v("PropertiesItem", "PropertiesItem() After mFileTitleStr : " + title);
		AppLog.v("PropertiesItem", "                 After m_nMediaLiveSize : " + mediaLiveSize);
		AppLog.v("PropertiesItem", "                 After mFileDuration : " + duration);
		AppLog.v("PropertiesItem", "                 After m_sMediaLiveFormat : " + mediaLiveFormat);
		AppLog.v("PropertiesItem", "                 After m_sMediaLiveResolution : " + mediaLiveResolution);
		AppLog.v("PropertiesItem", "                 After m_nMediaLiveDate : " + mediaLiveDate);
	}


	/**
	 * Folder constructor; the video fields keep their defaults, so only getFolderItems gives
	 * meaningful rows for this object.
	 */
	public PropertiesItem(String foldersize, String folderpath, long folderdate) {
		folderSize = foldersize;
		folderPath = folderpath;
		folderDate = folderdate;
	}

	public String getFolderSize() {
		return folderSize;
	}
	public String getFolderPath() {
		return folderPath;
	}
	public long getFolderDate() {
		return folderDate;
	}

	/**
	 * Rebuilt on every getDisplayItems or getFolderItems call; the display fields below are loader
	 * outputs and stay null if a loader returns early.
	 */
	ArrayList propertiesDispItems;
	private String displayTitle;
	private String displayPath;
	private String fileName;
	private String fileSize;
	private String durationText;
	private String mimeFormat;
	private String resolutionText;
	private String dateAddedText;

	/**
	 * Runs one loader, then builds rows in a fixed order: title, path or group, file name, size,
	 * duration, format, resolution, date. Rows whose values fail the checks below are dropped, so
	 * the number of rows differs from item to item.
	 */
	public ArrayList getDisplayItems(Context context) {
		propertiesDispItems = new ArrayList();
		if (propertiesDispItems == null) {
			AppLog.w("PropertiesItem", "mPropertiesDispItemList == null");
			return null;
		} else {
			// Media-live takes priority over cloud, so a media-live object never queries; any
			// other non-cloud item goes to the MediaStore query on fileUri.
			if(isMediaLive)
				loadMediaLiveProperties(context);
			else if (isCloud)
				loadMediaProperties(context);
			else
				loadFileProperties(context);
		}
		
		PropertiesRow titleItem = null;
		PropertiesRow pathItem = null;
		// Media-live items get no title or path rows; titleItem and pathItem stay null and are
		// used only inside the matching !isMediaLive block below.
		if(!isMediaLive)
		{
			titleItem = new PropertiesRow(
					context.getString(R.string.properties_title), displayTitle);

			// For cloud items the second row shows the group name under its own label instead of a
			// folder path.
			if (isCloud)
				pathItem = new PropertiesRow(
						context.getString(R.string.cloud_properties_group), cloudGroup);
			else
				pathItem = new PropertiesRow(
						context.getString(R.string.properties_path), displayPath);
		}

		// Loaders store this localized text for unknown values, so comparing against it finds
		// those fields.
		String sUnkNownInfo = context.getString(R.string.unknown_information);

		// File size and duration rows are left out when the value is missing or unknown.
      PropertiesRow fileSizeItem = null;
      if (fileSize != null && !fileSize.equals(sUnkNownInfo)) {
            fileSizeItem = new PropertiesRow(
            context.getString(R.string.properties_filesize), fileSize);
      }
      
      PropertiesRow durationItem = null;
      if (durationText != null && !durationText.equals(sUnkNownInfo)) {
            durationItem = new PropertiesRow(
            context.getString(R.string.properties_duration), durationText);
      }

		// Format, resolution and date rows are always built, even with a null value; the checks
		// below decide whether they are added.
		PropertiesRow mimeFormatItem = new PropertiesRow(
				context.getString(R.string.properties_format), mimeFormat);

		PropertiesRow resolutionItem = new PropertiesRow(
				context.getString(R.string.properties_resolution), resolutionText);

		PropertiesRow dateAddedItem = new PropertiesRow(
				context.getString(R.string.properties_dateadded), dateAddedText);

		// fileName is set only by loadFileProperties, so cloud and media-live items get no file
		// name row.
		PropertiesRow fileNameItem = null;
		if(fileName != null)
		fileNameItem = new PropertiesRow(
				context.getString(R.string.properties_file_name), fileName);

		if(!isMediaLive) {
			propertiesDispItems.add(titleItem);

			// The path row is skipped when its value is null (for example a cloud item whose
			// groupName was null, or a query that returned early) or equals VideoUris.emptyValue.
			String sFilePath = pathItem.getValue();
			if(sFilePath != null && !sFilePath.equals(VideoUris.emptyValue))
				propertiesDispItems.add(pathItem);
		}

		if (fileNameItem != null)
			propertiesDispItems.add(fileNameItem);
		if (fileSizeItem != null)
			propertiesDispItems.add(fileSizeItem);

		if (durationItem != null)
			propertiesDispItems.add(durationItem);

		// With the cloud feature on, a cloud item shows the format row only for a non-empty MIME
		// type; every other case adds the row even when mimeFormat is null.
		if (VideoFeature.isCloudEnabled()) {
			if (isCloud) {
				if (mimeFormat != null && mimeFormat.length() != 0) {
					propertiesDispItems.add(mimeFormatItem);
				}
			} else
				propertiesDispItems.add(mimeFormatItem);
		} else
			propertiesDispItems.add(mimeFormatItem);

		// Rows built from caller strings leave out resolution when hotkeys are unsupported.
		// Otherwise a cloud item with null resolutionText (e.g. widthText "0") leaves it out, and
		// all other items add it.
		if (fromList && !VideoFeature.supportsHotkey()) { // GB 2.3.3 or later: Does not support the Resolution.
			AppLog.w("PropertiesItem", "GB 2.3.3 or later: Does not support the Resolution..");
		} else {
			if (VideoFeature.isCloudEnabled()) {
				if (isCloud && resolutionText == null) {
					// 해상도가 null로  Resolution 정보 삭제되어 있음
					AppLog.i("PropertiesItem", "resolution 정보 없음. 상세 정보에 표기 안함");
				} else
					propertiesDispItems.add(resolutionItem);
			} else// LOCAL FILE
				propertiesDispItems.add(resolutionItem);
		}
		// The date row is added unconditionally and always comes last.
		propertiesDispItems.add(dateAddedItem);

		return propertiesDispItems;
	}

	/**
	 * Builds three folder rows in fixed order: size, path, date. folderSize and folderPath are
	 * used as given, even when null.
	 */
	public ArrayList getFolderItems(Context context) {
		propertiesDispItems = new ArrayList();
		if (propertiesDispItems == null) {
			AppLog.w("PropertiesItem", "mPropertiesDispItemList == null");
			return null;
		}

		// folderDate is in seconds; for example 1000 becomes 1,000,000 ms. This Date is
		// java.sql.Date, a subclass of java.util.Date, so DateFormat can format it.
		Date date = new Date(folderDate*1000);
		// Both formats follow the device locale, and the time format follows the 12/24-hour
		// setting; the text is the date, a space, then the time.
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

		String dateAdded = new StringBuilder().append(dateFormat.format(date)).append(" ").append(timeFormat.format(date)).toString();

		PropertiesRow folderSizeItem = new PropertiesRow(
				context.getString(R.string.properties_foldersize), folderSize);
		PropertiesRow folderPathItem = new PropertiesRow(
				context.getString(R.string.properties_folderpath), folderPath);
		PropertiesRow folderDateItem = new PropertiesRow(
				context.getString(R.string.properties_folderdate), dateAdded);

		propertiesDispItems.add(folderSizeItem);
		propertiesDispItems.add(folderPathItem);
		propertiesDispItems.add(folderDateItem);

		return propertiesDispItems;
	}

	/**
	 * Fills display fields for a local video. Title, path, duration and resolution come from the
	 * caller's values or the cursor, depending on fromList. File name, size, MIME type and date
	 * always come from the first row of the query. A null or empty cursor returns before any field
	 * is set, leaving them null.
	 */
	private void loadFileProperties(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor;
		Uri uri = fileUri;
		// A null projection returns every column, so DATA, SIZE, MIME_TYPE and both date columns
		// can be read below.
		cursor = contentResolver.query(uri, null, null, null, null);
		if (cursor == null) {
			AppLog.i("PropertiesItem", String.format(" contentResolver.query(%s), " +
					"null, null, null, null) function returns null", fileUri.toString()));
			return;
		}
		if (!cursor.moveToFirst()) {
			AppLog.e("PropertiesItem", "RETURN : cusor count = 0");
			cursor.close();
			return;
		}

		// Caller strings are used as they are, and each null falls back to the unknown-information
		// text; for example widthText "1280" and heightText "720" give "1280x720".
		if (fromList) {
			// Title Item
			if (title == null)
				displayTitle = context.getString(R.string.unknown_information);
			else
				displayTitle = title;

			// Path Item
			if (filePath == null)
				displayPath = context.getString(R.string.unknown_information);
			else
				displayPath = filePath;

			// DurationText(Text, String)
			if (durationStr == null) {
				// durationStr is shown without reformatting, so it must already be readable text.
				durationText = context.getString(R.string.unknown_information);
			} else
				durationText = durationStr;

			// ResolutionItem
			if (widthText == null || heightText == null)
				resolutionText = context.getString(R.string.unknown_information);
			else
				resolutionText = widthText + "x" + heightText;
		} else {
			// Title Item
			if (title == null)
				displayTitle = context.getString(R.string.unknown_information);
			else
				displayTitle = title;

			// Path Item
			displayPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

			// displayPath starts as the DATA column value; when VideoUtil.getParentPath returns
			// non-null, that result replaces it, and otherwise the full DATA value stays.
			if (displayPath != null) {
				String parentPath = VideoUtil.getParentPath(displayPath);
				if(parentPath != null)
					displayPath = parentPath;
			} 
			else {
				// A null DATA value shows the unknown text rather than null, so the path row is
				// still added.
				displayPath = context.getString(R.string.unknown_information);
			}

			// DurationText(Text, String)
			durationText = VideoUtil.formatDuration(duration);

			// ResolutionItem
			if (width == 0 || height == 0)
				resolutionText = context.getString(R.string.unknown_information);
			else
				resolutionText = String.format("%sx%s", width, height);
		}

		// FileNameItem
		String sFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
		// The file name always comes from the DATA column, even when fromList supplied filePath; a
		// null DATA leaves fileName null, and the row is dropped.
		if(sFilePath != null) {
			fileName = VideoUtil.getFileName(sFilePath);
		}

		// FileSizeItem
		long lFileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
		// A size of 0 or less shows the unknown text, which getDisplayItems then filters out, so
		// the size row appears only for a positive byte count.
		if (lFileSize > 0) {
			fileSize = VideoUtil.formatFileSize(context, lFileSize);
		} else {
			fileSize = context.getString(R.string.unknown_information);
		}

		// MIMEFormatItem
		mimeFormat = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

		// DateAddedItem
		int index;
		// Chooses which timestamp column feeds the date row; MediaStore stores both as seconds
		// since the epoch.
		if (useDateModified) {
			index = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
		} else {
			index = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
		}
		// System time(Second) -> H.W configure Time(ms)
		Date date = new Date(cursor.getLong(index) * 1000);
		// The column value is scaled first, e.g. 1,000 seconds becomes 1,000,000 ms, and then
		// formatted as locale date, a space, and locale time.
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		dateAddedText = new StringBuilder().append(dateFormat.format(date))
				.append(" ").append(timeFormat.format(date)).toString();
		// Closed only after every column has been read; the empty-cursor branch above closes it
		// itself.
		cursor.close();
	}

	/**
	 * Fills display fields from the media-live values alone, with no cursor. Each zero, negative
	 * or null value becomes the unknown-information text, and getDisplayItems then drops size and
	 * duration rows that carry it.
	 */
	private void loadMediaLiveProperties(Context context) {

		// Title Item
		if (title == null)
			displayTitle = context.getString(R.string.unknown_information);
		else
			displayTitle = title;

		// DurationText(Text, String)
		if (duration <= 0)
			durationText = context.getString(R.string.unknown_information);
		else
			durationText = VideoUtil.formatDuration(duration);

		// ResolutionItem
		if (mediaLiveResolution == null)
			resolutionText = context.getString(R.string.unknown_information);
		else
			resolutionText = mediaLiveResolution;

		// FileSizeItem
		if (mediaLiveSize <= 0) 
			fileSize = context.getString(R.string.unknown_information);
		else 
			fileSize = VideoUtil.formatFileSize(context, mediaLiveSize);

		// MIMEFormatItem
		if (mediaLiveFormat == null)
			mimeFormat = context.getString(R.string.unknown_information);
		else
			mimeFormat = mediaLiveFormat;

		// DateAddedItem
		if (mediaLiveDate <= 0) {
			// Unlike size and duration, the date row is still added when it holds the unknown
			// text.
			dateAddedText = context.getString(R.string.unknown_information);
		} else {
			// System time(Second) -> H.W configure Time(ms)
			Date date = new Date((long)mediaLiveDate * 1000);
			// mediaLiveDate is in seconds; e.g. 60 becomes 60,000 ms before locale formatting.
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
			dateAddedText = new StringBuilder().append(dateFormat.format(date))
					.append(" ").append(timeFormat.format(date)).toString();
		}
	}
	/**
	 * Cloud loader: queries fileUri for the row whose _id equals itemId. Title, duration and
	 * resolution come from the caller's values, the group from groupName, and size, MIME type and
	 * date from the cursor. No file name or path is set here.
	 */
	private void loadMediaProperties(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor;
		Uri uri = fileUri;
		// itemId is bound as text through the placeholder; e.g. 42 gives selection "_id=?" with
		// argument "42".
		cursor = contentResolver.query(uri, null, MediaStore.Video.Media._ID+"=?", new String[] { String.valueOf(itemId) }, null);
		if (cursor == null) {
			AppLog.i("PropertiesItem", String.format(" contentResolver.query(%s), " +
					"null, null, null, null) function returns null", fileUri.toString()));
			return;
		}else if(cursor.getCount() <= 0) {
			AppLog.e("PropertiesItem", "RETURN : cusor count = 0");
			cursor.close();
			return;
		}

		// getCount above is positive, so moveToFirst lands on the first matching row.
		cursor.moveToFirst();

		// Missing resolution is stored as null here, not as the unknown text, which makes
		// getDisplayItems leave the row out. Integer.valueOf needs decimal text, and any other
		// text throws NumberFormatException.
		if (fromList) {

			// Title Item
			if (title == null)
				displayTitle = context.getString(R.string.unknown_information);
			else
				displayTitle = title;

			// DurationText(Text, String)
			if (durationStr == null)
				durationText = context.getString(R.string.unknown_information);
			else
				durationText = durationStr;

			// ResolutionItem: left empty when a dimension is missing or zero
			if (widthText != null && heightText != null && Integer.valueOf(widthText) != 0 && Integer.valueOf(heightText) != 0)
				resolutionText = widthText + "x" + heightText;
			else
				resolutionText = null;


		} else {
			// Title Item
			if (title == null)
				displayTitle = context.getString(R.string.unknown_information);
			else
				displayTitle = title;

			// DurationText(Text, String)
			durationText = VideoUtil.formatDuration(duration);

			// ResolutionItem
			if (width == 0 || height == 0)
				resolutionText = null;
			else
				resolutionText = String.format("%sx%s", width, height);
		}

		// GROUP ITEM
		if (groupName != null)
			cloudGroup = groupName;

		// FileSizeItem
		long lFileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
		// As in the local loader, only a positive byte count is formatted.
		if (lFileSize > 0) {
			fileSize = VideoUtil.formatFileSize(context, lFileSize);
		} else {
			fileSize = context.getString(R.string.unknown_information);
		}

		// MIMEFormatItem
		mimeFormat = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

		// DateAddedItem
		int index;
		// Same column choice as the local loader, driven by useDateModified.
		if (useDateModified) {
			index = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
		} else {
			index = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
		}
		Date date = new Date(cursor.getLong(index));
		// Formatted as locale date, a space, and locale time, like the other loaders.
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		dateAddedText = new StringBuilder().append(dateFormat.format(date))
				.append(" ").append(timeFormat.format(date)).toString();
		// Closed on the success path; the empty-count branch above closes it before returning.
		cursor.close();
	}


	/**
	 * Title/value pair for one display row; as a non-static inner class, each row holds a
	 * reference to its PropertiesItem.
	 */
	protected class PropertiesRow {
		private String title;
		private String value;

		public PropertiesRow(String t, String v) {
			title = t;
			value = v;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the video fields, then the folder fields, then the cloud flag, item id and group
	 * name; readFromParcel3 must keep this exact order. The media-live fields and cloudGroup are
	 * not written, so a restored copy has isMediaLive false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(fileUri, flags);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(duration);
		dest.writeString(title);
		dest.writeString(widthText);
		dest.writeString(heightText);
		dest.writeString(durationStr);
		dest.writeString(filePath);
		// Booleans are written as ints, 1 for true and 0 for false.
		dest.writeInt(useDateModified ? 1 : 0);
		dest.writeInt(fromList ? 1 : 0);

		AppLog.v("PropertiesItem", "writeToParcel()  mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + width + ", mFileHeight: " + height);
		AppLog.v("PropertiesItem", "                 mFileDuration: " + duration);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		AppLog.v("PropertiesItem", "                 mFilePathStr: " + filePath);
		// These writes come after the log lines, and moving any of them changes the layout that
		// readFromParcel3 expects.
		dest.writeString(folderSize);
		dest.writeString(folderPath);
		dest.writeLong(folderDate);
		dest.writeInt((isCloud == true) ? 1 : 0);
		dest.writeLong(itemId);
		dest.writeString(groupName);
	}

	/**
	 * Reads in writeToParcel's order, and any reordering shifts every later field. It is public,
	 * so it can also refill an existing instance.
	 */
	public void readFromParcel3(Parcel in) {
		// A null class loader makes readParcelable use the framework's default loader, which can
		// load Uri because it is a framework class.
		fileUri = in.readParcelable(null);
		width = in.readInt();
		height = in.readInt();
		duration = in.readInt();
		title = in.readString();
		widthText = in.readString();
		heightText = in.readString();
		durationStr = in.readString();
		filePath = in.readString();
		// Any nonzero int reads as true.
		useDateModified = (in.readInt() != 0);
		fromList = (in.readInt() != 0);

		AppLog.v("PropertiesItem", "readFromParcel() mFileCurrentMovieUri: "
				+ fileUri);
		AppLog.v("PropertiesItem", "                 mFileWidth: " + width + ", mFileHeight: " + height);
		AppLog.v("PropertiesItem", "                 mFileDuration: " + duration);
		AppLog.v("PropertiesItem", "                 mFileTitleStr: " + title);
		AppLog.v("PropertiesItem", "                 mFileWidthStr: " + widthText + ", mFileHeightStr: "
				+ heightText);
		AppLog.v("PropertiesItem", "                 mFileDurationStr: " + durationStr);
		AppLog.v("PropertiesItem", "                 mDisplayDateModified: " + useDateModified
				+ ", mFromList: " + fromList);
		AppLog.v("PropertiesItem", "                 mFilePathStr: " + filePath);

		folderSize = in.readString();
		folderPath = in.readString();
		folderDate = in.readLong();
		// Any nonzero int restores isCloud as true; it is not recomputed from the URI as in the
		// constructors.
		isCloud = (in.readInt()==0)?false:true;
		itemId =  in.readLong();
		groupName = in.readString();
	}
}
