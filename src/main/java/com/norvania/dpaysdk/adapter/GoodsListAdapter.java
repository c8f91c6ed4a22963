/*
 * List adapter for mall goods. It uses the list passed in, or a new empty list for null, and keeps
 * that reference rather than copying it. Each row is recycled through a GoodsViewHolder stored in
 * its tag. getView first resets the image to the default drawable, then binds the name, the price
 * with the app's currency name, and a remote image when one is set.
 */
package com.norvania.dpaysdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.utils.image.ImageLoader;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Raw list whose elements must be DPayGoodsDetails, since getGoods casts each one.
     */
    protected ArrayList goodsList = null;

    public GoodsListAdapter(Context context, ArrayList goods) {
        if (goods == null) {
            this.goodsList = new ArrayList();
        } else {
            this.goodsList = goods;
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 数据填充
     */
    private void bindView(int position, GoodsViewHolder holder) {
        DPayGoodsDetails goods = getGoods(position);
        holder.name.setText(goods.name);
        // Two decimals followed directly by the currency name, e.g. 12 with a currency named coins
        // gives 12.00coins.
        holder.price.setText(String.format("%1$.2f%2$s", goods.getPrice(), DPayManager.getAppDetail().getCurrencyName()));
        // Without an image, the default drawable set in getView stays.
        if (!TextUtils.isEmpty(goods.image)) {
            ImageLoader.displayImage(goods.image, holder.image);
        }
    }

    public DPayGoodsDetails getGoods(int position) {
        // Callers must pass a position below getCount, since ArrayList.get throws otherwise.
        return (DPayGoodsDetails) goodsList.get(position);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return getGoods(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list order changes.
        return i;
    }

    private GoodsViewHolder createViewHolder(View view) {
        GoodsViewHolder holder = new GoodsViewHolder();
        holder.image = (ImageView) view.findViewById(ResourceUtil.getIdId("dpay_goods_image"));
        holder.name = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_goods_name"));
        holder.price = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_discount_price"));
        return holder;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // View holder模式
        GoodsViewHolder holder;
        if (v == null) {
            v = inflater.inflate(ResourceUtil.getLayoutId("dpay_goods_list_item"), parent, false);
            holder = createViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (GoodsViewHolder) v.getTag();
        }
        // 先显示默认图片
        holder.image.setImageDrawable(ResourceUtil.getDrawable("dpay_default_image"));
        bindView(position, holder);
        return v;
    }
}
