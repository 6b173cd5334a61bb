package com.quaridor.ext_transformer.office.render;

import com.quaridor.ext_transformer.office.Container;
import com.quaridor.ext_transformer.office.DrawingContainer;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.vector.GeometryUtils;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Iterator;

/**
 * An <code>AbstractRenderer</code> traverses a shape graph,
 * relaying location data and transformations to a callback for each shape.
 */
public abstract class AbstractRenderer {

    /**
     * Renders a single shape.
     *
     * @param obj the shape to render
     * @param bounds the bounds at which to hold the shape, which may be of
     * zero extent if the shape is some kind of positioned object
     * @param transform the transform to apply to the shape to position
     * it relative to its parent shape
     * @param widthRatio to convert incoming x coordinates to target coordinates
     * @param heightRatio to convert incoming y coordinates to target coordinates
     * @param inheritedRoll the rotation of the shape combined with that of its parents
     */
    public abstract void drawObject(Shape2 obj, Rectangle bounds, AffineTransform transform, double widthRatio, double heightRatio, double inheritedRoll);

    /**
     * Renders a single shape.  This method creates
     * a default transform and performs standard translation operations.
     *
     * @param shape the shape to render
     */
    public void render(Shape2 shape) {
        renderRoot(ShapeChain.chainFrom(shape));
    }

    /**
     * Renders a drawing container.  This method creates
     * a default transform and performs standard translation operations.
     *
     * @param group the drawing container to render
     */
    public void render(DrawingContainer group) {
        renderRoot(ShapeChain.childrenOf(group));
    }

    /**
     * Renders the first node of the given chain.
     *
     * @param chain the chain of shape nodes
     */
    private void renderRoot(ShapeChain chain) {
        // The root starts from the identity transform, unit ratios and zero roll.
        renderNode(chain, chain.getFirst(), new AffineTransform(), 1, 1, 0);
    }

    /**
     * Transforms an object according to a normalization transform, renders
     * it and recurses for each of its children with a copy of the
     * transform.
     *
     * @param chain the chain containing the child
     * @param container the child to render complete with transform
     * @param transform the current transform
     */
    private void renderNode(ShapeChain chain, Container container, AffineTransform transform, double widthRatio, double heightRatio, double inheritedRoll) {
        // A node is either a DrawingContainer wrapping its shape or a Shape2 itself; any other
        // type throws ClassCastException.
        Shape2 shape = container instanceof DrawingContainer ? ((DrawingContainer)container).getShape() : (Shape2)container;

        // resolve transform attributes
        if (shape.isLocked()) {
            double roll = ((Number)shape.valueAt(4)).doubleValue();

            // fix up bounds
            Rectangle bounds = new Rectangle();
            shape.setBounds(bounds);
            // A sideways rotation swaps the bounds' extents and the two ratios, because the x and
            // y axes trade places.
            if (ShapeGeometry.isRotatedSideways(roll)) {
                GeometryUtils.rotateRectangleNinety(bounds);
                double hr = heightRatio;
                heightRatio = widthRatio;
                widthRatio = hr;
            }

            // apply flips
            boolean flipHorz = shape.isFlippedHorizontally();
            boolean flipVert = shape.isFlippedVertically();
            if (flipHorz) {
                widthRatio = -widthRatio;
                roll = -roll;
            }
            if (flipVert) {
                heightRatio = -heightRatio;
                roll = -roll;
            }
            inheritedRoll = ShapeGeometry.normalizeAngle(inheritedRoll + roll);

            // Drawn before the child transform is built, so the shape receives its parent's
            // transform.
            drawObject(shape, bounds, transform, widthRatio, heightRatio, inheritedRoll);

            // compute the transform for the children
            if (shape.isGroup()) {
                // Copied so this node's rotation, flip and scale reach only its children, never
                // its siblings.
                transform = new AffineTransform(transform);

                // rotate about the center of the bounds
                if (roll != 0) {
                    transform.rotate(
                            Math.toRadians(roll),
                            bounds.getCenterX(),
                            bounds.getCenterY());
                }
                GeometryUtils.flipAroundBounds(transform, bounds, flipHorz, flipVert);

                // This branch treats the container as a DrawingContainer; a plain shape here
                // throws ClassCastException.
                Rectangle originalBounds = new Rectangle();
                ((DrawingContainer)container).setBounds(originalBounds);
                // The child coordinate space is mapped onto the drawn bounds, with a zero extent
                // treated as scale 1. Bounds 200 wide over an original width of 100 gives sx = 2.
                double sx = originalBounds.width == 0 ? 1 : (double)bounds.width / originalBounds.width;
                double sy = originalBounds.height == 0 ? 1 : (double)bounds.height / originalBounds.height;
                // Translating before scaling sends a child x of p to bounds.x + sx * (p -
                // originalBounds.x).
                transform.translate(bounds.x - sx * originalBounds.x, bounds.y - sy * originalBounds.y);
                transform.scale(sx, sy);
                heightRatio *= sy;
                widthRatio *= sx;
            }
        }

        // recurse for children
        if (shape.isGroup()) {
            // Only a group has children to render, and they all share the same
            // transform.
            for (Iterator it = chain.iterateFrom((DrawingContainer)container); it.hasNext(); ) {
                renderNode(chain, (Container)it.next(), transform, widthRatio, heightRatio, inheritedRoll);
            }
        }
    }

}
