/*
 * Keeps the static registry of named resource bins and hands out images, animation sequences,
 * rendered text images and layout sprite caches drawn from them. Init must run first: it maps each
 * UI bin name to its array position and each sequence bin name to its position plus 1000, then
 * turns the load and unload name lists into those IDs. setLoadType picks a transition, loadBins
 * then frees and reads bins for it, and onLoadEnd binds atlases for the bins just loaded. Image
 * loaders open missing bins on demand; text images are shared by key with retain counts, and
 * dispose or onPause release them.
 */
package st;

import com.dralatec.anim.FrameAnimator;
import com.dralatec.cache.AtlasBin;
import com.dralatec.cache.BinResource;
import com.dralatec.cache.FileLocation;
import com.dralatec.crypto.TextRenderer;
import com.dralatec.pub.BackgroundMode;
import com.dralatec.pub.ButtonState;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.FitMode;
import com.dralatec.pub.FrameType;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.LayoutSpriteCache;
import com.dralatec.pub.Orientation;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.ScrollUnit;
import com.dralatec.pub.SizeReference;
import com.dralatec.pub.SizeUnit;
import com.dralatec.pub.TransitionType;
import com.dralatec.pub.VAlign;
import com.dralatec.ui.text.ColoredTextParser;
import com.dralatec.ui.text.TextImageHolder;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

public class Tools {

	public static final boolean ShowUILog = false;
	public static final int UIBinStartIndex = 1; 
	/**
	 * Position in this array is the bin's ID and its index into UIBins, so inserting or reordering
	 * names shifts the ID of every later bin.
	 */
	public static String[] UIBinNames = new String[] { "fightback", "ui_bar", // 1
			"ui_bg", "ui_bgborder", "ui_bgjpg", "ui_button", "ui_chongzhi", "ui_chuancheng",
			"ui_fabao", "ui_fabaocard", "ui_fight", "ui_font",
			"ui_fuben", "ui_godico", "ui_godimage", "ui_godjianying", "ui_icon",
			"ui_jiangli", "ui_kuang", "ui_lianhun", "ui_liaotian", "ui_login",
			"ui_nums", "ui_ogre", "ui_pantao", "ui_pig", "ui_qiangyuanbao",
			"ui_shenjiangdian", "ui_shixian", "ui_teach", "ui_toolsres", "ui_xiulian",
			"ui_xunbao", "ui_zhucheng" };
	/**
	 * Slots stay null until a bin is read by loadBins or opened on demand by an image loader, and
	 * go back to null when loadBins disposes them.
	 */
	public static BinResource[] UIBins = new BinResource[UIBinNames.length];
	/**
	 * Maps a bin name to an Integer ID filled by Init: UI bins keep their index, sequence bins get
	 * index plus 1000, so any ID of 1000 or more points into seqBins.
	 */
	private static HashMap BinIDs = new HashMap();

	public static String[] seqBinNames = new String[] { "seq_att",
			"seq_effect", "seq_fight",  "seq_zbjbxf" };
	/**
	 * Parallel to seqBinNames, with the same null-until-loaded slots as UIBins.
	 */
	public static BinResource[] seqBins = new BinResource[seqBinNames.length];

	/**
	 * Opened on the first getSeq call and reused by every later call.
	 */
	public static BinResource SeqData = null;

	/**
	 * Keyed by the composite key built in getTextImage and created there on first use.
	 */
	public static HashMap textImages = null;
	public static int TextImageCount = 0;
	/**
	 * One flag per slot of caches; getCache sizes caches from this length, so it sets how many
	 * caches can be handed out at once.
	 */
	public static boolean[] cachesInUse = new boolean[6];
	public static LayoutSpriteCache[] caches = null;
	public static int cacheCount = 0;

	/**
	 * Resolved to IDs by Init; each entry must be a key of BinIDs, otherwise Init throws while
	 * unboxing the missing lookup.
	 */
	public static String[] Bin_LoadUI = { "ui_bgborder", "ui_bar", "ui_kuang",
			"ui_icon" };

	public static String[] Bin_UnloadUI = new String[] {

	};

