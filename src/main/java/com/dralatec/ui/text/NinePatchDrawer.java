/*
 * Draws a framed box from one image cut into a 3x3 grid: corners are drawn once, edge cells are
 * tiled along the sides, and the center cell is stretched over the interior. setImage fixes the
 * source cell size as a third of the image, setScale derives the drawn cell size from it, and draw
 * clips each piece so the halves of a box narrower than two cells do not overlap.
 */
package com.dralatec.ui.text;

import com.badlogic.gdx.graphics.Color;
import com.dralatec.pub.CachedImage;

import st.Graphics;

/**
 * 九宫格图片围框绘制类，它将一个图片分成9块，根据填充大小（w,h），对其四边进行拉伸处理
 */
public class NinePatchDrawer {

    // 3x3部分的图片
    public CachedImage image = null;

    // 分别指保存九宫格的4个角的宽、高，角的大小是该部分区域大小计算的
    private int cornerLeftW, cornerLeftH, cornerRightW, cornerRightH, cornerBottomLeftW, cornerBottomLeftH, cornerBottomRightW, cornerBottomRightH;

    // x、y方向的缩放比率
    private float scaleX = 1, scaleY = 1;

    // 原图3部分的宽高（不包括扩展部分）
    private int partW = 0, partH = 0;

    // 扩展后，每个区域的实际大小
    private int cellW = 0, cellH = 0;

    // 中间区域的分界线在X,Y上的坐标
    private int midX = 0, midY = 0;

    // 着色色值
    private Color tint = Color.WHITE;

    /**
     * 释放图片资源
     */
    public void release() {
        // Needs an image set; afterwards image is null and setImage must be called before drawing
        // again.
        this.image.release();
        image = null;
    }

    /**
     * 设置扩展比率
     *
     * @param sx x缩放比率
     * @param sy y缩放比率
     */
    public void setScale(float sx, float sy) {
        // The cell size is rounded up from the source cell size, so setImage must come first: a
        // 30-pixel-wide image gives partW 10, and scale 1.5 gives cellW 15. cellW and cellH also
        // step the tiling loops in draw, so they must be positive.
        this.scaleX = sx;
        this.scaleY = sy;
        this.cellW = (int) Math.ceil(partW * scaleX);
        this.cellH = (int) Math.ceil(partH * scaleY);
    }

    /**
     * 设置着色色值
     */
    public void setTint(Color color) {
        this.tint = color;
        if (this.image != null) {
            this.image.setColor(color);
        }
    }

    public void setImage(CachedImage image) {
        this.image = image;
        // Integer division drops the remainder, so a 31-pixel-wide image also gives partW 10.
        partW = image.width / 3;
        partH = image.height / 3;
    }

