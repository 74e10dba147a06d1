/*
 * Holds constants shared across the recognition code: string keys for passing and saving values,
 * JavaScript snippets meant to be loaded into a web page as javascript: URLs, integer codes for
 * languages, results and requests, and float limits for scaling and distances. There is no state
 * or behavior; every field is a static final value grouped into nested classes by purpose. Int
 * values repeat across the nested classes, so an int carries meaning only together with the class
 * it was taken from.
 */
package com.zenvetia.recognize;

public class Define {
	
	/**
	 * Key strings follow no single casing: some are lower camel (whoCall), some upper camel
	 * (NotePageSize), later ones repeat the constant name; refer to the constant rather than
	 * retyping the string so the writer and reader always match.
	 */
	public static final String WHO_CALL		= "whoCall";
	public static final String POSITION		= "position";
	public static final String CATEGORY		= "Category";
	public static final String DIRECTORY		= "Directory";
	public static final String NOTE_ID = "noteID";
	public static final String NOTE_PAGE_SIZE		= "NotePageSize";
	public static final String ARRAY_PAGE_ID		= "ArrayPageId";	
	public static final String HAS_RECOGNIZE = "HasRecognize";
	public static final String HAS_IMAGE_PROCESS = "HasImageProcess";
	/**
	 * Same string as Pref.RECOGNIZE_LANGUAGE, so both constants address one and the same key in
	 * any container that holds either.
	 */
	public static final String RECOGNIZE_LANGUAGE="RECOGNIZE_LANGUAGE";
	public static final String SOURCE_LANGUAGE_ID = "SOURCE_LANGUAGE_ID";
	public static final String RECOGNIZE_LANGUAGE_SETTING_LAYOUT="RECOGNIZE_LANGUAGE_SETTING_LAYOUT";
	public static final String RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT="RECOGNIZE_LANGUAGE_SETTING_RECOG_ADAPTER_LAYOUT";
	public static final String RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT="RECOGNIZE_LANGUAGE_SETTING_TRANS_ADAPTER_LAYOUT";
	public static final String TRANSLATION_LANGUAGE = "TRANSLATION_LANGUAGE";
	public static final String RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT="RECOGNIZE_LANGUAGE_SETTING_RECOG_BROWSE_ADAPTER_LAYOUT";
	public static final String REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON="REOGNIZE_LANGUAGE_SETTING_DONE_BUTTON";
	public static final String REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT = "REOGNIZE_LANGUAGE_TRANSLATION_ENGINE_CHANGE_OR_NOT";
	public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR="REOGNIZE_SWITCH_ENGINE_DIALOG_UP_COLOR";
	public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR="REOGNIZE_SWITCH_ENGINE_DIALOG_DOWN_COLOR";
	public static final String REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT="REOGNIZE_SWITCH_ENGINE_DIALOG_LAYOUT";
	public static final String ACTIONBAR_LAYOUT = "ACTIONBAR_LAYOUT";
	public static final String BROWSE_MODE = "BROWSE_MODE";
	public static final String PAGE_VIEW_ENTRY_BROWSE_MODE = "PAGE_VIEW_ENTRY_BROWSE_MODE";
	public static final String LANGUAGE_ENGINE = "LANGUAGE_ENGINE";
	public static final String ACTION = "action";
	public final static String INSERT_PAGE_INDEX = "insertPageIndex";
	public final static String SELECT_INDEX = "selectIndex";
	/**
	 * Same string as Pref.LANG_HOR_VER, so the two constants are interchangeable as keys.
	 */
	public static final String LANG_HOR_VER = "LANG_HOR_VER";
	public static final String RECOGNIZE_MODE = "RECOGNIZE_MODE";
	public static final String WHICH_APP = "WHICH_APP";

