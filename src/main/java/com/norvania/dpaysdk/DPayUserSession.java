/*
 * Holds the SDK's per-process session state in one lazily built instance: app id, key and channel,
 * app details, the signed-in user, device and phone ids, saved login data and per-session
 * encryption keys. On construction, init loads these in a fixed order from a properties file on
 * external storage, the "payment" SharedPreferences and manifest meta-data, then creates fresh
 * session keys. Account and password are written to the properties file first and fall back to
 * SharedPreferences when that write fails; reads prefer the file whenever it holds the key. The
 * getters for app id, key and channel throw their checked exception unwrapped through rethrow when
 * the value is missing.
 */
package com.norvania.dpaysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.norvania.dpaysdk.crypto.RsaCipher;
import com.norvania.dpaysdk.crypto.TripleDesCipher;
import com.norvania.dpaysdk.entity.DPayAccountInfo;
import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.net.DeviceUtils;
import com.norvania.dpaysdk.utils.PhoneUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

public final class DPayUserSession {
    /**
     * A fixed path on external storage, so every process using this class reads and writes the
     * same file, apart from this app's private preferences.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + ".DJGame" + File.separator;
    public static final String propertiesFile = baseDir + "DJGame.properties";
    private static DPayUserSession instance;
    /**
     * -1 means not set. init loads the channel from meta-data only while it is still -1, so a
     * value given through setChannel before the first getInstance wins.
     */
    private static Integer channel = -1;
    /**
     * Static so the host can set it before the instance exists; init loads it from meta-data only
     * when it is still empty.
     */
    private static String appId = null;
    private static String appKey = null;
    private DPayAppDetail appDetail;
    private DPayAccountInfo accountInfo;
    private DPayUser user;
    private String phoneId;
    private String deviceId;
    private String sessionKey;
    private String sessionIv;
    private String rsaModulus;
    private String account;
    private boolean autoLogin;
    private int lastMessageId;
    /**
     * Assigned by loadProperties and never null afterwards; when the file cannot be read it stays
     * empty or partly loaded.
     */
    private Properties properties;

    private DPayUserSession() {
        this.user = new DPayUser();
        this.accountInfo = new DPayAccountInfo();
        this.init();
    }

    /**
     * A missing "app_info" entry passes null to DPayAppDetail; isAppDetailLoaded tells whether
     * usable details came out of it.
     */
    private DPayAppDetail loadAppDetail() {
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        String appJsonStr = settings.getString("app_info", null);
        return new DPayAppDetail(appJsonStr);
    }

    private int loadLastMessageId() {
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        int lastMessageId = settings.getInt("message_app_last_id", 0);
        return lastMessageId;
    }

    /**
     * Reads "u" from the properties file when the file has it, otherwise from SharedPreferences;
     * an account absent from both gives null.
     */
    private String loadAccount() {
        Context context = DPayManager.getApplicationContext();
        String account = null;
        if (properties != null && properties.containsKey("u")) {
            account = properties.getProperty("u", "");
        } else {
            SharedPreferences settings = context
                    .getSharedPreferences("payment", Context.MODE_PRIVATE);
            account = settings.getString("u", null);
        }
        return account;
    }

    /**
     * Tries the stored "phone_id" first, then DeviceUtils.getDeviceId2, then a random UUID. The
     * first non-empty value found is saved, so later runs reuse it.
     */
    private String loadPhoneId() {
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        String phoneId = settings.getString("phone_id", "");
        if (TextUtils.isEmpty(phoneId)) {
            phoneId = DeviceUtils.getDeviceId2(context);
            if (TextUtils.isEmpty(phoneId)) {
                phoneId = UUID.randomUUID().toString();
            }
            savePhoneId(phoneId);
        }
        return phoneId;
    }

    private boolean loadAutoLogin() {
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        // Auto-login defaults to true when it has never been set.
        boolean autoLogin = settings.getBoolean("is_auto_login", true);
        return autoLogin;
    }

    public static synchronized DPayUserSession getInstance() {
        if (instance == null) {
            instance = new DPayUserSession();
        }
        return instance;
    }

