/*
 * Robolectric tests of the shopping mall pages and of the DPayManager goods calls, run against the
 * billing server's catalogue, balances and holdings. Each test signs alice in with a chosen
 * balance and an empty cart, then adds categories and goods on the server. It either opens
 * DPayShoppingMallPages from the intent a game activity starts, or calls DPayManager directly and
 * collects listener results in a list. Navigation happens by clicking views found in the page on
 * show, and every asynchronous step is awaited with waitFor. Results are checked both in the SDK
 * (balance, cart cache) and on the server (present, holdings, orders).
 */
package com.norvania.dpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayShoppingMallPages;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayGoodsOrder;
import com.norvania.dpaysdk.entity.DPayGoodsRecordDetail;
import com.norvania.dpaysdk.entity.DPayGoodsRecordItem;
import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.server.BillingServer;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registering the shadow applies it to every Activity in these tests, mall and game activities
 * alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MallJobsTest.ManagedDialogs.class)
public class MallJobsTest extends BillingTestBase {
	/**
	 * Robolectric's Activity.showDialog(id, args) calls onCreateDialog(id) alone; Android hands the
	 * arguments on to onCreateDialog(id, args), where the pages build their dialogs.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		/**
		 * The activity being shadowed; onCreateDialog is called on it by reflection.
		 */
		@RealObject
		private Activity activity;
		/**
		 * One dialog per id per activity, as Android keeps managed dialogs. A second showDialog
		 * with the same id reshows the cached dialog and does not build it again, and
		 * dismissDialog reads the same map.
		 */
		private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			Dialog dialog = dialogs.get(id);
			if (dialog == null) {
				// The two-argument onCreateDialog is called by reflection so its access level does
				// not matter. The Bundle reaches the page as it would on a device.
				dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
						ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
				if (dialog == null) {
					// A null dialog is not cached, so a later showDialog with that id asks
					// onCreateDialog again.
					return false;
				}
				dialogs.put(id, dialog);
			}
			dialog.show();
			return true;
		}

		@Implementation
		protected void dismissDialog(int id) {
			dialogs.get(id).dismiss();
		}
	}

	/**
	 * Set by openMall; every view lookup below searches this activity's page on show.
	 */
	private DPayShoppingMallPages mall;

	/** Signs alice in with that balance, her cart empty. */
	private BillingServer.User signIn(float balance) {
		// The password differs from the account tests, but each test starts with a new server. The
		// cart cache is not among the statics the base class clears, so alice's cart is emptied by
		// uin after sign-in.
		BillingServer.User user = server.addUser("alice", "secret7");
		user.present = balance;
		signIn(user);
		DPayGoodsCache.getInstance().removeGoodsList(user.uin);
		return user;
	}

	private void openMall() {
		// The game opens the mall from its own activity.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		DPayManager.startShoppingMallActivity(game);
		// getNextStartedActivity consumes the intent the SDK started from the game activity; the
		// mall is then built from that exact intent with its extras.
		Intent intent = shadowOf(game).getNextStartedActivity();
		mall = Robolectric.buildActivity(DPayShoppingMallPages.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(String name) {
		// Searches only the page on show and returns null when the view is absent, which the waits
		// on dpay_btn_back_shopping_mall rely on. The cast is unchecked, so a wrong type fails at
		// the caller.
		return (T) shownPage(mall).findViewById(ResourceUtil.getIdId(name));
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private void click(String name) {
		assertTrue(view(name).performClick());
	}

	/** Pulls the goods grid up past its end and lets go, as a finger does to load the next page. */
	private void pullUp() {
		View refresh = view("dpay_gridview");
		GridView grid = grid();
		// The grid must show its last item before the gesture, since the pull only starts from the
		// end of the list.
		grid.setSelection(grid.getCount() - 1);
		waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		long now = SystemClock.uptimeMillis();
		float bottom = refresh.getHeight();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 1 }, { MotionEvent.ACTION_MOVE, 2 },
				{ MotionEvent.ACTION_MOVE, 6 }, { MotionEvent.ACTION_UP, 6 } }) {
			// y = bottom − bottom·step/8. For a height of 800, the finger goes down at 700, moves
			// to 600 and then 200, and lifts at 200: an upward drag of five eighths of the view.
			MotionEvent event = MotionEvent.obtain(now, now, step[0], 10, bottom - bottom * step[1] / 8, 0);
			refresh.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * The first shown dialog that is still showing and holds a message title; null when none is
	 * up, which lets waitFor poll it.
	 */
	private static Dialog messageDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(ResourceUtil.getIdId("dpay_msg_title")) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * The full walk through categories, paging, detail, buy-now and cart. Balances and server
	 * holdings are checked after each payment.
	 */
	@Test
	public void mallWalkFromCategoriesToPaidGoods() {
		BillingServer.User user = signIn(100f);
		BillingServer.Category weapons = server.addCategory("Weapons");
		server.addGoods(server.addCategory("Potions").id, "Elixir", 1, 4f, -1);
		BillingServer.Goods sword = server.addGoods(weapons.id, "Sword 1", 1, 3f, 2.5f);
		for (int i = 2; i <= 21; i++) {
			server.addGoods(weapons.id, "Sword " + i, 1, 3f, -1).description = "Blunt";
		}
		sword.description = "Sharp";
		// Only consumed goods are asked for: the shield, bought once, stays out of the list.
		server.addGoods(weapons.id, "Shield", 2, 9f, -1);
		server.addMessage("News", "Sale today");

		openMall();
		// Categories (8): the all-goods row, then each category after a divider.
		waitFor(() -> ((ViewGroup) view("dpay_ll_goods_category")).getChildCount() == 5);
		// The newest message (14) shows once.
		waitFor(() -> messageDialog() != null);
		assertEquals("News", ((TextView) messageDialog().findViewById(ResourceUtil.getIdId("dpay_msg_title")))
				.getText().toString());
		messageDialog().findViewById(ResourceUtil.getIdId("dpay_btn_ok")).performClick();

		view("dpay_consumption_category").performClick();
		((ViewGroup) view("dpay_ll_goods_category")).getChildAt(2).performClick();
		GridView grid = grid();
		// 21 swords load 20 per page: the first pull adds the 21st, and the second finds nothing
		// more, shows a toast and leaves the count at 21.
		waitFor(() -> grid.getCount() == 20);
		pullUp();
		waitFor(() -> grid.getCount() == 21);
		pullUp();
		waitFor(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, grid.getCount());

		// Detail (13): two into the cart, and two bought now at the special price.
		grid.performItemClick(null, 0, sword.id);
		waitFor(() -> text("dpay_goods_description").contains("Sharp"));
		assertTrue(text("dpay_discount_price").contains("2.50"));
		// Enlarge raises the count to 2 before add to cart, as the cached entry's count shows.
		click("dpay_enlarge");
		click("dpay_add_to_cart");
		assertEquals(2, ((DPayGoodsDetails) DPayGoodsCache.getInstance()
				.getGoodsListByKey(user.uin).get(0)).count);
		click("dpay_buy_now");
		// 2 × the 2.50 special price = 5.00. The balance goes from 100 to 95, and the server
		// records 2 swords bought.
		assertTrue(text("dpay_total_payment").contains("5.00"));
		click("dpay_btn_payment_now");
		waitFor(() -> view("dpay_btn_back_shopping_mall") != null);
		assertTrue(text("dpay_tv_balance").contains("95.00"));
		assertEquals(95f, user.present, 0f);
		assertEquals(2, server.holding(user, sword.id).bought);

		// Back in the mall, another category shows its own goods from its first page; the pages opened
		// before show another goods with its own detail.
		click("dpay_btn_back_shopping_mall");
		((ViewGroup) view("dpay_ll_goods_category")).getChildAt(4).performClick();
		waitFor(() -> grid().getCount() == 1);
		assertEquals("Elixir", ((DPayGoodsDetails) grid().getItemAtPosition(0)).name);
		// Back leaves the Potions goods; the next click reaches the category rows on the page
		// shown again.
		mall.onBackPressed();
		((ViewGroup) view("dpay_ll_goods_category")).getChildAt(2).performClick();
		waitFor(() -> grid().getCount() == 20);
		// Position 1 is the second sword at 3.00, with no special price, added once.
		grid().performItemClick(null, 1, grid().getItemIdAtPosition(1));
		waitFor(() -> text("dpay_goods_description").contains("Blunt"));
		click("dpay_add_to_cart");

		// The cart (the badge counts two goods) pays for what it holds.
		assertEquals("2", ((TextView) mall.findViewById(ResourceUtil.getIdId("dpay_list_num"))).getText().toString());
		assertTrue(mall.findViewById(ResourceUtil.getIdId("dpay_btn_submit")).performClick());
		assertTrue(text("dpay_total_payment").contains("8.00"));
		click("dpay_btn_payment_now");
		waitFor(() -> view("dpay_btn_back_shopping_mall") != null);
		assertTrue(text("dpay_total_payment").contains("8.00"));
		assertEquals(87f, user.present, 0f);
		assertEquals(4, server.holding(user, sword.id).bought);
		assertTrue(DPayGoodsCache.getInstance().getGoodsListByKey(user.uin).isEmpty());
	}

	/**
	 * purchaseGoods costs 3 × 2.00 + 1 × 4.00 (elixir special price) = 10.00, taking the balance
	 * from 20 to 10. Consuming 2 of the 3 potions leaves 1 remaining, and purchaseCustomGoods of
	 * 1.50 leaves 8.5 in both the SDK and on the server.
	 */
	@Test
	public void dataCallsBuyConsumeAndReport() {
		BillingServer.User user = signIn(20f);
		BillingServer.Goods potion = server.addGoods(server.addCategory("Potions").id, "Potion", 1, 2f, -1);
		BillingServer.Goods elixir = server.addGoods(potion.categoryId, "Elixir", 1, 5f, 4f);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> got = new ArrayList<Object>();

		// purchaseGoods (13 for the confirm's total, then 12) once the player confirms.
		DPayManager.purchaseGoods(game, new ArrayList<DPayGoods>(Arrays.asList(goods(potion.id, 3), goods(elixir.id, 1))),
				"level-3", new DPayPurchaseGoodsListener() {
					public void onPurchaseGoods(DPayResultCode code, String orderId, ArrayList results, String extra,
							float amount) {
						// The caller's own extra comes back.
						assertEquals("level-3", extra);
						// Code, order id and amount are appended in that order, so the order id
						// used below sits at index 1.
						got.add(code);
						got.add(orderId);
						got.add(amount);
					}

					public void onCanceled() {
					}
				});
		confirm("10.00");
		waitFor(() -> got.size() == 3);
		assertEquals(DPayResultCode.SUCCESS, got.get(0));
		assertEquals(10f, (Float) got.get(2), 0f);
		assertEquals(10f, DPayManager.getUserBalance(), 0f);

		DPayManager.getGoodsOrderStatus((String) got.get(1), new DPayGetGoodsOrderStatusListener() {
			public void onGetGoodsOrderStatus(DPayResultCode code, DPayGoodsOrder order) {
				got.add(order);
			}
		});
		waitFor(() -> got.size() == 4);
		// The order carries both goods lines; status 1 is what the server reports for the paid
		// order.
		assertEquals(1, ((DPayGoodsOrder) got.get(3)).status);
		assertEquals(2, ((DPayGoodsOrder) got.get(3)).purchases.size());

		DPayManager.consumeGoods(potion.id, 2, new DPayConsumeGoodsListener() {
			public void onConsumeGoods(DPayResultCode code) {
				got.add(code);
			}
		});
		waitFor(() -> got.size() == 5);
		assertEquals(DPayResultCode.SUCCESS, got.get(4));
		DPayManager.getGoodsRecordDetail(user.uin, potion.id, new DPayGetGoodsRecordDetailListener() {
			public void onGetGoodsRecordDetail(DPayResultCode code, DPayGoodsRecordDetail record) {
				got.add(record);
			}
		});
		DPayManager.getPurchasedGoodsList("0", 0, 1, 20, new DPayGetPurchasedGoodsListListener() {
			public void onGetPurchasedGoodsList(DPayResultCode code, int count, ArrayList results) {
				got.add(results);
			}
		});
		waitFor(() -> got.size() == 7);
		// The record-detail and purchased-list requests run together and may answer in either
		// order, so each result is picked by type from index 5 or 6.
		DPayGoodsRecordDetail record = (DPayGoodsRecordDetail) (got.get(5) instanceof DPayGoodsRecordDetail ? got.get(5) : got.get(6));
		assertEquals(3, record.buyCount);
		assertEquals(2, record.useCount);
		assertEquals(1, record.remainCount);
		ArrayList held = (ArrayList) (got.get(5) instanceof ArrayList ? got.get(5) : got.get(6));
		// The purchased list holds the potion and the elixir; the first entry's category is
		// Potions.
		assertEquals(2, held.size());
		assertEquals("Potions", ((DPayGoodsRecordItem) held.get(0)).category.name);

		// purchaseCustomGoods (29): the game's own goods, for the amount it names.
		DPayGoods gem = goods(0, 2);
		gem.name = "Gem";
		DPayManager.purchaseCustomGoods(game, new ArrayList<DPayGoods>(Arrays.asList(gem)), 1.5f, "gem-order",
				new DPayPurchaseCustomGoodsListener() {
					public void onPurchaseCustomGoods(DPayResultCode code, String orderId, String extra) {
						got.add(code);
					}

					public void onCanceled() {
					}
				});
		confirm("1.50");
		waitFor(() -> got.size() == 8);
		assertEquals(DPayResultCode.SUCCESS, got.get(7));
		assertEquals(8.5f, DPayManager.getUserBalance(), 0f);
		assertEquals(8.5f, user.present, 0f);
	}

	/**
	 * Builds a purchase line with only the id and count set, which is what purchaseGoods sends.
	 */
	private static DPayGoods goods(int id, int count) {
		DPayGoods goods = new DPayGoods();
		goods.id = id;
		goods.count = count;
		return goods;
	}

	/** Confirms the purchase dialog, which names the total and alice's account. */
	private static void confirm(String total) {
		// Waits for the latest alert to be showing and checks that its message names the total and
		// alice's account before pressing the positive button.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(total));
		assertTrue(shadowOf(dialog).getMessage().toString().contains("账号：alice"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Balance 4 against a 5.00 bow: the confirm page refuses locally and opens recharge for 5 − 4
	 * = 1, and the server gets no order. The same goods bought through DPayManager reach the
	 * server, which refuses, and the SDK balance stays 4.
	 */
	@Test
	public void purchaseBeyondTheBalanceIsRefused() {
		signIn(4f);
		BillingServer.Goods bow = server.addGoods(server.addCategory("Bows").id, "Bow", 1, 5f, -1);

		// The confirm page checks the balance first: no order goes out, recharge opens for what is missing.
		openMall();
		openGoods(0);
		click("dpay_buy_now");
		click("dpay_btn_payment_now");
		assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		Intent recharge = shadowOf(mall).getNextStartedActivity();
		assertEquals(DPayRechargeCenterPages.class.getName(), recharge.getComponent().getClassName());
		assertEquals(1, recharge.getIntExtra("extra_recharge_amount", 0));
		assertTrue(server.orders.isEmpty());

		// A purchase through DPayManager that the server refuses leaves the balance as it was.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> got = new ArrayList<Object>();
		DPayManager.purchaseGoods(game, new ArrayList<DPayGoods>(Arrays.asList(goods(bow.id, 1))), null,
				new DPayPurchaseGoodsListener() {
					public void onPurchaseGoods(DPayResultCode code, String orderId, ArrayList results, String extra,
							float amount) {
						got.add(code);
					}

					public void onCanceled() {
					}
				});
		confirm("5.00");
		waitFor(() -> got.size() == 1);
		assertEquals(DPayResultCode.BALANCE_NOT_ENOUGH, got.get(0));
		assertEquals(4f, DPayManager.getUserBalance(), 0f);
	}

	/**
	 * Axe 7 + saw 5 = 12.00. The axe is then removed from the server catalogue, so payment brings
	 * up a dialog whose negative button drops it from the cart. The total becomes 5.00 with the
	 * balance still 50, and paying again costs 5, leaving 45 and no axe holding.
	 */
	@Test
	public void cartDropsGoodsGoneFromTheCatalogue() {
		BillingServer.User user = signIn(50f);
		BillingServer.Goods axe = server.addGoods(server.addCategory("Tools").id, "Axe", 1, 7f, -1);
		BillingServer.Goods saw = server.addGoods(axe.categoryId, "Saw", 1, 5f, -1);
		openMall();
		openGoods(0);
		click("dpay_add_to_cart");
		mall.onBackPressed();
		openGoods(1);
		click("dpay_add_to_cart");
		assertTrue(mall.findViewById(ResourceUtil.getIdId("dpay_btn_submit")).performClick());
		assertTrue(text("dpay_total_payment").contains("12.00"));

		// The axe leaves the catalogue: the server names it (12008), the player lets the cart drop it.
		server.goods.remove(axe.id);
		click("dpay_btn_payment_now");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> DPayGoodsCache.getInstance().getGoodsListByKey(user.uin).size() == 1);
		assertTrue(text("dpay_total_payment").contains("5.00"));
		assertEquals(50f, user.present, 0f);

		click("dpay_btn_payment_now");
		waitFor(() -> view("dpay_btn_back_shopping_mall") != null);
		assertEquals(45f, user.present, 0f);
		assertEquals(1, server.holding(user, saw.id).bought);
		assertNull(server.holding(user, axe.id));
	}

	/**
	 * Adding the axe a second time from its detail opened over the cart doubles the total from
	 * 7.00 to 14.00 on the cart page shown again.
	 */
	@Test
	public void cartTotalFollowsGoodsAddedFromItsDetail() {
		signIn(50f);
		server.addGoods(server.addCategory("Tools").id, "Axe", 1, 7f, -1);
		openMall();
		openGoods(0);
		click("dpay_add_to_cart");
		assertTrue(mall.findViewById(ResourceUtil.getIdId("dpay_btn_submit")).performClick());
		assertTrue(text("dpay_total_payment").contains("7.00"));
		// The axe's detail over the cart, one more into the cart, and the same cart page again.
		ListView list = view("dpay_listview");
		list.performItemClick(null, 0, 0);
		waitFor(() -> !text("dpay_goods_description").isEmpty());
		click("dpay_add_to_cart");
		assertTrue(mall.findViewById(ResourceUtil.getIdId("dpay_btn_submit")).performClick());
		assertTrue(text("dpay_total_payment").contains("14.00"));
	}

	/** From the mall's first page, all goods, then the goods at that place and its detail (13). */
	private void openGoods(int position) {
		// The category step runs only when the first page is on show. After a back press the grid
		// may already be up, so the step is skipped and the click goes straight to the grid.
		if (shownPage(mall).findViewById(ResourceUtil.getIdId("dpay_ll_goods_category")) != null) {
			waitFor(() -> ((ViewGroup) view("dpay_ll_goods_category")).getChildCount() > 0);
			((ViewGroup) view("dpay_ll_goods_category")).getChildAt(0).performClick();
		}
		GridView grid = grid();
		waitFor(() -> grid.getCount() > position);
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		// A non-empty description marks the detail page as loaded from the server.
		waitFor(() -> !text("dpay_goods_description").isEmpty());
	}

	private GridView grid() {
		// Looked up again on each call, since the page on show changes as the mall navigates; a
		// grid kept by a caller still belongs to its own page.
		return (GridView) ((PullToRefreshGridView) view("dpay_gridview")).j();
	}
}