	/**
	 * When loaded as a javascript: URL, the page calls HTML_OUT.showHTML2 with two arguments: the
	 * inner markup of the html element wrapped in a head tag pair, and the current value of the
	 * element with id j-textarea; HTML_OUT must already be exposed on window or the call fails
	 * inside the page.
	 */
	public static final String GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT.showHTML2('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>', document.getElementById('j-textarea').value);";
	/**
	 * Takes the first element carrying both classes fanyi-sfr-container and with-middle-app-bar;
	 * if none exists, index 0 is undefined, reading innerHTML throws in the page and nothing
	 * reaches HTML_OUT.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_EN_TO_CH = "javascript:window.HTML_OUT.baiduContent2(document.getElementsByClassName('fanyi-sfr-container with-middle-app-bar')[0].innerHTML, document.getElementById('j-textarea').value);";
	/**
	 * Matches on fanyi-sfr-container alone, so it also finds a container that lacks the
	 * with-middle-app-bar class that the previous snippet requires.
	 */
	public static final String BAIDU_TARGET_JAVASCRIPT_WITHOUT_APP_BAR = "javascript:window.HTML_OUT.baiduContentWithoutAppBar2(document.getElementsByClassName('fanyi-sfr-container')[0].innerHTML, document.getElementById('j-textarea').value);";

	/**
	 * Clicks the first element with class j-clearBtn; with no such element the script throws in
	 * the page and the input is left unchanged.
	 */
	public static final String BAIDU_CLEAR_SOURCE_INPUT_JAVASCRIPT = "javascript:document.getElementsByClassName('j-clearBtn')[0].click();";
	/**
	 * Fill %s with String.format: format(this, "hello") sets the j-textarea value to 'hello' and
	 * then clicks the translate button, in that order so the click acts on the new text. The text
	 * lands inside a single-quoted JavaScript literal, so quotes, backslashes and line breaks must
	 * be escaped before formatting.
	 */
	public static final String BAIDU_TARGET_BACKGROUND_WEB_CONTENT_UPDATE = "javascript:document.getElementById('j-textarea').value='%s';document.getElementsByClassName('trans-btn j-tranBtn')[0].click();";
	/**
	 * The snippets above look up elements such as j-textarea and j-clearBtn, so they only work
	 * once a page containing those elements is loaded.
	 */
	public static final String BAIDU_DICTIONARY_BASE_TRANSLATION_URL = "https://fanyi.baidu.com/basetrans";
	
	/**
	 * Passes only the page markup, with no j-textarea value, so it works on a page that lacks that
	 * element.
	 */
	public static final String BAIDU_V2_GET_HTML_JAVASCRIPT = "javascript:window.HTML_OUT.showHTML('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>');";

	public static final float IMAGE_SCALERATE = 2.0f;
	public static final float MIN_DISTANCE = 10.0f;
	/**
	 * Values 0, 1 and 2 describe dictionary presence; NONE is -1, outside that range, so it cannot
	 * be mistaken for any of them.
	 */
	public static final int WITHOUT_DICT = 0;
	public static final int HAS_DICT = 1;
	public static final int BOTH = 2;
	public static final int NONE = -1;
	
