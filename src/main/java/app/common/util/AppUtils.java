/*
 * Collects static helpers used across the app: checks on an ad-measurement session, AES/CBC string
 * encryption wrapped in Base64, SharedPreferences reads and writes under a caller-chosen file
 * name, main-looper posting, little-endian byte decoding, zip4j header helpers, and QR
 * mask-penalty and encoding-mode cost helpers. The largest path starts at handleRequest. It
 * switches on a camera item's type, builds a ParserBase from the item's JSON (directly, or through
 * a per-region converter when the text has no baseSrc key), and reports a URL or an HTML page
 * through PlaybackCallback.onResult. Most pages come from sendParsedContent and buildHtmlPage.
 * Those pages call back into an Android_JSInterface object exposed by the WebView. The class has
 * no fields, so the only shared state is the preference files, files on disk and views the helpers
 * touch.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import app.cctv.CctvItem;
import app.splash.ui.RoadNameCatalog;
import app.splash.ui.playback.CctvCallbackAdapter;
import app.splash.ui.playback.PlaybackCallback;
import app.splash.ui.playback.StreamCallback;
import app.support.ToastTask;

import com.google.firebase.components.Component;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.gson.Gson;
import com.google.gson.internal.Streams;
import com.iab.omid.library.mopub.ScriptInjector;
import com.iab.omid.library.mopub.adsession.AdSession;

import com.sy.tool.ParserAustralia;
import com.sy.tool.ParserBase;
import com.sy.tool.ParserChanghua;
import com.sy.tool.ParserChiayCity;
import com.sy.tool.ParserFreeway;
import com.sy.tool.ParserHongKong;
import com.sy.tool.ParserHsinchu;
import com.sy.tool.ParserJpOsakaSoemon;
import com.sy.tool.ParserKaohsiung;
import com.sy.tool.ParserKeelung;
import com.sy.tool.ParserNantou;
import com.sy.tool.ParserNewTaipei;
import com.sy.tool.ParserProvincialHighway;
import com.sy.tool.ParserSingapore1;
import com.sy.tool.ParserSingapore2;
import com.sy.tool.ParserTaichung;
import com.sy.tool.ParserTainan;
import com.sy.tool.ParserTaipei;
import com.sy.tool.ParserTaoyuan;
import com.sy.tool.ParserThailand;
import com.sy.tool.ParserUsaTexas;
import com.sy.tool.ParserUsaWashington;
import com.sy.tool.ParserYilan;

import okhttp3.HttpUrl;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Has no fields and every member is static, so calls do not depend on one another through this
 * class. Order matters only inside handleRequest's flow and between the put and get preference
 * pairs that share a file name.
 */
public final class AppUtils {

	/**
	 * Throws if the session is already finished.
	 */
	public static void assertSessionNotFinished(AdSession session) {
		if (session.isFinished()) {
			throw new IllegalStateException("AdSession is finished");
		}
	}

	/**
	 * Throws if the session is not started or is already finished.
	 */
	public static void assertSessionStarted(AdSession session) {
		// The started check runs first, so a session that was never started reports "not started"
		// even if it also reports finished.
		if (!session.isStarted()) {
			throw new IllegalStateException("AdSession is not started");
		}
		if (session.isFinished()) {
			throw new IllegalStateException("AdSession is finished");
		}
	}

	/**
	 * Throws if the session does not expect impression events.
	 */
	public static void assertImpressionAllowed(AdSession session) {
		if (!session.getConfiguration().isNativeImpressionOwner()) {
			throw new IllegalStateException(
					"Impression event is not expected from the Native AdSession");
		}
	}


	/**
	 * Registers a fixed name and version pair as a Firebase component; the version string is given
	 * now, not computed later from a Context.
	 */
	public static Component<?> createLibraryVersionComponent(final String name, final String version) {
		return LibraryVersionComponent.create(name, version);
	}

	public static boolean permitsRequestBody(String httpMethod) 
	{
		// The comparison is exact and case-sensitive, so "get" counts as allowing a body, and a
		// null method throws NullPointerException.
		return !httpMethod.equals("GET") && !httpMethod.equals("HEAD");
	}

	/**
	 * Returns the ciphertext as a single Base64 line, or null when any cryptographic step fails.
	 * The key bytes come from the platform default charset and must be 16, 24 or 32 bytes long for
	 * AES. Any other length raises InvalidKeyException, which is caught and turned into null. With
	 * PKCS5 padding, a 20-byte UTF-8 input becomes 32 cipher bytes and then 44 Base64 characters.
	 */
	public static String encryptAes(final String data, final String key) {
		byte[] iv = new byte[16];
		Arrays.fill(iv, (byte) 0);
		// Each IV byte is 100 - 2i, so the IV runs 100, 98, 96 … 70. This overwrites the zero
		// fill, and decryptAes must build the identical sequence for a round trip to work.
		for(int i=0; i<iv.length; i++) {
			iv[i] = (byte)(100 - i * 2);
		}

		byte[] encrypted = null;
		try {
			byte[] cleartext = data.getBytes("UTF-8");
			byte [] keyBytes = key.getBytes();
			SecretKeySpec keySpecification = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec ivSpecification = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpecification, ivSpecification);
			encrypted = cipher.doFinal(cleartext);
		} catch (UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		}

		if(encrypted == null) {
			return null;
		}

