/*
 * Speaks text aloud, preferring the device's TextToSpeech engine and otherwise downloading MPEG
 * audio from the Google Translate or Baidu speech endpoints and playing it with a MediaPlayer. A
 * single shared instance keeps the engine, and both doSpeak overloads wait on a shared monitor
 * until the engine's init callback reports ready. Each call then takes one of three routes: speak
 * locally, show a no-SD-card dialog, or start a worker thread. That thread downloads the text in
 * chunks into one temporary file and plays it through startSpeak. The worker keeps its Looper
 * running until the player is released by completion, stopSpeak or a newer startSpeak.
 */
package com.zenvetia.wps.go.main.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.zenvetia.wps.go.R;
import com.zenvetia.wps.go.main.engine.BaiDuEngine;
import com.zenvetia.wps.go.main.manager.SearchEngineManager;
import com.zenvetia.wps.go.main.utility.FileUtility;
import com.zenvetia.wps.go.main.utility.InternetUtility;
import com.zenvetia.wps.go.main.utility.LangUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TtsManager {

	/**
	 * Shared instance; close() clears it so the next getInstance builds a new engine.
	 */
	private static TtsManager mInstance = null;
	private final String TAG = "PP_TtsManager";
	private final boolean DEBUG = false;
	private TextToSpeech mTts;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Looper of the worker thread that started the current MediaPlayer; quitting it lets that
	 * thread's Looper.loop() return so the thread ends.
	 */
	private Looper mPlayerLooper = null;
	/**
	 * Mirrors TTSWaitObj.ttsEngineReady; stop, isSpeaking and isSupportLocalTts check it before
	 * touching the engine.
	 */
	private boolean mIsTTSEngineReady = false;
	private Context mContext;

	/**
	 * Applied separately to connect and read, so each chunk request may take up to 15 seconds for
	 * each phase.
	 */
	protected static final int NETWORK_CONNECT_TIMEOUT = 15 * 1000;

	// 等待TTS引擎初始化完成用
	private WaitInitReady TTSWaitObj = new WaitInitReady();

	/**
	 * Monitor for the wait loops in doSpeak; onInit sets the flag and calls notifyAll under its
	 * lock to wake a waiting caller early.
	 */
	private class WaitInitReady {
		public boolean ttsEngineReady = false;
	};

	/**
	 * Bound to the Looper of the thread that built this object, so worker threads post their
	 * failure toasts to it.
	 */
	private Handler mHandler = new Handler();

	// Engine init Listener
	private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
			// Any status other than SUCCESS leaves both ready flags false, so doSpeak's wait runs
			// out all six rounds.
			if (status == TextToSpeech.SUCCESS) {
				synchronized (TTSWaitObj) {
					mIsTTSEngineReady = true;
					TTSWaitObj.ttsEngineReady = true;
					TTSWaitObj.notifyAll();
				}
			}
		}
	};

	private TtsManager(Context aContext) {
		mIsTTSEngineReady = false;
		mTts = new TextToSpeech(aContext, initListener);
		mContext = aContext;
	}

	/**
	 * Unsynchronised lazy creation; only the context from the first call is kept and later
	 * contexts are ignored until close() clears the instance.
	 */
	public static TtsManager getInstance(Context aContext) {
		if (mInstance == null)
			mInstance = new TtsManager(aContext);
		return mInstance;
	}

	/**
	 * 停止TTS動作
	 */
	public void stop() {
		// Only stops the engine's own speech; playback from a downloaded file is left to
		// stopSpeak.
		if (mIsTTSEngineReady && mTts != null) {
			mTts.stop();
		}
	}

	/**
	 * 釋放TTS元件
	 */
	public void close() {
		// Any existing engine is shut down, and the singleton and engine reference are always
		// cleared.
		if (mTts != null) {
			synchronized (TTSWaitObj) {
				mTts.shutdown();
				TTSWaitObj.ttsEngineReady = false;
				mIsTTSEngineReady = false;
				// Wakes a doSpeak that is waiting on the monitor; it then finds the flag false and
				// keeps counting rounds.
				TTSWaitObj.notifyAll();
			}
		}
		mInstance = null;
		mTts = null;
	}

	/**
	 * 詢問TTS引擎是否支援該語系的語音合成
	 */
	public boolean isSupportLocalTts(String aLang) {
		log("isSupportLocalTts=" + aLang);
		Locale loc = LangUtility.convertToLocale(aLang);
		if (loc != null && mIsTTSEngineReady && mTts != null) {
			int result = mTts.isLanguageAvailable(loc);
			log(LangUtility.getStringResult(result));
			// isLanguageAvailable returns zero or a positive code when the language, or language
			// plus country, is usable, and a negative code when data is missing or the language is
			// unsupported.
			return result >= 0 ? true : false;
		}
		return false;
	}

	/**
	 * 進行語音合成
	 */
	public void doSpeak(final String aData, final String aLang, final Context aContext, boolean aShowToast) {
		log("doSpeak data=" + aData + ",lang=" + aLang);
		// Acts as a toggle: a call while speech or playback is running stops it and speaks nothing
		// new.
		boolean isSpeaking = isSpeaking();
		if (isSpeaking) {
			stopSpeak();
			return;
		}

		boolean isGoogle = false;
		int recogHKVoice = 0;
		int retryCount = 0;

		if (aContext == null || aData == null || aData.length() == 0) {
			return;
		}

		Log.i("Tts20210621", "doSpeak aLang=" + aLang);
		final Locale loc = LangUtility.convertToLocale(aLang);
		if (mTts == null) {
			mTts = new TextToSpeech(aContext, initListener);
		}
		// 等待TTS引擎初始化, 第二次逾時則重建引擎
		do {
			synchronized (TTSWaitObj) {
				try {
					// Each round waits at most 100 ms, so the loop gives up after about 600 ms.
					TTSWaitObj.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				retryCount++;
				if (TTSWaitObj.ttsEngineReady) {
					break;
				}
			}
			// After two empty rounds, about 200 ms, the engine is replaced once; its listener can
			// still end the loop in the remaining four rounds.
			if (retryCount == 2) {
				mTts.shutdown();
				mTts = new TextToSpeech(aContext, initListener);
			}

		} while (retryCount < 6);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
		recogHKVoice = preferences.getInt("RecogHKVoice", 0);
		// Decides the remote provider from the currently selected search engine: Baidu when it is
		// a BaiDuEngine, Google otherwise.
		if (SearchEngineManager.getInstance(aContext, null).getCurrentEngine() instanceof BaiDuEngine) {
			isGoogle = false;
		} else {
			isGoogle = true;
		}

		Log.i("Tts20210621","recogHKVoice="+recogHKVoice);
		//檢查語言合成是否支援該語系，如果支援 就使用 Android預設的語音合成，反之則透過網路連線請其他供應商進行語音合成，例如百度
		if ((isSupportLocalTts(aLang) && retryCount < 6) || ((recogHKVoice == 1) && (isGoogle) && (aLang.contains("zh-TW"))) || (aLang.contains("zh-HK"))) { // 支援本機語音, 直接進行合成
			 if (mTts.isSpeaking()) {
				 mTts.stop();
			 }
			Log.i("Tts20210621", "loc.getCountry()=" + loc.getCountry());
			Log.i("Tts20210621", "xxxxx=" + recogHKVoice);
			// With RecogHKVoice set to 1, Taiwan text is spoken by the Google TTS package using a
			// locale whose country is HK.
			if ((loc.getCountry().equals("TW")) && (recogHKVoice == 1)) {
				mTts.setEngineByPackageName("com.google.android.tts");
				Locale local = new Locale("yue_HKG", "HK");
				mTts.setLanguage(local);
			} else {
				mTts.setLanguage(loc);
			}

			int returnCode = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
			// On ERROR the engine is rebuilt, and the new listener sets the language and speaks
			// the same text (queue mode 0 is QUEUE_FLUSH) once init succeeds.
			if (returnCode == TextToSpeech.ERROR) {
				mIsTTSEngineReady = false;
				synchronized (TTSWaitObj) {
					TTSWaitObj.ttsEngineReady = false;
				}
				mTts.shutdown();
				mTts = new TextToSpeech(aContext, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							synchronized (TTSWaitObj) {
								TTSWaitObj.ttsEngineReady = true;
								mIsTTSEngineReady = true;
								TTSWaitObj.notifyAll();
							}
							mTts.setLanguage(loc);
							mTts.speak(aData, 0, null);
						}
					}
				});
			}
			// 沒有 sdcard, 跳出提示, 不使用 google tts 的服務
		} else if (!FileUtility.isSDCardExist()) {
			// Shown on the caller's thread, so this path needs a context that can display dialogs.
			AlertDialog.Builder dlg = new AlertDialog.Builder(aContext);
			dlg.setIcon(R.drawable.app_icon);
			dlg.setCancelable(false);
			dlg.setTitle(R.string.dialog_no_sdcard_title);
			dlg.setMessage(R.string.dialog_no_sdcard);
			dlg.setPositiveButton(R.string.app_confirm, null);
			dlg.show();
		} else {
			log("使用google 語音合成, 檢查網路可以連接之後, 就會傳送文字到 google, 再從google接收語音資料並且播送");
			// 檢查是否有網路, 有才執行語音合成
			if (InternetUtility.checkInternetConnection(aContext)) {
				// The download and playback run on their own thread because they do network and
				// file I/O.
				Thread thdSpeak = new Thread(new Runnable() {
					public void run() {
						// Gives this worker a Looper, so the MediaPlayer it creates in startSpeak
						// can deliver its completion event here.
						Looper.prepare();
						if (SearchEngineManager.getInstance(aContext, null).getCurrentEngine() instanceof BaiDuEngine) {
							speakByBaidu(aData, aLang);
						} else {
							speakByGoogle(aData, aLang);
						}
						// Runs the Looper while this worker's player plays, so its events are
						// delivered. The Looper is quit when the player is released.
						if (mPlayerLooper == Looper.myLooper()) {
							Looper.loop();
						}
					}
				});
				thdSpeak.start();
			} else if (aShowToast) {
				Toast.makeText(aContext, aContext.getResources().getString(R.string.msg_internet_disable), Toast.LENGTH_SHORT).show();
			}
		}
		return;
	}


	/**
	 * Same flow as the four-argument overload, except the remote provider comes from aEngineMode
	 * (0 means Google, any other value Baidu) rather than from the search engine setting.
	 */
	public void doSpeak(final String aData, final String aLang, final Context aContext, boolean aShowToast, final int aEngineMode) {
		log("doSpeak data = " + aData + ",lang = " + aLang);
		boolean isSpeaking = isSpeaking();
		if (isSpeaking) {
			stopSpeak();
			return;
		}
		boolean isGoogle = false;
		int recogHKVoice = 0;
		int retryCount = 0;
		if (aContext == null || aData == null || aData.length() == 0) {
			return;
		}
		if (mTts == null) {
			mTts = new TextToSpeech(aContext, initListener);
		}
		// An engine that is already initialised does not call onInit again, so clearing the flag
		// here usually lets the wait reach the rebuild at round two; the loop then ends when the
		// new engine reports ready.
		TTSWaitObj.ttsEngineReady = false;
		// 等待TTS引擎初始化, 第二次逾時則重建引擎
		do {
			synchronized (TTSWaitObj) {
				try {
					TTSWaitObj.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				retryCount++;
				if (TTSWaitObj.ttsEngineReady) {
					break;
				}
			}
			if (retryCount == 2) {
				mTts.shutdown();
				mTts = new TextToSpeech(aContext, initListener);
			}
		} while (retryCount < 6);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
		if (aEngineMode == 0) {
			isGoogle = true;
		} else {
			isGoogle = false;
		}
		recogHKVoice = preferences.getInt("RecogHKVoice", 0);
		Log.i("Tts20210528", "doSpeak RetryCount=" + retryCount);
		Log.i("Tts20210528", "doSpeak isSupportLocalTts=" + isSupportLocalTts(aLang));
		Log.i("Tts20210528", "doSpeak isGoogle=" + isGoogle);
		Log.i("Tts20210528", "doSpeak aLang=" + aLang);
		Log.i("Tts20210528", "doSpeak recogHKVoice=" + recogHKVoice);
		//檢查語言合成是否支援該語系，如果支援 就使用 Android預設的語音合成，反之則透過網路連線請其他供應商進行語音合成，例如百度
		if ((isSupportLocalTts(aLang) && retryCount < 6) || ((recogHKVoice == 1) && (isGoogle) && (aLang.contains("zh-TW"))) || (aLang.contains("zh-HK"))) { // 支援本機語音, 直接進行合成
			if (mTts.isSpeaking()) {
				mTts.stop();
			}
			// The locale is resolved only inside the local branch, which is the only place it is
			// used.
			final Locale loc = LangUtility.convertToLocale(aLang);
			if ((loc.getCountry().equals("TW")) && (recogHKVoice == 1)) {
				mTts.setEngineByPackageName("com.google.android.tts");
				Locale local = new Locale("yue_HKG", "HK");
				mTts.setLanguage(local);
			} else {
				mTts.setLanguage(loc);
			}
			int returnCode = mTts.speak(aData, TextToSpeech.QUEUE_FLUSH, null);
			Log.i("Tts20210528", "doSpeak returnCode=" + returnCode);
			if (returnCode == TextToSpeech.ERROR) {
				mIsTTSEngineReady = false;
				synchronized (TTSWaitObj) {
					TTSWaitObj.ttsEngineReady = false;
				}
				mTts.shutdown();
				mTts = new TextToSpeech(aContext, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						Log.i("Tts20210528", "doSpeak status=" + status);
						if (status == TextToSpeech.SUCCESS) {
							synchronized (TTSWaitObj) {
								TTSWaitObj.ttsEngineReady = true;
								mIsTTSEngineReady = true;
								TTSWaitObj.notifyAll();
							}
							mTts.setLanguage(loc);
							mTts.speak(aData, 0, null);
						}
					}
				});
			} else {
				// After a successful speak the engine is known to be ready, so stop() and
				// isSpeaking() see it.
				mIsTTSEngineReady = true;
			}
			// 沒有 sdcard, 跳出提示, 不使用 google tts 的服務
		} else if (!FileUtility.isSDCardExist()) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(aContext);
			dlg.setIcon(R.drawable.app_icon);
			dlg.setCancelable(false);
			dlg.setTitle(R.string.dialog_no_sdcard_title);
			dlg.setMessage(R.string.dialog_no_sdcard);
			dlg.setPositiveButton(R.string.app_confirm, null);
			dlg.show();
		} else {
			Log.i("Tts20210528", "doSpeak 1111");
			if (InternetUtility.checkInternetConnection(aContext)) {
				Thread thdSpeak = new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						Log.i("Tts20210528", "doSpeak aEngineMode=" + aEngineMode);
						if (aEngineMode == 0) {
							speakByGoogle(aData, aLang);
						} else {
							speakByBaidu(aData, aLang);
						}
						if (mPlayerLooper == Looper.myLooper()) {
							Looper.loop();
						}
					}
				});
				thdSpeak.start();
			} else if (aShowToast) {
				Toast.makeText(aContext, aContext.getResources().getString(R.string.msg_internet_disable), Toast.LENGTH_SHORT).show();
			}
		}
		return;
	}


	/**
	 * google TTS
	 */
	private void speakByGoogle(final String aData, String aLang) {
		Log.i("Tts20210528", "speakByGoogle lang=" + aLang + ",data=" + aData);
		log("speakByGoogle");
		if (aData.length() == 0) // 擋住空字串
			return;

		// 把Hor及Ver語言去除
		if (aLang.indexOf("Hor") != -1 || aLang.indexOf("Ver") != -1) {
			// Cuts the tag at its last dash, so "zh-TW-Ver" is sent as "zh-TW".
			int pos = aLang.lastIndexOf("-");
			aLang = new String(aLang.substring(0, pos).toCharArray());
		}

		// Splits the text into 100-character pieces; 250 characters give 250/100 = 2 plus one for
		// the remainder, i.e. [0,100), [100,200), [200,250), while exactly 200 give two pieces.
		int textLength = 100;
		int iLength = aData.length() / textLength;
		if (aData.length() % textLength != 0) {
			iLength++;
		}
		String[] text = new String[iLength];
		for (int x = 0; x < iLength; x++) {
			if (x == iLength - 1) {
				text[x] = aData.substring(x * textLength, aData.length());
			} else {
				text[x] = aData.substring(x * textLength, (x + 1) * textLength);
			}
		}

		File tempMp3 = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			// Every piece is fetched in order and its bytes are appended to the same temporary
			// file, so playback hears the pieces as one clip.
			for (int x = 0; x < iLength; x++) {
				// build url /string
				String strURL = "https://translate.google.com/translate_tts?"
						+ "ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob"
						+ "&q=" + URLEncoder.encode(text[x]) + "&tl=" + aLang;
				Log.i("Tts20210528", "speakByGoogle urlString=" + strURL);
				URL url = new URL(strURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				conn.connect();

				int status = conn.getResponseCode();
				conn.getResponseMessage();

				Log.i("Tts20210528", "speakByGoogle responseCode=" + status);
				// A non-200 answer for any piece posts a failure toast and abandons the whole
				// text; the finally block still closes the file and connection.
				if (status != HttpURLConnection.HTTP_OK) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, mContext.getString(R.string.msg_tts_failed), Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}

				Map<String, List<String>> headers = conn.getHeaderFields();
				InputStream stream = conn.getInputStream();
				Log.i("Tts20210528", "speakByGoogle stream=" + stream);
				if (stream != null) {
					// 第一段時建立暫存檔
					if (tempMp3 == null) {
						// Only the first piece's Content-Type decides whether a temporary file is
						// created; parameters after ';' such as a charset are dropped before
						// comparing.
						List<String> contentTypeHeaders = headers.get("Content-Type");
						String contentType = null;
						if (contentTypeHeaders != null) {
							contentType = contentTypeHeaders.get(0).split(";")[0].trim();
						}

						if ("audio/mpeg".equalsIgnoreCase(contentType) || "audio/x-mpeg".equalsIgnoreCase(contentType)) {
							// 建立暫存檔案
							tempMp3 = File.createTempFile("tts", ".mpe");
							Log.i("Tts20210528", "speakByGoogle getPath=" + tempMp3.getPath());
						}
						fos = new FileOutputStream(tempMp3);
					}
					byte[] data = new byte[16384];
					int count;
					// Copies the body in 16 KB blocks until read returns -1 or 0.
					while ((count = stream.read(data)) > 0) {
						fos.write(data, 0, count);
					}
					stream.close();
				} else {
					// A null body ends the loop early, and whatever pieces were already saved are
					// still played.
					break;
				}
			}

			// The stream is closed before playback so every written byte reaches the file the
			// player opens.
			if (fos != null) {
				fos.close();
			}

			// Play it
			if (tempMp3 != null) {
				Log.i("Tts20210528", "speakByGoogle startSpeak=" + tempMp3);
				startSpeak(tempMp3);
				// Runs right after playback starts, because startSpeak returns without waiting for
				// the audio to finish.
				tempMp3.delete();
			}
		} catch (Exception ex) {
			Log.i("Tts20210528", "speakByGoogle Exception=" + ex.getMessage());
			ex.printStackTrace();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.msg_tts_failed), Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			FileUtility.closeQuietly(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Baidu 合成語音
	 */
	private void speakByBaidu(String aData, String aLang) {
		Log.i("Tts20210528", "speakByBaidu lang=" + aLang);
		if (aData.length() == 0) // 擋住空字串
			return;

		// 把Hor及Ver語言去除
		if (aLang.indexOf("Hor") != -1 || aLang.indexOf("Ver") != -1) {
			int pos = aLang.lastIndexOf("-");
			aLang = new String(aLang.substring(0, pos).toCharArray());
		}
		int textLength = 100;
		int iLength = aData.length() / textLength;
		if (aData.length() % textLength != 0) {
			iLength++;
		}
		String[] text = new String[iLength];
		for (int x = 0; x < iLength; x++) {
			if (x == iLength - 1) {
				text[x] = aData.substring(x * textLength, aData.length());
			} else {
				text[x] = aData.substring(x * textLength, (x + 1) * textLength);
			}
		}

		File tempTTS = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			for (int x = 0; x < iLength; x++) {
				// The language tag is converted by BaiDuEngine.MappingLangForEngine, and the
				// request asks for speed 2.
				String strURL = "https://fanyi.baidu.com/gettts?lan=" + BaiDuEngine.MappingLangForEngine(aLang) + "&text="
						+ URLEncoder.encode(text[x]) + "&spd=2&source=wise";
				URL url = new URL(strURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				conn.connect();

				int status = conn.getResponseCode();
				conn.getResponseMessage();

				if (status != HttpURLConnection.HTTP_OK) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, mContext.getString(R.string.msg_tts_failed), Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				InputStream stream = conn.getInputStream();
				// Unlike the Google path, the Content-Type is read for every piece, though only
				// the first piece's value is used.
				List<String> contentTypeHeaders = conn.getHeaderFields().get("Content-Type");
				String contentType = null;
				if (contentTypeHeaders != null) {
					contentType = contentTypeHeaders.get(0).split(";")[0].trim();
				}
				if (stream != null) {

					// Same single-file layout as speakByGoogle: the file is created and opened on
					// the first piece, and later pieces append to it.
					if (tempTTS == null) {
						if ("audio/mpeg".equalsIgnoreCase(contentType) || "audio/x-mpeg".equalsIgnoreCase(contentType)) {
							// 建立暫存檔案
							tempTTS = File.createTempFile("tts", ".mpe");
						}
						fos = new FileOutputStream(tempTTS);
					}
					byte[] data = new byte[16384];
					int count;
					while ((count = stream.read(data)) > 0) {
						fos.write(data, 0, count);
					}
					stream.close();
				} else {
					break;
				}
			}

			if (fos != null) {
				fos.close();
			}

			// Play it
			if (tempTTS != null) {
				startSpeak(tempTTS);
				tempTTS.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.msg_tts_failed), Toast.LENGTH_SHORT).show();
				}
			});
		} finally {
			FileUtility.closeQuietly(fos);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Checks for a canonical WAV header: "RIFF" in bytes 0-3, "WAVEfmt " in bytes 8-15, and a RIFF
	 * size equal to the file length minus 8. A missing file or any I/O error yields false.
	 */
	public static boolean isWAVFile(String filename) {
		try {
			File file = new File(filename);
			if (!file.exists())
				return false;
			long fileSize = file.length();

			FileInputStream fileInputStream = new FileInputStream(file);
			byte b[] = new byte[16];
			fileInputStream.read(b, 0, 16);
			fileInputStream.close();

			String riff = new String(b, 0, 4) + new String(b, 8, 8);
			if (riff.equals("RIFFWAVEfmt ")) {
				// Bytes 4-7 hold the RIFF size in little-endian order; a 1044-byte file must
				// declare 1036.
				int chunkSize = ((b[7] & 0xFF) << 24 & 0xFF000000) | ((b[6] & 0xff) << 16 & 0x00ff0000) | ((b[5] & 0xFF) << 8 & 0x0000ff00) | (b[4] & 0XFF);
				if (chunkSize == (fileSize - 8)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Playback from a downloaded file counts only while the local engine is marked ready, so with
	 * an unready engine a running MediaPlayer reports false here.
	 */
	public boolean isSpeaking() {
		try {
			if (mIsTTSEngineReady && mTts != null && mTts.isSpeaking()) {
				return true;
			} else if (mIsTTSEngineReady && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				return true;
			}
		} catch (IllegalStateException e) {
			// Thrown when isPlaying is called on a player in a bad state; the method treats that
			// as not speaking.
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * 開始執行語音播放
	 */
	private synchronized void startSpeak(File aMpgFile) throws IOException {
		// Synchronised with stopSpeak and the completion listener, so the player and its Looper
		// are swapped as one step. A previous player is released first and its worker's Looper is
		// quit, which lets that older thread finish.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			quitPlayerLooper();
		}

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				synchronized (TtsManager.this) {
					// The identity check keeps a late completion from an older player from
					// releasing its replacement.
					if (mMediaPlayer == player) {
						mMediaPlayer.release();
						mMediaPlayer = null;
						quitPlayerLooper();
					}
				}
			}
		});
		mMediaPlayer.setVolume(100, 100);
		mMediaPlayer.setDataSource(aMpgFile.getAbsolutePath());
		mMediaPlayer.prepare();
		mMediaPlayer.start();
		// Recorded after start so the caller's check against Looper.myLooper() succeeds only when
		// playback really began; that check then keeps the worker alive in Looper.loop().
		mPlayerLooper = Looper.myLooper();
	}

	/**
	 * Used by startSpeak, stopSpeak and the completion listener, always with the object's lock
	 * held.
	 */
	private void quitPlayerLooper() {
		if (mPlayerLooper != null) {
			mPlayerLooper.quit();
			mPlayerLooper = null;
		}
	}

	/**
	 * 停止語音播放
	 */
	public synchronized void stopSpeak() {
		// Stops both engine speech and file playback; the player is released only while it is
		// actually playing, and releasing it also ends the worker's Looper.
		Log.i("Tts20210528", "stopSpeak mTts.isSpeaking()=" + (mTts != null && mTts.isSpeaking()));
		if (mTts != null && mTts.isSpeaking()) {
			mTts.stop();
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			quitPlayerLooper();
		}
	}

	// LOG
	private void log(String aMsg) {
		// DEBUG is a constant false, so these messages are never written.
		if (DEBUG) {
			Log.d(TAG, aMsg);
		}
	}

}
