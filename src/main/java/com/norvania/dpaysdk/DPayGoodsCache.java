/*
 * Keeps one process-wide cache of goods lists, grouped by an integer key and reached through a
 * lazily created instance. addGoods and addAllGoods fold each item into the key's list by id. An
 * item whose id is already present adds its count to the stored entry, capped at 999999, unless
 * the incoming type is 2. An item with a new id is appended as a copy. The other methods look up,
 * test or remove items by position or id, or drop a key's whole list.
 */
package com.norvania.dpaysdk;

import android.util.SparseArray;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;
import java.util.Iterator;

public class DPayGoodsCache {
    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * building their own cache.
     */
    private static DPayGoodsCache instance;
    /**
     * Maps each key to an ArrayList of DPayGoodsDetails; a key has no entry until addGoods first
     * stores a list for it.
     */
    private SparseArray goodsLists;

    private DPayGoodsCache() {
        this.goodsLists = new SparseArray();
    }

    public static synchronized DPayGoodsCache getInstance() {
        if (instance == null) {
            instance = new DPayGoodsCache();
        }
        return instance;
    }

    /**
     * Returns the list to store for the key, creating it when it is null. Example: a stored count
     * of 999990 plus an incoming 20 gives 1000010, which is clamped to 999999; with an incoming
     * type of 2 the stored count is left as it was. Only the first entry with a matching id is
     * considered, and the caller's object is never stored, only a copy of it.
     */
    private ArrayList mergeGoods(ArrayList goods, DPayGoodsDetails goodDetail) {
        if (goods == null) {
            goods = new ArrayList<>();
        }
        DPayGoodsDetails foundGoodsDetail = null;
        for (int i = 0, n = goods.size(); i < n; i++) {
            DPayGoodsDetails gd = (DPayGoodsDetails) goods.get(i);
            if (gd.id == goodDetail.id) {
                foundGoodsDetail = gd;
                break;
            }
        }
        if (foundGoodsDetail != null) {
            int maxCount = 999999;
            if (goodDetail.type != 2) {
                foundGoodsDetail.count += goodDetail.count;
                foundGoodsDetail.count = foundGoodsDetail.count > maxCount ? maxCount : foundGoodsDetail.count;
            }
            // Clearing the argument marks the item as merged, so the append below is skipped.
            goodDetail = null;
        }
        if (goodDetail != null) {
            goods.add(new DPayGoodsDetails(goodDetail));
        }
        return goods;
    }

    public DPayGoodsDetails removeGoods(int key, int index) {
        DPayGoodsDetails goodsDetails = null;
        ArrayList goods = (ArrayList) this.goodsLists.get(key);
        // An index past the end, or a key with no list, yields null instead of throwing; a
        // negative index is not checked here.
        if ((goods != null) && (goods.size() > index)) {
            goodsDetails = (DPayGoodsDetails) goods.remove(index);
        }
        return goodsDetails;
    }

    public ArrayList removeGoodsList(int key) {
        ArrayList goods = (ArrayList) this.goodsLists.get(key);
        this.goodsLists.remove(key);
        return goods;
    }

    public void addGoods(int key, DPayGoodsDetails goodDetails) {
        ArrayList goods = (ArrayList) this.goodsLists.get(key);
        this.goodsLists.put(key, mergeGoods(goods, goodDetails));
    }

    /**
     * Locks the incoming list while iterating it, so other code synchronized on that list cannot
     * change it during the loop; the cache's own lists are not locked.
     */
    public void addAllGoods(int key, ArrayList newGoods) {
        if ((newGoods != null) && (newGoods.size() > 0)) {
            synchronized (newGoods) {
                Iterator iterator = newGoods.iterator();
                while (iterator.hasNext()) {
                    DPayGoodsDetails gd = (DPayGoodsDetails) iterator.next();
                    addGoods(key, gd);
                }
            }
        }
    }

    public DPayGoodsDetails removeGoodsById(int key, int id) {
        DPayGoodsDetails goodDetails = null;
        ArrayList goods = (ArrayList) this.goodsLists.get(key);
        if (goods != null) {
            // Scans from the end, so when an id appears more than once the last entry with it is
            // the one removed.
            for (int i = goods.size() - 1; i >= 0; i--) {
                if (((DPayGoodsDetails) goods.get(i)).id == id) {
                    goodDetails = (DPayGoodsDetails) goods.remove(i);
                    break;
                }
            }
        }
        return goodDetails;
    }

    /**
     * For an unknown key the empty list returned is not stored, so adding to it does not change
     * the cache.
     */
    public ArrayList getGoodsListByKey(int key) {
        ArrayList goods = (ArrayList) this.goodsLists.get(key);
        if (goods == null) {
            goods = new ArrayList();
        }
        return goods;
    }

    /**
     * Matches by id only; the other fields of goods are not compared.
     */
    public boolean containsGoods(int key, DPayGoodsDetails goods) {
        boolean result = false;
        ArrayList goodsList = (ArrayList) this.goodsLists.get(key);
        if (goodsList != null) {
            int i = 0;
            for (int n = goodsList.size(); i < n; i++) {
                DPayGoodsDetails gd = (DPayGoodsDetails) goodsList.get(i);
                if (gd.id == goods.id) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
