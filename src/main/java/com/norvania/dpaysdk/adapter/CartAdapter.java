/*
 * List adapter over the current user's cart in DPayGoodsCache. The cart is looked up by
 * DPayManager's user id on every count or item access. Each row shows the name, unit price and
 * quantity. Its minus, plus and delete buttons change the shared goods entry directly and report
 * each change to the optional CartListener. Items of type 2 hide the quantity controls and show
 * the defaultNum view instead.
 */
package com.norvania.dpaysdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;

public class CartAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	DPayGoodsCache cart;// 购物车
	Context context;
	/**
	 * Optional. Every change path checks it for null before calling it.
	 */
	CartListener listener;// 更新购物车监听器

	public CartAdapter(Context cxt) {
		this.context = cxt;
		// The user id is not fixed here but read on each call, so the adapter follows whichever
		// user is current.
		this.cart = DPayGoodsCache.getInstance();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Runs on every getView, so the click listeners are replaced on each bind. The closures
	 * capture the given position and details, which must belong to the row being bound.
	 */
	private void bindView(final int position, final CartViewHolder holder,
			final DPayGoodsDetails details) {
		holder.name.setText(details.name);
		// Two decimals, e.g. a price of 3.5 shows as 单价：3.50.
		holder.info.setText(String.format("单价：%1$.2f", details.getPrice()));
		holder.countInput.setText(details.count + "");
		// Both branches set all four views because a recycled row keeps the visibility of the item
		// it last showed.
		if (details.type == 2) {
			holder.minusButton.setVisibility(View.GONE);
			holder.plusButton.setVisibility(View.GONE);
			holder.countInput.setVisibility(View.GONE);
			holder.defaultNum.setVisibility(View.VISIBLE);
		} else {
			holder.minusButton.setVisibility(View.VISIBLE);
			holder.plusButton.setVisibility(View.VISIBLE);
			holder.countInput.setVisibility(View.VISIBLE);
			holder.defaultNum.setVisibility(View.GONE);
		}
		// 减少数量
		holder.minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below 1. At 1 the click only rewrites the text and still
				// notifies the listener.
				if (details.count > 1) {
					details.count--;
				}
				holder.countInput.setText(details.count + "");
				if (listener != null) {
					listener.onGoodsChanged(details);
				}

			}
		});
		// 增加数量
		holder.plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 999999 the click shows a message and changes nothing. Otherwise the count
				// rises by one, e.g. 4 becomes 5.
				if (details.count == 999999) {
					Toast.makeText(context,
							ResourceUtil.getString("dpay_max_number"),
							Toast.LENGTH_SHORT).show();
				} else {
					details.count++;
					holder.countInput.setText(details.count + "");
					if (listener != null) {
						listener.onGoodsChanged(details);
					}
				}
			}
		});
		// 删除按钮
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The positive button is labelled cancel and only dismisses. Deletion runs from
				// the negative, confirm-labelled button.
				new AlertDialog.Builder(context)
						.setMessage(
								ResourceUtil.getString("dpay_confirm_delete"))
						.setPositiveButton(
								ResourceUtil.getString("dpay_cancel"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton(
								ResourceUtil.getString("dpay_confirm"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// Removes the item at the position captured at bind time
										// from the current user's list. The listener still
										// receives the removed details, and notifyDataSetChanged
										// redraws the list so later rows shift up.
										cart.removeGoods(
												DPayManager.getUserId(),
												position);
										if (listener != null) {
											listener.onGoodsChanged(details);
										}
										notifyDataSetChanged();
									}

								}).create().show();
			}
		});
	}

	/**
	 * 获取商品
	 * 
	 * @param position 位置
	 * @return 商品明细，位置无效时为null
	 */
	public DPayGoodsDetails getGoods(int position) {
		// With 3 items, positions 0 to 2 return goods, while 3 or -1 return null.
		if (position < 0 || position >= getCount()) {
			return null;
		} else {
			return (DPayGoodsDetails) cart.getGoodsListByKey(
					DPayManager.getUserId()).get(position);
		}
	}

	public void setListener(CartListener l) {
		this.listener = l;
	}

	@Override
	public int getCount() {
		return cart.getGoodsListByKey(DPayManager.getUserId()).size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	@Override
	public long getItemId(int position) {
		DPayGoodsDetails details = getGoods(position);
		// The goods id, or 0 for an out-of-range position.
		return details != null ? details.id : 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		CartViewHolder holder;
		// New rows are inflated and tagged with a holder, and recycled rows reuse that tag.
		if (v == null) {
			v = inflater.inflate(
					ResourceUtil.getLayoutId("dpay_shopping_cart_item"),
					parent, false);
			holder = createViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (CartViewHolder) v.getTag();
		}
		bindView(position, holder, getGoods(position));
		return v;
	}

	private CartViewHolder createViewHolder(View view) {
		CartViewHolder holder = new CartViewHolder();
		holder.name = (TextView) view.findViewById(ResourceUtil
				.getIdId("dpay_goods_name"));
		holder.info = (TextView) view.findViewById(ResourceUtil
				.getIdId("dpay_tv_purchase_info"));
		holder.countInput = (EditText) view.findViewById(ResourceUtil
				.getIdId("dpay_goods_number"));
		holder.deleteButton = (ImageButton) view.findViewById(ResourceUtil
				.getIdId("dpay_btn_trash"));
		holder.minusButton = (ImageButton) view.findViewById(ResourceUtil
				.getIdId("dpay_narrow"));
		holder.plusButton = (ImageButton) view.findViewById(ResourceUtil
				.getIdId("dpay_enlarge"));
		holder.defaultNum = (TextView) view.findViewById(ResourceUtil
				.getIdId("dpay_default_num"));
		return holder;
	}

}
