/*
 * Builds the command 15 request, adding an integer uin and the content and contact strings to the
 * common device fields. A null string leaves its key out, since JSONObject.put with a null value
 * removes the mapping.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends BaseRequest {
    private int uin;
    private String content;
    private String contact;

    public FeedbackRequest(int uin, String content, String contact) {
        this.uin = uin;
        this.content = content;
        this.contact = contact;
        command = 15;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uin", uin);
            baseData.put("content", content);
            baseData.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
