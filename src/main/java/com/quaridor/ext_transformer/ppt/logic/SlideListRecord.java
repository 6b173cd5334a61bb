/*
 * Container of type 4080 that keeps three lookups in step with its slide persist atoms (type
 * 1011). persistRefToId maps a slide's persist ref to its slide id. idToIndex maps a slide id to
 * the atom's child index. positionToPersistRef lists persist refs in slide order. insertChild and
 * removeChild2 update all three as atoms arrive or leave. The wrapped child list shifts the stored
 * child indices whenever a child is inserted or removed through the list. Slide objects are not
 * stored; getSlides and the navigation methods resolve them on demand through the linked
 * PresentationModel using persist refs. Navigation goes from a slide's getInteger value to its
 * slide id, then to its child index, then to its position.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.util.ArrayUtils;
import com.quaridor.ext_transformer.util.ArrayWrapperList;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.DelegatingList;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.IntMap;

import java.util.AbstractList;
import java.util.List;

class SlideListRecord extends RecordContainer implements RecordListener {

    private IntMap persistRefToId;
    IntMap idToIndex;

    /**
     * indexes are slide positions;
     * values are persist refs
     */
    int[] positionToPersistRef;

    private List slideList;

    public SlideListRecord() {
        super(4080);
        init();
    }

    /**
     * Gives the copy its own fresh, empty maps, array and list view instead of the references
     * copied from this record.
     */
    protected Object clone() {
        SlideListRecord r = (SlideListRecord) super.clone();
        r.init();
        return r;
    }

    private void init() {
        persistRefToId = new IntMap(64);
        idToIndex = new IntMap(64);
        positionToPersistRef = new int[64];
        // Live view over the slides. Entry i is the record the PresentationModel holds for the
        // persist ref at position i. The size follows the number of slide ids currently indexed.
        slideList = new AbstractList() {
            public Object get(int index) {
                PresentationModel model = (PresentationModel) getLink();
                return model.getRecord(new Integer(positionToPersistRef[index]));
            }

            public int size() {
                return idToIndex.size();
            }
        };
    }

    protected List createChildList() {
        return new DelegatingList(super.createChildList()) {
            // Inserting a child at index 2 adds 1 to every stored child index that is 2 or more,
            // so later slide atoms keep pointing at their records.
            public void add(int index, Object element) {
                super.add(index, element);
                shiftIndices(index, 1);
            }

            public Object remove(int index) {
                // Indices are shifted down before the element is removed from the underlying list.
                shiftIndices(index, -1);
                return super.remove(index);
            }
        };
    }

    public String toString() {
        return new StringBuffer()
            .append("SlideListRecord{")
            .append("instance=").append(getInstance())
            .append(",persistRefToId=").append(persistRefToId)
            .append(",idToIndex=").append(idToIndex)
            .append(",positionToPersistRef=").append(new ArrayWrapperList(positionToPersistRef, 0, idToIndex.size()))
            .append("}")
            .toString();
    }

    private void shiftIndices(int index, int delta) {
        int size = idToIndex.size();
        int[] values = idToIndex.values();
        for (int i = 0; i < size; i++) {
            if (values[i] >= index) {
                values[i] += delta;
            }
        }
    }

    /**
     * Records the atom's ids and places its persist ref at its slide position. That position is
     * the number of indexed atoms whose child index is below the new one. For example, with slide
     * atoms at child indices 0 and 5, an atom inserted at 3 gets position 1, and the ref that was
     * at position 1 moves to 2. The new atom's own entry is at index, so countBefore does not
     * count it.
     */
    public void insertChild(Record child, int index) {
        if (1011 == child.getType()) {
            SlidePersistAtom atom = (SlidePersistAtom) child;
            int slideId = atom.getSlideId();
            int persistRef = atom.getPersistId();
            persistRefToId.put(persistRef, slideId);
            idToIndex.put(slideId, index);
            int size = idToIndex.size();
            int persistIndex = countBefore(index);

            // insert persistRef at its slide position
            positionToPersistRef = (int[]) ArrayUtils.growTo(positionToPersistRef, size);
            // The array is grown to the new slide count before shifting. Entries from persistIndex
            // to the end move right by one to open the gap.
            System.arraycopy(
                    positionToPersistRef, persistIndex,
                    positionToPersistRef, persistIndex + 1, size - (persistIndex + 1));
            positionToPersistRef[persistIndex] = persistRef;
        }
    }

    /**
     * Runs while the atom's slide id is still indexed, so its child index and position can still
     * be found. The mappings are dropped only after the array has been closed up.
     */
    public void removeChild2(Record child) {
        if (1011 == child.getType()) {
            SlidePersistAtom atom = (SlidePersistAtom) child;
            int slideId = atom.getSlideId();
            int index = idToIndex.get(slideId);
            int size = idToIndex.size();
            int persistIndex = countBefore(index);

            // remove persistRef from its slide position
            System.arraycopy(
                    positionToPersistRef, persistIndex + 1,
                    positionToPersistRef, persistIndex, size - (persistIndex + 1));

            persistRefToId.remove(atom.getPersistId());
            idToIndex.remove(slideId);
        }
    }

    /**
     * Counts indexed slide atoms whose child index is strictly less than the given index. The
     * result is that slide's zero-based position among the slides.
     */
    private int countBefore(int index) {
        int count = 0;
        int[] values = idToIndex.values();
        int size = idToIndex.size();
        for (int i = 0; i < size; i++) {
            if (values[i] < index) {
                count++;
            }
        }
        return count;
    }

    public List getSlides() {
        return slideList;
    }

    public boolean containsSlide(SlideContainer2 slide) {
        return persistRefToId.containsKey(slide.getInteger().intValue());
    }
    
    public Integer getSlideId(SlideContainer2 slide) {
        return IntCache.box(getPersistRef(slide));
    }

    public boolean containsId(Integer id) {
        return idToIndex.containsKey(id.intValue());
    }

    public void setSlideId(SlideContainer2 slide, Integer id) {
        int persistRef = getPersistRef(slide);
        int index = indexOfId(persistRef);
        ((SlidePersistAtom) children.get(index)).setSlideId(id);
        idToIndex.remove(persistRef);
        idToIndex.put(id.intValue(), index);
        persistRefToId.put(slide.getInteger().intValue(), id.intValue());
    }

    /**
     * Returns the children from this slide's atom up to, but not including, the next slide atom,
     * or to the end of the children if none follows.
     */
    public List getSlideRecords(SlideContainer2 slide) {
        int start = getSlideIndex(slide);
        int end = findNextSlideAtom(start + 1);
        return getChildren().subList(start, end);
    }

    /**
     * Scans forward from just after the slide's atom. start becomes the first 3999 record whose
     * instance equals slideType, and the end is the next 3999 or 1011 record after it. A start of
     * 0 means no match was found, since the scan begins at index 1 or later. In that case the loop
     * runs to the end and the result is {0, children.size()}.
     */
    public int[] findSlideBounds(SlideContainer2 slide, int slideType) {
        int start = 0;
        int i = getSlideIndex(slide) + 1;
        for (; i < children.size(); i++) {
            Record record = (Record) children.get(i);
            int type = record.getType();
            if (start == 0) {
                if (type == 3999) {
                    if (record.getInstance() == slideType) {
                        start = i;
                    }
                }
            } else {
                if (type == 3999
                        || type == 1011) {
                    break;
                }
            }
        }
        return new int[] {start, i};
    }

    public SlideContainer2 getSlideById(Integer slideId) {
        try {
            // SlideContainer2 id 0 is treated as no slide.
            if (slideId.intValue() == 0) {
                return null;
            }
            // The slide id is looked up in idToIndex to find the atom, and the atom's persist id
            // then fetches the slide from the model. Any IllegalArgumentException raised along
            // this path is caught and reported as no slide.
            return (SlideContainer2) ((PresentationModel) getLink()).getRecord(getSlideAtomAt(slideId.intValue()).getPersistId());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public SlideContainer2 getPreviousSlide(SlideContainer2 slide) {
        return getAdjacentSlide(slide, -1);
    }

    public SlideContainer2 getNextSlide(SlideContainer2 slide) {
        return getAdjacentSlide(slide, 1);
    }

    public int getSlideIndex(SlideContainer2 slide) {
        return indexOfId(getPersistRef(slide));
    }

    private int getSlideListIndex(SlideContainer2 slide) {
        // Converts the slide's child index into its zero-based position among the slides, which is
        // also its index in slideList.
        return countBefore(indexOfId(getPersistRef(slide)));
    }

    private SlideContainer2 getAdjacentSlide(SlideContainer2 slide, int offset) {
        int newIndex = getSlideListIndex(slide) + offset;
        // Stepping before the first slide or past the last one gives null rather than an error.
        if (newIndex < 0 || newIndex >= slideList.size()) {
            return null;
        }
        return (SlideContainer2) slideList.get(newIndex);
    }

    private int getPersistRef(SlideContainer2 slide) {
        // Looks up the slide's getInteger value in persistRefToId. The result is the slide id
        // stored for that key.
        return persistRefToId.get(slide.getInteger().intValue());
    }

    /**
     * Returns the index of the SlidePersistAtom with the passed-in slide id
     * among the child records.
     * @see #idToIndex
     */
    private int indexOfId(int persistRef) {
        return idToIndex.get(persistRef);
    }

    /**
     * Returns the child index of the first 1011 record at or after startIndex, or children.size()
     * if there is none.
     */
    private int findNextSlideAtom(int startIndex) {
        int size = children.size();
        while (startIndex < size) {
            if (1011 == ((Record) children.get(startIndex)).getType()) {
                break;
            }
            startIndex++;
        }
        return startIndex;
    }

    private SlidePersistAtom getSlideAtomAt(int index) {
        SlidePersistAtom result = (SlidePersistAtom) children.get(indexOfId(index));
        // The assertion checks that the atom found at the looked-up child index really carries the
        // requested slide id.
        Assert.assertEquals(index, result.getSlideId().intValue());
        return result;
    }
}