	public static String[] Bin_LoadBattle = { "ui_bgborder", "ui_bar",
			"ui_kuang", "ui_icon" };
	public static String[] Bin_UnloadBattle = new String[] {

	};

	/**
	 * Filled by Init from the matching name lists and read by loadBins and onLoadEnd, so both must
	 * run after Init.
	 */
	private static int[] Index_LoadUI = null;
	private static int[] Index_UnloadUI = null;
	private static int[] Index_LoadBattle = null;
	private static int[] Index_UnloadBattle = null;

	/**
	 * Set by setLoadType; decides which lists loadBins and onLoadEnd walk.
	 */
	private static TransitionType toolsLoadType = TransitionType.Login2UI;

	public static String[] ParticleUI = new String[] {

	};

	public static String[] ParticleBattle = new String[] {

	};

	public static String[] UINames = new String[] {

	};

	/**
	 * Rebuilds the name-to-ID map from scratch, so calling it again after changing the name arrays
	 * gives fresh IDs; for example seq_effect, at index 1 of seqBinNames, gets ID 1001.
	 */
	public static void Init() {
		if (BinIDs == null) {
			BinIDs = new HashMap();
		}
		BinIDs.clear();
		for (int i = 0; i < UIBinNames.length; i++) {
			BinIDs.put(UIBinNames[i], i);
		}
		for (int i = 0; i < seqBinNames.length; i++) {
			BinIDs.put(seqBinNames[i], i + 1000);
		}

		// The lists are resolved only after both name arrays are in the map, since getBinID throws
		// for any name not yet registered.
		Index_LoadUI = new int[Bin_LoadUI.length];
		for (int i = 0; i < Index_LoadUI.length; i++) {
			Index_LoadUI[i] = getBinID(Bin_LoadUI[i]);
		}

		Index_UnloadUI = new int[Bin_UnloadUI.length];
		for (int i = 0; i < Index_UnloadUI.length; i++) {
			Index_UnloadUI[i] = getBinID(Bin_UnloadUI[i]);
		}

		Index_LoadBattle = new int[Bin_LoadBattle.length];
		for (int i = 0; i < Index_LoadBattle.length; i++) {
			Index_LoadBattle[i] = getBinID(Bin_LoadBattle[i]);
		}

		Index_UnloadBattle = new int[Bin_UnloadBattle.length];
		for (int i = 0; i < Index_UnloadBattle.length; i++) {
			Index_UnloadBattle[i] = getBinID(Bin_UnloadBattle[i]);
		}

	}

	public static void PrintAnchorH(String descrpt, HAlign align) {
	}

	public static void PrintAnchorV(String descrpt, VAlign align) {
	}

	public static void PrintBackImageStyle(String descrpt, BackgroundMode mode) {
	}

	public static void PrintBinIndex(String descrpt, int binIndex, int imageIndex) {
	}

	public static void PrintBorderStyle(String descrpt, FrameType style) {
	}

	public static void PrintColorValue(String descrpt, int color) {
	}

	public static void PrintDriectionValue(String descrpt, Orientation orientation) {
	}

	public static void PrintFloatValue(String descrpt, float FloatValue) {
	}

	public static void PrintIntValue(String descrpt, int value) {
	}

	public static void PrintObjectValue(String descrpt, Object value) {
	}

	public static void PrintValueTypeValue(String descrpt, float value, SizeUnit type) {
	}

	/**
	 * Releases every shared text image and every sprite cache; the next getCache builds a new
	 * caches array.
	 */
	public static void dispose() {
		if (textImages != null) {
			for (TextImageHolder i : (Collection<TextImageHolder>) textImages.values()) {
				i.dispose();
			}
			textImages.clear();
		}
		if (caches != null) {
			for (int i = 0; i < caches.length; i++) {
				if (caches[i] != null) {
					// freeCache clears the slot and its in-use flag before the cache itself is
					// disposed and dropped.
					freeCache(i);
					caches[i].dispose();
					caches[i] = null;
				}
			}
			caches = null;
		}
	}

