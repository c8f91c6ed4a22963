/*
 * Base for request packets: the constructor fetches the session and device objects, draws a random
 * sequence and fixes version 6, and each subclass constructor then sets its command. toPacket gets
 * the common device fields from buildBaseJson and passes them to serialize, which subclasses
 * override to add their own keys before calling up. It then transforms the JSON text by the mode
 * from getEncryptType and Base64-encodes the result.
 */
package com.norvania.dpaysdk.request2;

import android.os.Build;
import android.util.Base64;

import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.DeviceInfo;
import com.norvania.dpaysdk.crypto.RsaCipher;
import com.norvania.dpaysdk.crypto.TripleDesCipher;
import com.norvania.dpaysdk.net.DeviceUtils;
import com.norvania.dpaysdk.utils.GzipUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    public static final String TAG = BaseRequest.class.getSimpleName();

    public short sequence;
    public short command;
    public short version;
    public byte encryptType = 0;
    public byte[] header = new byte[21];

    protected DPayUserSession appConfig;
    protected DeviceInfo deviceInfo;

    public BaseRequest() {
        appConfig = DPayUserSession.getInstance();
        deviceInfo = DeviceInfo.getInstance();

        // getEncryptType runs here before any subclass constructor body, so an override must not
        // read subclass fields; the overrides shown return constants.
        encryptType = getEncryptType();
        sequence = DeviceUtils.randomShort();
        version = 6;
    }

    /**
     * Modes 2 to 4 wrap any failure in IllegalStateException, so toPacket throws instead of
     * returning plain bytes. Mode 1 keeps the uncompressed bytes if gzip fails, and a mode outside
     * 0 to 4 matches no case and returns them unchanged.
     */
    private byte[] encrypt(String jsonData) {
        byte[] data = jsonData.getBytes();
        switch (getEncryptType()) {
            // 不加密
            case 0:
                break;

            // 压缩
            case 1:
                try {
                    data = GzipUtils.compress(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            // 加密
            case 2:
                try {
                    data = TripleDesCipher.encrypt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
                break;

            // 压缩后加密
            case 3:
                try {
                    // Gzip runs before encryption because ciphertext would not shrink under
                    // compression.
                    data = TripleDesCipher.encrypt(GzipUtils.compress(data));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
                break;

            // RSA 加密，公钥指数为 "10001"
            case 4:
                try {
                    data = RsaCipher.encrypt(data, appConfig.getRsaModulus(), "10001");
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
                break;
        }

        return data;
    }

    protected String serialize(JSONObject baseData) {
        return baseData.toString();
    }

    /**
     * InitRequest2 replaces this with an empty object, so not every packet carries these fields
     * directly. If a put throws, the exception is printed and the partly filled object is still
     * returned.
     */
    protected JSONObject buildBaseJson() {
        JSONObject baseData = null;
        try {
            baseData = new JSONObject();
            baseData.put("appid", DPayUserSession.getAppId());
            baseData.put("IMEI", deviceInfo.getDeviceId());
            baseData.put("os", 1);
            baseData.put("model", Build.MODEL);
            baseData.put("version", Build.VERSION.RELEASE);
            baseData.put("network", deviceInfo.getNetworkType());

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseData;
    }

    /**
     * For a LoginRequest under default mode 2, the device fields plus uname and upwd become JSON
     * text, that text is TripleDes-encrypted, and the ciphertext is Base64-encoded with NO_WRAP so
     * it has no line breaks.
     */
    public byte[] toPacket() {
        String jsonData = serialize(buildBaseJson());
        return Base64.encode(encrypt(jsonData), Base64.NO_WRAP);
    }

    protected byte getEncryptType() {
        return 2;
    }
}
