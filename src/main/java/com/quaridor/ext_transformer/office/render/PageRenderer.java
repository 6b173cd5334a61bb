/*
 * Draws a shape's laid-out text onto a GraphicsTarget. drawText inset-adjusts the target box,
 * builds a transform from the source rectangle onto it, applies flips and the text rotation, and
 * runs AnchorLayout over the shape's text. It then walks blocks, lines and runs in order, drawing
 * each run's TextLayout through a ShadowedGraphics wrapper. It also emits plain text when the
 * target is a TextTarget and highlight shapes for character ranges when it is a ShapeConsumer.
 * outline reuses the same font substitutor to warp text along a path.
 */
package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.ColorUtils;
import com.quaridor.ext_transformer.office.DocumentElement;
import com.quaridor.ext_transformer.office.DocumentInfo;
import com.quaridor.ext_transformer.office.DocumentModel;
import com.quaridor.ext_transformer.office.ImageInfo;
import com.quaridor.ext_transformer.office.OfficeHelper;
import com.quaridor.ext_transformer.office.PropertyAccessor;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.office.ValueLookup;
import com.quaridor.ext_transformer.office.layout.AnchorLayout;
import com.quaridor.ext_transformer.office.layout.Continuation;
import com.quaridor.ext_transformer.office.layout.FontNameResolver;
import com.quaridor.ext_transformer.office.layout.FontSubstitutor;
import com.quaridor.ext_transformer.office.layout.LayoutContext;
import com.quaridor.ext_transformer.office.layout.LayoutLine;
import com.quaridor.ext_transformer.office.layout.TextBlock;
import com.quaridor.ext_transformer.office.layout.TextRun;
import com.quaridor.ext_transformer.util.IntProvider;
import com.quaridor.ext_transformer.util.WrappedException;
import com.quaridor.ext_transformer.vector.GraphicsTarget;
import com.quaridor.ext_transformer.vector.Renderer;
import com.quaridor.ext_transformer.vector.ShapeConsumer;
import com.quaridor.ext_transformer.vector.TextTarget;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageRenderer
{
  /**
   * The font map is shared with every LayoutContext and with the vector images drawn for
   * continuations.
   */
  private final Map fontMap;
  private final FontNameResolver layoutEngine;

  public PageRenderer(Map paramMap)
  {
    this.fontMap = paramMap;
    this.layoutEngine = new FontSubstitutor(paramMap);
  }

  /**
   * paramRectangle2D1 is mapped onto the inset version of paramRectangle2D2, and paramDouble is a
   * rotation in degrees about the center of paramRectangle2D2.
   */
  public void drawText(GraphicsTarget paramGraphicsTarget, Shape2 paramShape2, DocumentInfo paramDocumentInfo, ScaleAdjuster paramScaleAdjuster, double paramDouble, Rectangle2D paramRectangle2D1, Rectangle2D paramRectangle2D2)
  {
    DocumentElement localDocumentElement = paramShape2.getParent3();
    DocumentModel localDocumentModel = localDocumentElement.getModel();
    TextTarget localTextTarget = paramGraphicsTarget instanceof TextTarget ? (TextTarget)paramGraphicsTarget : null;
    // TextLayout.draw is sent through this wrapper so that ShadedPaint effects get their extra
    // copies; highlights and images go to the plain target.
    ShadowedGraphics localShadowedGraphics = new ShadowedGraphics(paramGraphicsTarget);

    ColorMap localColorMap = OfficeHelper.getCharacterProperties(localDocumentElement);

    PropertyAccessor localPropertyAccessor = new PropertyAccessor(paramShape2, localColorMap);

    // The clone is changed in place by the inset and normalize steps, which leaves the caller's
    // rectangle intact for the rotation center used later.
    Rectangle2D localRectangle2D = (Rectangle2D)paramRectangle2D2.clone();
    ShapeGeometry.applyInsets(localPropertyAccessor, localRectangle2D);
    ShapeGeometry.normalizeRect(localRectangle2D);
    AffineTransform localAffineTransform = GeometryUtils.rectangleMappingTransform(paramRectangle2D1, localRectangle2D);

    int i = paramShape2.isFlippedHorizontally() ? 1 : 0;
    int j = paramShape2.isFlippedVertically() ? 1 : 0;
    if ((i != 0) || (j != 0)) {
      GeometryUtils.flipAroundBounds(localAffineTransform, paramRectangle2D1, i != 0, j != 0);
    }
    Rectangle2D localRectangle2D1 = ShapeGeometry.getTextBounds(localPropertyAccessor, paramScaleAdjuster);
    GeometryUtils.transformRectangleNormalized(localRectangle2D1, localAffineTransform);
    int k = ShapeGeometry.getRotation(localPropertyAccessor);
    // The quarter-turn check runs before the flip adjustment below, so a vertical flip changes the
    // drawing angle but not whether the bounds are turned.
    if ((k == 90) || (k == 270)) {
      GeometryUtils.rotateRectangleNinety(localRectangle2D1);
    }
    if (j != 0) {
      // A vertical flip adds a half turn, so 90 becomes 270; 0 becomes 180, which then triggers
      // the save and rotate below.
      k += 180;
    }
    // Property 443 selects whether color 385 is read from the shape itself or from the frame
    // properties.
    Color localColor = localPropertyAccessor.getBoolean(443) ? ColorUtils.toColor(385, paramShape2, localColorMap) : ColorUtils.toColor(385, OfficeHelper.getFrameProperties(localDocumentElement), localColorMap);

    List localList = localDocumentModel.getHeaders();
    AnchorLayout localAnchorLayout;
    try {
      localAnchorLayout = new AnchorLayout(new LayoutContext(paramShape2, paramShape2, localRectangle2D1, paramGraphicsTarget.getFontRenderContext(), localColorMap, paramDocumentInfo, this.layoutEngine, localColor, localList, localDocumentModel.getNamedStyles(), this.fontMap));
    } catch (CloneNotSupportedException e) {
      throw new WrappedException(e);
    }

    // With an empty start array the highlight loop never runs, so the null end array is never read
    // for targets that are not ShapeConsumers.
    int[] arrayOfInt1 = new int[0];
    int[] arrayOfInt2 = null;
    int m = 0;

    if ((paramGraphicsTarget instanceof ShapeConsumer)) {
      arrayOfInt1 = paramShape2.getBounds();
      arrayOfInt2 = (int[])arrayOfInt1.clone();
      for (int n = 0; n < arrayOfInt1.length; n++) {
        // Each end is start plus that range's length, so start 10 with length 5 gives end 15.
        arrayOfInt2[n] += paramShape2.getLength(arrayOfInt1[n]);
      }
    }
    paramGraphicsTarget.setComposite(AlphaComposite.SrcOver);

    // Save and restore use the same condition on values that do not change in between, so they
    // always pair up.
    if ((paramDouble != 0.0D) || (k != 0)) {
      paramGraphicsTarget.save();

      paramGraphicsTarget.setTransform(AffineTransform.getRotateInstance(Math.toRadians(paramDouble), paramRectangle2D2.getCenterX(), paramRectangle2D2.getCenterY()));

      paramGraphicsTarget.setTransform(AffineTransform.getRotateInstance(Math.toRadians(k), localRectangle2D1.getCenterX(), localRectangle2D1.getCenterY()));
    }

    // f1 is the fixed x origin of all runs; f2 is the running y that each block advances.
    float f1 = (float)localRectangle2D1.getX() + localAnchorLayout.getOffsetX();
    float f2 = (float)localRectangle2D1.getY() + localAnchorLayout.getOffsetY();

    for (Object localObject1 = localAnchorLayout.getBlocks().iterator(); ((Iterator)localObject1).hasNext(); ) { TextBlock localTextBlock = (TextBlock)((Iterator)localObject1).next();
      int i3 = localTextBlock.getStartIndex();
      String str = localTextBlock.getText();

      Continuation localContinuation = localTextBlock.getContinuation();
      float f4 = f2 + localTextBlock.getFirstOffset();

      List localList1 = localTextBlock.getLines();
      for (int i5 = 0; i5 < localList1.size(); i5++) {
        LayoutLine localLayoutLine = (LayoutLine)localList1.get(i5);

        // The indent is added to f4 and so carries into every later line of the block, while the
        // tab offset affects only this line's baseline f5.
        f4 += localLayoutLine.getScaledIndent();
        float f5 = f4 + localLayoutLine.getTabOffset();

        // A continuation is drawn only before a block's first line, either as text or as a vector
        // image whose bottom sits on the baseline.
        if ((i5 == 0) && (localContinuation != null)) {
          TextLayout localTextLayout = localContinuation.getLayout();
          if (localTextLayout != null) {
            localTextLayout.draw(localShadowedGraphics, f1 + localTextBlock.getLeftOffset(), f5);
          }
          else
          {
            Renderer localRenderer = FillFactory.createVectorImage((ImageInfo)localList.get(localContinuation.getImageIndex()), this.fontMap, true);

            Dimension localDimension = localContinuation.getSize();
            localRenderer.renderTo(paramGraphicsTarget, new Rectangle2D.Float(f1 + localTextBlock.getLeftOffset(), f5 - localDimension.height, localDimension.width, localDimension.height));
          }
        }

        List localList2 = localLayoutLine.getRuns();
        for (int i6 = 0; i6 < localList2.size(); i6++) {
          TextRun localTextRun = (TextRun)localList2.get(i6);
          TextLayout localTextLayout = localTextRun.getLayout();

          float f6 = f1 + localTextRun.getOffset();
          if (localTextTarget != null) {
            localTextTarget.beginText();
            int i9 = localTextRun.getWidth();
            // The run's getWidth value serves as the character offset into the block text, and the
            // layout's character count gives the length.
            localTextTarget.drawText(str.substring(i9, i9 + localTextLayout.getCharacterCount()), localTextLayout, f6, f5);
          }

          // i7 is the run's start as an absolute character index, matching the positions in the
          // start and end arrays.
          int i7 = i3 + localTextRun.getWidth();
          // the highlight position carries over from one run to the next
          for (; m < arrayOfInt1.length; m++) {
            int i10 = i7 + localTextLayout.getCharacterCount();
            int i11 = arrayOfInt1[m];
            // The range is clipped to the run: for a run covering 20..30 and a range 25..40, the
            // highlight covers layout characters 5..10.
            int i12 = Math.max(i7, i11);
            int i13 = Math.min(i10, arrayOfInt2[m]);
            if (i12 >= i10) break;
            IntProvider localIntProvider = paramShape2.getFont(i11);
            // Only ranges whose font provider reports content produce a highlight shape.
            if (OfficeHelper.hasContent(localIntProvider)) {
              Shape localShape2 = localTextLayout.getLogicalHighlightShape(i12 - i7, i13 - i7);

              // Highlight shapes come in layout coordinates, so they are moved to the run's
              // drawing origin.
              localShape2 = AffineTransform.getTranslateInstance(f6, f5).createTransformedShape(localShape2);

              ((ShapeConsumer)paramGraphicsTarget).accept(localShape2, localIntProvider);
            }
          }
          // The text is drawn after its highlights so that it lies on top of them.
          localTextLayout.draw(localShadowedGraphics, f6, f5);
          if (localTextTarget != null) {
            localTextTarget.endText();
          }
        }
      }
      // The next block starts after this block's last line plus its trailing offset.
      f2 = f4 + localTextBlock.getLastOffset();

      if (localTextTarget != null) {
        localTextTarget.flush();
      }
    }
    if ((paramDouble != 0.0D) || (k != 0))
      paramGraphicsTarget.restore();
  }

  public Shape outline(ValueLookup paramValueLookup, double paramDouble, List paramList)
  {
    // No color map is given to the accessor here; the text list is warped using the same font
    // substitutor as drawText.
    return TextPathWarp.warpText(new PropertyAccessor(paramValueLookup, null), paramDouble, paramList, this.layoutEngine);
  }
}
