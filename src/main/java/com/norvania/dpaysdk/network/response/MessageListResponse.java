/*
 * Turns a successful message-list reply into DPayMessage objects, each with an id, title and
 * content, plus a total count. The list is rebuilt on every parseResponse call and stays empty
 * unless the result code is SUCCESS.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayMessage;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends BaseResponse {

    private ArrayList messages;

    public MessageListResponse(RawResponse raw) {
        super(raw);
    }

    public ArrayList getMessages() {
        return messages;
    }

    /**
     * Taken from the root "total" key, so it is independent of how many messages the array holds.
     */
    int total;

    @Override
    void parseResponse(String json) {
        // Set before the success check so getMessages returns an empty list, not null, for failed
        // replies.
        messages = new ArrayList();
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject rootObject = new JSONObject(json);
                total = JsonUtils.getInt(rootObject, "total", 0);
                // getJSONArray throws when "list" is missing; the catch keeps total and any
                // messages already added.
                JSONArray array = rootObject.getJSONArray("list");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DPayMessage message = new DPayMessage();
                    message.id = JsonUtils.getInt(item, "mes_id", 0);
                    message.title = JsonUtils.getString(item, "mes_title", "");
                    message.content = JsonUtils.getString(item, "mes_content", "");
                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTotal() {
        return total;
    }
}
