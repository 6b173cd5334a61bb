/*
 * RectangleRecord2 of type 61449 whose version is preset to 1.
 */
package com.quaridor.ext_transformer.ppt.records;

public class SlideListContainer extends RectangleRecord2
{
    public SlideListContainer()
    {
        super(61449);
        setVersion((short)1);
    }
}
