/*
 * Read-only list view that maps each position in the presentation's slide list to the container
 * reference of that slide record; its size follows the current slide count.
 */
package com.quaridor.ext_transformer.ppt.logic;

import java.util.AbstractList;

class PageTitleList extends AbstractList
{
    private final PresentationModel presentation;

    PageTitleList(PresentationModel presentation)
    {
        this.presentation = presentation;
    }

    public Object get(int i)
    {
        return presentation.getSlideRecord(i).getContainerRef();
    }

    public int size()
    {
        return presentation.getSlideCount();
    }
}
