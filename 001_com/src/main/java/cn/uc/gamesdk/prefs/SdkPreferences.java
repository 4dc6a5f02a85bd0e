/*
 * A static wrapper around one private SharedPreferences file, opened lazily from the application
 * context that ApplicationHolder holds. Every accessor calls initPrefs first while the shared
 * handle is still null. Most getters then fall back to a fixed default if the file still could not
 * be opened. Setters, getResetUi and getRexProj use the handle directly, so they need the
 * application context to be available first. Each setter writes a single key and commits it before
 * returning, so a later getter in the same process sees the value.
 */
package cn.uc.gamesdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import cn.uc.gamesdk.core.ApplicationHolder;
import cn.uc.gamesdk.core.ContextHolder;
import cn.uc.gamesdk.util.TextUtil;

/**
 * SharedPreferences 偏好配置
 */
public class SdkPreferences {
	private static final String SDK_PREFERENCE_NAME = "SdkPreference";
	private static final String REX_LAST_UPDATE_TIME_KEY = "cn.uc.gamesdk.rex.lastupdatetime";
	private static final String REX_IS_DOWNLOADING_KEY = "cn.uc.gamesdk.rex.isdownloading";
	/**
	 * Name of the file that initPrefs opens in MODE_PRIVATE; every key below is stored in it.
	 */
	private static final String PREF_FILE_NAME = "cn.uc.gamesdk.pref";
	private static final String CMCC_LOGIN_RESULT_KEY = "cn.uc.gamesdk.cmcc.pay.loginresult";
	private static final String CMCC_AUTH_TIME_KEY = "cn.uc.gamesdk.cmcc.download.authentication.time";
	private static final String SI_KEY = "cn.uc.gamesdk.si";
	private static final String APP_CACHE_POLICY_KEY = "cn.uc.gamesdk.appcachepolicy";//资源缓存策略 默认0
	private static final String LAST_REX_PROJ_DIR_SIZE_KEY = "cn.uc.gamesdk.lastrexprojdirsize";
	private static final String USER_ACCOUNT_TYPE_KEY = "cn.uc.gamesdk.useraccounttype";
	private static final String REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY = "cn.uc.gamesdk.rexDefaultPackageLastPackTime";
	private static final String REX_CONFIG_OPTION_KEY = "cn.uc.gamesdk.rexconfigoption";
	private static final String ORIENT_KEY = "cn.uc.gamesdk.orient";
	private static final String CHANNEL_ID_KEY = "cn.uc.gamesdk.channelid";
	private static final String PACK_FILE_MD5_KEY = "cn.uc.gamesdk.setting.packfile.md5";
	private static final String LAST_LOGIN_UC_ACCOUNT_KEY = "cn.uc.gamesdk.lastLoginUCAccount";
	private static final String LAST_LOGIN_GAME_ACCOUNT_KEY = "cn.uc.gamesdk.lastLoginGameAccount";
	private static final String AUTO_LOGIN_STATE_KEY = "cn.uc.gamesdk.autoLoginState";
	private static final String FORCE_SHOW_LOGIN_KEY = "cn.uc.gamesdk.forceShowLogin";
	private static final String SYSTEM_CONFIG_FILE_MD5_KEY = "cn.uc.gamesdk.systemConfigFile.md5";
	private static final String VERIFY_CODE_KEY = "cn.uc.gamesdk.verifyCode";
	private static final String RESET_UI_KEY = "cn.uc.gamesdk.resetui";
	private static final String REX_PROJ_KEY = "cn.uc.gamesdk.rexProj";

	/**
	 * Shared by all methods. It stays null until initPrefs finds an application context, so each
	 * accessor tries the open again on every call until one succeeds.
	 */
	private static SharedPreferences prefs = null;

	
	/**
	 * Synchronized static methods lock on SdkPreferences.class, the same lock initPrefs takes, so
	 * this write is serialized with the lazy open.
	 */
	public synchronized static void setUserAccountType(int userAccountType) {
		if (null == prefs) {
			initPrefs();
		}
		// commit() writes to storage synchronously, which is why a getter called right after this
		// sees the new value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(USER_ACCOUNT_TYPE_KEY, userAccountType);
		editor.commit();
	}

