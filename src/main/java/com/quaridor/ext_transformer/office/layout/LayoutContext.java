/*
 * Holds the shared inputs of one text layout pass (document, style lookup, theme, bounds, autotext
 * values, font resolver, fragment list and id map) and hands them to the line builder, text blocks
 * and stylers. All fields are final, and the lists and maps passed in are stored and returned as
 * given. Besides the getters it does two lookups: a style attribute by numeric id and a color
 * resolved from an index through the styles and theme.
 */
package com.quaridor.ext_transformer.office.layout;

import com.quaridor.ext_transformer.office.Attribute;
import com.quaridor.ext_transformer.office.ColorMap;
import com.quaridor.ext_transformer.office.ColorUtils;
import com.quaridor.ext_transformer.office.DocumentInfo;
import com.quaridor.ext_transformer.office.ShapeData;
import com.quaridor.ext_transformer.office.ValueLookup;
import com.quaridor.ext_transformer.util.IntCache;

import java.awt.Color;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

public class LayoutContext {

    private final ShapeData document;
    private final ValueLookup styles;
    private final Rectangle2D bounds;
    private final FontRenderContext fontContext;
    private final ColorMap theme;
    private final DocumentInfo autoTextValues;
    private final FontNameResolver fontNameResolver;
    private final Color defaultColor;
    private final List fragments;
    private final Map nodesById;
    private final Map attributeMap;

    public LayoutContext(ShapeData document, ValueLookup styles,
            Rectangle2D dim, FontRenderContext fontContext, ColorMap theme,
            DocumentInfo autoTextValues, FontNameResolver fontNameResolver,
            Color defaultColor, List fragments, Map nodesById,
            Map attributeMap) {

        this.document = document;
        this.styles = styles;

        this.bounds = dim;
        this.theme = theme;
        this.autoTextValues = autoTextValues;
        this.fontNameResolver = fontNameResolver;
        this.defaultColor = defaultColor;

        // use an identity transform, keeping only the antialiasing hint
        // and no fractional metrics

        this.fontContext = fontContext == null ? null :
            new FontRenderContext(new AffineTransform(), fontContext.isAntiAliased(), false);
        this.fragments = fragments;
        this.nodesById = nodesById;
        this.attributeMap = attributeMap;
    }

    public ValueLookup getStyles() {
        return styles;
    }

    public Map getAttributeMap() {
        return attributeMap;
    }

    public ShapeData getDocument() {
        return document;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public FontRenderContext getFontContext() {
        return fontContext;
    }

    public ColorMap getTheme() {
        return theme;
    }

    public DocumentInfo getAutoTextValues() {
        return autoTextValues;
    }

    public FontNameResolver getFontNameResolver() {
        return fontNameResolver;
    }

    public List getFragments() {
        return fragments;
    }

    /**
     * Returns null when no node has this id; FontRunStyler relies on that null to fall back to the
     * latin font for its symbol and complex fonts.
     */
    public Attribute getStyleById(int id) {
        return (Attribute) nodesById.get(IntCache.box(id));
    }

    /**
     * The index is normalized, then resolved against the style table and theme into a packed
     * value; new Color(int) reads only its RGB bits, so the result is always opaque.
     */
    public Color resolveColor(int index) {
        int encoded = ColorUtils.resolveColor(ColorUtils.normalize(index), styles, theme);
        return new Color(encoded);
    }

}
