/*
 * Declares an image width, a StreamSource and a size whose computation may throw IOException.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.io.StreamSource;

import java.awt.Dimension;
import java.io.IOException;

public interface ImageInfo {

    public int getWidth();

    public StreamSource getStream();

    public Dimension getSize() throws IOException;

}