	/**
	 * Integer language ids; the vertical and horizontal variants further down carry ids of their
	 * own, separate from the base language, so code choosing a layout-specific id must pick the
	 * variant constant rather than the base one.
	 */
	public static class RECOGNIZE {
		/**
		 * Zero is the first id in this numbering.
		 */
		public final static int TRADITIONAL = 0;
		// 簡體中文
		public final static int SIMPLIFIED = 1;
		// Cantonese語
		public final static int CANTONESE = 2;
		// 英文
		public final static int ENGLISH = 3;
		// 日文
		public final static int JAPAN = 4;
		// 韓文
		public final static int KOREA = 5;
		// 印尼文
		public final static int INDONESIA = 6;
		// 法文
		public final static int FRANCH = 7;
		// 德文
		public final static int GERMAN = 8;
		// 義大利文
		public final static int ITALY = 9;
		// 西班牙文
		public final static int SPAN = 10;
		// 葡萄牙文
		public final static int PORTUGAL = 11;
		// 荷蘭文
		public final static int HOLLAND = 12;
		//捷克文
		public final static int CZECH = 13;
		//丹麥文
		public final static int DENMARK = 14;
		//芬蘭文
		public final static int FINLAND = 15;
		//匈牙利文
		public final static int HUNGARY = 16;
		//挪威文
		public final static int NORWAY = 17;
		//波蘭文
		public final static int POLAND = 18;
		//羅馬尼亞文
		public final static int ROMANIA = 19;
		//俄文
		public final static int RUSSIAN = 20;
		//斯洛伐克文
		public final static int SLOVAKIA = 21;
		//瑞典文
		public final static int SWEDEN = 22;
		//阿拉伯文
		public final static int ARABIC = 23;
		// 希臘文
		public final static int GREEK = 24;
		// 越南文
		public final static int VIETNAM = 25;
		// 土耳其文
		public final static int TURKISH = 26;
		// 斯洛文尼亞文
		public final static int SLOVENIAN = 27;
		// 克羅埃西亞文
		public final static int CROATIAN = 28;
		// 泰文
		public final static int THAILAND = 29;
		// 馬來文
		public final static int MALAY = 30;
		// 中文直排
		public final static int TRADITIONAL_VERTICAL = 31;
		// 中文橫排
		public final static int TRADITIONAL_HORIZONTAL = 32; 
		// 簡體直排
		public final static int SIMPLIFIED_VERTICAL = 33;	
		// 簡體橫排
		public final static int SIMPLIFIED_HORIZONTAL =34;	
		// 日文直排
		public final static int JAPAN_VERTICAL = 35;			
		// 日文橫排
		public final static int JAPAN_HORIZONTAL = 36;		
		// 印地語
		public final static int HINDI=37;
		// 南非語
		public final static int AFRIKAANS =38;
		// 加泰羅尼亞語
		public final static int CATALAN =39;
		// 巴斯克語
		public final static int BASQUE =40;
		// 菲律賓語
		public final static int FILIPINO =41;
		// 加利西亞語
		public final static int GALICIAN =42;
		// 冰島語
		public final static int ICELANDIC =43;
		// 立陶宛語
		public final static int LITHUANIAN =44;
		// 保加利亞語
		public final static int BULGARIAN =45;
		// 塞爾維亞語
		public final static int SERBIAN =46;
		// 烏克蘭語
		public final static int UKRAINIAN =47;
		// 希伯來語
		public final static int HEBREW = 48;		
		// 波斯語
		public final static int PERSIAN = 49;
		// 泰米爾語
		public final static int TAMIL = 50;
		// 波斯尼亞語
		public final static int BOSNIAN = 51;
		// 愛沙尼亞語
		public final static int ESTONIAN = 52;	
		// 阿爾巴尼亞語
		public final static int ALBANIAN = 53;
		// 阿姆哈拉語
		public final static int AMHARIC = 54;
		// 阿塞拜疆語
		public final static int AZERBAIJANI = 55;
		// 白俄羅斯語
		public final static int BELARUSIAN = 56;
		// 孟加拉語 
		public final static int BENGALI = 57;
		// 宿霧語
		public final static int CEBUANO = 58;
		// 科西嘉語
		public final static int CORSICAN = 59;
		// 世界語
		public final static int ESPERANTO = 60;
		// 菲斯克文
		public final static int FRYSK = 61;
		// 格魯吉亞語
		public final static int GEORGIAN = 62;
		// 古吉拉特文
		public final static int GUJARATI = 63;
		// 海地語
		public final static int HAITIAN = 64;
		// 維吾爾語
		public final static int UYGUR= 65;
		// 寮語
		public final static int LAO= 66;
		// 尼泊爾語
		public final static int NEPLESE= 67;
		// 僧伽羅語
		public final static int SINHALA= 68;
		// 亞美尼亞語
		public final static int ARMENIAN= 69;
		// 爪哇語
		public final static int JAVANESE= 70;
		// 柬埔寨語
		public final static int CAMBODIA= 71;
		// 巽他語
		public final static int BASA_SUNDA= 73;
		// 拉脫維亞語
		public final static int LATVIAN= 72;
		// 斯瓦希里语
		public final static int SWAHILI= 74;
		// 蒙古語
		public final static int MOGOLIAN= 75;
		// 魯都文
		public final static int URDU= 76;
		// 烏滋別克語
		public final static int UZBEK= 77;
		// 馬其頓語
		public final static int MACEDONIAN= 78;
		// 马拉地语
		public final static int MARATHI= 79;
		// 普什图语
		public final static int PASHTO= 80;		
		// 粵語直排
		public final static int CANTONESE_VERTICAL = 81;			
		// 粵語橫排
		public final static int CANTONESE_HORIZONTAL = 82;		
		// 下一個辨識語言
		public final static int NEXT_RECOGNIZE_LANGUAGE= 38;
		
	}
	