	public synchronized static void setRexLastUpdateTime(long time) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(REX_LAST_UPDATE_TIME_KEY, time);
		editor.commit();
	}

	public synchronized static void setRexDefaultPackageLastPackTime(String time) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY, time);
		editor.commit();
	}

	public synchronized static void setRexDownloading(boolean isDownloading) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(REX_IS_DOWNLOADING_KEY, isDownloading);
		editor.commit();
	}

	/**
	 * Getters are not synchronized. The result is false both when nothing is stored and when the
	 * preferences cannot be opened.
	 */
	public static boolean isRexDownloading() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getBoolean(REX_IS_DOWNLOADING_KEY, false);
		} else {
			return false;
		}
	}

	/**
	 * The result is "" when no time is stored but null when the preferences cannot be opened, so
	 * callers must handle both.
	 */
	public static String getRexDefaultPackageLastPackTime() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(REX_DEFAULT_PACKAGE_LAST_PACK_TIME_KEY, "");
		} else {
			return null;
		}
	}

	/**
	 * Unlike most setters this one is not synchronized, so it can run concurrently with the
	 * synchronized writers.
	 */
	public static void setAppCachePolicy(int value) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(APP_CACHE_POLICY_KEY, value);
		editor.commit();
	}

	public synchronized static void setCmccAuthTime(long seconds) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(CMCC_AUTH_TIME_KEY, seconds);
		editor.commit();
	}

	public synchronized static void setCmccLoginResult(String xmlResult) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CMCC_LOGIN_RESULT_KEY, xmlResult);
		editor.commit();
	}

	public synchronized static void setAutoLoginState(boolean state) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(AUTO_LOGIN_STATE_KEY, state);
		editor.commit();
	}

	/**
	 * A result of 0 means either no stored time or no open preferences; the two cases cannot be
	 * told apart here.
	 */
	public static long getRexLastUpdateTime() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getLong(REX_LAST_UPDATE_TIME_KEY, 0);
		} else {
			return 0;
		}
	}
	
	public synchronized static void setResetUi(int openOrClose){
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(RESET_UI_KEY, openOrClose);
		editor.commit();
	}

	public static void setLastRexProjDirSize(long size) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(LAST_REX_PROJ_DIR_SIZE_KEY, size);
		editor.commit();
	}

	public synchronized static void setSi(String si) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SI_KEY, si);
		editor.commit();
	}

	public synchronized static void setForceShowLogin(boolean isForce) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(FORCE_SHOW_LOGIN_KEY, isForce);
		editor.commit();
	}

	/**
	 * Unlike the other accessors this never calls initPrefs, so it returns null until some other
	 * call has opened the file. The caller must commit the returned editor itself.
	 */
	public static SharedPreferences.Editor getEditor() {
		return null == prefs ? null : prefs.edit();
	}

	public synchronized static void setChannelId(String channelId) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CHANNEL_ID_KEY, channelId);
		editor.commit();
	}

	public static long getCmccAuthTime() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getLong(CMCC_AUTH_TIME_KEY, 0);
		} else {
			return 0;
		}
	}

	public synchronized static void setRexConfigOption(String rexConfigOption) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REX_CONFIG_OPTION_KEY, rexConfigOption);
		editor.commit();
	}

	public static String getCmccLoginResult() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(CMCC_LOGIN_RESULT_KEY, null);
		} else {
			return null;
		}
	}

	public static void setOrient(String orient) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ORIENT_KEY, orient);
		editor.commit();
	}

	public synchronized static void setPackFileMd5(String packFileMd5) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PACK_FILE_MD5_KEY, packFileMd5);
		editor.commit();
	}

	/**
	 * Reads si through getSi, which gives null when it is unset or the file is unavailable, and
	 * leaves the validity rule to TextUtil.isValid.
	 */
	public static boolean isSiValid() {
		return TextUtil.isValid(getSi());
	}

	public static String getSi() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(SI_KEY, null);
		} else {
			return null;
		}
	}

	public synchronized static void setLastLoginUcAccount(String account) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LAST_LOGIN_UC_ACCOUNT_KEY, account);
		editor.commit();
	}

	public static int getAppCachePolicy() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getInt(APP_CACHE_POLICY_KEY, 0);
		} else {
			return 0;
		}
	}

	public synchronized static void setLastLoginGameAccount(String account) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LAST_LOGIN_GAME_ACCOUNT_KEY, account);
		editor.commit();
	}

	public static long getLastRexProjDirSize() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getLong(LAST_REX_PROJ_DIR_SIZE_KEY, 0);
		} else {
			return 0;
		}
	}

	public synchronized static void setSystemConfigFileMd5(
			String systemConfigFileMd5) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SYSTEM_CONFIG_FILE_MD5_KEY, systemConfigFileMd5);
		editor.commit();
	}

	public synchronized static void setVerifyCode(String verifyCode) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(VERIFY_CODE_KEY, verifyCode);
		editor.commit();
	}

	/**
	 * contains() separates a stored size of 0 from no entry, which getLastRexProjDirSize alone
	 * cannot do because both cases return 0.
	 */
	public static boolean hasLastRexProjDirSize() {
		if (null == prefs) {
			initPrefs();
		}
		return null != prefs ? prefs.contains(LAST_REX_PROJ_DIR_SIZE_KEY)
				: false;
	}

	/**
	 * The result is null when no channel id is stored but "" when the preferences cannot be
	 * opened. This is the reverse of the getters that default to "".
	 */
	public static String getChannelId() {
		if (null == prefs) {
			initPrefs();
		}
		return null != prefs ? prefs.getString(CHANNEL_ID_KEY, null) : "";
	}

	public synchronized static void setRexProj(String rexProj) {
		if (null == prefs) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REX_PROJ_KEY, rexProj);
		editor.commit();
	}

	/**
	 * Same rule as getChannelId: null when the key is absent, "" when the file is unavailable.
	 */
	public static String getRexConfigOption() {
		if (null == prefs) {
			initPrefs();
		}
		return null != prefs ? prefs.getString(REX_CONFIG_OPTION_KEY, null)
				: "";
	}

	/**
	 * Lets callers tell a stored orientation apart from the configuration-derived default that
	 * getOrient returns when nothing is stored.
	 */
	public static boolean hasOrient() {
		if (null == prefs) {
			initPrefs();
		}
		return null != prefs ? prefs.contains(ORIENT_KEY) : false;
	}

	/**
	 * When nothing is stored, the default follows the current configuration: portrait gives "P",
	 * anything else gives "L". The default is computed even when a value is stored, so
	 * ContextHolder.context must be set whenever prefs is open. It returns "P" if the preferences
	 * are unavailable.
	 */
	public static String getOrient() {
		if (null == prefs) {
			initPrefs();
		}

		return null != prefs ? prefs.getString(
				ORIENT_KEY,
				ContextHolder.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "P"
						: "L") : "P";
	}

	public static String getPackFileMd5() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(PACK_FILE_MD5_KEY, null);
		} else {
			return null;
		}
	}

	/**
	 * The result is "" when no account is stored and null only when the preferences cannot be
	 * opened.
	 */
	public static String getLastLoginUcAccount() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(LAST_LOGIN_UC_ACCOUNT_KEY, "");
		} else {
			return null;
		}
	}

	public static String getLastLoginGameAccount() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(LAST_LOGIN_GAME_ACCOUNT_KEY, "");
		} else {
			return null;
		}
	}

	/**
	 * The default is true, so auto-login stays on until setAutoLoginState(false) has been stored.
	 */
	public static boolean isAutoLoginState() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getBoolean(AUTO_LOGIN_STATE_KEY, true);
		} else {
			return true;
		}
	}

	public static boolean isForceShowLogin() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getBoolean(FORCE_SHOW_LOGIN_KEY, false);
		} else {
			return false;
		}
	}

	public static String getSystemConfigFileMd5() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs
					.getString(SYSTEM_CONFIG_FILE_MD5_KEY, null);
		} else {
			return null;
		}
	}

	public static String getVerifyCode() {
		if (null == prefs) {
			initPrefs();
		}
		if (null != prefs) {
			return prefs.getString(VERIFY_CODE_KEY, "");
		} else {
			return null;
		}
	}
	
	/**
	 * There is no fallback after initPrefs. This call needs ApplicationHolder to hold a context,
	 * or it throws a NullPointerException. When nothing is stored it returns 0.
	 */
	public static int getResetUi() {
		if (null == prefs) {
			initPrefs();
		}
		return prefs.getInt(RESET_UI_KEY, 0);
	}

	/**
	 * Same requirement as getResetUi. It returns "" when no project is stored.
	 */
	public static String getRexProj() {
		if (null == prefs) {
			initPrefs();
		}
		return prefs.getString(REX_PROJ_KEY, "");
	}

	/**
	 * Re-checks prefs under the class lock, so two racing first calls open the file only once. If
	 * ApplicationHolder has no context yet, prefs stays null and the next accessor tries again.
	 */
	private synchronized static void initPrefs() {
		if (null == prefs && null != ApplicationHolder.getContext()) {
			prefs = ApplicationHolder.getContext().getSharedPreferences(PREF_FILE_NAME,
					Context.MODE_PRIVATE);
		}
	}

}
