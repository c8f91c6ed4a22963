/*
 * Shows a paged grid of goods filtered by consumption type and category, under a greeting and
 * balance header. register() reads both filters from the page arguments. When either one differs,
 * loadGoods() empties the list and fetches from page 1, while a pull to refresh fetches the next
 * page into the same list. Each non-empty successful page is appended and moves the page counter
 * forward. Tapping a goods opens it in GoodsDetailPage.
 */
package com.norvania.dpaysdk.activities.mall;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.adapter.GoodsListAdapter;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsListResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshBase;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

public class GoodsListPage extends CartEntryPage {

	private TextView helloView;
	private TextView balanceView;
	PullToRefreshGridView refreshView;
	private GridView gridView;

	/**
	 * Created in bindViews and handed to the adapter; pages are appended to it, and loadGoods()
	 * clears it in place.
	 */
	ArrayList goodsList;
	GoodsListAdapter goodsAdapter;
	String consumptionType;
	int categoryId;
	/**
	 * Last first-visible position reported by the scroll listener, restored after the column count
	 * changes.
	 */
	int firstVisibleItem;

	public GoodsListPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(ResourceUtil.getLayoutId("dpay_goods_list"), null);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		helloView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_hello"));
		balanceView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_tv_balance"));
		refreshView = (PullToRefreshGridView) rootView.findViewById(ResourceUtil.getIdId("dpay_gridview"));
		gridView = (GridView) refreshView.j();
		// The column count follows orientation: one column in portrait and two in any other
		// orientation.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(1);
		} else {
			gridView.setNumColumns(2);
		}
		// A ColorDrawable of 0 is fully transparent, so selected cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				GoodsListPage.this.firstVisibleItem = firstVisibleItem;
			}
		});

		goodsList = new ArrayList();
		goodsAdapter = new GoodsListAdapter(getActivity(), goodsList);
		gridView.setAdapter(goodsAdapter);
		refreshView.setOnRefreshListener(new PullToRefreshBase.d() {

			@Override
			public void a() {
				// A refresh asks for the current page counter, that is, the next page, rather than
				// restarting. loader3 is set by loadGoods().
				loader3.executeTask(null, false);
			}
		});

		((GridView) refreshView.j()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DPayGoodsDetails o = goodsAdapter.getGoods(position);
				Bundle b = new Bundle();
				b.putParcelable("extra_goods", o);

				// A new GoodsDetailPage is made current only when handleCommand with that page's
				// name returns false.
				if (!getPageManager().handleCommand(
						GoodsDetailPage.class.getSimpleName(), b)) {
					GoodsDetailPage page = new GoodsDetailPage(getActivity());
					page.setArguments(b);
					getPageManager().setCurrentPage(page);
				}

			}
		});
	}

	private void showHeader(final String hello, String balanceText,
			View.OnClickListener balanceOnClickListener) {
		helloView.setText(hello);
		balanceView.setText(Html.fromHtml(balanceText));
		balanceView.setOnClickListener(balanceOnClickListener);
	}

	/**
	 * Next page to request, starting at 1, advanced only when a page returns goods.
	 */
	int page = 1;
	PageCallbackGuard loader3;
	private PageRequestCallback loaderCallback = new PageRequestCallback(this) {

		@Override
		public Object call(Object... params) {
			// Asks for 20 items per page for the current type, category and page counter.
			return PayApiFacade.requestGoodsList(consumptionType, categoryId, page, 20);
		}

		@Override
		public void onResult(String tag, Object result, boolean canceled) {
			if (!canceled) {
				GoodsListResponse r = (GoodsListResponse) result;
				if (r.getResultCode() == ErrorCode.SUCCESS) {
					ArrayList gds = r.getGoodsDetails();
					// Example: after pages 1 and 2 return goods, page is 3. An empty page 3 shows
					// the no-more message and leaves page at 3, so a later pull asks for it again.
					if (gds.size() > 0) {
						page++;
						goodsList.addAll(gds);
						goodsAdapter.notifyDataSetChanged();
					} else {
						showInfo("dpay_goods_list_not_more");
					}
				} else {
					showInfo("dpay_goods_list_error");
				}
			}
			// l() is called after every result, whether canceled, failed or successful.
			if (refreshView != null) {
				refreshView.l();
			}
		}
	};

	private void loadGoods() {
		if (loader3 == null) {
			loader3 = new PageCallbackGuard(loaderCallback);
			request(loader3);
		}
		// Called when the category or consumption type changes: the list starts again, empty, from
		// page 1.
		page = 1;
		goodsList.clear();
		goodsAdapter.notifyDataSetChanged();
		loader3.executeTask(null, false);
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_shopping_mall");
	}

	@Override
	public void onConfigChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup container) {
		super.onConfigChanged(newConfig, inflater, container);
		// Only the column count and scroll position are updated here; the views are not inflated
		// again.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(1);
		} else {
			gridView.setNumColumns(2);
		}
		gridView.setSelection(firstVisibleItem);
	}

	private void updateHeader() {
		// When logged in, the header shows the user name and balance, and the balance gets no
		// click listener. When logged out, a login prompt opens the user center with argument 2.
		if (DPayManager.isUserLoggedIn()) {
			showHeader(
					String.format(ResourceUtil.getString("dpay_tv_hello"), DPayManager.getUserName()),
					String.format(ResourceUtil.getString("dpay_tv_user_balance"),
							DPayManager.getUserBalance(),
							DPayManager.getAppDetail().getCurrencyName()),
					null);
		} else {
			showHeader(ResourceUtil.getString("dpay_tv_welcome"), ResourceUtil.getString("dpay_tv_login"),
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DPayUserCenterPages.start(getActivity(), 2);
				}
			});
		}
	}

	@Override
	public void register() {
		super.register();

		Bundle b = getArguments();
		String c = b.getString("extra_consumption_type");
		// A missing category keeps the current categoryId, but the consumption type must be
		// present for the comparison below.
		int ci = b.getInt("extra_category_id", categoryId);
		// Goods reload only when either filter changed. The first register() always loads, because
		// consumptionType starts as null.
		if (!c.equals(consumptionType) || ci != categoryId) {
			consumptionType = c;
			categoryId = ci;
			loadGoods();
		}
		// The header is refreshed on every register(), whether or not goods reload.
		updateHeader();
	}

}
