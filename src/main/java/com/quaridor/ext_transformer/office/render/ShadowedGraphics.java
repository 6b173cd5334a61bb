/*
 * Wraps a GraphicsTarget so that text drawn with a ShadedPaint gets extra painted copies. setPaint
 * unwraps the ShadedPaint to its plain paint and remembers the effect. drawGlyphs and draw then
 * paint an accent copy, a contrasting offset copy and brighter and darker embossed copies around
 * the main drawing, restoring the paint after each. drawGlyphs stores the offset copy's
 * displacement in shadowOffset, which draw reuses; setPaint clears it, so draw adds that copy only
 * after drawGlyphs has run under the current paint.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.layout.ShadedPaint;
import com.quaridor.ext_transformer.vector.FontSizedGraphics;
import com.quaridor.ext_transformer.vector.GraphicsTarget;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

class ShadowedGraphics extends FontSizedGraphics
{
  private final float shadowDistance = 8.0F;
  private ShadedPaint textEffect;
  private Point2D shadowOffset;

  public ShadowedGraphics(GraphicsTarget paramGraphicsTarget)
  {
    super(paramGraphicsTarget);
  }

  public void setPaint(Paint paramPaint) {
    // Any new paint, shaded or not, drops the previous offset so it cannot leak into later draw
    // calls.
    this.shadowOffset = null;
    if ((paramPaint instanceof ShadedPaint)) {
      this.textEffect = ((ShadedPaint)paramPaint);
      paramPaint = this.textEffect.getPaint();
    } else {
      this.textEffect = null;
    }
    super.setPaint(paramPaint);
  }

  public void drawGlyphs(GlyphVector paramGlyphVector, float paramFloat1, float paramFloat2, Point2D paramPoint2D) {
    if (this.textEffect != null) {
      Paint localPaint = super.getPaint();
      int i = this.textEffect.getEffectBits();
      if (i != 0)
      {
        // Raises the baseline by effectBits percent of 1.5 times the ascent of "M": with a value
        // of 30 and an ascent of 10 the y moves up by 4.5.
        paramFloat2 -= i / 100.0F * paramGlyphVector.getFont().getLineMetrics("M", getFontRenderContext()).getAscent() * 1.5F;
      }

      if (this.textEffect.hasFill()) {
        super.setPaint(this.textEffect.getAccentColor());
        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, new Point2D.Float(this.textEffect.getOffsetX(), this.textEffect.getOffsetX()));

        super.setPaint(localPaint);
      }

      if (this.textEffect.isOutlined()) {
        // The offset is 8 * floor(size / 144), so a 300-point font gets 16 and any font under 144
        // points gets 0.
        float f2 = (float)(8.0D * Math.floor(paramGlyphVector.getFont().getSize2D() / 8.0F / 18.0F));

        this.shadowOffset = new Point2D.Float(f2, f2);
        super.setPaint(shadowColor(this.textEffect.getBaseColor(), this.textEffect.getBackColor()));

        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, this.shadowOffset);

        super.setPaint(localPaint);
      }

      // The embossed look paints the back color brighter at -8,-8 and darker at +8,+8, then the
      // back color itself at the requested position.
      if (this.textEffect.isShadowed()) {
        super.setPaint(this.textEffect.getBackColor().brighter());
        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, new Point2D.Float(-8.0F, -8.0F));

        super.setPaint(this.textEffect.getBackColor().darker());
        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, new Point2D.Float(8.0F, 8.0F));

        super.setPaint(this.textEffect.getBackColor());
        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, paramPoint2D);

        super.setPaint(localPaint);
      } else {
        super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, paramPoint2D);
      }

      // After a raised draw the font size becomes 1.5 times the glyph font's size for whatever is
      // drawn next.
      if (i != 0)
        setFontSize(paramGlyphVector.getFont().getSize2D() * 1.5F);
    }
    else {
      super.drawGlyphs(paramGlyphVector, paramFloat1, paramFloat2, paramPoint2D);
    }
  }

  public void draw(Shape paramShape)
  {
    if (this.textEffect != null) {
      Paint localPaint = super.getPaint();

      if (this.textEffect.hasFill()) {
        super.setPaint(this.textEffect.getAccentColor());
        // Uses the same accent offset as drawGlyphs so that outlines and glyphs line up.
        super.draw(translateShape(paramShape, this.textEffect.getOffsetX(), this.textEffect.getOffsetX()));

        super.setPaint(localPaint);
      }

      // A non-null offset here comes only from a drawGlyphs call since the last setPaint.
      if (this.shadowOffset != null) {
        super.setPaint(shadowColor(this.textEffect.getBaseColor(), this.textEffect.getBackColor()));

        super.draw(translateShape(paramShape, this.shadowOffset.getX(), this.shadowOffset.getY()));

        super.setPaint(localPaint);
      }

      if (this.textEffect.isShadowed()) {
        super.setPaint(this.textEffect.getBackColor().brighter());
        super.draw(translateShape(paramShape, -8.0D, -8.0D));
        super.setPaint(this.textEffect.getBackColor().darker());
        super.draw(translateShape(paramShape, 8.0D, 8.0D));
        super.setPaint(this.textEffect.getBackColor());
        super.draw(paramShape);
        super.setPaint(localPaint);
      } else {
        super.draw(paramShape);
      }
    } else {
      super.draw(paramShape);
    }
  }

  private static Shape translateShape(Shape paramShape, double paramDouble1, double paramDouble2) {
    AffineTransform localAffineTransform = AffineTransform.getTranslateInstance(paramDouble1, paramDouble2);
    return localAffineTransform.createTransformedShape(paramShape);
  }

  /**
   * Picks a contrast color against the back color: a dark back gives light gray for a light base
   * and white otherwise; a light back gives light gray; any other back gives white for a dark base
   * and black otherwise.
   */
  private static Color shadowColor(Color paramColor1, Color paramColor2) {
    if (isDark(paramColor2)) {
      return isLight(paramColor1) ? Color.lightGray : Color.white;
    }
    if (isLight(paramColor2)) {
      return Color.lightGray;
    }
    if (isDark(paramColor1)) {
      return Color.white;
    }
    return Color.black;
  }

  private static boolean isLight(Color paramColor)
  {
    // Light means all three channels are at least 240; a mid gray counts as neither light nor
    // dark.
    return (paramColor.getRed() >= 240) && (paramColor.getGreen() >= 240) && (paramColor.getBlue() >= 240);
  }

  private static boolean isDark(Color paramColor)
  {
    return (paramColor.getRed() < 16) && (paramColor.getGreen() < 16) && (paramColor.getBlue() < 16);
  }
}
