/*
 * Runs HTTP fetches on FetchThread workers and turns their callbacks into parsed feeds and result
 * codes for one ResponseListener. startRequest parses a single feed. For a type 5 feed it then
 * starts a MultiRequestInfo chain of per-user profile requests: three start at once and each
 * completion starts the next, with code 2 per entry and 3 at the end. The subscription chain works
 * the same way but first fetches each entry's newest upload, then reports code 1. Parsers are
 * stored on the FetchThread, so the listener reads them with getCurrentParser during the callback.
 * Negative thread states become error codes in handleErrorState.
 */
package com.almero.app.video.youtube.request;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.parser.BaseParser;
import com.almero.app.video.youtube.parser.FeedParser;
import com.almero.app.video.youtube.parser.JsonPlaylistParser;
import com.almero.app.video.youtube.parser.JsonVideoParser;
import com.almero.app.video.youtube.parser.LoggingFeedParser;
import com.almero.app.video.youtube.parser.PlaylistFeedParser;
import com.almero.app.video.youtube.parser.VideoFeedParser;
import com.almero.app.video.youtube.parser.XmlThumbnailParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * Manager class for http request
 */
public class RequestManager {
	/**
	 * sendResponse locks on this object, so reports from different fetch threads reach it one at a
	 * time.
	 */
	private Callbacks.ResponseListener listener;
	private String authToken;

	/**
	 * The last type 5 list parser; each info thread is given it at completion so the listener can
	 * read the list beside that entry's profile.
	 */
	private BaseParser backupParser;
	/**
	 * Maps a follow-up uploads thread to the list parser it fills; entries are added and removed
	 * from different fetch threads, hence the synchronized map.
	 */
	private final Map<FetchThread, BaseParser> followUpParsers = Collections.synchronizedMap(new HashMap<FetchThread, BaseParser>());
	private MultiRequestInfo multiRequest;
	private MultiRequestInfo subscriptionRequest;
	/**
	 * Only the most recent startRequest thread is kept, so cancelAll reaches only that one.
	 */
	private FetchThread requestThread;

	/**
	 * Each callback is created on first use and reused for every later thread.
	 */
	private ResponseCallback multiResponseCallback;
	private ResponseCallback infoCallback;
	private ResponseCallback subscriptionCallback;
	private ResponseCallback subscriptionParsedCallback;

	public RequestManager(Callbacks.ResponseListener listener) {
		this.listener = listener;
		this.authToken = null;
		this.backupParser = null;
		this.multiRequest = null;
		this.subscriptionRequest = null;
		this.requestThread = null;
	}

	/*
	 * interface for manager response callback
	 */
	public interface ResponseCallback {
		public int onResponse(FetchThread thread, int state, Object param, Object data);
	}

