/*
 * Read-only list view over the presentation's styles: element i is the picture of the style whose
 * id is i, and index 0 is always null, so 3 styles give a size of 4 with ids 1 to 3.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.util.IntCache;

import java.util.AbstractList;

class PageGroupList extends AbstractList
{
    private final PresentationModel presentation;

    PageGroupList(PresentationModel presentation)
    {
        this.presentation = presentation;
    }

    public Object get(int i)
    {
        // index 0 has no entry
        return i == 0 ? null : presentation.getStyleById(IntCache.box(i)).getPicture();
    }

    public int size()
    {
        return presentation.getStyleCount() + 1;
    }
}