	public static void drawTextImage(Graphics g, CachedImage image, int x, int y, int w, int h,
			int anchorH, int anchorV) {
		drawTextImage(g, image, x, y, w, h, anchorH, anchorV, 1);
	}

	/**
	 * Draws the image layer times at the same spot inside one batch, stacking copies; a layer of 0
	 * draws nothing but still opens and closes the batch and buffer.
	 */
	public static void drawTextImage(Graphics g, CachedImage image, int x, int y, int w, int h,
			int anchorH, int anchorV, int layer) {
		g.setBuffer(true);
		g.batch.begin();
		for (int j = 0; j < layer; j++) {
			g.drawImage(image, x, y, w, h, anchorH, anchorV);
		}
		g.batch.end();
		g.setBuffer(false);
	}

	public static void drawTextPartImage(Graphics g, CachedImage image, int x, int y, int w, int h,
			int anchorH, int anchorV, int srcx, int srcy, int srcw, int srch) {
		drawTextPartImage(g, image, x, y, w, h, anchorH, anchorV, srcx, srcy, srcw, srch, 1);
	}

	/**
	 * Draws the srcx, srcy, srcw, srch region of the image into the x, y, w, h box once, inside
	 * its own batch with buffering switched on only for that batch.
	 */
	public static void drawTextPartImage(Graphics g, CachedImage image, int x, int y, int w, int h,
			int anchorH, int anchorV, int srcx, int srcy, int srcw, int srch, int layer) {
		g.setBuffer(true);
		g.batch.begin();
		for (int j = 0; j < 1; j++) {
			g.drawPartImage(image, x, y, w, h, anchorH, anchorV, srcx, srcy, srcw, srch);
		}
		g.batch.end();
		g.setBuffer(false);
	}

	/**
	 * Draws four copies at full size, each one pixel off diagonally, so a text image drawn
	 * afterwards at x, y sits on an outline; the centred copy itself is not drawn here.
	 */
	public static void drawTextStrokeImage(Graphics g, CachedImage image, int x, int y, int w, int h) {
		g.setBuffer(true);
		g.batch.begin();
		g.drawImage(image, x + 1, y + 1, w, h);
		g.drawImage(image, x + 1, y - 1, w, h);
		g.drawImage(image, x - 1, y + 1, w, h);
		g.drawImage(image, x - 1, y - 1, w, h);
		g.batch.end();
		g.setBuffer(false);
	}

	/**
	 * IDs outside the array, including the -1 that getCache returns when full, are ignored; caches
	 * must already have been built by getCache, since its length is read first.
	 */
	public static void freeCache(int cacheID) {
		if ((cacheID < 0) || (cacheID >= caches.length)) {
			return;
		}
		if (caches[cacheID] != null) {
			caches[cacheID].clear();
			cachesInUse[cacheID] = false;
		}
	}

	/**
	 * Throws NullPointerException for a name Init did not register, because the missing value is
	 * unboxed.
	 */
	public static int getBinID(String binName) {

		return ((Integer) BinIDs.get(binName)).intValue();
	}

	/**
	 * Hands out the lowest free slot, marking it in use and clearing its cache; returns -1 when
	 * every slot is taken. With slots 0 and 1 busy it returns 2. The slot goes back with
	 * freeCache.
	 */
	public static int getCache() {
		int reValue = -1;
		if (caches == null) {
			caches = new LayoutSpriteCache[cachesInUse.length];
		}
		for (int i = 0; i < cachesInUse.length; i++) {
			if (cachesInUse[i]) {
				continue;
			}
			reValue = i;
			cachesInUse[i] = true;
			if (caches[i] == null) {
				caches[i] = new LayoutSpriteCache();
			}
			caches[i].clear();
			break;
		}
		return reValue;
	}

	/**
	 * Percent values are scaled against the container and truncated, so 25 percent of 480 gives
	 * 120; any other unit returns the value itself, truncated toward zero.
	 */
	public static int getCaculateSValues(float value, SizeUnit valueType, float containerSize) {
		float reValue = 0.0F;
		if (SizeUnit.Percent != valueType) {
			reValue = value;
		} else {
			switch ((int) value) {
			default:
				reValue = value * containerSize / 100.0F;
			}
		}
		return (int) reValue;
	}