	/*
	 * register response listener
	 */
	public void setListener(Callbacks.ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 at once; results arrive only through the listener, and the thread uses the token
	 * held at this moment.
	 */
	public int startRequest(String url, int type) {
		if (multiResponseCallback == null)
			multiResponseCallback = new MultiResponseCallback(this);

		requestThread = new FetchThread(url, type, null, multiResponseCallback);
		requestThread.setAuthToken(authToken);
		requestThread.start();

		return 0;
	}

	/**
	 * Stops the profile chain and the last single request; the subscription chain is left running,
	 * since startMultiRequest stops its own predecessor.
	 */
	public void cancelAll() {
		if (multiRequest != null) {
			synchronized (multiRequest) {
				multiRequest.stopAndReset();
			}
		}

		if (requestThread != null) {
			requestThread.kill();

			if (requestThread.isAlive())
				requestThread.interrupt();
		}
	}

	/*
	 * interface public to open query and fetcher
	 */
	public int startMultiRequest(String[] urls, int[] types, Object[] args) {
		// args must hold Integer values, because MultiRequestInfo builds thread names by casting
		// each one; each value also comes back as the param of code 1.
		if (subscriptionCallback == null)
			subscriptionCallback = new SubscriptionCallback(this);

		// The previous chain's threads are killed and its index is set to -1, so its late
		// callbacks cannot start more entries.
		if (subscriptionRequest != null) {
			synchronized (subscriptionRequest) {
				subscriptionRequest.stopAndReset();
			}
		}

		subscriptionRequest = new MultiRequestInfo(urls, types, args, subscriptionCallback);

		if (subscriptionRequest != null) {
			synchronized (subscriptionRequest) {
				// startCurrent launches entry 0 and the two advances launch entries 1 and 2; each
				// completed entry later calls advance to start the next.
				subscriptionRequest.startCurrent();
				subscriptionRequest.advance();
				subscriptionRequest.advance();
			}
		}

		return 0;
	}

	public int startMultiRequestReset(String[] urls, int[] types, Object[] args, boolean reset) {
		// A SubscriptionCallback left by startMultiRequest is kept; both types route to
		// onSubscriptionResponse, so either one behaves the same.
		if (subscriptionCallback == null)
			subscriptionCallback = new SubscriptionEntryCallback(this);

		if (subscriptionRequest != null) {
			synchronized (subscriptionRequest) {
				subscriptionRequest.stopAndReset();
			}
		}

		subscriptionRequest = new MultiRequestInfo(urls, types, args, subscriptionCallback);

		if (subscriptionRequest != null) {
			synchronized (subscriptionRequest) {
				subscriptionRequest.startCurrent();
				subscriptionRequest.advance();
				subscriptionRequest.advance();
			}
		}

		return 0;
	}

	public BaseParser getCurrentParser() {
		// Works only on a FetchThread, normally from the listener while a callback is reporting;
		// on any other thread the cast throws ClassCastException.
		FetchThread thread = (FetchThread) Thread.currentThread();
		BaseParser parser = thread.getParser();

		if (parser == null)
			AppLog.warn("YoutubeVideo", "parser is null");
		AppLog.debug("YoutubeVideo", "current parser: " + parser);

		return parser;
	}

	public XmlThumbnailParser getCurrentProfileParser() {
		FetchThread thread = (FetchThread) Thread.currentThread();
		XmlThumbnailParser parser = thread.getProfileParser();

		if (parser == null) {
			AppLog.error("YoutubeVideo", "parser is null");
		}
		AppLog.debug("YoutubeVideo", "current profile parser: " + parser);

		return parser;
	}

	public BaseParser getBackupParser() {
		AppLog.debug("YoutubeVideo", "BackupParser get: " + backupParser);
		return backupParser;
	}

	public void setBackupParser(BaseParser parser) {
		AppLog.debug("YoutubeVideo", "BackupParser set: " + parser);
		backupParser = parser;
	}

	/**
	 * Only threads created after this call get the new token; running threads keep the one they
	 * were given.
	 */
	public void setAuthToken(String token) {
		authToken = token;

		AppLog.debug("YoutubeVideo", "RequestManager set auth toke: " + (authToken == null ? "null" : "<hidden>"));
	}

	/*
	 * Create parser according to type and parse feed stream
	 */
	private BaseParser parseFeed(int type, InputStream response) {
		// Types map to parsers as follows: 1 and 7 to JsonVideoParser, 2 to PlaylistFeedParser, 3
		// to JsonPlaylistParser, 4 to VideoFeedParser, 5 to FeedParser and 8 to LoggingFeedParser.
		// Type 6, unknown types and any nonzero parse result give null, which every caller reports
		// as -3.
		BaseParser parser = null;

		switch (type) {
		case 1:
		case 7:
			parser = new JsonVideoParser(type);
			break;
        case 2:
            parser = new PlaylistFeedParser(type);
            break;
        case 3:
            parser = new JsonPlaylistParser(type);
            break;
		case 4:
            parser = new VideoFeedParser(type);
            break;
		case 5:
            parser = new FeedParser(type);
            break;
		case 6:
			return null;
		case 8:
			parser = new LoggingFeedParser(type);
			break;
		default:
			return null;
		}

		int result = parser.parse(response, "UTF-8");
		if (result != 0) {
			AppLog.error("YoutubeVideo", "parsing error");
			parser = null;
		}

		return parser;
	}

	private XmlThumbnailParser parseProfile(FetchThread thread, InputStream response) {
		// Always an XmlThumbnailParser, whatever the request type; null on parse failure, which
		// onInfoResponse reports as -6.
		XmlThumbnailParser parser = new XmlThumbnailParser();

		int result = parser.parse(response, "UTF-8");
		if (result != 0) {
			AppLog.error("YoutubeVideo", "profile parse fail");
			parser = null;
		}

		return parser;
	}

	/*
	 * onResult of UI listening response completion
	 */
	private void sendResponse(FetchThread thread, int result, Object obj) {
		// With a null listener the report is only logged. thread is null for code 3 from advance,
		// so only the name log is skipped.
		if (listener != null) {
			synchronized (listener) {
				AppLog.debug("YoutubeVideo", "sendResponse, code: " + result);
				if (thread != null)
					AppLog.debug("YoutubeVideo", " thrName: " + thread.getName());
				listener.onResult(result, obj);
			}
		} else {
			AppLog.error("YoutubeVideo", "mListener is null");
		}

	}

	/**
	 * For ids {"a","b"} this yields base + "users/a?v=2" and base + "users/b?v=2"; a null or empty
	 * array yields null.
	 */
	private String[] buildUrls(String[] ids) {
		String[] url = null;

		if (ids == null) {
			AppLog.error("YoutubeVideo", "bad parameter");
			return url;
		}

		int count = ids.length;
		if (count <= 0) {
			AppLog.error("YoutubeVideo", "bad parameter");
			return url;
		}

		url = new String[count];

		for (int i = 0; i < count; i++) {
			url[i] = FeedLoader.getBaseUrl() + "users/" + ids[i] + "?v=2";
		}

		return url;
	}

	/**
	 * Asks for only the first upload of the user, which onSubscriptionParsed reads with
	 * getFirstVideoUrl.
	 */
	private String buildUploadsUrl(String id) {
		String url = null;

		if (id == null) {
			AppLog.error("YoutubeVideo", "bad parameter");
			return url;
		}

		url = FeedLoader.getBaseUrl() + "users/" + id + "/uploads?v=2&alt=jsonc&start-index=1&max-results=1"; // Youtube
																														// API(jsonc)

		return url;
	}

	/*
	 * handle error cases thread exception, status code, from server
	 */
	private void handleErrorState(FetchThread thread, int state, Object param, Object data) {
		// State -7 is sent as -7 with the text when it reads NoLinkedYouTubeAccount; otherwise
		// HTTP 400 becomes -2, 401 becomes -1 and any other status becomes -5. State -1 becomes
		// -2, -2 becomes -5 and -5 becomes -4 with the exception. State -4 is only logged, and any
		// other state is ignored.
		switch (state) {
		case -7:
			String errText = (String) data;
			if (errText != null && errText.compareTo("NoLinkedYouTubeAccount") == 0) {
				sendResponse(thread, -7, data);
				break;
			}
			int error = thread.getResponseCode();
			int errorType = -5;
			if (error == HttpURLConnection.HTTP_BAD_REQUEST) {
				AppLog.debug("YoutubeVideo", "callbackErrorState: SC_BAD_REQUEST");
				errorType = -2;
				sendResponse(thread, errorType, null);
			} else if (error == HttpURLConnection.HTTP_UNAUTHORIZED) {
				AppLog.debug("YoutubeVideo", "callbackErrorState: SC_UNAUTHORIZED");
				errorType = -1;
				sendResponse(thread, errorType, null);
			} else {
				AppLog.debug("YoutubeVideo", "callbackErrorState: ERROR_RESPONSE_CODE - " + error);
				sendResponse(thread, errorType, data);
			}
			break;
		case -1:
			AppLog.debug("YoutubeVideo", "callbackErrorState: ERROR_BAD_URL");
			sendResponse(thread, -2, null);
			break;
		case -2:
			AppLog.debug("YoutubeVideo", "callbackErrorState: ERROR_OPEN_CONNECT");
			sendResponse(thread, -5, null);
			break;
		case -4:
			AppLog.debug("YoutubeVideo", "callbackErrorState: ERROR_GET_INPUT_STREAM");
			break;
		case -5:
			AppLog.debug("YoutubeVideo", "callbackErrorState thrName: " + thread.getName() + "- ERROR_EXCEPTION :" + ((Exception) data).getMessage());
			sendResponse(thread, -4, data);
			break;
		default:
		}

	}

	/*
	 * request handling on info response
	 */
	final int onInfoResponse(FetchThread thread, int state, Object param, Object data) {
		int result = 0;

		if (state < 0) {
			handleErrorState(thread, state, param, data);
			return result;
		}

		switch (state) {
		case 6:
			// Under the chain's lock, the list parser is put on this thread for getCurrentParser,
			// code 2 reports the entry index held in param, and advance starts the next entry.
			if (multiRequest != null) { // next thread
				synchronized (multiRequest) {
					thread.setParser(getBackupParser());
					sendResponse(thread, 2, param);
					multiRequest.advance();
				}
			}
			break;
		case 4:
			InputStream stream0 = (InputStream) data;
			// The parsed profile stays on the thread until the completion report reads it.
			XmlThumbnailParser parser0 = parseProfile(thread, stream0);
			if (parser0 == null) {
				sendResponse(thread, -6, null);
				return -1;
			}

			thread.setProfileParser(parser0);
			break;
		default:
		}

		return result;
	}

	/*
	 * request handling on feed response
	 */
	final int onMultiResponse(FetchThread thread, int state, Object param, Object data) {
		int result = 0;

		if (infoCallback == null)
			infoCallback = new InfoCallback(this);
		if (state < 0) {
			handleErrorState(thread, state, param, data);
			return result;
		}

		switch (state) {
		case 6:
			// Code 0 announces the finished feed before any follow-up requests start.
			sendResponse(thread, 0, null);

			int type = thread.getRequestType();

			// For a type 5 feed, each listed id becomes a profile request of the same type with
			// its index as arg; for example, three ids give thread0 to thread2, codes 2 with
			// params 0, 1 and 2, and then code 3.
			if (type == 5) {
				BaseParser parser = thread.getParser();

				int count = parser.getItemCount();
				if (count > 0) {
					String[] ids = parser.getUrls();
					String[] urls = buildUrls(ids);
					// types and args are sized by getItemCount while the chain length comes from
					// urls, so getUrls is expected to return one id per item.
					int[] types = new int[count];
					Object[] objs = new Integer[count];
					for (int i = 0; i < count; i++) {
						types[i] = thread.getRequestType();
						objs[i] = i;
					}

					setBackupParser(thread.getParser());
					multiRequest = new MultiRequestInfo(urls, types, objs, infoCallback);

					if (multiRequest != null) {
						synchronized (multiRequest) {
							multiRequest.startCurrent();
							multiRequest.advance();
							multiRequest.advance();
						}
					}
				} else
					AppLog.error("YoutubeVideo", "entry count: " + count);
			}
			break;
		case 4:
			InputStream stream0 = (InputStream) data;
			BaseParser parser0 = parseFeed(thread.getRequestType(), stream0);
			if (parser0 == null) {
				sendResponse(thread, -3, null);
				return -1;
			}

			thread.setParser(parser0);
			break;
		default:
		}

		return result;
	}

	/*
	 * request handling on subscription entry response
	 */
	final int onSubscriptionResponse(FetchThread thread, int state, Object param, Object data) {
		int result = 0;

		if (subscriptionParsedCallback == null)
			subscriptionParsedCallback = new SubscriptionParsedCallback(this);

		if (state < 0) {
			handleErrorState(thread, state, param, data);
			return result;
		}
		switch (state) {
		case 6:
			if (subscriptionRequest != null) {
				synchronized (subscriptionRequest) {
					int type = thread.getRequestType();
					if (type == 5) { // update subscription parser
						BaseParser parser = thread.getParser();

						// An entry with items and ids does not report yet. A follow-up fetch for
						// its first id runs in the same thread group, so stopAndReset kills it
						// too, and the break skips the report below; code 1 and advance come later
						// from onSubscriptionParsed.
						if (parser != null && parser.getItemCount() > 0) {
							setBackupParser(parser);

							String[] ids = parser.getUrls();
							if (ids != null) { // request first entry
								String url = buildUploadsUrl(ids[0]);
								FetchThread thr = new FetchThread(subscriptionRequest.threadGroup, thread.getName().concat("_subscript"), url, 7, param,
										subscriptionParsedCallback);
								thr.setAuthToken(authToken);
								// Registered before start, so the follow-up's callbacks always
								// find their list parser.
								followUpParsers.put(thr, parser);
								thr.start();
								break;
							}
						}
					}

					// Reached for entries that are not type 5 and for empty lists or null ids:
					// code 1 with the entry's param, then the next entry starts.
					sendResponse(thread, 1, param);
					subscriptionRequest.advance();
				}
			}
			break;
		case 4:
			InputStream stream0;
			BaseParser parser0;

			stream0 = (InputStream) data;
			parser0 = parseFeed(thread.getRequestType(), stream0);

			if (parser0 == null) {
				sendResponse(thread, -3, null);
				return -1;
			}

			thread.setParser(parser0);
			break;
		default:
		}
		return result;
	}

	/*
	 * request handling on subscription entry's first video url response
	 */
	final int onSubscriptionParsed(FetchThread thread, int state, Object param, Object data) {
		int result = 0;

		if (state < 0) {
			handleErrorState(thread, state, param, data);
			return result;
		}

		switch (state) {
		case 6:
			if (subscriptionRequest != null) {
				synchronized (subscriptionRequest) {
					// Taking the list parser out of the map both puts it on this thread for the
					// listener and keeps the map from growing.
					thread.setParser(followUpParsers.remove(thread));
					sendResponse(thread, 1, param);
					subscriptionRequest.advance();
				}
			}
			break;
		case 4:
			InputStream stream0;
			BaseParser parser0;

			stream0 = (InputStream) data;
			parser0 = parseFeed(thread.getRequestType(), stream0);

			if (parser0 == null) {
				sendResponse(thread, -3, null);
				return -1;
			}

			thread.setParser(parser0);
			// The stored list parser must be a FeedParser here, or the cast throws.
			FeedParser parser = (FeedParser) followUpParsers.get(thread);
			if (parser == null) {
				AppLog.error("YoutubeVideo", "subscriptionParser is null");
				break;
			}

			// parseFeed returns a JsonVideoParser for type 7, so this cast holds; the newest
			// upload's URL goes into entry 0 of the list, matching ids[0].
			parser.setEntryText(0, ((JsonVideoParser) parser0).getFirstVideoUrl());
			break;
		default:
		}

		return result;
	}

	/*
	 * class managing multi request threads
	 */
	public class MultiRequestInfo {
		/**
		 * index is the last entry started; stopAndReset sets it and count to -1, which turns later
		 * advance calls into no-ops.
		 */
		private int count;
		private int index;
		private String[] urls;
		private int[] types;
		private Object[] args;
		/**
		 * Chain threads and subscription follow-ups share this group, so stopAndReset can find
		 * them all.
		 */
		private ThreadGroup threadGroup;
		private ResponseCallback callback;

		/**
		 * The arrays are cloned, so later changes by the caller do not reach the chain; types and
		 * args must be at least as long as urls.
		 */
		public MultiRequestInfo(String[] urls, int[] types, Object[] args, ResponseCallback callback) {
			this.count = urls.length;
			this.index = 0;
			this.threadGroup = new ThreadGroup("MultiReqInfoThreadGroup");
			this.urls = urls.clone();
			this.types = types.clone();
			this.args = args.clone();
			this.callback = callback;
		}

		/**
		 * Must run before the first advance, because advance increments index before it starts an
		 * entry.
		 */
		public void startCurrent() {
			AppLog.debug("YoutubeVideo", "start multi request: " + index + "/ " + count);

			if (threadGroup != null)
				threadGroup.interrupt();
			String name = "thread" + (Integer) args[index];
			FetchThread thr = new FetchThread(threadGroup, name, urls[index], types[index], args[index], callback);
			thr.setAuthToken(authToken);
			thr.start();
		}

		public int advance() {
			// Returns 0 after starting an entry, 1 once none are left and -1 after a reset;
			// callers hold the chain's lock, so index updates do not race.
			int status = -1;

			AppLog.debug("YoutubeVideo", "next multi request: " + index + "/ " + count);

			// Callbacks from threads still finishing after stopAndReset reach this point and start
			// nothing.
			if (index == -1) {
				AppLog.debug("YoutubeVideo", "info index initialize!!");
				return status;
			}
			index++;
			// When the last request has finished, index reaches count + 2 (two startup advances
			// plus one per request), and code 3 tells the listener the chain has finished.
			if (index >= this.count) {
				AppLog.debug("YoutubeVideo", "mCurrent: " + index + "mMaxCount: " + count);
				if (index == this.count + 2)
					sendResponse(null, 3, null);
				status = 1;
			} else {
				String name = "thread" + (Integer) args[index];
				FetchThread thr = new FetchThread(threadGroup, name, urls[index], types[index], args[index], callback);
				thr.setAuthToken(authToken);
				thr.start();
				status = 0;
			}
			return status;
		}

		public void stopAndReset() {
			AppLog.debug("YoutubeVideo", "stop thread & initialize info ");
			// the group is already gone if this info was reset before
			if (threadGroup != null) {
				// enumerate copies at most ten active threads into the buffer, and each one is
				// killed.
				Thread[] thrBuffer = new Thread[10];
				int activeThrCount = threadGroup.enumerate(thrBuffer);
				for (int i = 0; i < activeThrCount; i++) {
					FetchThread thr = (FetchThread) thrBuffer[i];
					thr.kill();
				}
			}

			// With the fields cleared, advance returns -1 from now on.
			count = -1;
			callback = null;
			index = -1;
			threadGroup = null;
			urls = null;
			types = null;
			args = null;
		}
	};
}