    /**
     * 绘制图像
     *
     * @param gg 画笔
     * @param x  开始X坐标
     * @param y  开始Y坐标
     * @param w  绘制宽度
     * @param h  绘制高度
     */
    public void draw(Graphics gg, int x, int y, int w, int h) {
        // 保存画原状态
        gg.save();
        // 中间切割坐标
        midX = (int) Math.ceil(x + (w >> 1));
        // midX and midY split the box into halves; at x 0 with w 100, midX is 50.
        midY = (int) Math.ceil(y + (h >> 1));

        // 左上角的 缩放后实际的宽高
        cornerLeftW = Math.min(midX - x, cellW);
        // Each corner covers the smaller of half the box and one cell; with cellW 15 and w 20,
        // cornerLeftW is 10, so the left and right corners meet at midX.
        cornerLeftH = Math.min(midY - y, cellH);
        gg.save();
        gg.setClip2(x, y, cornerLeftW, cornerLeftH);
        // The whole scaled cell is drawn, and the clip set above trims it to the corner size.
        gg.drawPartImage(image, 0, 0, partW, partH, x, y, cellW, cellH, 20, 0);
        gg.restore();


        // 右上方角的 缩放后实际的宽高
        cornerRightW = Math.min((x + w) - midX, cellW);
        cornerRightH = Math.min(midY - y, cellH);
        gg.save();
        gg.setClip2(x + w - cornerRightW, y, cornerRightW, cornerRightH);
        gg.drawPartImage(image, partW << 1, 0, partW, partH, x + w - cellW, y, cellW, cellH, 20, 0);
        gg.restore();

        // 绘制上面中间的边线
        if (w > cellW << 1) {
            // Edge tiles exist only when the box is wider than two cells, and the clip spans the
            // gap between the corners: at x 0 with w 100 and cellW 15, the clip runs from 15 to 85
            // and tiles start at 15, 30, 45, 60 and 75, the last one cut to 10 pixels.
            gg.save();
            // Each tile loop runs between setBuffer(true) with gg.batch.begin() and gg.batch.end()
            // with setBuffer(false), all undone before restore.
            gg.setBuffer(true);
            gg.batch.begin();
            gg.setClip(x + cellW, y, w - (cellW << 1), Math.min(cellH, midY - y));
            // 从左上角为起点，一直到右上角为终点
            for (int i = x + cellW; i < x + w - cellW; i += cellW) {
                gg.drawPartImage(image, partW, 0, partW, partH, i, y, cellW, cellH, 20, 0);
            }
            gg.batch.end();
            gg.setBuffer(false);
            gg.restore();
        }

        // 绘制左边中间的边线
        if (h > cellH << 1) {
            gg.save();
            gg.setBuffer(true);
            gg.batch.begin();
            // The clip width is capped at midX - x, so in a narrow box the left edge stays in the
            // left half.
            gg.setClip(x, cellH + y, Math.min(cellW, midX - x), h - (cellH << 1));
            for (int i = y + cellH; i < y + h - cellH; i += cellH) {
                gg.drawPartImage(image, 0, partH, partW, partH, x, i, cellW, cellH, 20, 0);
            }
            gg.batch.end();
            gg.setBuffer(false);
            gg.restore();
        }
        //绘制左下方边角的范围
        cornerBottomLeftW = Math.min(midX - x, cellW);
        cornerBottomLeftH = Math.min((y + h) - midY, cellH);
        gg.save();
        gg.setClip2(x, y + h - cornerBottomLeftH, cornerBottomLeftW, cornerBottomLeftH);
        gg.drawPartImage(image, 0, partH << 1, partW, partH, x, y + h, cellW, cellH, 36, 0);
        gg.restore();

        // 右下角的 缩放后实际的宽高
        cornerBottomRightW = Math.min((x + w) - midX, cellW);
        cornerBottomRightH = Math.min((y + h) - midY, cellH);
        gg.save();
        gg.setClip2(x + w - cornerBottomRightW, y + h - cornerBottomRightH, cornerBottomRightW, cornerBottomRightH);
        gg.drawPartImage(image, partW << 1, partH << 1, partW, partH, x + w, y + h, cellW, cellH, 40, 0);
        gg.restore();

        // 绘制右中间的边线
        if (h > (cellH << 1)) {
            gg.save();
            gg.setBuffer(true);
            gg.batch.begin();
            // The clip starts at the later of x + w - cellW and midX, so the right edge never
            // crosses into the left half.
            gg.setClip(Math.max(x + w - cellW, midX), cellH + y, Math.min(cellW, x + w - midX), h - (cellH << 1));
            for (int j = y + cellH; j < y + h - cellH; j += cellH) {
                gg.drawPartImage(image, partW << 1, partH, partW, partH, x + w, j, cellW, cellH, 24, 0);
            }
            gg.batch.end();
            gg.setBuffer(false);
            gg.restore();
        }

        if (w > (cellW << 1)) {
            gg.save();
            gg.setBuffer(true);
            gg.batch.begin();
            // As on the right, the clip starts no higher than midY, so the bottom edge stays in
            // the lower half.
            gg.setClip(x + cellW, Math.max((y + h) - cellH, midY), w - (cellW << 1), Math.min(cellH, (y + h) - midY));
            for (int j = x + cellW; j < x + w - cellW; j += cellW) {
                gg.drawPartImage(image, partW, partH << 1, partW, partH, j, y + h, cellW, cellH, 36, 0);
            }
            gg.batch.end();
            gg.setBuffer(false);
            gg.restore();
        }
        // 绘制中部区域
        if ((w > (cellW << 1)) && h > (cellH << 1)) {
            gg.save();
            gg.setClip(x + cellW, cellH + y, w - (cellW << 1), h - (cellH << 1));
            gg.drawPartImage(image, partW, partH, partW, partH, x + partW, y + partH, w - (partW << 1), h - (partH << 1), 20, 0);
            gg.restore();
        }
        // Pairs with the save at the start of draw, undoing every state change made here.
        gg.restore();
    }
}
