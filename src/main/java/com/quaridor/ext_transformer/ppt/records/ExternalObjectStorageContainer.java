/*
 * PictureRecord fixed to record type 61469; all picture handling is inherited.
 */
package com.quaridor.ext_transformer.ppt.records;

public class ExternalObjectStorageContainer extends PictureRecord
{
    public ExternalObjectStorageContainer()
    {
        super(61469);
    }
}
