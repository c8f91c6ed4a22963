/*
 * Parses the reply to a purchase request. On success it reads the amount, user ID, status, six
 * point totals, an "extra" string and the bought goods from "pinfo". On GOODS_NOT_EXIST or
 * GOODS_PURCHASED it reads only the offending goods ID into errorPid. The key given to the
 * constructor is stored after BaseResponse has already parsed the body, so parseResponse cannot
 * use it; getKey just echoes it.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
　* @ClassName: GoodsPurchaseResponse 回复购买请求
 */
public class GoodsPurchaseResponse extends BaseResponse {

    /**
     * Raw list of DPayGoods. It is null only when the decoded body was empty; otherwise it is at
     * least an empty list.
     */
    private ArrayList goods;
    
    private float amount;

    private int userId;
    
    private int status;
    
    /**出错的商品ID*/
    private String errorPid;

    //用户总消耗点数
    private float consumeTotal;
   
   //用户总充值点数
    private float rechargeTotal;
    
     //用户总奖值点数
    private float presentTotal;

     //本应用奖值点数
    private float officePresent;

    /**本应用消耗点数*/
    private float officeConsume;

    /**本应用充值点数*/
    private float officeRecharge;

    /**
     * Caller-supplied value returned by getKey. It does not come from the reply.
     */
    private String key;

    private String extra;

    public GoodsPurchaseResponse(RawResponse rawResponse, String key) {
        super(rawResponse);
        this.key=key;
    }

    public float getAmount() { return amount; }

    @Override
    void parseResponse(String responseBody) {
        // Allocated before the code check, so error replies still return an empty list.
        goods = new ArrayList<DPayGoods>();

        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);

                amount = JsonUtils.getFloat(jsonObject, "amount", 0.0f);
                userId = JsonUtils.getInt(jsonObject, "uin", 0);
                // status is given 0 as its default here, whereas GoodsOrderResponse uses -1.
                status = JsonUtils.getInt(jsonObject, "status", 0);
                consumeTotal = JsonUtils.getFloat(jsonObject, "consume_total", 0.0f);
                rechargeTotal = JsonUtils.getFloat(jsonObject, "recharge_total", 0.0f);
                presentTotal = JsonUtils.getFloat(jsonObject, "present_total", 0.0f);
                officePresent = JsonUtils.getFloat(jsonObject, "office_present", 0.0f);
                officeConsume = JsonUtils.getFloat(jsonObject, "office_consume", 0.0f);
                officeRecharge = JsonUtils.getFloat(jsonObject, "office_recharge", 0.0f);

                // extra and all the scalar fields are read before "pinfo", so if that array is
                // missing they are kept while goods stays empty.
                extra= JsonUtils.getString(jsonObject,"extra","");
                
                JSONArray json = jsonObject.getJSONArray("pinfo");
                int length = json.length();
                for(int i = 0; i < length; i++){
                    JSONObject jsonItem = json.getJSONObject(i);
                    
                    DPayGoods item = new DPayGoods();
                    item.id = JsonUtils.getInt(jsonItem, "pid", 0);
                    item.count = JsonUtils.getInt(jsonItem, "num", 0);
                    goods.add(item);
                }
            }else if(header.resultCode == ErrorCode.GOODS_NOT_EXIST
                    || header.resultCode == ErrorCode.GOODS_PURCHASED) {

                // Only GOODS_NOT_EXIST and GOODS_PURCHASED reach this branch, and their body
                // carries "error_pid". Every other failure code leaves errorPid null.
                JSONObject jsonObject = new JSONObject(responseBody);
                // Read as a string, even though goods IDs inside "pinfo" are read as ints from
                // "pid".
                errorPid = JsonUtils.getString(jsonObject, "error_pid", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList getGoods() { return this.goods; }

    public int getStatus(){
        return status;
    }

    public String getKey() {
        return key;
    }

    public String getExtra() {
        return extra;
    }

    /**用户总消耗*/
    public float getConsumeTotal() {
        return consumeTotal;
    }

    /**用户总充值*/
    public float getRechargeTotal() {
        return rechargeTotal;
    }

    /**用户总奖值*/
    public float getPresentTotal() {
        return presentTotal;
    }

    /**本应用奖值*/
    public float getOfficePresent() {
        return officePresent;
    }

    /**本应用总消费*/
    public float getOfficeConsume() {
        return officeConsume;
    }

    /**本应用总充值*/
    public float getOfficeRecharge() {
        return officeRecharge;
    }
    
    /**返回错误信息的商品ID*/
    public String getErrorPid() {
        return errorPid;
    }
}
