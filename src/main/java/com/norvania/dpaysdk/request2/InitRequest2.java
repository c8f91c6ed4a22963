/*
 * Builds the command 1 request under mode 0, so the outer JSON is only Base64-encoded. That outer
 * object carries the session's RSA modulus, key and IV, plus a data field. The data field holds
 * the device fields and app details, TripleDes-encrypted and Base64-encoded on their own.
 */
package com.norvania.dpaysdk.request2;

import android.util.Base64;

import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.crypto.TripleDesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest2 extends BaseRequest {

    public InitRequest2() {
        command = 1;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("publickey", appConfig.getRsaModulus());
            baseData.put("sign", appConfig.getSessionKey());
            baseData.put("interference", appConfig.getSessionIv());

            // super.buildBaseJson is called directly because this class overrides buildBaseJson to
            // return an empty object, which keeps the device fields out of the plain outer JSON.
            JSONObject data2 = super.buildBaseJson();
            data2.put("app_key", DPayUserSession.getAppKey());
            data2.put("imsi", deviceInfo.getUniqueId());
            data2.put("country", deviceInfo.getCountry2());
            data2.put("language", deviceInfo.getLanguage2());
            data2.put("channel", DPayUserSession.getChannel());

            // 数据加密
            byte[] data3 = TripleDesCipher.encrypt(data2.toString().getBytes());
            // This inner Base64 turns the ciphertext into a string for the JSON field; toPacket
            // then Base64-encodes the whole outer text again.
            String data4 = new String(Base64.encode(data3, Base64.NO_WRAP));
            baseData.put("data", data4);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }

    @Override
    protected JSONObject buildBaseJson() {
        return new JSONObject();
    }

    @Override
    protected byte getEncryptType() {
        return 0;
    }
}