    public static void setChannel(Integer i) {
        channel = i;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * An empty app id throws a checked Exception, which escapes unwrapped through rethrow even
     * though the method declares none.
     */
    public static String getAppId() {
        try {
            if (TextUtils.isEmpty(appId)) {
                throw new Exception("应用的app_id不可为空！");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        return appId;
    }

    /**
     * Only null is rejected here; the unset marker -1 passes through.
     */
    public static Integer getChannel() {
        try {
            if (channel == null) {
                throw new Exception("应用的渠道不可为空！");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        return channel;
    }

    private boolean savePhoneId(String phoneId) {
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        boolean result = settings.edit()
                .putString("phone_id", phoneId).commit();
        return result;
    }

    public static String getAppKey() {
        try {
            if (TextUtils.isEmpty(appKey)) {
                throw new Exception("应用的app_key不可为空！");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        return appKey;
    }

    /**
     * Order matters here. Properties must be loaded before loadAccount reads "u", and the RSA
     * modulus must be assigned before generateSessionKeys encrypts with it.
     */
    private void init() {
        loadProperties();
        if (TextUtils.isEmpty(appId)) {
            appId = loadAppId();
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = loadAppKey();
        }
        if (channel == -1) {
            channel = loadChannel();
        }
        this.deviceId = "00000000000000000000000000000000";
        this.appDetail = loadAppDetail();
        this.lastMessageId = loadLastMessageId();
        // setRsaModulus can replace this value later. Keys already generated stay encrypted with
        // the earlier modulus until generateSessionKeys runs again.
        this.rsaModulus = "D2FFD013976967292412A36501AC1911387920116A540BBB3DAB1843C9EFA42B4856E9651A33287C4232286F63E770E744F95C5DDC443EF0344EE6E2E14FBC3B";
        this.account = loadAccount();
        this.phoneId = loadPhoneId();
        this.autoLogin = loadAutoLogin();
        this.resetUser();
        this.generateSessionKeys();
    }

    /**
     * A missing file is created empty, so later saveProperties calls can succeed, since they only
     * write to a file that exists. Read errors are printed and leave the properties empty or
     * partly loaded.
     */
    private void loadProperties() {
        File file = new File(propertiesFile);
        properties = new Properties();
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                properties.load(fis);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String loadAppId() {
        return PhoneUtils.getMetaData(DPayManager.getApplicationContext(), "dpay_app_id");
    }

    /**
     * An empty or missing "dpay_channel" gives -1; a value that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private Integer loadChannel() {
        Integer channal = -1;
        String channelStr = PhoneUtils.getMetaData(DPayManager.getApplicationContext(), "dpay_channel");
        if (!TextUtils.isEmpty(channelStr)) {
            channal = Integer.parseInt(channelStr);
        }
        return channal;
    }

    private String loadAppKey() {
        return PhoneUtils.getMetaData(DPayManager.getApplicationContext(), "dpay_app_key");
    }

    /**
     * Kept in memory and committed to SharedPreferences, so the value survives a restart.
     */
    public void setLastMessageId(int lastMessageId) {
        this.lastMessageId = lastMessageId;
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        settings.edit().putInt("message_app_last_id", lastMessageId).commit();
    }

    /**
     * Details without an app name store null under "app_info", so the next load builds
     * DPayAppDetail from null.
     */
    public void setAppDetail(DPayAppDetail appDetail) {
        this.appDetail = appDetail;
        String appJsonStr = null;

        if (isAppDetailLoaded()) {
            appJsonStr = this.appDetail.toJsonString(false);
        }
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        settings.edit().putString("app_info", appJsonStr).commit();
    }

    /**
     * The in-memory account changes even when both writes fail. Returns true when either the
     * properties file write or the SharedPreferences commit succeeds.
     */
    public boolean setAccount(String account) {
        this.account = account;
        boolean result = false;
        if (properties != null) {
            properties.put("u", this.account);
            result = saveProperties();
        }
        if (!result) {
            Context context = DPayManager.getApplicationContext();
            SharedPreferences settings = context
                    .getSharedPreferences("payment", Context.MODE_PRIVATE);
            result = settings.edit()
                    .putString("u", this.account).commit();
        }
        return result;
    }

    public boolean setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        Context context = DPayManager.getApplicationContext();
        SharedPreferences settings = context
                .getSharedPreferences("payment", Context.MODE_PRIVATE);
        boolean result = settings.edit()
                .putBoolean("is_auto_login", this.autoLogin).commit();
        return result;
    }

    /**
     * Returns false without writing when the file does not exist, which sends setAccount and
     * setPassword to their SharedPreferences fallback.
     */
    boolean saveProperties() {
        File file = new File(propertiesFile);
        if (file.exists()) {
            try {
                FileOutputStream fout = new FileOutputStream(file);
                properties.store(fout, null);
                fout.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The value is stored exactly as given. quickLogin decodes it as Base64 before use, so a value
     * saved here must be in that form for quick login to work.
     */
    public boolean setPassword(String password) {
        boolean result = false;
        if (properties != null) {
            properties.put("p", password);
            result = saveProperties();
        }
        if (!result) {
            Context context = DPayManager.getApplicationContext();
            SharedPreferences settings = context
                    .getSharedPreferences("payment", Context.MODE_PRIVATE);
            result = settings.edit()
                    .putString("p", password).commit();
        }
        return result;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Read again on every call, not cached, preferring the properties file when it holds "p";
     * defaults to an empty string.
     */
    public String getPassword() {
        String password = "";
        if (properties != null && properties.containsKey("p")) {
            password = properties.getProperty("p", "");
        } else {
            Context context = DPayManager.getApplicationContext();
            SharedPreferences settings = context
                    .getSharedPreferences("payment", Context.MODE_PRIVATE);
            password = settings.getString("p", "");
        }
        return password;
    }

    /**
     * Reloads, and if needed regenerates and saves, the phone id only while the field is null.
     */
    public String getPhoneId() {
        if (phoneId == null) {
            phoneId = loadPhoneId();
        }
        return phoneId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRsaModulus(String rsaModulus) {
        this.rsaModulus = rsaModulus;
    }

    public DPayAppDetail getAppDetail() {
        return appDetail;
    }

    public boolean isAppDetailLoaded() {
        return appDetail != null && !TextUtils.isEmpty(appDetail.getAppName());
    }

    public int getLastMessageId() {
        return lastMessageId;
    }

    /**
     * An empty device id falls back to the same default that init assigns.
     */
    public String getDeviceId() {
        return TextUtils.isEmpty(deviceId) ? "00000000000000000000000000000000"
                : deviceId;
    }

    public String getRsaModulus() {
        return rsaModulus;
    }

    /**
     * Makes a random 24-character key and 8-character IV and installs their raw bytes in
     * TripleDesCipher. It then replaces both fields with RSA-encrypted, unwrapped Base64 text. The
     * cipher keeps the plain values, while getSessionKey and getSessionIv return only the
     * encrypted text. A field whose encryption throws keeps its plain value, and the exception is
     * only printed.
     */
    public synchronized void generateSessionKeys() {
        sessionKey = DeviceUtils.randomAlphanumeric(24);
        sessionIv = DeviceUtils.randomAlphanumeric(8);

        TripleDesCipher.setKey(sessionKey.getBytes());
        TripleDesCipher.setIv(sessionIv.getBytes());

        try {
            byte[] keyCrypted = RsaCipher.encrypt(sessionKey.getBytes(),
                    rsaModulus, "10001");
            sessionKey = new String(Base64.encode(keyCrypted, Base64.NO_WRAP));
            byte[] ivCrypted = RsaCipher.encrypt(sessionIv.getBytes(),
                    rsaModulus, "10001");
            sessionIv = new String(Base64.encode(ivCrypted, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionIv() {
        return sessionIv;
    }

    /**
     * Replaces the user with a fresh DPayUser, so getAccountInfo then reports that new object's
     * userName.
     */
    public void resetUser() {
        user = new DPayUser();
    }

    public DPayUser getUser() {
        return user;
    }

    public DPayAccountInfo getAccountInfo() {
        // The account is the signed-in user's name; the currency that balances are counted in is the app's.
        accountInfo.account = user.userName;
        accountInfo.currency = appDetail == null ? null : appDetail.getCurrencyName();
        // The same DPayAccountInfo instance is refreshed and returned on every call, so an earlier
        // reference sees the new values.
        return accountInfo;
    }

    /**
     * Builds "P", then a yyyyMMddHHmmss timestamp, the app id and user id each left-padded with
     * zeros to at least six characters, and six random digits. Example: app id "123" and user id
     * 45 give P, 14 digits, "000123", "000045" and 6 digits. Ids longer than six characters are
     * kept whole.
     */
    public synchronized String generateOrderId() {
        String orderId = "P";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date());
        orderId += date;

        int len = appId.length();
        // Adds 6 minus len zeros when len is below 6 and none otherwise; with len 3 the loop runs
        // for i = -3, -2 and -1, adding three zeros.
        for (int i = len - 6; i < 0; i++) {
            orderId += "0";
        }
        orderId += appId;

        String userId = Integer.toString(user.id);
        len = userId.length();
        for (int i = len - 6; i < 0; i++) {
            orderId += "0";
        }
        orderId += userId;
        orderId += DeviceUtils.randomDigits(6);
        return orderId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
