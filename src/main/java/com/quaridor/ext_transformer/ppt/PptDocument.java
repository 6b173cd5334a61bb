package com.quaridor.ext_transformer.ppt;

import com.quaridor.ext_transformer.io.ExtendedDataInput;
import com.quaridor.ext_transformer.ole.StreamEntry;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * PowerPoint document.
 */
public interface PptDocument extends ExtendedDataInput {
    /**
     * Sets the bounds rectangle.
     * @param rectangle The rectangle
     * @throws IOException if an I/O error occurs
     */
    void setBounds(Rectangle rectangle) throws IOException;

    /**
     * Returns the root record.
     * @return the root node
     * @throws IOException if an I/O error occurs
     */
    Record getRoot() throws IOException;

    /**
     * Obtains the size of the document.
     * @return the size
     * @throws IOException if an I/O error occurs
     */
    long getSize() throws IOException;

    /**
     * Returns the OLE stream entry behind this document; unlike the other methods here, it
     * declares no IOException.
     */
    StreamEntry getOleStorage();
}
