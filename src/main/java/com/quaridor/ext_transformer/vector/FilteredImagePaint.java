/*
 * A Paint base that pairs an image source with an optional BufferedImageOp. When the source is a
 * BufferedImageSource and a filter is given, the constructor applies the filter once and stores
 * the result with a null filter. Otherwise both are kept as given, and getFilteredImage applies
 * the stored filter, which may be null, on every call. getTransparency reads the stored image, so
 * after eager filtering it reflects the filtered image.
 */
package com.quaridor.ext_transformer.vector;

import com.quaridor.ext_transformer.image.BufferedImageSource;
import com.quaridor.ext_transformer.image.ImageSource;
import com.quaridor.ext_transformer.image.ImageUtils;

import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public abstract class FilteredImagePaint implements Paint {

    protected final ImageSource image;
    protected final BufferedImageOp filter;

    public FilteredImagePaint(ImageSource image, BufferedImageOp filter) {
        if (image instanceof BufferedImageSource &&
            filter != null) {
            image = new BufferedImageSource(ImageUtils.applyOp(image.getImage(), filter),
                                             ImageUtils.isOpaque(image));
            filter = null;
        }
        this.image = image;
        this.filter = filter;
    }

    public int getTransparency() {
        return image.getTransparency();
    }

    public BufferedImage getFilteredImage() {
        return ImageUtils.applyOp(image.getImage(), filter);
    }
}
