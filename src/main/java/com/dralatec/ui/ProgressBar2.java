/*
 * Draws a horizontal progress bar from one bar image: the upper half of the image is stretched
 * over the whole widget and a slice of the lower half, sized by the value's share of the min to
 * max range, is laid over it, with an optional button image and particle at the edge of that
 * slice. readFrom loads the settings from a stream, beforeLayout loads the images and particle,
 * layout sizes the bar and button, and afterLayout places the widget inside its parent, so those
 * three must run in that order before drawing. draw renders the bar either directly or, through
 * setListener, as regions queued in the container's cache. animateTo only arms an animation; each
 * draw call then advances it through updateAnimation until value reaches the target.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.pub.cache.ParticlePool;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Particle;
import st.Tools;

public class ProgressBar2 extends Widget
{
   /**
    * Range bounds and current position; the filled share is (value - min) / (max - min), computed
    * in integer arithmetic when drawing.
    */
   protected int min;
   protected int max;
   protected int value;
   /**
    * Bin and index pairs locating the bar and button images; a bin or index of -1 means the image
    * is absent to beforeLayout.
    */
   private int barImageBin;
   private int barImageIndex;
   private int buttonImageBin;
   private int buttonImageIndex;
   /**
    * Preferred button size, resolved against the button image's own size using widthType and
    * heightType in layout.
    */
   private float buttonImageWidth;
   private float buttonImageHeight;
   private CachedImage barImage = null;
   /**
    * Multipliers from Tools.readZoom that scale the bar size for the current screen.
    */
   private float barZoomH = 1;
   private float barZoomV = 1;
   private CachedImage buttonImage = null;
   private SizeUnit widthType = SizeUnit.Percent;
   private SizeUnit heightType = SizeUnit.Percent;
   private float buttonZoomH = 1;
   private float buttonZoomV = 1;
   /**
    * Button pixel size produced by layout; draw uses half of each to centre the button on the fill
    * edge.
    */
   private int buttonWidth = 0;
   private int buttonHeight = 0;
   /**
    * Vertical button shift as read from the stream; afterLayout turns it into buttonOffset pixels
    * against the parent height.
    */
   private float offset = 0;
   private SizeUnit offsetType = SizeUnit.Percent;
   private int buttonOffset = 0;
   /**
    * Select one of four fill layouts: mirror anchors the fill differently and fillMirror changes
    * which part of the lower half is taken.
    */
   private boolean mirror = false;
   private boolean fillMirror = false;
   public String particleName = "";
   //Animation code
   private int targetValue = 0;
   /**
    * Amount added to currentValue on each updateAnimation call, negative when moving down;
    * currentValue keeps the fraction that the int value loses.
    */
   private float step = 0.0f;
   private boolean animating = false;
   private float currentValue = 0.0f;
   private Particle particle = null;

   protected ProgressBar2(UiManager manager, Widget parent)
   {
      super(manager, parent);
   }

   /**
    * Copies only the settings; loaded images, the particle, animation state and buttonOffset stay
    * unset on the copy, so it must go through beforeLayout, layout and afterLayout itself.
    */
   private void copyTo(ProgressBar2 copy)
   {
      super.copyPropertiesTo(copy);
      copy.min = this.min;
      copy.max = this.max;
      copy.value = this.value;
      copy.barImageBin = this.barImageBin;
      copy.barImageIndex = this.barImageIndex;
      copy.buttonImageBin = this.buttonImageBin;
      copy.buttonImageIndex = this.buttonImageIndex;
      copy.buttonImageWidth = this.buttonImageWidth;
      copy.buttonImageHeight = this.buttonImageHeight;
      copy.barZoomH = this.barZoomH;
      copy.barZoomV = this.barZoomV;
      copy.widthType = this.widthType;
      copy.heightType = this.heightType;
      copy.buttonZoomH = this.buttonZoomH;
      copy.buttonZoomV = this.buttonZoomV;
      copy.buttonWidth = this.buttonWidth;
      copy.buttonHeight = this.buttonHeight;
      copy.mirror = this.mirror;
      copy.fillMirror = this.fillMirror;
      copy.offset = this.offset;
      copy.offsetType = this.offsetType;
      copy.particleName = this.particleName;
   }

   @Override
   protected Widget createCopy()
   {
      ProgressBar2 result = new ProgressBar2(container, parent);
      this.copyTo(result);
      return result;
   }

   @Override
   protected void onScale(float scaleX, float scaleY)
   {
      // Relayouts only when the scale really changes; layout must come before afterLayout because
      // the anchor shifts need the new width and height.
      if ((this.scaleX != scaleX) || (this.scaleY != scaleY))
      {
         this.scaleX = scaleX;
         this.scaleY = scaleY;
         layout();
         afterLayout();
         this.notifyChanged();
      }
   }

   /**
    * Arms an animation from the current value toward target; the magnitude of timeForFull is added
    * once per updateAnimation call, with its sign chosen so it heads toward the target. Example:
    * value 10, target 40, timeForFull 5 reaches 40 after six draws; if target equals value the
    * step stays positive and the first call snaps to the target.
    */
   public void animateTo(int target, float timeForFull)
   {
      targetValue = target;
      step = Math.abs(timeForFull);
      if (targetValue < value)
      {
         step = -step;
      }
      animating = true;
      currentValue = value;
   }

   @Override
   protected void setListener(PanelWidget newListener)
   {
      // Queues the bar as cached regions instead of drawing it directly; each queued region bumps
      // Tools.cacheCount, and when invisible the alpha is set to 0 rather than skipping the
      // regions.
      super.setListener(newListener);
      if (barImage != null)
      {
         barImage.setAlpha(visible ? alpha : 0);
         if (buttonImage != null)
         {
            buttonImage.setAlpha(visible ? alpha : 0);
         }

         // A range of zero or less is treated as 1 so the divisions below cannot fail; with min 0,
         // max 100, value 25 and width 200 the fill is 200 * 25 / 100 = 50 pixels.
         int total = max - min;
         if (total <= 0)
         {
            total = 1;
         }

         int delta = value - min;
         if (mirror)
         {
            this.container.cache.addRotatedRegion(barImage, 0, 0, barImage.width, barImage.height / 2, this.posX, this.posY, this.width, this.height, 20, 2);
            Tools.cacheCount++;
            if (fillMirror)
            {
               this.container.cache.addRotatedRegion(barImage, 0, barImage.height / 2, barImage.width * delta / total, barImage.height / 2, this.posX, this.posY, this.width * delta / total, this.height, 20, 0);
               Tools.cacheCount++;
               if (buttonImage != null)
               {
                  this.container.cache.addAlignedRegion(buttonImage, this.posX + this.width * delta / total - this.buttonWidth / 2, this.posY + this.height / 2 - this.buttonHeight / 2, this.buttonWidth, this.buttonHeight, 20, 0);
                  Tools.cacheCount++;
               }
            }
            else
            {
               // Takes the rightmost part of the lower half and places it against the widget's
               // right edge, so the fill grows leftward.
               int barW1 = barImage.width * delta / total;
               int w1 = this.width * delta / total;
               this.container.cache.addRotatedRegion(barImage, barImage.width - barW1, barImage.height / 2, barW1, barImage.height / 2, this.posX + this.width - w1, this.posY, w1, this.height, 20, 2);
               Tools.cacheCount++;
               if (buttonImage != null)
               {
                  this.container.cache.addAlignedRegion(buttonImage, this.posX + this.width - this.width * delta / total - this.buttonWidth / 2, this.posY + this.height / 2 - this.buttonHeight / 2, this.buttonWidth, this.buttonHeight, 20, 0);
                  Tools.cacheCount++;
               }
            }
         }
         else
         {
            // The bar alpha is forced to full here, so in this branch the visibility-based alpha
            // set above no longer applies to the bar.
            barImage.setAlpha(255);
            this.container.cache.addRotatedRegion(barImage, 0, 0, barImage.width, barImage.height / 2, this.posX, this.posY, this.width, this.height, 20, 0);
            Tools.cacheCount++;
            if (fillMirror)
            {
               int w1 = this.width * delta / total;
               int barW1 = barImage.width * delta / total;
               this.container.cache.addRotatedRegion(barImage, barImage.width - barW1, barImage.height / 2, barW1, barImage.height / 2, this.posX + this.width - w1, this.posY, w1, this.height, 20, 0);
               Tools.cacheCount++;
               if (buttonImage != null)
               {
                  this.container.cache.addAlignedRegion(buttonImage, this.posX + this.width - this.width * delta / total - this.buttonWidth / 2, this.posY + this.height / 2 - this.buttonHeight / 2, this.buttonWidth, this.buttonHeight, 20, 2);
                  Tools.cacheCount++;
               }
            }
            else
            {
               this.container.cache.addRotatedRegion(barImage, 0, barImage.height / 2, barImage.width * delta / total, barImage.height / 2, this.posX, this.posY, this.width * delta / total, this.height, 20, 0);
               Tools.cacheCount++;
               if (buttonImage != null)
               {
                  this.container.cache.addAlignedRegion(buttonImage, this.posX + this.width * delta / total - this.buttonWidth / 2, this.posY + this.height / 2 - this.buttonHeight / 2, this.buttonWidth, this.buttonHeight, 20, 0);
                  Tools.cacheCount++;
               }
            }
         }
      }
   }

   @Override
   protected void readFrom(DataInputStream input) throws IOException
   {
      super.readFrom(input);
      // Fields must be read in exactly this order to match the stream layout; min, max and value
      // are signed 16-bit.
      min = input.readShort();
      max = input.readShort();
      this.value = input.readShort();
      // Locked bars always start empty, whatever value was stored.
      if (this.locked)
         this.value = 0;
      Tools.PrintIntValue("Min", min);
      Tools.PrintIntValue("Max", max);
      Tools.PrintIntValue("Value", value);
      // Bins are stored one lower than used, so a stored byte of -2 becomes -1 and marks the image
      // as absent.
      barImageBin = input.readByte() + 1;
      barImageIndex = input.readShort();
      Tools.PrintBinIndex("barImage", barImageBin, barImageIndex);
      buttonImageBin = input.readByte() + 1;
      buttonImageIndex = input.readShort();
      Tools.PrintBinIndex("ButtonImage", buttonImageBin, buttonImageIndex);
      buttonImageWidth = input.readFloat();
      widthType = Tools.readValueType(input.readUnsignedByte());
      Tools.PrintValueTypeValue("buttonImageWidth", buttonImageWidth, widthType);
      buttonImageHeight = input.readFloat();
      heightType = Tools.readValueType(input.readUnsignedByte());
      Tools.PrintValueTypeValue("buttonImageHeight", buttonImageHeight, heightType);
      float designWght1 = input.readFloat();
      float designHght1 = input.readFloat();
      // The design size is converted against the container's design size and the real screen size;
      // element 0 is the horizontal zoom and element 1 the vertical.
      float[] result = Tools.readZoom(designWght1, designHght1, container.designWidth,
              container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      barZoomH = result[0];
      barZoomV = result[1];
      Tools.PrintFloatValue("barZoomH", barZoomH);
      Tools.PrintFloatValue("barZoomV", barZoomV);
      float designWght = input.readFloat();
      float designHght = input.readFloat();
      float[] zoom = Tools.readZoom(designWght, designHght, container.designWidth,
              container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      buttonZoomH = zoom[0];
      buttonZoomV = zoom[1];
      Tools.PrintFloatValue("buttonZoomH", buttonZoomH);
      Tools.PrintFloatValue("buttonZoomV", buttonZoomV);
      // Only a stored 1 turns a flag on; any other byte leaves it off.
      mirror = (1 == input.readUnsignedByte());
      fillMirror = (1 == input.readUnsignedByte());
      Tools.PrintObjectValue("bMirror", mirror);
      Tools.PrintObjectValue("bFillMirror", fillMirror);
      offset = input.readFloat();
      offsetType = Tools.readValueType(input.readUnsignedByte());
      particleName = Tools.readString(input);
   }

   @Override
   protected void draw(Graphics gPtr)
   {
      if ((visible) && (barImage != null))
      {
         barImage.setAlpha(alpha);
         if (this.buttonImage != null)
         {
            this.buttonImage.setAlpha(alpha);
         }

         // Unlike setListener, only an exact zero range is replaced by 1 here.
         int total = max - min;
         if (total == 0)
         {
            total = 1;
         }

         int delta = value - min;
         if (mirror)
         {
            // The track is the top half of the bar image drawn over the whole widget.
            gPtr.drawPartImage(barImage, 0, 0, barImage.width, barImage.height / 2, this.posX, this.posY, this.width, this.height, 20, 2);
            if (fillMirror)
            {
               // Takes the rightmost slice of the lower half but draws it from the left edge, so
               // the fill still grows rightward.
               int w1 = barImage.width * delta / total;
               gPtr.drawPartImage(barImage, barImage.width - w1, barImage.height / 2, w1, barImage.height / 2, this.posX, this.posY, this.width * delta / total, this.height, 20, 2);
               if (this.buttonImage != null)
               {
                  gPtr.drawImage(this.buttonImage,
                          this.posX + this.width * delta / total - this.buttonWidth / 2,
                          this.posY + this.height / 2 - this.buttonHeight / 2 + buttonOffset,
                          this.buttonWidth,
                          this.buttonHeight, 20, 0);
               }
               // The particle sits on the fill edge at mid height, shifted by buttonOffset like
               // the button.
               if (particle != null)
               {
                  gPtr.drawParticle(particle,
                          this.posX + this.width * delta / total,
                          this.posY + this.height / 2 + buttonOffset);
               }
            }
            else
            {
               // Fill anchored to the right edge: with width 200 and a 50-pixel fill it starts at
               // posX + 150, and the button is centred on that left end.
               int barW1 = this.width * delta / total;
               int w2 = barImage.width * delta / total;
               gPtr.drawPartImage(barImage, 0, barImage.height / 2, w2, barImage.height / 2, this.posX + this.width - barW1, this.posY, barW1, this.height, 20, 2);
               if (this.buttonImage != null)
               {
                  gPtr.drawImage(this.buttonImage,
                          this.posX + this.width - this.width * delta / total - this.buttonWidth / 2,
                          this.posY + this.height / 2 - this.buttonHeight / 2 + buttonOffset,
                          this.buttonWidth,
                          this.buttonHeight, 20, 0);
               }
               if (particle != null)
               {
                  gPtr.drawParticle(
                          particle,
                          this.posX + this.width - this.width * delta / total,
                          this.posY + this.height / 2 + buttonOffset);
               }
            }
         }
         else
         {
            barImage.setAlpha(alpha);
            gPtr.drawPartImage(barImage, 0, 0, barImage.width, barImage.height / 2, this.posX, this.posY, this.width, this.height, 20, 0);
            if (fillMirror)
            {
               // Right-anchored fill taken from the right end of the lower half, so the source and
               // screen slices line up at the right edge.
               int barW1 = barImage.width * delta / total;
               int w2 = this.width * delta / total;
               gPtr.drawPartImage(barImage, barImage.width - barW1, barImage.height / 2, barW1, barImage.height / 2,
                       this.posX + this.width - w2, this.posY, w2, this.height, 20, 0);
               if (this.buttonImage != null)
               {
                  gPtr.drawImage(
                          this.buttonImage,
                          this.posX + this.width - this.width * delta / total - this.buttonWidth / 2,
                          this.posY + this.height / 2 - this.buttonHeight / 2 + buttonOffset,
                          this.buttonWidth,
                          this.buttonHeight, 20, 0);
               }
               if (particle != null)
               {
                  gPtr.drawParticle(
                          particle,
                          this.posX + this.width - this.width * delta / total,
                          this.posY + this.height / 2 + buttonOffset);
               }
            }
            else
            {
               // Plain layout: left-anchored fill from the left of the lower half; the button's x
               // is the fill end itself, not shifted back by half its width.
               gPtr.drawPartImage(barImage, 0, barImage.height / 2, barImage.width * delta / total, barImage.height / 2,
                       this.posX, this.posY, this.width * delta / total, this.height, 20, 0);
               if (this.buttonImage != null)
               {
                  gPtr.drawImage(this.buttonImage,
                          this.posX + this.width * delta / total,
                          this.posY + this.height / 2 - this.buttonHeight / 2 + buttonOffset,
                          this.buttonWidth,
                          this.buttonHeight, 17, 0);
               }
               if (particle != null)
               {
                  gPtr.drawParticle(
                          particle,
                          this.posX + this.width * delta / total,
                          this.posY + this.height / 2 + buttonOffset);
               }
            }
         }
         // The animation advances after this frame is drawn, so the bar shows the previous step's
         // value until the next draw.
         updateAnimation(gPtr);
         drawBackground(gPtr);
      }
   }

   @Override
   protected boolean onTouchDown(int x, int y)
   {
      // Touch input is never consumed; all three touch handlers return false.
      return false;
   }

   @Override
   protected void detach()
   {
      // Releases the loaded images and disposes the particle before the base class detaches the
      // widget.
      if (barImage != null)
      {
         barImage.release();
         barImage = null;
      }
      if (buttonImage != null)
      {
         buttonImage.release();
         buttonImage = null;
      }
      if (particle != null)
         particle.dispose();
      super.detach();
   }

   /**
    * No clamping is applied; a value outside min to max gives a fill share outside 0 to 1 when
    * drawn.
    */
   public void setValue(int value)
   {
      this.value = value;
      this.notifyChanged();
   }

   public void updateAnimation(Graphics gPtr)
   {
      // Does nothing unless animateTo has armed an animation; it is called once per draw of a
      // visible bar.
      if (animating)
      {
         currentValue += step;
         // The cast truncates toward zero, so value trails currentValue until the target check
         // snaps it exactly to targetValue.
         value = (int) currentValue;
         if (
                 (((step > 0.0f) && (targetValue <= value)) ||
                         ((step < 0.0f) && (targetValue >= value)))
                 )
         {
            // Overshoot is discarded; the particle is given a short duration so its effect winds
            // down once the bar stops.
            value = targetValue;
            animating = false;
            if (particle != null)
            {
               particle.setDuration(50);
            }
         }
         else if (
                 (animating) &&
                         (particle != null) &&
                         (particle.isComplete())
                 )
         {
            // While still moving, a finished particle is restarted so the effect keeps running for
            // the whole animation.
            particle.start();
         }
      }
   }

   @Override
   protected boolean onTouchUp(int x, int y)
   {
      return false;
   }

   @Override
   protected void beforeLayout()
   {
      // Without a bar image nothing loads, including the button and particle, and draw and
      // setListener skip the widget.
      if ((barImageBin == -1) || (barImageIndex == -1))
      {
         return;
      }
      // The previous image is released before being replaced so a repeated layout pass does not
      // leave the old one held.
      if (barImage != null)
      {
         barImage.release();
         barImage = null;
      }
      barImage = Tools.loadImageFromBin(barImageBin, barImageIndex);
      if ((buttonImageBin != -1) && (buttonImageIndex != -1))
      {
         if (buttonImage != null)
         {
            buttonImage.release();
            buttonImage = null;
         }
         buttonImage = Tools.loadImageFromBin(buttonImageBin, buttonImageIndex);
      }
      // An empty name means no particle; otherwise it is fetched from ParticlePool by name.
      if (particleName.length() > 0)
      {
         particle = ParticlePool.loadParticle(particleName);
      }
   }

   @Override
   protected boolean onTouchDragged(int x, int y)
   {
      return false;
   }

   @Override
   protected void afterLayout()
   {
      // Position is the parent's origin plus the offsets from layout plus the location resolved
      // against the parent size held in extraE and extraF.
      int cellX = parent.posX;
      int cellY = parent.posY;
      posX = Tools.getCaculateSValues(locationX, this.locationXUnit, this.extraE);
      posX = cellX + extraC + posX;
      posY = Tools.getCaculateSValues(locationY, this.locationYUnit, extraF);
      posY = cellY + extraD + posY;
      // Anchors move the origin by the widget's own size; for example anchorH Middle with width
      // 200 shifts posX left by 100.
      switch (anchorH)
      {
         case Left:
            posX = posX + 0;
            break;
         case Middle:
            posX = posX - (width / 2);
            break;
         case Right:
            posX = posX - width;
            break;
      }
      switch (anchorV)
      {
         case Top:
            posY = posY + 0;
            break;
         case Middle:
            posY = posY - (height / 2);
            break;
         case Bottom:
            posY = posY - height;
            break;
      }
      // Uses the parent height stored by layout, so layout must have run first for this offset to
      // be current.
      buttonOffset = Tools.getCaculateSValues(offset, offsetType, this.extraF);
   }

   @Override
   protected void layout()
   {
      // Parent size is kept in extraE and extraF as the base for percent values here and in
      // afterLayout.
      this.extraE = parent.width;
      this.extraF = parent.height;
      float zoomH = barZoomH;
      float zoomV = barZoomV;
      if (barImage != null)
      {
         // Preferred size is resolved against the bar image's own size, then multiplied by the
         // screen zoom and the widget scale and truncated to int.
         this.width =
                 (int) (zoomH * Tools.getCaculateSValues(prefWidth, prefWidthUnit, barImage.width) * scaleX);
         this.height =
                 (int) (Tools.getCaculateSValues(prefHeight, prefHeightUnit, barImage.height) * zoomV * scaleY);
      }
      // Button size follows the same rule using the button's zoom and its own image size; without
      // a button image the previous button size is kept.
      if (this.buttonImage != null)
      {
         zoomH = buttonZoomH;
         zoomV = buttonZoomV;
         this.buttonWidth =
                 (int) (zoomH * Tools.getCaculateSValues(buttonImageWidth, this.widthType, buttonImage.width) * scaleX);
         this.buttonHeight =
                 (int) (Tools.getCaculateSValues(buttonImageHeight, this.heightType, buttonImage.height) * zoomV * scaleY);
      }
      extraC = Tools.getCaculateSValues(
              offsetX,
              offsetXUnit,
              this.extraE);
      extraD = Tools.getCaculateSValues(
              offsetY,
              offsetYUnit,
              this.extraF);
   }

   @Override
   protected void refresh()
   {
   }

   @Override
   protected void release()
   {
   }

   /**
    * A reversed range is logged but still stored, so callers must pass min not larger than max.
    */
   public void setRange(int min, int max)
   {
      this.min = min;
      this.max = max;
      if (this.min > this.max)
      {
         Gdx.app.error("DCProgressBar", "min eaqual or bigger than max");
      }
      this.notifyChanged();
   }

   /**
    * During an animation this is the truncated intermediate value, not the target.
    */
   public int getValue()
   {
      return value;
   }
}
