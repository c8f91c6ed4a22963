package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailResponse extends BaseResponse {

    /**
     * Stays null when the reply is not a success, when the decoded body is empty, or when the body
     * cannot be parsed as JSON.
     */
    private DPayAppDetail appDetail;
    
    public AppDetailResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    @Override
    void parseResponse(String responseBody) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);

                int appId = JsonUtils.getInt(jsonObject, "app_id", 0);
                String appName = JsonUtils.getString(jsonObject, "app_name", "");
                String versionName = JsonUtils.getString(jsonObject, "version_name", "");
                String smallIcon = JsonUtils.getString(jsonObject, "small_icon", "");
                String bigIcon = JsonUtils.getString(jsonObject, "big_icon", "");
                String appCopyRight = JsonUtils.getString(jsonObject, "app_copyright", "");
                int currencyType = JsonUtils.getInt(jsonObject, "currency_type", 0);
                String currencyName = JsonUtils.getString(jsonObject, "currency_name", "");
                String currencyUnit = JsonUtils.getString(jsonObject, "currency_unit", "");
                float currencyProportion = JsonUtils.getFloat(jsonObject, "currency_proportion", 0.0f);

                // The object is created only after all ten values are read, so a JSONException
                // thrown earlier leaves appDetail null rather than half filled.
                appDetail = new DPayAppDetail(appId, appName, versionName, smallIcon, bigIcon, appCopyRight, currencyType,
                        currencyName, currencyUnit, currencyProportion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DPayAppDetail getAppDetail() {
        return appDetail;
    }
}
