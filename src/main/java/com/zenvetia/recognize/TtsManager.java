/*
 * Speaks a text string aloud, either through the device's TextToSpeech engine or, when the
 * language is not available locally, by downloading MP3 audio from an online service and playing
 * it with a MediaPlayer. doSpeak is the entry point: it shows a progress dialog, waits briefly for
 * the engine's onInit callback, then picks the local or online path. The online path runs on a
 * background thread and reports back through mHandler messages that dismiss the dialog or stop
 * speech. The init flag and the TTSWaitObj monitor are shared between the onInit callbacks and
 * doSpeak's polling loop, and a single instance is shared through getInstance and close.
 */
package com.zenvetia.recognize;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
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
	private final String TAG = "TtsManager";
	private final boolean DEBUG = false;
	private TextToSpeech mTts;
	/**
	 * Used for both the connect and the read timeout of every download, in milliseconds, so 15
	 * seconds each.
	 */
	protected static final int NETWORK_CONNECT_TIMEOUT = 15 * 1000;
	private ProgressDialog mWaitSpeak;
	private MediaPlayer mediaPlayer = null;
	private Context mContext;
	private boolean mHasTTSManagerInitSuccess = false;
	/**
	 * Monitor that onInit and close notify and that doSpeak waits on; its ready flag is only
	 * changed while holding this lock.
	 */
	private WaitInitReady TTSWaitObj=new WaitInitReady();
	/**
	 * Shared instance; close resets it to null so the next getInstance builds a fresh engine.
	 */
	private static TtsManager instance=null;
	/**
	 * Chooses which online service is used when the local engine cannot speak the language; see
	 * the branch inside doSpeak's thread.
	 */
	private int mLanguageEngine=0;
	
	/**
	 * Holds the engine-ready flag that doSpeak polls. It doubles as the lock object.
	 */
	private class WaitInitReady
	{
		public boolean ttsEngineReady;
		
		public WaitInitReady()
		{
			ttsEngineReady=false;
		}
		
	}
	
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that built this object. Messages sent from the download thread therefore show or dismiss the
	 * dialog on that thread. start_progress needs mContext, which is only set by doSpeak.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == R.id.start_progress) {
				mWaitSpeak = ProgressDialog.show(mContext, null, mContext
						.getResources().getString(R.string.Com_downloading),
						true);
			} else if (msg.what == R.id.stop_progress) {
				if (mWaitSpeak != null) {
					mWaitSpeak.dismiss();
				}
			} else if (msg.what == R.id.is_not_support) {
				if (mWaitSpeak != null) {
					mWaitSpeak.dismiss();
				}
				stopSpeak();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Arguments only matter on the first call. Later calls return the existing instance even if a
	 * different context or engine number is passed, until close clears it.
	 */
	public static TtsManager getInstance(Context context, int languageEng)
	{
		if(instance==null)
		{
			instance=new TtsManager(context, languageEng);
		}
		return instance;
	}
	
	public void stop()
	{
		if( mHasTTSManagerInitSuccess )
			mTts.stop();
	}
	
	public void close()
	{
		// Shuts the engine down and clears both ready flags under the lock. notifyAll wakes a
		// doSpeak that is waiting, so it sees the engine as not ready instead of waiting out its
		// timeout.
		if( mTts!=null )
		{
			synchronized (TTSWaitObj) {
				mTts.shutdown();
				TTSWaitObj.ttsEngineReady=false;
				mHasTTSManagerInitSuccess = false;
				TTSWaitObj.notifyAll();
			}
			
		}
		instance=null;
	}
	
	/**
	 * A null locale or an uninitialised engine counts as unsupported. isLanguageAvailable returns
	 * zero or a positive code when the language is usable, with or without country or variant, and
	 * a negative code when it is missing or not supported.
	 */
	public boolean isSupportLocalTts( String lang ) {
		Locale loc = Utility.convertToLocale( lang );
		if( loc != null && mHasTTSManagerInitSuccess ) 
			if( mTts.isLanguageAvailable(loc) >= 0)
				return true; 
		
		return false;
	}
	
	/**
	 * Only a SUCCESS status marks the engine ready. A failed init leaves both flags false, so
	 * doSpeak gives up after its retries.
	 */
	private TextToSpeech.OnInitListener innitListener = new TextToSpeech.OnInitListener() {
		@Override
		public void onInit(int status) {
			Log.i("Milo20210621","onInit xxxxx");
			if( status == TextToSpeech.SUCCESS )
			{
				synchronized (TTSWaitObj) {
					mHasTTSManagerInitSuccess = true;
					TTSWaitObj.ttsEngineReady=true;
					TTSWaitObj.notifyAll();
				}
			}
		}
	};
	
	/**
	 * On IllegalStateException the player is left as it is, and only the progress dialog is
	 * dismissed.
	 */
	public void stopMedia( )
	{
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			Message message = mHandler.obtainMessage();
			message.what = R.id.stop_progress;
			message.sendToTarget();
		}
	}
	
	/**
	 * Checks the local engine first and then the online player. A player in a bad state counts as
	 * not speaking, and the dialog is dismissed.
	 */
	public boolean isSpeaking( )
	{
		if (mTts.isSpeaking() == true) {
			return true;
		} else {
			try {
				if ((mediaPlayer != null) && (mediaPlayer.isPlaying() == true)) {
					return true;
				}
			} catch (IllegalStateException e) {
				Message message = mHandler.obtainMessage();
				message.what = R.id.stop_progress;
				message.sendToTarget();
			}
		}
		return false;
	}
	
	/**
	 * Stops whichever source is active: the engine if it is speaking, otherwise the player. The
	 * player is released only if it is currently playing. Does nothing before a successful init.
	 */
	public void stopSpeak( ) {
		
		if( !mHasTTSManagerInitSuccess )
		{
			return;
		}
		
		Message message = mHandler.obtainMessage();
		message.what = R.id.stop_progress;
		message.sendToTarget();
				
		if (mTts.isSpeaking() == true) {
			mTts.stop();
		}

		else { // 若為mediaPlayer者
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying() == true) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
	}

	/**
	 * The engine starts asynchronously. Until innitListener reports success, the stop and support
	 * checks treat it as unavailable.
	 */
	public TtsManager( Context context ,int languageEngine) {

		mLanguageEngine=languageEngine;
		mTts = new TextToSpeech(context, innitListener);
	}
	
	/**
	 * Acts as a toggle: a call made while something is speaking stops it and returns without
	 * speaking the new text. retrying only controls whether the no-network-and-no-local-voice case
	 * is reported to the Recognize activity. mContext is replaced on every call, and the dialog
	 * and handler use it.
	 */
	public void doSpeak(final String data, final String lang,
			final Context context, final boolean retrying,final boolean preferGoogle, final boolean isHK) {
		
		mContext=context;

		Message message = mHandler.obtainMessage();
		message.what = R.id.start_progress;
		message.sendToTarget();

		if (isSpeaking()) {
			stopSpeak();
			return;
		}

		Log.i("Milo20210621","doSpeak data="+data);

		// Empty text sends is_not_support, which dismisses the dialog just shown and stops any
		// speech.
		if (data == null || data.length() == 0) {

			message = mHandler.obtainMessage();
			message.what = R.id.is_not_support;
			message.sendToTarget();

			return;
		}
		
		Log.i("Milo20210621","doSpeak mTts="+mTts);
		if (mTts == null)
			mTts = new TextToSpeech(context, innitListener);
		
		// Polls the ready flag in 100 ms waits; a notify from onInit ends a wait early. On the
		// second empty pass the engine is rebuilt. The loop gives up after the sixth pass, about
		// 600 ms, and the init-success check below then decides whether to continue.
		int RetryCount=0;
		while(true)
		{
			synchronized (TTSWaitObj) {
    			try {
    				TTSWaitObj.wait(100);
    			}
    			catch (InterruptedException e)
    			{
    				e.printStackTrace();
    				return;
    			}
    			RetryCount++;
    			if(TTSWaitObj.ttsEngineReady==true)
				{
					Log.i("Milo20210621","doSpeak break");
					break;
				}
			}
			if(RetryCount==2)
			{
				mTts.shutdown();
				mTts = new TextToSpeech(context, innitListener);
			}
			Log.i("Milo20210621","doSpeak RetryCount="+RetryCount);
			if(RetryCount==6)
				break;
		}
		
		final Locale loc = Utility.convertToLocale(lang);
		
		Log.i("Milo20210621","doSpeak mHasTTSManagerInitSuccess="+mHasTTSManagerInitSuccess);
		
		if( !mHasTTSManagerInitSuccess )
		{
			mHandler.sendEmptyMessage(R.id.stop_progress);
			return;
		}
		
		Log.i("Milo20210621","doSpeak lang="+lang);
		Log.i("Milo20210621","doSpeak isSupportLocalTts="+isSupportLocalTts(lang));
		Log.i("Milo20210621","doSpeak isHKVoice="+isHK);

		// The local engine is used when it supports the language. It is also used for zh-TW text
		// when both isHK and preferGoogle are set, even if the local check fails.
		if (isSupportLocalTts(lang)==true || (isHK && preferGoogle && lang.contains("zh-TW"))) {

			Log.i("Milo20210621","doSpeak mTts.isSpeaking()="+mTts.isSpeaking());
			if( mTts.isSpeaking() )
				mTts.stop();
			
			Log.i("Milo20210621","doSpeak loc.getCountry()="+loc.getCountry());
			// For a TW locale with isHK, speech is switched to the Google engine package with a
			// Cantonese Hong Kong locale; otherwise the converted locale is used as is.
			if( loc.getCountry().equals("TW") && isHK ) 
			{
				mTts.setEngineByPackageName("com.google.android.tts");
				mTts.setLanguage( new Locale("yue_HKG","HK") );
			}
			else
				mTts.setLanguage( loc );
			
			Message message1 = mHandler.obtainMessage();
			message1.what = R.id.stop_progress;
			message1.sendToTarget();
			int istatus = mTts.speak(data, TextToSpeech.QUEUE_FLUSH, null);
			Log.i("Milo20210621","doSpeak returnCode="+istatus);
			// On failure, recreate the engine and speak again once it is ready
			if( istatus==TextToSpeech.ERROR )
			{
				mHasTTSManagerInitSuccess=false;
				synchronized (TTSWaitObj)
				{
					TTSWaitObj.ttsEngineReady=false;
				}
				Log.i("Milo20210621","doSpeak TextToSpeech");
				stopSpeak();
				mTts.shutdown();
				
				mTts=new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
					
					@Override
					public void onInit(int status) {
						Log.i("Milo20210621","onInit status="+status);
						if( status == TextToSpeech.SUCCESS )
						{
							synchronized (TTSWaitObj) {
								TTSWaitObj.ttsEngineReady=true;
								mHasTTSManagerInitSuccess = true;
								TTSWaitObj.notifyAll();
							}
							
							Message message2 = mHandler.obtainMessage();
							message2.what = R.id.stop_progress;
							message2.sendToTarget();
							if( loc.getCountry().equals("TW") && isHK )
								mTts.setLanguage( new Locale("yue_HKG","HK") );
							else
								mTts.setLanguage( loc );
							mTts.speak(data, TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				});
			}

		} else {
			// The online path first requires external storage, which Utility.isSDCardExist checks.
			// If it is missing, the user is alerted and nothing is downloaded.
			if (Utility.isSDCardExist() == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.app_icon);
				builder.setTitle(R.string.Menu_sdcard_not_exist_title);
				builder.setMessage(R.string.Menu_sdcard_not_exist);
				builder.setPositiveButton(R.string.Com_ok, null);
				builder.show();
				mHandler.sendEmptyMessage(R.id.stop_progress);
				return;
			}
			if (Utility.checkInternetConnection(context)) {

				// Network and file work run off the calling thread. Results come back only through
				// handler messages.
				new Thread(new Runnable() {
					public void run() {	
						// engine 6 is Baidu
						if( mLanguageEngine!=6 ) {
							speakByGoogle(context, data, lang);
						} else {
							speakByBaidu(context, data, lang);
						}
					}
				}).start();
				

			} else {
				if(retrying) {
					Message message1 = new Message();
					message1.what = R.id.locale_no_language_package_and_no_network;
					Recognize.staticRecognizeActivityHandler.sendMessage(message1);
				}
				mHandler.sendEmptyMessage(R.id.stop_progress);
				
			}

		}

	}

	/**
	 * Downloads the text in chunks, appends every chunk's audio into one temp file, then plays
	 * that file. Failures are turned into handler messages rather than being thrown.
	 */
	private void speakByGoogle(Context context, String data, String lang) {
		if (data.length() == 0)
			return;

		// Strips a trailing "-Hor" or "-Ver" style suffix, for example "ja-JP-Ver" becomes
		// "ja-JP", before the code is sent as tl.
		if (lang.indexOf("Hor") != -1 || lang.indexOf("Ver") != -1) {
			int t = lang.lastIndexOf("-");
			char[] a = lang.substring(0, t).toCharArray();
			lang = new String(a);
		}

		String[] str_arr = null;
		int chunkCount = 0;
		while (true)
		{
			// Splits the text into 100-character pieces by ceiling division. For example, 250
			// characters give 2 plus 1 equals 3 chunks: [0,100), [100,200) and [200,250). The
			// surrounding loop always runs once.
			chunkCount = data.length() / 100;
			if (data.length() % 100 != 0) {
				chunkCount++;
			}
			str_arr = new String[chunkCount];
			for (int i = 0; i < chunkCount; i++) {
				if (i == chunkCount - 1) {
					str_arr[i] = data.substring(i * 100, data.length());
				} else {
					str_arr[i] = data.substring(i * 100, (i + 1) * 100);
				}
			}
			break;
		}

		String urlstring;
		FileOutputStream output = null;
		HttpURLConnection conn = null;
		File f = null;
		try {
			for (int c = 0; c < chunkCount; c++) {
				urlstring = ("http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q="
						+ URLEncoder.encode(str_arr[c]) + "&tl=" + lang);
				conn = (HttpURLConnection) new URL(urlstring).openConnection();
				conn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);

				conn.setRequestMethod("GET");
				conn.setRequestProperty(
								"User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) "
										+ "Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				conn.connect();
				
				int response = conn.getResponseCode();
				String info = conn.getResponseMessage();
				Map<String, List<String>> header = conn.getHeaderFields();

				InputStream input = null;
				try {
					input = conn.getInputStream();
					if (input != null) {
						
						// The temp file is created only on the first chunk and only for an MPEG
						// audio content type. Later chunks append to the same stream, so the parts
						// play back as one file.
						if (f == null) {
							List<String> contentType = header.get("Content-Type");
							List<String> contentLength = header.get("Content-Length");
							String cType = null;
							if (contentType != null) {
								cType = contentType.get(0).split(";")[0].trim();
							}
							if ("audio/mpeg".equalsIgnoreCase(cType)|| "audio/x-mpeg".equalsIgnoreCase(cType)) {
								f = File.createTempFile("tts", ".mpe");
							}
							output = new FileOutputStream(f);
						}

						byte[] buffer = new byte[16384];
						int len = 0;
						while ((len = input.read(buffer)) > 0) {
							output.write(buffer, 0, len);
						}
						input.close();
					}

				} catch (IOException e) {

					// A read failure on one chunk is reported to the Recognize activity along with
					// the HTTP response code, and the dialog is dismissed. The loop then moves on
					// to the next chunk.
					closeQuietly(input);
					Bundle bundle = new Bundle();

					bundle.putInt("responseCode", response);

					Message message = new Message();
					message.setData(bundle);
					message.what = R.id.recognize_can_not_voice;
					Recognize.staticRecognizeActivityHandler.sendMessage(message);
					Log.d("20150901tobyLog", "a 代表不能發音");
					message = mHandler.obtainMessage();
					message.what = R.id.stop_progress;
					message.sendToTarget();

				}
			}
			
			if (output != null) {
				output.close();
			}

			// Any earlier player is stopped and released before a new one is built, so only one
			// player is held at a time.
			if (f != null && f.exists()) {
				// MediaPlayer
				if (mediaPlayer != null) {
					Log.i("ZenveTia", "playTTS mediaplayer is playing");
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
				mediaPlayer = new MediaPlayer();
				// The completion listener releases the player and clears the field, so isSpeaking
				// and stopSpeak see no player afterwards.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer arg0) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
				});
				mediaPlayer.setVolume(100f, 100f);
				mediaPlayer.setDataSource(f.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.start();

				Message message = mHandler.obtainMessage();
				message.what = R.id.stop_progress;
				message.sendToTarget();

				f.delete();
				f = null;
			}

		} catch (Exception e) {
			// With no network, the dialog is only dismissed. With a network, the failure is
			// treated as unsupported, which also stops any speech.
			if (Utility.checkInternetConnection(context) == false) {
				Message message = mHandler.obtainMessage();
				message.what = R.id.stop_progress;
				message.sendToTarget();				
			}
			else
			{
				Message message = mHandler.obtainMessage();
				message.what = R.id.is_not_support;
				message.sendToTarget();
			}
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			closeQuietly(output);
			// f is still set only when playback was not reached, so this removes the partial
			// download on error paths.
			if (f != null) {
				f.delete();
			}
		}

	}
	/**
	 * Same chunking and playback flow as speakByGoogle, but sent to the Baidu service with the
	 * language mapped by WebDict.MappingLangForBaidu. The file is always created as .mp3 without a
	 * content-type check.
	 */
	private void speakByBaidu(Context context, String data, String lang) {
		if (data.length() == 0)
			return;

		if (lang.indexOf("Hor") != -1 || lang.indexOf("Ver") != -1) {
			int t = lang.lastIndexOf("-");
			char[] a = lang.substring(0, t).toCharArray();
			lang = new String(a);
		}

		String[] str_arr = null;
		int chunkCount = 0;
		while (true)
		{
			chunkCount = data.length() / 100;
			if (data.length() % 100 != 0) {
				chunkCount++;
			}
			str_arr = new String[chunkCount];
			for (int i = 0; i < chunkCount; i++) {
				if (i == chunkCount - 1) {
					str_arr[i] = data.substring(i * 100, data.length());
				} else {
					str_arr[i] = data
							.substring(i * 100, (i + 1) * 100);
				}
			}
			break;
		}

		String tempStr, urlstring;
		FileOutputStream output = null;
		HttpURLConnection conn = null;
		File f = null;
		try {
			for (int c = 0; c < chunkCount; c++) {
				tempStr = str_arr[c];

				urlstring = "http://fanyi.baidu.com/gettts?lan="
				         +WebDict.MappingLangForBaidu(lang)+"&text="
				         +URLEncoder.encode(tempStr)+"&spd=2&source=wise";

				Log.i("ZenveTia", "******** playTTS urlstring= " + urlstring);

				conn = (HttpURLConnection) new URL(urlstring).openConnection();
				conn.setConnectTimeout(NETWORK_CONNECT_TIMEOUT);
				conn.setReadTimeout(NETWORK_CONNECT_TIMEOUT);

				conn.setRequestMethod("GET");
				conn.setRequestProperty(
								"User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) "
										+ "Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
				conn.connect();

				// Here there is no per-chunk catch, so a failure on any chunk skips the remaining
				// chunks and playback, and goes to the outer handler.
				InputStream input = conn.getInputStream();

				if (input != null) {
					if (f == null) {
						f = File.createTempFile("tts", ".mp3");
						output = new FileOutputStream(f);
					}

					byte[] buffer = new byte[16384];
					int len = 0;
					while ((len = input.read(buffer)) > 0) {
						output.write(buffer, 0, len);
					}
					input.close();

				}
			}

			if (output != null) {
				output.close();
			}

			if (f != null) {
				// MediaPlayer
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer arg0) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
						});
				mediaPlayer.setVolume(100f, 100f);
				mediaPlayer.setDataSource(f.getAbsolutePath());

				mediaPlayer.prepare();
				mediaPlayer.start();

				Message message = mHandler.obtainMessage();
				message.what = R.id.stop_progress;
				message.sendToTarget();

				f.delete();
				f = null;
			}
		} catch (Exception e) {
			if (Utility.checkInternetConnection(context) == false) {
				Message message = mHandler.obtainMessage();
				message.what = R.id.stop_progress;
				message.sendToTarget();				
			}
			else
			{
				Message message = mHandler.obtainMessage();
				message.what = R.id.is_not_support;
				message.sendToTarget();
			}
			
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			closeQuietly(output);
			if (f != null) {
				f.delete();
			}
		}

	}
	/**
	 * Close errors are ignored, so cleanup in finally blocks cannot throw.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	/**
	 * DEBUG is a constant false, so this never writes to the log.
	 */
	private void log(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