	/**
	 * Each call builds a new animator from the shared sequence data, starting at the frame offset
	 * for seqIndex, so animators are not shared between calls.
	 */
	public static FrameAnimator getSeq(int seqIndex) {
		if (SeqData == null) {
			SeqData = BinResource.open("seqdata");
		}
		FrameAnimator reF = new FrameAnimator();
		reF.load(SeqData.getData(), SeqData.getFrameIndex(seqIndex));
		return reF;
	}

	public static BinResource getSeqBin(int seqBinIndex) {
		return seqBins[seqBinIndex];
	}

	/**
	 * Returns a text image shared by key and retains it once per call, whether it was just
	 * rendered or found in the map, so each caller holds its own retain.
	 */
	public static TextImageHolder getTextImage(String txt, int width, int height, int lineCount, int lineHeight,
			int color, boolean isNumber, boolean useAssetsFont, boolean useColoredText, int splitChar,
			int[] colorTable, int[] fontIndexTable, int[] fontSizeTable, HAlign align, boolean isVertical, String key) {
		if (textImages == null) {
			textImages = new HashMap();
		}
		TextImageHolder txi = null;
		// The parts are joined as plain text with no separator; key "a" with 2, 20 and 255 gives
		// "a220255". txt, width and the other arguments are not in the key, so calls differing
		// only in them get the same image.
		String newKey = key + lineCount + lineHeight + color;
		if (textImages.containsKey(newKey)) {
			((TextImageHolder) textImages.get(newKey)).retain();
			txi = (TextImageHolder) textImages.get(newKey);
		} else {
			// Counts renders made, not live entries; getTextImagesCount reports the map size
			// instead.
			TextImageCount += 1;
			CachedImage ci = TextRenderer.renderStyledTexture(txt, width, height, lineCount, lineHeight, color, isNumber,
					useAssetsFont, useColoredText, splitChar, colorTable, fontIndexTable, fontSizeTable, align,
					isVertical);

			txi = new TextImageHolder(newKey, ci);
			textImages.put(newKey, txi);
			((TextImageHolder) textImages.get(newKey)).retain();
		}
		return txi;
	}

	/**
	 * textImages is created by the first getTextImage, so this must be called after it.
	 */
	public static int getTextImagesCount() {
		return textImages.size();
	}

	public static BinResource getUIBin(int binIndex) {
		return UIBins[binIndex];
	}

	/**
	 * Any unit other than Value gets a percent sign; 50 with Percent gives "50.0%".
	 */
	public static String getValueTypeString(float value, SizeUnit type) {
		String reValue = null;
		if (type == SizeUnit.Value) {
			reValue = "" + value;
		} else {
			reValue = "" + value + "%";
		}
		return reValue;
	}

	/**
	 * An x of -3 gives "WH" whatever y is; otherwise -1 shows as W, -2 as H and other values print
	 * as floats, so x -1 with y 2 gives "W/2.0".
	 */
	public static String getZoomerString(float x, float y) {
		String reString = null;
		if (x == -3.0F) {
			reString = "WH";
		} else {
			String valueX = String.valueOf(x);
			String valueY = String.valueOf(y);

			if (x == -2.0F) {
				valueX = "H";
			} else if (x == -1.0F) {
				valueX = "W";
			}
			if (y == -2.0F) {

				valueY = "H";
			} else if (y == -1.0F) {

				valueY = "W";
			}
			reString = valueX + "/" + valueY;
		}

		return reString;
	}