	/**
	 * Each string equals its constant name; REQUESTCODE is the only int here, 2001, kept distinct
	 * from ON_ACTIVITY_REQUESTCODE.RECOGNIZE, 2000, so the two can be told apart by value.
	 */
	public static final class Pref
	{
		public static final String PIWIK_UNIQUE_ID = "PIWIK_UNIQUE_ID";			
		public static final String PIWIK_USER_ID = "PIWIK_USER_ID";					
		public static final String PIWIK_APP_VERSION = "PIWIK_APP_VERSION";			
		public static final String ENABLE_BOOKMARK = "ENABLE_BOOKMARK";	
		public static final String RECOGNIZE= "RECOGNIZE";
		public static final String RECOGNIZE_ENGINE="RECOGNIZE_ENGINE";
		public static final String RECOGNIZE_LANGUAGE="RECOGNIZE_LANGUAGE";
		public static final String RECOGNIZE_CONTENT="RECOGNIZE_CONTENT";
		public static final String RECOGNIZE_TRANSLATION = "RECOGNIZE_TRANSLATION";	
		public static final String SELECTION_CONTENT = "SELECTION_CONTENT";
		public static final String JUDGE_CODE_ID = "JUDGE_CODE_ID";
		public static final String LANG_HOR_VER = "LANG_HOR_VER";
		
		public static final String RECOGNIZE_UUID = "RECOGNIZE_UUID";	
		public final static int REQUESTCODE = 2001;
		public static final String WORLDICTIONARY_LITE_COUNT = "WORLDICTIONARY_LITE_COUNT";	
		
	
	}
	
	/**
	 * Key strings equal to their constant names, including the mixed case of All_FLAG_LOCATION, so
	 * a lookup must match that case exactly.
	 */
	public static final class SaveInstanceStatePref
	{
		public static final String HAS_SETTING_LANGUAGE="HAS_SETTING_LANGUAGE";
		public static final String CORE_DATA = "CORE_DATA";
		public static final String All_FLAG_LOCATION = "All_FLAG_LOCATION";
	
		
		public static final String TOUCH_BLOCK_INDEX = "TOUCH_BLOCK_INDEX";
		public static final String TOUCH_START_INDEX = "TOUCH_START_INDEX";
		public static final String TOUCH_END_INDEX = "TOUCH_END_INDEX";
		public static final String ADD_COUNT_NUMBER = "ADD_COUNT_NUMBER";
		public static final String HAS_ADD_TEXT = "HAS_ADD_TEXT";
		public static final String HELP_USER_SELECT_A_BLOCK = "HELP_USER_SELECT_A_BLOCK";
		public static final String HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE="HAS_SETTING_LANGUAGE_ENTRY_RECOGNIZE";
		public static final String IS_BROWSE_MODE="IS_BROWSE_MODE";
		public static final String IS_ENTRY_BROWSE_MODE="IS_ENTRY_BROWSE_MODE";
		public static final String IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING="IS_FIRST_ENTRY_CALL_LANGUAGE_SETTING";
		public static final String IS_SHOW_RECOG_EDITTEXT = "IS_SHOW_RECOG_EDITTEXT";
		public static final String ENABLE_HKVOICE = "ENABLE_HKVOICE";	
	}
	
	
	/**
	 * Codes 0 to 4 overlap with onActivity_Recognize_Result_Action: JUST_SET_LANGUAGE is 4 in
	 * both, but NONE is 3 here and 2 there, so a ResultCode.NONE read against the action class
	 * equals CLOSE_RECOG_TRANS_WINDOW, and an action NONE read here equals NO_FEIL.
	 */
	public static final class ResultCode
	{
		public final static int SAVE_FILE = 0;
		public final static int CLEAN_RECOG_RECORD = 1;	
		public final static int NO_FEIL = 2;	
		public final static int NONE = 3;
		public final static int JUST_SET_LANGUAGE = 4;
	}
	