		// Base64.DEFAULT wraps its output with newlines every 76 characters. Stripping them keeps
		// the token on one line, which matters when it is embedded in a request.
		return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll("\n", "");
	}

	/**
	 * Reverses encryptAes with the same derived IV and the same key-byte rule, returning the UTF-8
	 * plaintext. It returns null when the key is invalid or the padding check fails, for example
	 * on a wrong key. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which
	 * this method does not catch.
	 */
	public static String decryptAes(final String data, final String key) {
		byte[] iv = new byte[16];
		Arrays.fill(iv, (byte) 0);
		for(int i=0; i<iv.length; i++) {
			iv[i] = (byte)(100 - i * 2);
		}

		byte[] encrypted = Base64.decode(data, Base64.DEFAULT);

		byte [] keyBytes = key.getBytes();
		SecretKeySpec keySpecification = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivSpecification = new IvParameterSpec(iv);

		byte[] original = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpecification, ivSpecification);
			original = cipher.doFinal(encrypted);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		}

		if(original == null) {
			return null;
		}

		String originalString = null;
		try {
			originalString = new String(original, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		return originalString;
	}

	/**
	 * Builds a rectangle gradient from color1 to color2 along the given orientation, with a
	 * 2-pixel border in color1 and a corner radius of 10 pixels.
	 */
	public static GradientDrawable createGradientDrawable(int color1, int color2, GradientDrawable.Orientation direction) {
		GradientDrawable gd = new GradientDrawable(
				direction,
				new int[] {color1, color2});
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(2, color1);
		gd.setCornerRadius(10);

		return gd;
	}

	/**
	 * Java's % keeps the dividend's sign, so a negative remainder is shifted up by the divisor.
	 * For example, -7 % 5 = -2, and -2 + 5 = 3. With a positive divisor the result lies in [0,
	 * divisor). A divisor of 0 throws ArithmeticException.
	 */
	public static final int positiveMod(int value, int divisor) {
		int remainder = value % divisor;
		return remainder < 0 ? remainder + divisor : remainder;
	}

	public static void assertOnMainThread() {
		// A thread with no looper has a null myLooper(), so it fails this check just like any
		// other background thread.
		if (!(Looper.getMainLooper() == Looper.myLooper())) {
			throw new IllegalStateException("Must be called from the main thread.");
		}
	}

	public static void ensureMainThread() {
		// Performs the same check as assertOnMainThread; only the exception message differs.
		if (!(Looper.myLooper() == Looper.getMainLooper())) {
			throw new IllegalStateException("Must be invoked from the main thread.");
		}
	}

	/**
	 * Reads eight bytes starting at i, least significant first. Masking with 0xFFL stops sign
	 * extension, so byte 0xFF adds 255 and not -1. For example, bytes {0x01, 0x02, 0 …} give
	 * 0x0201 = 513. The array must hold at least i + 8 bytes, or an ArrayIndexOutOfBoundsException
	 * is thrown.
	 */
	public static long readLongLE(byte[] raw, int i) {
		return (raw[i] & 0xFFL)
				| (raw[i + 1] & 0xFFL) << 8
				| (raw[i + 2] & 0xFFL) << 16
				| (raw[i + 3] & 0xFFL) << 24
				| (raw[i + 4] & 0xFFL) << 32
				| (raw[i + 5] & 0xFFL) << 40
				| (raw[i + 6] & 0xFFL) << 48
				| (raw[i + 7] & 0xFFL) << 56;
	}

	public static final <T> List<T> asList(T[] tArr) {
		// The list is fixed-size and backed by tArr, so set() writes through to the array while
		// add and remove throw UnsupportedOperationException.
		return Arrays.asList(tArr);
	}

	public static void putBooleanPref(Activity caller, String key, boolean value, String prefName) {
		// Writes to the private preference file named prefName. getBooleanPref must use the same
		// file name to see the value.
		SharedPreferences settings = caller.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously on the calling thread and returns success, which is
		// discarded here.
		editor.commit();
	}

	public static boolean isNotBlank(String s) {
		// trim() drops every character up to ' ', so null, "" and "  \t" all count as blank.
		return s != null && s.trim().length() > 0;
	}

	public static int readUnsignedShortLE(byte[] data, int offset) {
		// Combines two bytes little-endian into 0…65535. For example, {0x34, 0x12} gives 0x1234 =
		// 4660.
		return ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	/**
	 * Accepts the three separators from isX12TermSep plus space, ASCII digits and uppercase A–Z.
	 * lookAheadTest uses it to price mode 3.
	 */
	public static boolean isNativeX12(char ch)
	{
		return isX12TermSep(ch)
				|| ch == ' '
				|| ch >= '0' && ch <= '9'
				|| ch >= 'A' && ch <= 'Z';
	}

	/**
	 * Converts XML text to a JSONObject with org.json. On a JSONException it logs the error and
	 * returns null, so callers must handle null.
	 */
	public static org.json.JSONObject xmlToJson(String content) 
	{
		org.json.JSONObject json = null;
		try {
			json = org.json.XML.toJSONObject(content);
		} catch (org.json.JSONException ex) {
			Log.e("JSON exception", ex.getMessage());
			ex.printStackTrace();
		}
		return json;
	}

	public static final <T> List<T> singletonList(T t) {
		// Returns an immutable one-element list; set, add and remove all throw.
		return Collections.singletonList(t);
	}

	/**
	 * Uses a plain substring search. The handlers use it to detect a "baseSrc" key, so any JSON
	 * text containing that quoted word, even inside a value, takes the direct-parse path. Null
	 * arguments throw NullPointerException.
	 */
	public static boolean containsText(String _data, String toFind) {
		return _data.indexOf(toFind) != -1;
	}

	public static boolean setProgressColor(ProgressBar progress, int _Color)
	{
		if( progress == null) 
		{
			return false;
		}
		// SRC_IN tints the spinner's indeterminate drawable with the color while keeping its
		// shape. Determinate progress drawables are left unchanged.
		progress.getIndeterminateDrawable().setColorFilter(_Color, PorterDuff.Mode.SRC_IN);
		return true;
	}

	public static void putIntPref(Activity caller, String key, int value, String prefName) {
		// Mirrors putBooleanPref for ints. The write is synchronous, and getIntPref reads it back
		// from the same prefName.
		SharedPreferences settings = caller.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static final int modularDifference(int a, int b, int modulus) {
		// Returns (a − b) mod modulus in [0, modulus). Reducing each operand first keeps the
		// subtraction within (−modulus, modulus), so it cannot overflow. For example, a=2, b=5,
		// m=7 gives 2 − 5 = −3, which becomes 4.
		return positiveMod(positiveMod(a, modulus) - positiveMod(b, modulus), modulus);
	}

	/**
	 * Shifts each character of the input after its first one backwards within a 70-character
	 * alphabet. The shift amount is the alphabet index of a key character, chosen cyclically. The
	 * input's first character is put in front of the key, so it sets the shift for the second
	 * input character. Characters outside the alphabet pass through unchanged. Empty or
	 * one-character input returns "".
	 */
	public static String remapCharset( String _Source )
	{
		int sl = _Source.length();
		if( sl == 0 )
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String code = _Source.substring( 1 );
		String password = "REMAP_KEY_PLACEHOLDER";
		password = _Source.charAt( 0 ) + password;
		char lower;
		char _CHAR;

		int index_;
		int pl = password.length();
		int si = 0;
		while( si < code.length() )
		{
			_CHAR = code.charAt( si );

			// Alphabet indexes are A–Z 0–25, a–z 26–51, digits 52–61, then . / _ ? - = & % at
			// 62–69.
			index_ = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./_?-=&%"
					.indexOf( _CHAR );

			if( index_ > -1 )
			{
				int index = index_;
				lower = ( char ) password.charAt( si % pl );
				// A key character outside the alphabet has index −1, so it shifts the character
				// one place forward instead of back.
				index -= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./_?-=&%"
						.indexOf( lower );

				// Wraps the index into 0–69. For input "EC", key character 'E' (index 4) applied
				// to 'C' (index 2) gives −2, which wraps to 68, the character '&'.
				if( index < 0 )
				{
					index += 70;
				}
				// Reached only through the −1 key-index case. For example, '%' at 69 plus 1 gives
				// 70, which wraps to 0, the character 'A'.
				if( index >= 70 )
				{
					index -= 70;
				}
				_CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./_?-=&%"
						.charAt( index );
			}
			sb.append( _CHAR );
			si++;
		}
		return sb.toString();
	}

	/**
	 * Gives the button a gradient background that flips direction while pressed. It returns false
	 * for a null button and true once the background is set.
	 */
	public static boolean setGradientButtonBackground(Button button, int startColor, int endColor)
	{
		if( button == null) {
			return false;
		}

		GradientDrawable DrawableBottomTop = createGradientDrawable(startColor, endColor, GradientDrawable.Orientation.BOTTOM_TOP);
		GradientDrawable DrawableTopBottom = createGradientDrawable(startColor, endColor, GradientDrawable.Orientation.TOP_BOTTOM);

		StateListDrawable drawable_selector = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the empty catch-all set added next.
		drawable_selector.addState(new int[]{android.R.attr.state_pressed}, DrawableBottomTop);
		drawable_selector.addState(new int[]{}, DrawableTopBottom);
		button.setBackground(drawable_selector);

		return true;
	}


	/**
	 * Maps each DateFormat style constant for date and time to a pattern piece, joins the two with
	 * a space, and builds a Locale.US SimpleDateFormat. A value that is not FULL, LONG, MEDIUM or
	 * SHORT throws IllegalArgumentException before any format is built.
	 */
	public static DateFormat createDateFormat(int _Date, int _Time)
	{
		String dateFormat = "";
		String timeFormat = "";
		switch( _Date )
		{
			case DateFormat.FULL:
				dateFormat = "";
				break;
			case DateFormat.LONG:
				dateFormat = "";
				break;
			case DateFormat.MEDIUM:
				dateFormat = "";
				break;
			case DateFormat.SHORT:
				dateFormat = "";
				break;
			default:
				throw new IllegalArgumentException( "Unknown DateFormat style: " + _Date );
		}
		switch(_Time)
		{
			case DateFormat.FULL:
				timeFormat = "";
				break;
			case DateFormat.LONG:
				timeFormat = "";
				break;
			case DateFormat.MEDIUM:
				timeFormat = "";
				break;
			case DateFormat.SHORT:
				timeFormat = "";
				break;
			default:
				throw new IllegalArgumentException( "Unknown DateFormat style: " + _Time );
		}
		return new SimpleDateFormat(dateFormat + " " + timeFormat, Locale.US);
	}

	/**
	 * Opens but does not connect an HttpURLConnection for url. It returns null when url is null,
	 * when the TLS factory cannot be created, or when the URL is malformed or cannot be opened.
	 */
	public static HttpURLConnection openConnection(Context context, String url) 
	{
		HttpURLConnection httpConn= null;
		SSLSocketFactory sslFactory = null;
		boolean isSSlEnabled = false;
		try {
			isSSlEnabled = url.startsWith("https://");
		} catch (Exception ex) {
			return httpConn;
		}

		try {
			sslFactory = isSSlEnabled ? createTlsSocketFactory() : null;
		} catch (KeyManagementException e) {
			e.printStackTrace();
			return httpConn;
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return httpConn;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return httpConn;
		}

		try {
			URL urlObject = new URL(url);
			if (isSSlEnabled) 
			{
				HttpsURLConnection httpsConn = (HttpsURLConnection) urlObject.openConnection();
				httpsConn.setSSLSocketFactory(sslFactory);
				httpConn = httpsConn;
			} 
			else 
			{
				// A scheme other than http or https returns a non-HTTP connection here. The cast
				// then throws ClassCastException, which neither catch clause handles.
				httpConn = (HttpURLConnection) urlObject.openConnection();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return httpConn;
	}

	public static int readIntLE(byte[] data, int offset) 
	{
		// Reads four bytes least significant first. A top byte of 0x80 or more makes the result
		// negative; for example, {0, 0, 0, 0x80} gives Integer.MIN_VALUE.
		return ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24));
	}

	/**
	 * A null or blank path raises ZipException instead of returning false, so callers can tell bad
	 * input from a file that does not exist.
	 */
	public static boolean fileExists(String filePath) throws net.lingala.zip4j.exception.ZipException {
		if (!isNotBlank(filePath)) {
			throw new net.lingala.zip4j.exception.ZipException("path is null");
		}
		File file = new File(filePath);
		return file.exists();
	}

	public static boolean postToMainThread(Context _Context, Runnable _Run)
	{
		// Posts to the looper returned by the context's getMainLooper(), with no delay. It returns
		// false for a null context or runnable.
		return postDelayed( _Context, 0, _Run );
	}

	/**
	 * Returns the text between the first _Start and the next _EndChar after it. For example,
	 * ("viewer@host:80/x", "viewer@", ":80") gives "host". It returns "" when _Start is absent,
	 * when _EndChar does not follow it (indexOf gives −1, which is below startIndex), or when
	 * nothing lies between them.
	 */
	public static String substringBetween( String _Str, String _Start, String _EndChar )
	{
		int startIndex = _Str.indexOf( _Start );
		if ( startIndex < 0 )
		{
			return "";
		}
		startIndex += _Start.length();
		int endIndex = _Str.indexOf( _EndChar, startIndex );
		if(startIndex == endIndex)
		{
			return "";
		}
		else if(startIndex > endIndex)
		{
			return "";
		}
		return _Str.substring( startIndex, endIndex );
	}

	public static final <T extends Comparable<? super T>> void sortList(List<T> list) {
		// Sorts in natural order, in place. Lists of size 0 or 1 are not passed to
		// Collections.sort at all.
		if (list.size() > 1) {
			Collections.sort(list);
		}
	}

	/**
	 * Compares chars for equality, optionally ignoring case.
	 */
	public static final boolean charsEqual(char c, char c2, boolean ignorecase) {
		int i;

		if (c == c2) {
			return true;
		} else if (!ignorecase) {
			return false;
		} else {
			// Upper- and lower-case forms are both compared because case mapping is not symmetric
			// for every character; a pair can match in one form but not the other.
			i = Character.toUpperCase(c);
			char _upperCase = Character.toUpperCase(c2);
			if (i == _upperCase) {
				return true;
			}
			i = Character.toLowerCase(c);
			if (i == Character.toLowerCase(c2)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Unlike createLibraryVersionComponent, the version is worked out later by versionExtractor
	 * from the app's Context when the component is built.
	 */
	public static Component<?> libraryVersionComponentFromContext(final String name, final LibraryVersionComponent.VersionExtractor<Context> versionExtractor) {
		return LibraryVersionComponent.fromContext(name, versionExtractor);
	}

	/**
	 * Runs _Run on the context's main looper, either at once or after delayMillis. It returns
	 * false for a null context or runnable, and true otherwise, whatever Handler.post reports.
	 */
	public static boolean postDelayed( Context context, final long delayMillis, Runnable _Run)
	{
		if(context == null)
		{
			return false;
		}
		if(_Run == null )
		{
			return false;
		}
		WeakReference<Context> weakContext = new WeakReference<Context>(context);
		// The weak reference is read while the context parameter still holds a strong reference,
		// so get() returns the context here.
		if ( weakContext.get() != null )
		{
			// A delay of exactly 0 uses post(). Any other value, negative ones included, goes
			// through postDelayed.
			if (delayMillis == 0)
			{
				new Handler(weakContext.get().getMainLooper()).post(_Run);
			}
			else
			{
				new Handler(weakContext.get().getMainLooper()).postDelayed(_Run, delayMillis);
			}
		}
		return true;
	}

	/**
	 * Scores runs of same-colour modules in a QR ByteMatrix, across rows when isHorizontal is true
	 * and down columns otherwise. Each run of five or more adds 3 plus the excess over five, so a
	 * run of 7 adds 5. The array is indexed [y][x], which is why the horizontal case reads
	 * array[i][j] with i bounded by height.
	 */
	public static int calculatePenaltyRuns(com.google.zxing.qrcode.encoder.ByteMatrix matrix, boolean isHorizontal) 
	{
		int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
		byte[][] array = matrix.getArray();
		int penalty = 0;
		for (int i = 0; i < iLimit; i++) 
		{
			int numSameBitCells = 0;
			// Starting at −1, which no module value equals, makes the first cell of every line
			// open a new run of length 1.
			int prevBit = -1;
			for (int j = 0; j < jLimit; j++) 
			{
				int bit = isHorizontal ? array[i][j] : array[j][i];
				if (bit == prevBit) 
				{
					numSameBitCells++;
				}
				else 
				{
					if (numSameBitCells >= 5) {
						penalty += (numSameBitCells - 5) + 3;
					}
					numSameBitCells = 1;
					prevBit = bit;
				}
			}
			// A run that reaches the end of a line is never closed by a colour change, so it is
			// scored here.
			if (numSameBitCells >= 5) 
			{
				penalty += (numSameBitCells - 5) + 3;
			}
		}
		return penalty;
	}

	/**
	 * Throws a NullPointerException with no message.
	 */
	public static <T> T requireNonNull(T t) {
		if (t != null) {
			return t;
		}
		throw new NullPointerException();
	}


	public static final <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
		// Returns the real size for any Collection and defaultSize otherwise, without iterating,
		// so a lazy Iterable is not consumed.
		return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
	}

	/**
	 * Throws an IllegalArgumentException with no message when condition is false.
	 */
	public static void checkArgument(boolean condition) 
	{
		if (!condition) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Reads exactly four bytes into the first four slots of the caller's buffer, overwriting them,
	 * and decodes them little-endian as in readIntLE. The buffer needs at least 4 bytes. A stream
	 * ending early raises EOFException, which is wrapped in ZipException together with other IO
	 * errors.
	 */
	public static int readIntFromInput(DataInput dis, byte[] inputBuffer) throws net.lingala.zip4j.exception.ZipException 
	{
		try {
			dis.readFully(inputBuffer, 0, 4);
		} catch (IOException e) {
			throw new net.lingala.zip4j.exception.ZipException(e);
		}
		return (((inputBuffer[0] & 0xff)) | ((inputBuffer[1] & 0xff) << 8) | ((inputBuffer[2] & 0xff) << 16) | ((inputBuffer[3] & 0xff) << 24));
	}


	/**
	 * Returns the Euclidean distance in float; (0,0) to (3,4) gives 5.
	 */
	public static float distance(float x, float y, float x2, float y2) 
	{
		float d1 = x - x2;
		float d2 = y - y2;
		return (float) Math.sqrt((d2 * d2) + (d1 * d1));
	}

	/**
	 * Maps a Kotlin class to its boxed Java class: int gives Integer, void gives Void, and so on.
	 * Reference types are returned as they are. The cast requires kClass to implement
	 * ClassBasedDeclarationContainer.
	 */
	public static final <T> Class<T> javaObjectType(kotlin.reflect.KClass<T> kClass) 
	{
		Class cls = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) kClass).getJClass();
		if (!cls.isPrimitive()) {
			return cls;
		}
		switch (cls.getName()) {
			case "double":
				cls = Double.class;
				break;
			case "int":
				cls = Integer.class;
				break;
			case "byte":
				cls = Byte.class;
				break;
			case "char":
				cls = Character.class;
				break;
			case "long":
				cls = Long.class;
				break;
			case "void":
				cls = Void.class;
				break;
			case "boolean":
				cls = Boolean.class;
				break;
			case "float":
				cls = Float.class;
				break;
			case "short":
				cls = Short.class;
				break;
			default:
				break;
		}
		return cls;
	}

	/**
	 * Builds the origin-form request target: the encoded path, followed by "?" and the encoded
	 * query when a query exists. For example, /a/b with x=1 gives "/a/b?x=1", and a URL with no
	 * query gives just "/a/b".
	 */
	public static String requestPath(HttpUrl url) {
		String encodedPath = url.encodedPath();
		String query = url.encodedQuery();
		return query != null ? encodedPath + "?" + query : encodedPath;
	}

	/**
	 * The squares are computed in int before the square root, so coordinate differences above
	 * 46340 overflow.
	 */
	public static float distanceInt(int x, int y, int x2, int y2) 
	{
		int d1 = x - x2;
		int d2 = y - y2;
		return (float) Math.sqrt((d2 * d2) + (d1 * d1));
	}

	/**
	 * Returns the index of the width pattern typeCounts among all patterns with the same element
	 * count and total width. It walks each element except the last, and for every width smaller
	 * than the actual one it adds the number of ways to finish the remaining elements. For
	 * example, with a total of 3 over two elements, {1,2} gives 0 and {2,1} gives 1, since only
	 * the first element can take the smaller width 1.
	 */
	public static int countPatterns(int[] typeCounts, int pointsInEachSet, boolean allowZero) {
		int result = 0;
		int points = 0;
		for (int e : typeCounts) {
			points += e;
		}
		// Each bit records an element whose width is 1. An earlier element's bit stays set only if
		// its actual width was 1, and the current element's bit is cleared after the first tried
		// width (1). So mask == 0 means no width of 1 yet, including the one being tried.
		int mask = 0;
		int sets = typeCounts.length;
		for (int type = 0; type < sets - 1; ++type) {
			mask |= 1 << type;
			int count = 1;
			for (; count < typeCounts[type]; ++count) {
				// Combinations for the remaining sets
				int total = sets - type - 1;
				// Splitting the remaining N = points − count into `total` positive widths can be
				// done in C(N − 1, total − 1) ways.
				int permutations = binomial(
						points - count - 1,
						total - 1);
				// Subtracts the completions in which every remaining width is at least 2, counted
				// as C(N − total − 1, total − 1). This applies only when N ≥ 2·total, so that such
				// completions exist. Together with the mask test, it removes patterns containing
				// no width of 1 anywhere.
				if (allowZero && mask == 0) {
					int requiredPoints = (sets - type - 1);
					int availablePoints = points - count;
					if (availablePoints - requiredPoints >= requiredPoints) {
						permutations -= binomial(points - count - (sets - type), total - 1);
					}
				}
				// With two or more elements left, it subtracts the completions where one element
				// exceeds pointsInEachSet. For each oversize width it counts the ways to split the
				// rest, and the total is multiplied by the number of elements that could hold that
				// width.
				if (sets - type - 1 > 1) {
					int permutationsRest = 0;
					for (int countRest = points - count - (total - 1); countRest > pointsInEachSet; --countRest) {
						permutationsRest += binomial(points - count - countRest - 1, sets - type - 3);
					}
					permutations -= (sets - type - 1) * permutationsRest;
				} else if (points - count > pointsInEachSet) {
					permutations -= 1;
				}
				result += permutations;
				mask &= ~(1 << type);
			}
			// Moves past this element by removing its actual width before the next element is
			// examined.
			points -= count;
		}

		return result;
	}

	/**
	 * Loads a string resource and shows it as a toast through ToastTask posted to the main looper,
	 * so it may be called from any thread. It returns false for a null context; an unknown id
	 * makes getString throw Resources.NotFoundException.
	 */
	public static boolean showResourceToast(Context context, int id, int duration) {
		if (context == null) return false;
		Resources resources = context.getResources();
		if (resources == null) return false;

		String message = resources.getString(id);
		if (message != null) {
			AppUtils.postToMainThread(context, new ToastTask(context, message, duration));
			return true;
		}
		return false;
	}

	/**
	 * Returns _Default when the activity is null or the key is absent from the prefName file.
	 */
	public static boolean getBooleanPref(Activity _Activity, String _Key, boolean _Default, String prefName)
	{
		if( _Activity == null )
		{
			return _Default;
		}
		SharedPreferences prefs = _Activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return prefs.getBoolean(_Key, _Default);
	}

	/**
	 * Adds the elements with int wraparound on overflow; an empty array gives 0.
	 */
	public static int sum(int[] fromIntArray) 
	{
		int count = 0;
		for (int i = 0; i < fromIntArray.length; i++) 
		{
			count += fromIntArray[i];
		}
		return count;
	}

	/**
	 * Uses contains() for a Collection and otherwise scans the iterator with a null-safe equality
	 * test, stopping at the first match.
	 */
	public static final <T> boolean containsElement(Iterable<? extends T> iterable, T t) {
		if (iterable instanceof Collection) {
			return ((Collection) iterable).contains(t);
		}
		int index;
		if (!(iterable instanceof List)) {
			Iterator<? extends T> iterator = iterable.iterator();
			index = 0;
			while (true) {
				if (!iterator.hasNext()) {
					index = -1;
					break;
				}
				T item = iterator.next();
				// The counter turns negative only after wrapping past Integer.MAX_VALUE elements.
				// At that point the Kotlin helper throws, and `throw null` is never reached.
				if (index < 0) {
					kotlin.collections.CollectionsKt.throwIndexOverflow();
					throw null;
				}
				if (kotlin.jvm.internal.Intrinsics.areEqual(t, item)) {
					break;
				}
				index++;
			}
		} else {
			index = ((List) iterable).indexOf(t);
		}
		return index >= 0;
	}


	public static Writer asWriter(Appendable appendable) 
	{
		// Adapts any Appendable to the Writer interface through Gson's internal Streams helper.
		return Streams.writerForAppendable(appendable);
	}

	/**
	 * Returns what follows the first delimiter, or the whole input when the delimiter is absent or
	 * nothing follows it. For example, "a?b=1" with "?" gives "b=1", while "abc?" gives "abc?".
	 */
	public static String substringAfter(String input, String delimiter) 
	{
		int startIndex = input.indexOf(delimiter, 0);
		String rest = input.substring(startIndex != -1 ? delimiter.length() + startIndex : 0, input.length());
		return rest.length() != 0 ? rest : input;
	}

	public static SSLSocketFactory createTlsSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException 
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		TrustManager[] tm = null;
		// Null key managers, trust managers and random source make the context use the platform's
		// default ones.
		sslContext.init(null, tm, null);
		return sslContext.getSocketFactory();
	}

	/**
	 * Switches off the WebView's user-gesture requirement so the page's media can start playing
	 * automatically. This happens when the URL has the given prefix or when the HTML matches the
	 * listed markers; otherwise the setting is left as it was.
	 */
	public static void enableMediaPlayback(WebView webView, String url, String html)
	{
		if( url != null && url.length() > 0 && url.startsWith("http://vrs.hinet.net/") )
		{
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		if( html != null && html.length() > 0 )
		{
			if( html.contains("vrs.hinet.net") )
			{
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}

			if( html.contains("") && html.contains("video id='myVideo'") )
			{
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
		}
	}

	public static int getIntPref(Activity _Activity, String _Key, int _Default, String prefName)
	{
		if( _Activity == null )
		{
			return _Default;
		}
		SharedPreferences prefs = _Activity.getSharedPreferences( prefName, Context.MODE_PRIVATE );
		return prefs.getInt( _Key, _Default );
	}

	public static boolean isRangeFree(byte[] rangeFlags, int start, int end) 
	{
		start = Math.max(start, 0);
		end = Math.min(end, rangeFlags.length);

		for (int rangeInd = start; rangeInd < end; ++rangeInd) 
		{
			if (rangeFlags[rangeInd] == 1) 
			{
				return false;
			}
		}
		return true;
	}


	public static String getStringPref(Activity _Activity, String _Key, String _Default, String prefName)
	{
		if( _Activity == null )
		{
			return _Default;
		}
		SharedPreferences prefs = _Activity.getSharedPreferences( prefName, Context.MODE_PRIVATE );
		return prefs.getString( _Key, _Default );
	}

	// Builds the page or URL for the item's type and hands it to the callback
	public static void handleRequest( CctvItem request, PlaybackCallback callback )
	{
		// Each handler reports through callback.onResult(url, html, code, is_reachable,
		// duration_time, info). The callback may be null, and each handler checks for it before
		// calling.
		switch( request.type )
		{
			case 0:
				handleRequestType0( request, callback );
				break;
			case 1:
				handleRequestType1( request, callback );
				break;
			case 2:
				handleRequestType2( request, callback );
				break;
			case 3:
				handleRequestType3( request, callback );
				break;
			case 4:
				handleRequestType4( request, callback );
				break;
			case 5:
				handleRequestType5( request, callback );
				break;
			// Types 6 and 9 fall through to a break without calling the callback, so the caller
			// receives no result for them.
			case 6:
			case 9:
				break;
			case 7:
				handleRequestType7( request, callback );
				break;
			case 8:
				handleRequestType8( request, callback );
				break;
			case 10:
				handleRequestType10( request, callback );
				break;
			case 11:
				handleRequestType11( request, callback );
				break;
			case 12:
				handleRequestType12( request, callback );
				break;
			case 13:
				handleRequestType13( request, callback );
				break;
			case 14:
				handleRequestType14( request, callback );
				break;
			case 15:
				handleRequestType15( request, callback );
				break;
			case 16:
				handleRequestType16( request, callback );
				break;
			case 17:
				handleRequestType17( request, callback );
				break;
			case 18:
				handleRequestType18( request, callback );
				break;
			case 19:
				handleRequestType19( request, callback );
				break;
			case 30:
				handleRequestType30( request, callback );
				break;
			case 31:
				handleRequestType31( request, callback );
				break;
			case 50:
				handleRequestType50( request, callback );
				break;
			case 60:
				handleRequestType60( request, callback );
				break;
			case 70:
				handleRequestType70( request, callback );
				break;
			case 100:
				handleRequestType100( request, callback );
				break;
			case 150:
				handleRequestType150( request, callback );
				break;
			case 160:
				handleRequestType160( request, callback );
				break;
			case 161:
				handleRequestType161( request, callback );
				break;
			case 200:
				handleRequestType200( request, callback );
				break;
			case 201:
				handleRequestType201( request, callback );
				break;
			case 202:
				handleRequestType202( request, callback );
				break;
			case 300:
				handleRequestType300( request, callback );
				break;
			case 301:
			case 302:
				handleRequestType301or302( request, callback );
				break;
			default:
				// Any type not listed gets code 503 with reachable false and duration 15000.
				if( callback != null )
				{
					callback.onResult("", "", 503, false, 15000, "");
				}
				break;
		}
	}

	/**
	 * Follows the pattern shared by most handlers. JSON already carrying baseSrc is parsed
	 * straight into ParserBase; anything else is converted by the region item's oldVersion with
	 * the app's versionCode. A non-empty baseSrc gives a page; an empty one gives code 404.
	 */
	private static void handleRequestType0( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = new ParserTaipei.ItemTaipei().oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// A refresh time of 0 means the image page loads once and never reloads.
			sendParsedContent( fp, request, 0, 10000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 10000, "");
			}
		}
	}

	/**
	 * Returns a URL to a bundled page, not HTML, passing the device id, the viewer host and an
	 * image height.
	 */
	private static void handleRequestType1( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = new ParserNewTaipei.ItemNewTaipei().oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			String viewer = substringBetween(src, "viewer@", ":80");
			String deviceid = substringBetween(src, "deviceid=", "&");
			if(request.versionCode >= 10069)
			{
				viewer = substringBetween(src, "http://", "/");
			}
			// The image height is the shared RoadNameCatalog's imageHeight minus 8.
			String url = "file:///android_asset/newTaipei.html?deviceid=" + deviceid + "" + viewer + "&imgHeight=" + (RoadNameCatalog.getInstance().imageHeight - 8);
			if(callback != null)
			{
				callback.onResult(url, "", 0, true, 6000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 6000, "");
			}
		}
	}

	private static void handleRequestType2( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			// Gson first builds the Taoyuan item from the same JSON; oldVersion then converts it
			// into the ParserBase used below.
			fp = gson.fromJson(request.data,ParserTaoyuan.ItemTaoyuan.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, -1, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, -1, "");
			}
		}
	}

	private static void handleRequestType3( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserTaichung.ItemTaichung.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			String info = request.name + "\n" + src;
			// From versionCode 10062, the item is parsed again and getCCTV fetches the stream
			// itself. The result reaches callback through CctvCallbackAdapter, not through an
			// onResult call made here.
			if(request.versionCode >= 10062)
			{
				ParserTaichung.ItemTaichung item = gson.fromJson(request.data, ParserTaichung.ItemTaichung.class);
				item.getCCTV(src, new CctvCallbackAdapter(callback));
			}
			else
			{
				// %% escapes a literal percent for String.format; only the %s is replaced by src.
				String html = String.format("<img style='-webkit-user-select: none; position: fixed; top: 0px; left: 0px; width: 100%%; height: 100%%;' src='%s'>", src);
				if(callback != null)
				{
					callback.onResult("", html, 0, true, 5000, info);
				}
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 5000, "");
			}
		}
	}

	private static void handleRequestType4( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserNantou.ItemNantou.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// A refresh of 10 seconds becomes a 10000 ms reload interval in buildHtmlPage.
			sendParsedContent( fp, request, 10, 2000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 2000, "");
			}
		}
	}

	private static void handleRequestType5( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserChiayCity.ItemChiayCity.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 3000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType7( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserTainan.ItemTainan.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, -1, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, -1, "");
			}
		}
	}

	/**
	 * Chooses between two page builders from the prefix of src. Both report reachable false and
	 * duration 5000.
	 */
	private static void handleRequestType8(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserKaohsiung.ItemKaohsiung.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			Log.v("TTTTT", "PLAY_MM_HTML");
			String tmp = "";
			String src = fp.getSrc(request.versionCode);
			String info = request.name + "\n" + src;
			String html;
			if( !src.startsWith(tmp) && 
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("") &&
				!src.startsWith("http://61.60.92.59") &&
				!src.startsWith("http://210.65.250.5") &&
				!src.startsWith("") )
			{
				html = buildHtmlPage(src, src.startsWith("") ? 0 : 200);
			}
			else
			{
				// This page reloads the image every 500 ms, adding "&t=" and the current time so
				// each request differs. It calls loadComplete(true) the first time the image is
				// shown.
				html = "<html>" +
				"<head>" +
				"   <meta name='viewport' content='width=device-width, minimum-scale=0.1'>" +
				"   <script type='text/javascript' src='http://code.jquery.com/jquery-1.8.3.min.js'></script>" +
				"\t<script type='text/javascript'>" +
				"\t\tfunction onload() {" +
				"\t\t    var interval = setInterval(reload, 500);" +
				"\t\t}" +
				"\t\tfunction reload() {" +
				"\t\t\tvar now = new Date();" +
				String.format("\t\t\tvar url = '%s&t=' + now.getTime();", src) +
				"\t\t\t$('.view').attr('src', url);" +
				"\t\t}" +
				"\t</script>" +
				"</head>" +
				"<body style='background-color:%23000000' onload='onload()'>" +
				String.format("<img class='view' style='-webkit-user-select: none; position: fixed; top: 0px; left: 0px; width: 100%%; height: 100%%; display: none;' src='%s'>", "") +
				"<script type='text/javascript'>" +
				"   $('.view').load(function(){" +
				"     if ($('.view').css('display') == '') return;" +
				"     $('.view').css('display', '');" +
				"     Android_JSInterface.loadComplete(true);" +
				"});" +
				String.format("$('.view').attr('src', '%s');", (src + "" + (int) (Math.random() * 100.0))) +
				"</script>" +
				"</body>" +
				"</html>";
			}
			if( callback != null )
			{
				callback.onResult( "", html, 0, false, 5000, info);
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 5000, "");
			}
		}
	}

	private static void handleRequestType10(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserProvincialHighway.ItemProvincialHighway.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 3000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	/**
	 * Serves src as an HLS stream in a video.js page, with autoplay and further play() calls at 1,
	 * 2 and 3 seconds. Duration is −1.
	 */
	private static void handleRequestType11(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = new ParserKeelung.ItemKeelung().oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			String info = request.name + "\n" + src;
			String html = 	"<!-- CSS  -->" +
					"<link href='https://vjs.zencdn.net/7.2.3/video-js.css' rel='stylesheet'>" +
					"<!-- HTML -->" +
					"<video id='hls-example' autoplay='autoplay' class='video-js vjs-default-skin' style='width: 100%; height: 100%' width='350' height='238' controls>" +
					" <source type='application/x-mpegURL' src='" + src + "'>" +
					"</video>" +
					"<!-- JS code -->" +
					"<!-- If you'd like to support IE8 (for Video.js versions prior to v7) -->" +
					"<script src='https://vjs.zencdn.net/ie8/ie8-version/videojs-ie8.min.js'></script>" +
					"<script src='https://cdnjs.cloudflare.com/ajax/libs/videojs-contrib-hls/5.14.1/videojs-contrib-hls.js'></script>" +
					"<script src='https://vjs.zencdn.net/7.2.3/video.js'></script>" +
					"<script>" +
					"var player = videojs('hls-example');" +
					"player.play();" +
					"setTimeout(function(){ player.play(); }, 1000)" +
					"setTimeout(function(){ player.play(); }, 2000)" +
					"setTimeout(function(){ player.play(); }, 3000)" +
					"</script>";
			if( callback != null )
			{
				callback.onResult("", html, 0, true, -1, info);
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, -1, "");
			}
		}
	}

	private static void handleRequestType12(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserChanghua.ItemChanghua.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 10000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 10000, "");
			}
		}
	}

	private static void handleRequestType13(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserHsinchu.ItemHsinchu.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 5000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 5000, "");
			}
		}
	}

	private static void handleRequestType14(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserFreeway.ItemFreeway.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// The refresh interval in seconds is taken from the shared RoadNameCatalog instance,
			// not fixed for this type.
			sendParsedContent( fp, request, RoadNameCatalog.getInstance().refreshSeconds, 2000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 2000, "");
			}
		}
	}

	private static void handleRequestType15(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserYilan.ItemYilan.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 2000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 2000, "");
			}
		}
	}

	/**
	 * Types 16 to 19 have no old-format converter, so request.data must already parse as
	 * ParserBase JSON.
	 */
	private static void handleRequestType16(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			if( callback != null )
			{
				// The source itself is returned as the URL to load; no page is built.
				callback.onResult( fp.getSrc(request.versionCode), "", 0, true, 2000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 2000, "");
			}
		}
	}

	private static void handleRequestType17(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// Forwards only the query part of the source to the bundled page. When the source has
			// no "?", substringAfter returns the whole source.
			String url = "file:///android_asset/wratw/wratw2.html?" + substringAfter(fp.getSrc(request.versionCode), "?");
			if( callback != null )
			{
				callback.onResult( url, "", 0, true, 3000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType18(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 3000, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType19(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// src is appended to the asset URL as it is, without URL-encoding.
			String url = "file:///android_asset/youtube/youtube.html?a=" + fp.getSrc(request.versionCode);
			if( callback != null )
			{
				callback.onResult( url, "", 0, true, 3000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType30( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserSingapore1.ItemSingapore1.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// The source is passed to the bundled page as its id parameter.
			String url = "file:///android_asset/singapore/singapore1.html?id=" + fp.getSrc(request.versionCode);
			if( callback != null )
			{
				callback.onResult( url, "", 0, true, 1500, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType31( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserSingapore2.ItemSingapore2.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String url = "file:///android_asset/singapore/singapore2.html?id=" + fp.getSrc(request.versionCode);
			if( callback != null )
			{
				callback.onResult( url, "", 0, true, 1500, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType50( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserAustralia.ItemAustralia.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			// A 30-second refresh interval with a 1500 ms duration; types 70, 150, 200 and 201 use
			// the same pair.
			sendParsedContent( fp, request, 30, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType60( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserThailand.ItemThailand.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType70(CctvItem request, PlaybackCallback callback) 
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserHongKong.ItemHongKong.class).oldVersion(request.data, request.versionCode);
		}
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 30, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType100( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserJpOsakaSoemon.ItemJpOsakaSoemon.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 0, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType150( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 30, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType160( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			if( callback != null )
			{
				// Returns the raw source as the URL, with duration −1.
				callback.onResult( fp.getSrc(request.versionCode), "", 0, true, -1, "" );
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, -1, "");
			}
		}
	}

	private static void handleRequestType161( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			String url = "file:///android_asset/korea/french.html?a=" + src;
			if( callback != null )
			{
				callback.onResult(url, "", 0, true, 3000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType200( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserUsaTexas.ItemUsaTexas.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 30, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	private static void handleRequestType201( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = null;
		if( containsText(request.data, "\"baseSrc\"") )
		{
			fp = gson.fromJson( request.data, ParserBase.class );
		}
		else
		{
			fp = gson.fromJson(request.data,ParserUsaWashington.ItemUsaWashington.class).oldVersion(request.data, request.versionCode);
		}

		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			sendParsedContent( fp, request, 30, 1500, callback );
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 1500, "");
			}
		}
	}

	/**
	 * Wraps the source in the bundled m3u8 player page when it contains tmp. Otherwise it builds
	 * an image page that reloads every 2 seconds. The source, or its wrapped URL, is then logged.
	 */
	private static void handleRequestType202( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			String tmp = "";
			if( src.contains(tmp) )
			{
				src = "file:///android_asset/m3u8/m3u8.html?a=" + src;
				if( callback != null )
				{
					callback.onResult(src, "", 0, true, 3000, "");
				}
			}
			else
			{
				sendParsedContent( fp, request, 2, 3000, callback );
			}
			Log.v("TTTTT", src);
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType300( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			String src = fp.getSrc(request.versionCode);
			if(!src.startsWith("http"))
			{
				src = "http://" + src;
			}
			String url = "file:///android_asset/m3u8/m3u8.html?a=" + src;
			if( callback != null )
			{
				callback.onResult(url, "", 0, true, 3000, "");
			}
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	private static void handleRequestType301or302( CctvItem request, PlaybackCallback callback )
	{
		Gson gson = new Gson();
		ParserBase fp = gson.fromJson( request.data, ParserBase.class );
		if( fp.baseSrc != null && fp.baseSrc.length() > 0 )
		{
			if( callback != null )
			{
				// An immediate result with code 0 and an empty URL and page is sent before the
				// stream request starts.
				callback.onResult("", "", 0, true, 3000, "");
			}
			String src = fp.getSrc(request.versionCode);
			// Adding "_" and the current epoch milliseconds makes each encrypted token different,
			// even for the same source.
			src += "_" + System.currentTimeMillis();
			String base64Url = encryptAes(src, "");
			// The Base64 token, which is null if encryption failed, is both the request argument
			// and a field of the StreamCallback. That callback carries the original
			// PlaybackCallback and a 3000 ms duration.
			StreamCallback.request(base64Url, new StreamCallback(callback, 3000, "", base64Url));
		}
		else
		{
			if( callback != null )
			{
				callback.onResult("", "", 404, true, 3000, "");
			}
		}
	}

	/**
	 * Works like isRangeFree over rows start to end − 1 of a single column. The bounds are clamped
	 * to the row count, but column must be valid for every row checked.
	 */
	public static boolean isColumnRangeFree(byte[][] rangeFlags, int column, int start, int end) 
	{
		start = Math.max(start, 0);
		end = Math.min(end, rangeFlags.length);

		for (int rangeInd = start; rangeInd < end; ++rangeInd) 
		{
			if (rangeFlags[rangeInd][column] == 1) 
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Computes C(n, r) by multiplying n down to max(r, n − r) + 1 while dividing by 1, 2, … in
	 * between, which keeps intermediate values small. Each division is exact because a product of
	 * j consecutive integers is divisible by j!. For example, C(5,2) runs 5/1 = 5, then 5·4/2 =
	 * 10. Large n can still overflow int.
	 */
	public static int binomial(int n, int r) 
	{
		int minDenom = n - r;
		int maxDenom = r;
		if (minDenom > maxDenom) {
			int tmp = minDenom;
			minDenom = maxDenom;
			maxDenom = tmp;
		}
		int val = 1;
		int j = 1;
		for (; n > maxDenom; n--) {
			val *= n;
			if (j <= minDenom) {
				val /= j;
				j++;
			}
		}
		// Applies any divisors left over when the denominator range was longer than the number of
		// multiplications.
		for (; j <= minDenom; j++) {
			val /= j;
		}
		return val;
	}

	/**
	 * Sets the file's modified time from the header's DOS timestamp and then applies its attribute
	 * byte. It throws ZipException if the header or file is null, or if the file does not exist.
	 */
	public static void setFileProperties(net.lingala.zip4j.model.FileHeader fileHeader, File file) throws net.lingala.zip4j.exception.ZipException 
	{
		if (fileHeader == null) {
			throw new net.lingala.zip4j.exception.ZipException("cannot set file properties: file header is null");
		}
		if (file == null) {
			throw new net.lingala.zip4j.exception.ZipException("cannot set file properties: output file is null");
		}
		if (!file.exists()) {
			throw new net.lingala.zip4j.exception.ZipException("cannot set file properties: file doesnot exist");
		}
		if (fileHeader.getLastModFileTime() > 0 && file.exists()) {
			// DOS packed date/time
			int dosTime = fileHeader.getLastModFileTime();
			Calendar calendar = Calendar.getInstance();
			// The DOS fields are year − 1980 in bits 25–31, month 1–12 in bits 21–24 (Calendar
			// months start at 0, hence −1), day in 16–20, hour in 11–15, minute in 5–10 and
			// seconds/2 in 0–4. A seconds field of 3 means 6 s. The time is read in the device's
			// default time zone.
			calendar.set((dosTime >> 25 & 0x7f) + 1980, (dosTime >> 21 & 0xf) - 1, dosTime >> 16 & 0x1f, dosTime >> 11 & 0x1f,
					dosTime >> 5 & 0x3f, (dosTime & 0x1f) * 2);
			calendar.set(Calendar.MILLISECOND, 0);
			file.setLastModified(calendar.getTime().getTime());
		}
		setFileAttributes(fileHeader, file, true, true, true, true);
	}

	/**
	 * A null file throws ZipException; a file that does not exist is skipped without error.
	 */
	public static void setFileReadOnly(File file) throws net.lingala.zip4j.exception.ZipException 
	{
		if (file == null) {
			throw new net.lingala.zip4j.exception.ZipException("input file is null. cannot set read only file attribute");
		}
		if (file.exists()) {
			file.setReadOnly();
		}
	}

	/**
	 * Writes value little-endian into bytes 0–3 and zeros into 4–15, so buffer must hold at least
	 * 16 bytes. For example, 1 gives {1, 0, 0, …}.
	 */
	public static void writeIntPadded(byte[] buffer, int value) 
	{
		buffer[0] = (byte) value;
		buffer[1] = (byte) (value >> 8);
		buffer[2] = (byte) (value >> 16);
		buffer[3] = (byte) (value >> 24);
		buffer[4] = 0;
		buffer[5] = 0;
		buffer[6] = 0;
		buffer[7] = 0;
		buffer[8] = 0;
		buffer[9] = 0;
		buffer[10] = 0;
		buffer[11] = 0;
		buffer[12] = 0;
		buffer[13] = 0;
		buffer[14] = 0;
		buffer[15] = 0;
	}

	/**
	 * Reads only the first byte of the header's external attributes. A null attribute array
	 * returns without changes.
	 */
	public static void setFileAttributes(net.lingala.zip4j.model.FileHeader fileHeader, File file, boolean applyReadOnly, boolean applyHidden, boolean applyArchive, boolean applySystem) throws net.lingala.zip4j.exception.ZipException 
	{
		if (fileHeader == null) {
			throw new net.lingala.zip4j.exception.ZipException("invalid file header. cannot set file attributes");
		}
		byte[] attributes = fileHeader.getExternalFileAttr();
		if (attributes == null) {
			return;
		}
		// Only these five byte values mark the file read-only; any other value leaves it
		// untouched.
		switch (attributes[0]) {
			case 1:
			case 3:
			case 33:
			case 35:
			case 38:
				if (applyReadOnly) {
					setFileReadOnly(file);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Estimates the cost of encoding the rest of msg in each of six modes and returns the index of
	 * the cheapest, as used in zxing-style high-level encoding. The current mode starts at cost 0
	 * and the others carry a switching cost. Costs grow character by character, with fractions
	 * such as 2/3 for characters a mode packs three to two units. For example, "1234" from mode 0
	 * costs 2 in mode 0 against 4 or more elsewhere, so it returns 0.
	 */
	public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) 
	{
		if (startpos >= msg.length()) {
			return currentMode;
		}
		float[] charCounts;
		if (currentMode == 0) {
			charCounts = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.25F};
		} else {
			charCounts = new float[]{1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.25F};
			// The current mode starts free, while every other mode pays 1 or 2 to switch in.
			charCounts[currentMode] = 0.0F;
		}
		int charsProcessed = 0;
		while (true) {
			int position = startpos + charsProcessed;
			// At the end of the message, mode 0 wins any tie for the minimum. Otherwise a single
			// minimum among modes 5, 4, 2 and 3 is chosen, checked in that order, and mode 1 is
			// the fallback.
			if (position == msg.length()) {
				byte[] mins = new byte[6];
				int[] intCharCounts = new int[6];
				int min = findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
				int minCount = 0;
				for (int i = 0; i < 6; i++) {
					minCount += mins[i];
				}
				if (intCharCounts[0] == min) {
					return 0;
				}
				if (minCount == 1 && mins[5] > 0) {
					return 5;
				}
				if (minCount == 1 && mins[4] > 0) {
					return 4;
				}
				if (minCount == 1 && mins[2] > 0) {
					return 2;
				}
				if (minCount == 1 && mins[3] > 0) {
					return 3;
				}
				return 1;
			}
			char c = msg.charAt(position);
			charsProcessed++;

			// Accumulate the estimated cost of this character in each mode
			if (isDigit(c)) {
				// Digits pair up in mode 0, so each costs half a unit.
				charCounts[0] += 0.5F;
			} else if (isLatin1Supplement(c)) {
				// Rounding up first charges for a half-used digit pair before the Latin-1
				// character's two units are added.
				charCounts[0] = (float) Math.ceil(charCounts[0]);
				charCounts[0] += 2.0F;
			} else {
				charCounts[0] = (float) Math.ceil(charCounts[0]);
				charCounts[0] += 1.0F;
			}

			if (c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z') {
				charCounts[1] += 0.6666667F;
			} else if (isLatin1Supplement(c)) {
				charCounts[1] += 2.6666667F;
			} else {
				charCounts[1] += 1.3333334F;
			}

			if (c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z') {
				charCounts[2] += 0.6666667F;
			} else if (isLatin1Supplement(c)) {
				charCounts[2] += 2.6666667F;
			} else {
				charCounts[2] += 1.3333334F;
			}

			if (isNativeX12(c)) {
				charCounts[3] += 0.6666667F;
			} else if (isLatin1Supplement(c)) {
				charCounts[3] += 4.3333335F;
			} else {
				charCounts[3] += 3.3333333F;
			}

			// Mode 4 accepts ' ' through '^' at three-quarters of a unit each.
			if (c >= ' ' && c <= '^') {
				charCounts[4] += 0.75F;
			} else if (isLatin1Supplement(c)) {
				charCounts[4] += 4.25F;
			} else {
				charCounts[4] += 3.25F;
			}

			charCounts[5] += 1.0F;

			// From the fourth character on, a clear winner is returned early instead of scanning
			// to the end.
			if (charsProcessed >= 4) {
				int[] intCharCounts = new int[6];
				byte[] mins = new byte[6];
				findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
				int minCount = 0;
				for (int i = 0; i < 6; i++) {
					minCount += mins[i];
				}
				if (intCharCounts[0] < intCharCounts[5] && intCharCounts[0] < intCharCounts[1] && intCharCounts[0] < intCharCounts[2]
						&& intCharCounts[0] < intCharCounts[3] && intCharCounts[0] < intCharCounts[4]) {
					return 0;
				}
				// Mode 5 wins when it is already cheaper than mode 0, or when none of modes 1–4
				// shares the minimum.
				if (intCharCounts[5] < intCharCounts[0] || mins[1] + mins[2] + mins[3] + mins[4] == 0) {
					return 5;
				}
				if (minCount == 1 && mins[4] > 0) {
					return 4;
				}
				if (minCount == 1 && mins[2] > 0) {
					return 2;
				}
				if (minCount == 1 && mins[3] > 0) {
					return 3;
				}
				if (intCharCounts[1] + 1 < intCharCounts[0] && intCharCounts[1] + 1 < intCharCounts[5]
						&& intCharCounts[1] + 1 < intCharCounts[4] && intCharCounts[1] + 1 < intCharCounts[2]) {
					if (intCharCounts[1] < intCharCounts[3]) {
						return 1;
					}
					// When modes 1 and 3 tie, the text ahead decides. An X12 separator found
					// before any character outside X12 chooses mode 3; otherwise mode 1 is chosen.
					if (intCharCounts[1] == intCharCounts[3]) {
						for (int p = startpos + charsProcessed + 1; p < msg.length(); p++) {
							char tc = msg.charAt(p);
							if (isX12TermSep(tc)) {
								return 3;
							}
							if (!isNativeX12(tc)) {
								break;
							}
						}
						return 1;
					}
				}
			}
		}
	}

	/**
	 * Returns the first central-directory header whose name equals fileName, ignoring case, or
	 * null if none matches or the directory is empty. Headers with blank names are skipped. A null
	 * model or directory, a null header list or a blank fileName each throw ZipException.
	 */
	public static net.lingala.zip4j.model.FileHeader getFileHeader(net.lingala.zip4j.model.ZipModel zipModel, String fileName) throws net.lingala.zip4j.exception.ZipException 
	{
		if (zipModel == null) {
			throw new net.lingala.zip4j.exception.ZipException("zip model is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}
		if (!isNotBlank(fileName)) {
			throw new net.lingala.zip4j.exception.ZipException("file name is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}
		net.lingala.zip4j.model.CentralDirectory centralDirectory = zipModel.getCentralDirectory();
		if (centralDirectory == null) {
			throw new net.lingala.zip4j.exception.ZipException("central directory is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}
		ArrayList headers = centralDirectory.getFileHeaders();
		if (headers == null) {
			throw new net.lingala.zip4j.exception.ZipException("file Headers are null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}
		if (headers.size() <= 0) {
			return null;
		}
		ArrayList allHeaders = zipModel.getCentralDirectory().getFileHeaders();
		for (int i = 0; i < allHeaders.size(); i++) {
			net.lingala.zip4j.model.FileHeader header = (net.lingala.zip4j.model.FileHeader) allHeaders.get(i);
			String name = header.getFileName();
			if (isNotBlank(name) && fileName.equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	/**
	 * Rounds each of the six costs up into intCharCounts and marks every index that ties for the
	 * smallest value. For example, costs {2.0, 3.5, 2.0, 4, 4, 4} mark indexes 0 and 2 and return
	 * 2. Callers pass Integer.MAX_VALUE as min, and both arrays must have at least six slots.
	 */
	public static int findMinimums(float[] charCounts, int[] intCharCounts, int min, byte[] mins) 
	{
		Arrays.fill(mins, (byte) 0);
		for (int i = 0; i < 6; i++) {
			intCharCounts[i] = (int) Math.ceil(charCounts[i]);
			int current = intCharCounts[i];
			if (min > current) {
				// A new, lower minimum clears the marks from earlier indexes so that only ties
				// with the new value remain.
				Arrays.fill(mins, (byte) 0);
				min = current;
			}
			if (min == current) {
				mins[i]++;
			}
		}
		return min;
	}

	/**
	 * Never returns normally; every call ends in an exception.
	 */
	public static void illegalCharacter(char c) 
	{
		String hex = Integer.toHexString(c);
		String padded = "".substring(0, 4 - hex.length()) + hex;
		throw new IllegalArgumentException("Illegal character: " + c + "" + padded + ")");
	}

	public static String decodeBytes(byte[] data, boolean isUtf8) 
	{
		// Decodes as UTF-8 when asked and falls back to the platform default charset if that name
		// is not supported.
		if (isUtf8) {
			try {
				return new String(data, "UTF8");
			} catch (UnsupportedEncodingException e) {
				return new String(data);
			}
		}
		String result;
		try {
			result = new String(data, "");
		} catch (UnsupportedEncodingException e) {
			result = new String(data);
		}
		return result;
	}

	public static final boolean regionMatches(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) 
	{
		// String.regionMatches returns false for out-of-range offsets or lengths instead of
		// throwing.
		return !ignoreCase ? str.regionMatches(thisOffset, other, otherOffset, length) : str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
	}

	/**
	 * Turns the source into a self-refreshing image page and reports it with reachable false.
	 * refreshTime is in seconds, so 30 becomes a 30000 ms interval, and 0 turns reloading off.
	 */
	public static void sendParsedContent( ParserBase fp, CctvItem request, int refreshTime,int duration,  PlaybackCallback callback )
	{
		String src = fp.getSrc(request.versionCode);
		String info = request.name + "\n" + src;
		String html = buildHtmlPage( src, refreshTime * 1000 );
		if( callback != null )
		{
			//url, html, code, is_reachable, duration_time, info
			callback.onResult( "", html, 0, false, duration, info );
		}
	}


	/**
	 * Builds a page with a hidden full-screen image that loads src. The hosting WebView must
	 * expose Android_JSInterface with log and loadComplete methods. On success the image is shown
	 * and loadComplete(true) is sent; on error it is hidden and loadComplete(false) is sent.
	 */
	public static String buildHtmlPage( String src, int timeMilli )
	{
		String html = "<html>" +
		"<head>" +
		"   <meta name='viewport' content='width=device-width, minimum-scale=0.1'>" +
		"   <script type='text/javascript' src='https://ajax.googleapis.com/ajax/libs/jquery/3.4.1/jquery.min.js'></script>" +
		"</head>" +
		"<body>" +
		"<img class='view' style='-webkit-user-select: none; position: fixed; top: 0px; left: 0px; width: 100%; height: 100%; display: none' src=''>" +
		"<script type='text/javascript'>" +
		"$('.view')" +
		".on('load', function() { " +
		"\t\tAndroid_JSInterface.log('image loaded correctly'); " +
		"       if ($('.view').css('display') == '') return;" +
		"       $('.view').css('display', '');" +
		"     \tAndroid_JSInterface.loadComplete(true);" +
		"})" +
		".on('error', function() { " +
		"       $('.view').css('display', 'none') ;" +
		"\t\tAndroid_JSInterface.log('error loading image');" +
		"     \tAndroid_JSInterface.loadComplete(false);" +
		"})" + 
		".attr('src', '" + src + "');" +
		"$( document ).ready(function()" +
		"{" +
		"Android_JSInterface.log('ready');";

		// A timeMilli of 0 or less adds no interval, so reload() is defined but never scheduled.
		if(timeMilli > 0)
		{
			html += String.format("setInterval(function(){ reload(); }, %d);", timeMilli);
		}

		html += "});" +
		"function reload(){" +
		"  var dt = new Date();" +
		"  var url = '" + src + "';" +
		"  if (url.indexOf('?') == -1) {" +
		"     url += '?ttt='+dt.getTime();" +
		"  }else{" +
		"     url += '&ttt='+dt.getTime();" +
		"  }" +
		"  $('.view').attr('src', url);" +
		"}" +
		"</script>" +
		"</body>";
		return html;
	}

	/**
	 * Replaces every occurrence of _Old with _New by splitting on _Old and joining the pieces with
	 * _New. For example, ("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replace(String _Str, String _Old, String _New, boolean _isIgnoreCase, int i) {
		int match = 0;
		// Bit 4 of i forces case-sensitive matching and overrides _isIgnoreCase.
		if ((i & 4) != 0) {
			_isIgnoreCase = false;
		}
		kotlin.sequences.Sequence<String> range = kotlin.text.StringsKt.splitToSequence(_Str, new String[]{_Old}, _isIgnoreCase, 0);
		StringBuilder rep = new StringBuilder();
		rep.append((CharSequence) "");
		Iterator it = range.iterator();
		while (it.hasNext()) 
		{
			Object c1 = it.next();
			match++;
			// The separator is added only before the second and later pieces, so no _New appears
			// at either end.
			if (match > 1) 
			{
				rep.append((CharSequence) _New);
			}
			if (c1 != null ? c1 instanceof CharSequence : true) 
			{
				rep.append((CharSequence) c1);
			} 
			else if (c1 instanceof Character) 
			{
				rep.append(((Character) c1).charValue());
			} 
			else 
			{
				rep.append((CharSequence) String.valueOf(c1));
			}
		}
		rep.append((CharSequence) "");
		return rep.toString();
	}

	public static float getElevation(View view) 
	{
		// getZ() is elevation plus translationZ, so an animated Z offset is included.
		return view.getZ();
	}

	public static int roundToInt(float value) 
	{
		// Rounds half away from zero: 2.5 gives 3 and −2.5 gives −3, because the cast truncates
		// toward zero after the ±0.5 shift.
		return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
	}

	/**
	 * Turns an expected entry count into a hash capacity that stays under a 0.75 load factor.
	 * Negative values are returned unchanged, 0–2 become n + 1, 12 becomes 17, and counts of 2^30
	 * or more become Integer.MAX_VALUE.
	 */
	public static final int growCapacity(int i) {
		if (i < 0) {
		} else if (i < 3) {
			i++;
		} else if (i < 1073741824) {
			i = (int) ((i / 0.75f) + 1.0f);
		} else {
			i = Integer.MAX_VALUE;
		}
		return i;
	}

	public static void checkNotNull(Object value, String errorMessage) {
		if(value == null) {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * A null str throws NullPointerException rather than IllegalArgumentException.
	 */
	public static void checkMaxLength(String str, int maxLength, String errorMessage) {
		if(str.length() > maxLength) {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	public static void logError(String msg, Exception ex) {
		boolean isDebug = com.iab.omid.library.mopub.a.a;
		// Logs when that static flag is true and msg is non-empty, or whenever ex is non-null,
		// whatever the flag's value.
		boolean shouldLogError = (isDebug && !TextUtils.isEmpty(msg)) || ex != null;
		if(shouldLogError) {
			Log.e("OMIDLIB", msg, ex);
		}
	}

	/**
	 * Returns null when the view counts as visible, or else the first reason found: not attached,
	 * then its own visibility, then zero alpha. Only this view is checked, not its parents.
	 */
	public static String notVisibleReason(View view) {
		if(!view.isAttachedToWindow()) {
			return "notAttached";
		}
		switch(view.getVisibility()) {
			case View.VISIBLE:
				// Alpha is checked only for VISIBLE views, since INVISIBLE and GONE already give a
				// reason.
				if(view.getAlpha() == 0.0f) {
					return "viewAlphaZero";
				}

				return null;
			case View.INVISIBLE:
				return "viewInvisible";
			case View.GONE:
				return "viewGone";
			default:
				return "viewNotVisible";
		}
	}

	public static boolean isDigit(char ch)
	{
		// Only ASCII '0'–'9' match; other Unicode digits do not.
		return ch >= '0' && ch <= '9';
	}

	public static void checkNotEmpty(String str, String errorMessage) {
		if(TextUtils.isEmpty(str)) {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	public static boolean isLatin1Supplement(char ch)
	{
		// Matches the Latin-1 upper half, 0x80–0xFF. lookAheadTest charges these characters extra
		// in every mode except 5.
		return ch >= '\u0080' && ch <= '\u00FF';
	}

	public static boolean isX12TermSep(char c)
	{
		// Carriage return, '*' and '>' are the separators that lookAheadTest and isNativeX12 treat
		// as native to mode 3.
		return c == '\r' || c == '*' || c == '>';
	}

	public static String injectScriptContentIntoHtml(String scriptContent, String html) 
	{
		// Delegates to the OMID ScriptInjector to place scriptContent into the html string.
		return ScriptInjector.injectScriptContentIntoHtml(scriptContent, html);
	}

}