	/**
	 * Into UI it frees the battle unload list, then reads UI load bins not yet present; into
	 * battle it uses the other pair of lists. IDs of 1000 or more address seqBins after
	 * subtracting 1000. Bins already present are kept, so repeated calls read nothing twice.
	 */
	public static void loadBins() {
		switch (toolsLoadType) {
		case Login2UI:
		case Battle2UI:
			// Unloading runs before loading, so a bin named in both lists is freed and then read
			// again.
			for (int i = 0; i < Bin_UnloadBattle.length; i++) {
				int binIndex = Index_UnloadBattle[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] != null) {
						UIBins[binIndex].dispose();
						UIBins[binIndex] = null;
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] != null) {
						seqBins[binIndex].dispose();
						seqBins[binIndex] = null;
					}
				}
			}
			for (int i = 0; i < Bin_LoadUI.length; i++) {
				int binIndex = Index_LoadUI[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] == null) {
						// Read from external storage, while the on-demand loaders use
						// BinResource.open instead.
						UIBins[binIndex] = BinResource.readBin(UIBinNames[binIndex], FileLocation.external, false);
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] == null) {
						seqBins[binIndex] = BinResource.readBin(seqBinNames[binIndex], FileLocation.external, false);
					}
				}

			}
			break;
		case UI2Battle:

			for (int i = 0; i < Bin_UnloadUI.length; i++) {
				int binIndex = Index_UnloadUI[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] != null) {
						UIBins[binIndex].dispose();
						UIBins[binIndex] = null;
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] != null) {
						seqBins[binIndex].dispose();
						seqBins[binIndex] = null;
					}
				}

			}
			for (int i = 0; i < Bin_LoadBattle.length; i++) {
				int binIndex = Index_LoadBattle[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] == null) {
						UIBins[binIndex] = BinResource.readBin(UIBinNames[binIndex], FileLocation.external, false);
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] == null) {
						seqBins[binIndex] = BinResource.readBin(seqBinNames[binIndex], FileLocation.external, false);
					}
				}
			}
			break;
		// Nothing is freed or read for a move to login.
		case Any2Login:
			break;
		}

	}

	/**
	 * Same path as loadImageFromBin, but the image comes from selectImage; it is retained for the
	 * caller.
	 */
	public static CachedImage loadGrayImageFromBin(int binIndex, int imageIndex) {
		if (UIBins[binIndex] == null) {
			loadUIBins(binIndex);
		}
		ImageUsedStatistic.addImage(UIBinNames[binIndex], imageIndex);
		CachedImage reImg = UIBins[binIndex].selectImage(imageIndex);
		reImg.retain();
		return reImg;
	}

	/**
	 * Names starting with seq_ return null; any other name must be registered in BinIDs, otherwise
	 * the unboxing throws.
	 */
	public static CachedImage loadImage(String bin, int imgIndex) {
		CachedImage reValue = null;
		if (!bin.startsWith("seq_")) {
			reValue = loadImageFromBin(((Integer) BinIDs.get(bin)).intValue(), imgIndex);
		}
		return reValue;
	}

	public static CachedImage loadImageEx(String bin, int imgIndex) {
		CachedImage reValue = null;
		if (!bin.startsWith("seq_")) {
			reValue = loadImageFromBinEx(((Integer) BinIDs.get(bin)).intValue(), imgIndex);
		}
		return reValue;
	}

	/**
	 * Opens the bin if its slot is empty, records the use, and retains the image, so each call
	 * adds one retain held by the caller.
	 */
	public static CachedImage loadImageFromBin(int binIndex, int imageIndex) {
		if (UIBins[binIndex] == null) {
			loadUIBins(binIndex);
		}
		ImageUsedStatistic.addImage(UIBinNames[binIndex], imageIndex);
		CachedImage reImg = UIBins[binIndex].loadImage(imageIndex);
		reImg.retain();
		return reImg;
	}

	/**
	 * Unlike loadImageFromBin, a null from getImage is passed back without retaining.
	 */
	public static CachedImage loadImageFromBinEx(int binIndex, int imageIndex) {
		if (UIBins[binIndex] == null) {
			loadUIBins(binIndex);
		}
		ImageUsedStatistic.addImage(UIBinNames[binIndex], imageIndex);
		CachedImage reImg = UIBins[binIndex].getImage(imageIndex, true);
		if (reImg != null)
			reImg.retain();
		return reImg;
	}

	/**
	 * binIndex here is the plain position in seqBinNames, without the 1000 offset used in IDs.
	 */
	public static CachedImage loadImageFromBinForSeq(int binIndex, int imageIndex) {
		if (seqBins[binIndex] == null) {
			seqBins[binIndex] = BinResource.open(seqBinNames[binIndex]);
		}
		ImageUsedStatistic.addImage(seqBinNames[binIndex], imageIndex);
		CachedImage reImg = seqBins[binIndex].loadImage(imageIndex);
		reImg.retain();
		return reImg;
	}

	/**
	 * Only called for an empty slot, since the image loaders check for null first.
	 */
	public static void loadUIBins(int binIndex) {
		UIBins[binIndex] = BinResource.open(UIBinNames[binIndex]);
	}

	/**
	 * Must follow loadBins for the same transition: it binds the atlas of each bin in that
	 * transition's load list, skipping slots that are null or not an AtlasBin, as instanceof is
	 * false for null.
	 */
	public static void onLoadEnd() {
		switch (toolsLoadType) {
		case Login2UI:
		case Battle2UI:

			for (int i = 0; i < Bin_LoadUI.length; i++) {
				int binIndex = Index_LoadUI[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] instanceof AtlasBin) {

						((AtlasBin) UIBins[binIndex]).bindAtlas();
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] instanceof AtlasBin) {

						((AtlasBin) seqBins[binIndex]).bindAtlas();
					}
				}

			}
			break;
		case UI2Battle:
			for (int i = 0; i < Bin_LoadBattle.length; i++) {
				int binIndex = Index_LoadBattle[i];
				if (binIndex < 1000) {
					if (UIBins[binIndex] instanceof AtlasBin) {

						((AtlasBin) UIBins[binIndex]).bindAtlas();
					}
				} else {
					binIndex -= 1000;
					if (seqBins[binIndex] instanceof AtlasBin) {

						((AtlasBin) seqBins[binIndex]).bindAtlas();
					}
				}

			}
			break;
		case Any2Login:
			break;
		}
	}

	/**
	 * Frees and forgets every text image so the next getTextImage renders each key again; sprite
	 * caches and TextImageCount are left as they are.
	 */
	public static void onPause() {
		if (textImages != null) {
			for (TextImageHolder i : (Collection<TextImageHolder>) textImages.values()) {
				i.dispose();
			}
			textImages.clear();
			DebugLog.debug("Tools on Pause");
		}
	}

	/**
	 * Codes 0, 1 and 2 give left, middle and right; any other code gives null.
	 */
	public static HAlign readAnchorH(int horizontalAnchor) {
		HAlign reValue = null;

		switch (horizontalAnchor) {
		case 0:
			reValue = HAlign.Left;
			break;
		case 1:
			reValue = HAlign.Middle;
			break;
		case 2:
			reValue = HAlign.Right;
		}

		return reValue;
	}

	/**
	 * Codes 0, 1 and 2 give top, middle and bottom; any other code gives null.
	 */
	public static VAlign readAnchorV(int verticalAnchor) {
		VAlign reValue = null;
		switch (verticalAnchor) {
		case 0:
			reValue = VAlign.Top;
			break;
		case 1:
			reValue = VAlign.Middle;
			break;
		case 2:
			reValue = VAlign.Bottom;
		}

		return reValue;
	}

	/**
	 * Codes 0 to 4 map in order to Center, Tile, TileH, TileV and Stretch; any other code gives
	 * null.
	 */
	public static BackgroundMode readBackImageStyle(int style) {
		BackgroundMode reValue = null;
		switch (style) {
		case 0:
			reValue = BackgroundMode.Center;
			break;
		case 1:
			reValue = BackgroundMode.Tile;
			break;
		case 2:
			reValue = BackgroundMode.TileH;
			break;
		case 3:
			reValue = BackgroundMode.TileV;
			break;
		case 4:
			reValue = BackgroundMode.Stretch;
		}
		return reValue;
	}

	/**
	 * Codes 0 to 3 map to NONE, Image, RoundRect and Rect; any other code gives null.
	 */
	public static FrameType readBorderStyle(int style) {
		FrameType reValue = null;
		switch (style) {
		case 0:
			reValue = FrameType.NONE;
			break;
		case 1:
			reValue = FrameType.Image;
			break;
		case 2:
			reValue = FrameType.RoundRect;
			break;
		case 3:
			reValue = FrameType.Rect;
		}

		return reValue;
	}

	/**
	 * Only 0 and 1 are mapped; other codes give null, as in the other readers below.
	 */
	public static ButtonState readButtonStatus(int buttonStatus) {
		ButtonState reValue = null;
		switch (buttonStatus) {
		case 0:
			reValue = ButtonState.Normal;
			break;
		case 1:
			reValue = ButtonState.Down;
		}

		return reValue;
	}

	public static Orientation readDirection(int dir) {
		Orientation reValue = null;
		switch (dir) {
		case 0:
			reValue = Orientation.H;
			break;
		case 1:
			reValue = Orientation.V;
		}

		return reValue;
	}

	public static ScrollUnit readPageType(int type) {
		ScrollUnit reValue = null;
		switch (type) {
		case 0:
			reValue = ScrollUnit.Line;
			break;
		case 1:
			reValue = ScrollUnit.Page;
		}

		return reValue;
	}

	public static SizeReference readSizePref(int sizePre) {
		SizeReference reValue = null;
		switch (sizePre) {
		case 0:
			reValue = SizeReference.self;
			break;
		case 1:
			reValue = SizeReference.container;
		}

		return reValue;
	}

	/**
	 * Reads a two-byte big-endian unsigned length, so at most 65535 bytes, then exactly that many
	 * bytes decoded as UTF-8; a stream that ends early throws EOFException, and a length of 0
	 * gives an empty string.
	 */
	public static String readString(DataInputStream dis) throws IOException {
		int length = dis.readUnsignedShort();
		byte[] b = new byte[length];
		dis.readFully(b, 0, length);
		return new String(b, "UTF-8");
	}

	public static SizeUnit readValueType(int valueType) {
		SizeUnit reValue = null;
		switch (valueType) {
		case 0:
			reValue = SizeUnit.Value;
			break;
		case 1:
			reValue = SizeUnit.Percent;
		}

		return reValue;
	}

	/**
	 * Returns equal x and y scales except for left -3, which scales each axis on its own. Left -1
	 * or -2 with top 1 fit one container side picked by ScreenMetrics.fitMode. Otherwise -1 and -2
	 * stand for container width and height and the scale is left over top; left -2 with top 480 in
	 * a container 800 high gives about 1.67.
	 */
	public static float[] readZoom(float left, float top, float imageW, float imageH, float containerW, float containerH) {

		float[] reValue = { 1.0F, 1.0F };
		if ((left == -1.0F) && (top == 1.0F)) {
			// With fit mode H, left -1 scales by width and any other mode by height; the left -2
			// branch below swaps the two.
			if (ScreenMetrics.fitMode == FitMode.H) {
				reValue[0] = (containerW / imageW);
			} else {
				reValue[0] = (containerH / imageH);
			}
			reValue[1] = reValue[0];

		} else if (left == -2.0F && top == 1.0f) {
			if (ScreenMetrics.fitMode == FitMode.H) {
				reValue[0] = (containerH / imageH);
			} else {
				reValue[0] = (containerW / imageW);
			}
			reValue[1] = reValue[0];
		} else {
			// A 100 by 50 image in a 400 by 100 container gives 4 across and 2 down.
			if (left == -3.0F) {
				reValue[0] = (containerW / imageW);
				reValue[1] = (containerH / imageH);
			} else {

				if (left == -2.0F) {
					left = containerH;
				} else if (left == -1.0F) {

					left = containerW;
				}
				if (top == -2.0F) {
					top = containerH;
				} else if (top == -1.0F) {
					top = containerW;
				}
				reValue[0] = (left / top);
				reValue[1] = reValue[0];
			}
		}
		return reValue;
	}

	/**
	 * Read by the next loadBins and onLoadEnd, which should both run with the same value.
	 */
	public static void setLoadType(TransitionType type) {
		toolsLoadType = type;
	}

	/**
	 * Returns a new parser that has already parsed text against boundsX.
	 */
	public static ColoredTextParser splitText(String text, int boundsX) {
		ColoredTextParser ctp = new ColoredTextParser();
		ctp.parse(text, boundsX);
		return ctp;
	}
}