	/**
	 * Request code 2000, one below Pref.REQUESTCODE, so the two requests stay distinguishable by
	 * value.
	 */
	public static final class ON_ACTIVITY_REQUESTCODE
	{
		public final static int RECOGNIZE= 2000;	
	}
	
	/**
	 * NONE is 1 here, while the top-level NONE is -1 and MULTI_TOUCH.NONE is 0; compare only
	 * against the constant of the same class.
	 */
	public static final class onActivity_Recognize_Result_Stutas
	{
		public final static int HAS_CHANGE= 0;	
		public final static int NONE= 1;
	}
	
	/**
	 * Values run 0 to 4 with no gaps; see ResultCode for where the two sets agree and differ.
	 */
	public static final class onActivity_Recognize_Result_Action
	{
		public final static int CLEAN_RECOGNIZE_FILES= 0;	
		public final static int SAVE_RECOGNIZE_FILES= 1;	
		public final static int NONE= 2;
		public final static int CLOSE_RECOG_TRANS_WINDOW = 3;	
		public final static int JUST_SET_LANGUAGE = 4;
	}
	
	
	/**
	 * Key strings equal to their constant names, so each key is unique within this class.
	 */
	public static final class onActivity_Pref
	{
		public final static String RECOGNIZE_SETTING_ENGINE= "RECOGNIZE_SETTING_ENGINE";
		public final static String RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER= "RECOGNIZE_SETTING_RECOG_LANGUAGE_MODE_NUMBER";
		public final static String RECOGNIZE_SETTING_TRANS_LANGUAGE= "RECOGNIZE_SETTING_TRANS_LANGUAGE";
		public final static String RECOGNIZE_SETTING_TRANS_LANGUAGE_ID="RECOGNIZE_SETTING_TRANS_LANGUAGE_ID";
		public final static String RECOGNIZE_STATUS= "RECOGNIZE_STATUS";
	}
	
	
	/**
	 * Two orientation values, 0 and 1; any other int matches neither constant.
	 */
	public static class Orientation
	{
		public final static int VER= 0;
		public final static int HOV= 1;
	}

	/**
	 * Three touch states, 0 to 2; NONE here is 0, unlike the top-level NONE of -1.
	 */
	public static final class MULTI_TOUCH
	{
		public static final int NONE = 0;
		public static final int DRAG = 1;
		public static final int ZOOM = 2;
	}
	
	/**
	 * MIN_SCALE equals this standard value, so the range from MIN_SCALE to MAX_SCALE, 1.0 to 4.0,
	 * never goes below the standard scale.
	 */
	public static final float STANDARD_SCALE = 1.0f;
	 
	public static final float MIN_SCALE = 1.0f;
	public static final float MAX_SCALE = 4.0f;
	/**
	 * Holds the same 4.0 as MAX_SCALE but is a separate constant, so changing one leaves the other
	 * as it is.
	 */
	public static final float MAX_HALF_SCALE = 4.0f;	
	/**
	 * Same 10.0 as MIN_DISTANCE but defined on its own; the two do not change together.
	 */
	public static final float SENSOR_DISTANCE=10.0f;


}
