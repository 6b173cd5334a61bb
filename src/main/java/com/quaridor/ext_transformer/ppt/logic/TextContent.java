/*
 * Models a shape's text block inside a presentation record tree. Children are inserted in an order
 * set by a type comparator, and insertChild keeps typed references and flag bits so that getters
 * don't have to search the children. Paragraph data is reached through textRecord. A type-3999
 * atom means the paragraphs are the siblings in a local 61453 container. A type-3998 atom means
 * they are a slice of a slide list owned by the linked PresentationModel. Style and palette reads
 * fall back to master lists from the slide storage, and the methods taking a true create flag add
 * missing containers to the tree as a side effect.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.ExtendedMetricSource;
import com.quaridor.ext_transformer.office.Shape2;
import com.quaridor.ext_transformer.office.ShapeData;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.EmptyRecord;
import com.quaridor.ext_transformer.ppt.records.FlagsShortRecord;
import com.quaridor.ext_transformer.ppt.records.IntArrayRecord;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.IntegerRecord;
import com.quaridor.ext_transformer.ppt.records.MetricsRecord;
import com.quaridor.ext_transformer.ppt.records.PaletteRecord;
import com.quaridor.ext_transformer.ppt.records.ParagraphRecord;
import com.quaridor.ext_transformer.ppt.records.PreviousItemRecord;
import com.quaridor.ext_transformer.ppt.records.PropertyComparator;
import com.quaridor.ext_transformer.ppt.records.PropertySet;
import com.quaridor.ext_transformer.ppt.records.RecordHolder;
import com.quaridor.ext_transformer.ppt.records.ShapeEffectRecord;
import com.quaridor.ext_transformer.ppt.records.TextStyleContainer;
import com.quaridor.ext_transformer.ppt.records.ValueRecord;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.BaseUtility;
import com.quaridor.ext_transformer.util.BitUtils;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.IntIterator;
import com.quaridor.ext_transformer.util.IntProvider;
import com.quaridor.ext_transformer.util.KeyIndexer;
import com.quaridor.ext_transformer.util.Predicate;
import com.quaridor.ext_transformer.util.SingletonIterator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TextContent extends ShapeWithProperties implements ShapeData, Shape2 {
    /**
     * Linear scan of the master slide's shapes; returns null when there is no master or no shape
     * has the id.
     */
    protected ShapeWithProperties findMasterShape(int shapeId) {
        // A null storage is treated like a missing master. Each master shape is checked in turn,
        // and the first one whose drawing data has the id wins.
        SlideContainer2 master = getStorage() != null ? getStorage().findMasterSlide() : null;
        if (master == null) {
            return null;
        }
        for (Iterator i = master.getShapes().iterator(); i.hasNext();) {
            ShapeWithProperties shape = ((DrawingDataHolder) i.next()).getDrawingData();
            if (shape.getId() == shapeId) {
                return shape;
            }
        }
        return null;
    }

    public void addChild(Record record) {
        // Children are placed with insertSorted rather than appended, using getComparator, so
        // subclasses can change the ordering by overriding it.
        insertSorted(record, getComparator());
    }

    protected Comparator getComparator() {
        return typeComparator;
    }

    protected boolean isPlaceholderRecord(Record record) {
        return PptRecordUtil.containerAtomFilter.test(record);
    }

    protected Object clone() {
        // The cached record references and flag bits are reset on the copy. They are set again
        // only when children pass through this object's insertChild.
        TextContent clone = (TextContent) super.clone();
        clone.documentInfo = null;
        clone.pageNumberRecord = null;
        clone.textRecord = null;
        clone.footerRecord = null;
        clone.headerRecord = null;
        clone.flags = 0;
        return clone;
    }

    public void insertChild(Record child, int index) {
        super.insertChild(child, index);

        // Dispatches on the inserted child's record type to refresh the cached fields that the
        // getters read.
        switch (child.getType()) {
            case 3009:
                pageNumberRecord = (IntegerRecord) child;
                break;
            case 3011:
                documentInfo = (MetricsRecord) child;
                break;
            case 3035:
                // Mask 1 records that a type-3035 child was inserted. No getter in this class
                // reads it.
                flags = BitUtils.setBits(flags, 1, true);
                break;
            case 3998:
                textRecord = (IntAtom) child;
                // A 3998 reference changes where the paragraphs live, so the tab entries are
                // reapplied to the style runs. A 3999 atom only sets the reference.
                applyParagraphIndents();
                break;
            case 3999:
                textRecord = (IntAtom) child;
                break;
            case 4001:
                // A newly inserted 4001 style container gets its per-style tab entries bound
                // straight away.
                applyParagraphIndents();
                break;
            case 4082:
                // Only a 4082 record directly under a 61457 container is taken as a header
                // (instance 0) or footer (instance 1), and other instances there are ignored. A
                // 4082 anywhere else sets mask 2, which hasHyperlinks tests.
                if (child.getParent().getType() == 61457) {
                    switch (child.getInstance()) {
                        case 0:
                            headerRecord = (ShapeRecordContainer) child;
                            return;
                        case 1:
                            footerRecord = (ShapeRecordContainer) child;
                            return;
                        default:
                            return;
                    }
                }
                flags = BitUtils.setBits(flags, 2, true);
                break;
            default:
                break;
        }
    }

    public void removeChild2(Record child) {
        // Clears cached references for the 3011 and 3998 types only. The listed types are accepted
        // with no change, and any other type throws with the type number as the message. The child
        // is not detached here.
        switch (child.getType()) {
            case 3011:
                documentInfo = null;
                break;
            case 3998:
                textRecord = null;
                break;
            case 4010:
            case 4056:
            case 4063:
            case 4082:
            case 4088:
            case 4089:
            case 4090:
            case 61457:
                break;
            default:
                throw new UnsupportedOperationException("" + child.getType());
        }
    }

    /**
     * Holds either a 3998 atom, whose value selects a slice of the linked slide list, or a 3999
     * atom, whose value is the indent size. Several getters branch on which type it is.
     */
    private IntAtom textRecord;
    private MetricsRecord documentInfo;
    private IntegerRecord pageNumberRecord;
    private ShapeRecordContainer headerRecord, footerRecord;
    /**
     * Bit masks: 1 is set by a 3035 child, and 2 by a 4082 child outside a 61457 container.
     */
    private int flags;

    public SlideContainer2 getStorage() {
        return PptRecordUtil.getSlideContainer(this);
    }

    public boolean hasDocumentInfo() {
        return documentInfo != null;
    }

    IntAtom getTextRecord() {
        // A 3999 atom is not exposed, so callers get only the linked 3998 form or null.
        if (textRecord == null || textRecord.getType() != 3998) return null;
        else return textRecord;
    }

    public int getDepth() {
        // Returns 0 without a metrics record. getEndIndex returns -1 in the same case, so callers
        // can tell the two cases apart.
        return hasDocumentInfo() ? documentInfo.getFlags() : 0;
    }

    public int getEndIndex() {
        return hasDocumentInfo() ? documentInfo.getCount() : -1;
    }

    public Integer getPageNumber() {
        // Reads return 0 when no page-number record exists. The setter below dereferences the
        // field directly, so it needs that record to be present.
        return pageNumberRecord != null ? pageNumberRecord.getIntegerValue() : IntCache.box(0);
    }

    public void setPageNumber(Integer value) {
        pageNumberRecord.setIntegerValue(value);
    }

    public String getText() {
        // Passes false, so reading text never adds records. When there is no text body the result
        // is the empty string.
        com.quaridor.ext_transformer.ppt.records.TextRecord textBody = getTextBody(false);
        return textBody != null ? textBody.getText() : "";
    }

    public int getCount(int index) {
        IntAtom text = getAutotextAt(index);
        if (text == null) throw new IllegalArgumentException("No autotext at " + index);

        // Maps the autotext record type to a code from 1 to 5: slide number, generic date, footer,
        // header, date-time.
        switch (text.getType()) {
            case 4056:
                return 1;
            case 4088:
                return 2;
            case 4090:
                return 3;
            case 4089:
                return 4;
            case 4087:
                return 5;
            default:
                throw new IllegalArgumentException("Unknown autotext type " + text.getType());
        }
    }

    public int getOffset(int index) {
        IntAtom text = getAutotextAt(index);
        // Only the 4087 autotext kind carries an offset, read as value2 of a ValueRecord. Any
        // other kind, or no record at that index, throws.
        if (text == null || text.getType() != 4087) {
            throw new IllegalArgumentException("there is no date/time autotext at index " + index + " mc=" + text);
        }
        return ((ValueRecord) text).getValue2();
    }

    public int[] getTable() {
        // Returns the shared empty array when there is no text reference. Otherwise the keys of
        // the text-type paragraphs come back sorted by the autotext indexer.
        if (textRecord == null) {
            return emptyInts;
        }
        return autotextSearch.sortedKeys(tabIterator());
    }

    private int readTabStop(int index, int type) {
        return findTabStopRecord(index, type).getProperty(type);
    }

    private IntArrayRecord findTabStopRecord(int index, int type) {
        // The indent size picks which master text lists are searched, and the style-run iterator
        // then picks the first record that matches the property type and level.
        int indentSize = getIndentSize();
        return (IntArrayRecord) StyleRunIterator.findMatchingStyle(
                type, index, null, getLeftTabRecords(2, indentSize), getRightTabRecords(2, indentSize));
    }

    private int[] updateMasterShape() throws CloneNotSupportedException {
        int indentSize = getIndentSize();
        // Left lists exist only for indent sizes 5 to 8. The first non-null int array is taken
        // from the left list, then the right list, and an exception is thrown if neither has one.
        List masterTabs = getLeftTabRecords(2, indentSize), fallbackMasters = getRightTabRecords(2, indentSize);
        if (masterTabs != null && masterTabs.size() > 0) {
            int[] value = ((IntArrayRecord) masterTabs.get(0)).getIntArray();
            if (value != null) return value;
        }

        if (fallbackMasters != null && fallbackMasters.size() > 0) {
            int[] value = ((IntArrayRecord) fallbackMasters.get(0)).getIntArray();
            if (value != null) return value;
        }
        throw new IllegalStateException("Could not find master tab stops");
    }

    /**
     * Returns the indent size
     */
    public int getIndentSize() {
        // Defaults to 4, the same value getTextBody writes into a new 3999 atom. Otherwise the
        // value of the first text run is used, which is either the 3999 atom itself or the first
        // record of the linked slice.
        return textRecord == null ? 0x4 : getFirstTextRun().getValue();
    }

    private IntAtom getFirstTextRun() {
        if (textRecord == null) return null;
        else if (textRecord.getType() == 3999) return textRecord;
        else return (IntAtom) getParagraphs().get(0);
    }

    public int getPointAt(int index) throws CloneNotSupportedException {
        PaletteRecord paragraphStyle = getParagraphStyle(false);
        if (paragraphStyle != null) {
            // A local palette entry overrides the master. For example, fill styles {0:10, 2:30}
            // make getPointAt(2) return 30, while index 1 falls back to master property 44.
            Number x = (Number) paragraphStyle.getFillStyles().get(IntCache.box(index));
            if (x != null) return x.intValue();
        }
        return readTabStop(index, 44);
    }

    public int getPointY(int index) throws CloneNotSupportedException {
        PaletteRecord paragraphStyle = getParagraphStyle(false);
        if (paragraphStyle != null) {
            Number x = (Number) paragraphStyle.getLineStyles().get(IntCache.box(index));
            if (x != null) return x.intValue();
        }
        return readTabStop(index, 45);
    }

    public int getSize() throws CloneNotSupportedException {
        PaletteRecord paletteRecord = getParagraphStyle(false);
        if (paletteRecord != null) {
            int i = paletteRecord.getCount();
            // A palette count of 0 counts as unset and falls through to master property 46 at
            // level 0.
            if (i != 0) return i;
        }
        return readTabStop(0, 46);
    }

    public int[] getCoordinates() throws CloneNotSupportedException {
        PaletteRecord paragraphStyle = getParagraphStyle(false);
        if (paragraphStyle != null) {
            int[] formatings = paragraphStyle.getColors();
            // An empty local color array also counts as unset, so the master arrays are used.
            if (formatings.length > 0) {
                return formatings;
            }
        }
        return updateMasterShape();
    }

    private com.quaridor.ext_transformer.ppt.records.TextRecord getTextBody(boolean createIfMissing) {
        // Set only when the text container is created here. It later triggers copying the linked
        // model's default style and run properties into the new style container.
        boolean fromStorage = false;
        if (textRecord == null) {
            if (!createIfMissing) {
                return null;
            }

            // no text yet: add a local text container holding the indent size
            fromStorage = true;
            // The new container holds a 3999 atom with indent size 4 and is added through
            // addChild, so it goes through the sorted insertion.
            RecordContainer container = new RecordContainer(61453);
            IntAtom value = new IntAtom(3999);
            value.setValue(4);
            container.addChild(value);
            addChild(container);
        }

        com.quaridor.ext_transformer.ppt.records.TextRecord result =
                (com.quaridor.ext_transformer.ppt.records.TextRecord) findRecord(Queries.textRecordFilter);

        // When no text body exists and creation is requested, an empty type-4000 TextRecord is
        // added with addParagraph, which places it next to the other paragraphs for either kind of
        // reference.
        if (result == null && createIfMissing) {
            result = new com.quaridor.ext_transformer.ppt.records.TextRecord(4000);
            result.setText("");
            addParagraph(result);

            if (fromStorage) {
                TextStyleContainer styleContainer = getTabStopList(true);
                copyProperties(styleContainer, true);
                copyProperties(styleContainer, false);
            }
        }
        return result;
    }

    public List getParagraphs() {
        // A missing reference, or one with no link, yields the immutable empty list, so callers
        // must not add to the result.
        if (textRecord == null || textRecord.getLink() == null) {
            return Collections.EMPTY_LIST;

        } else if (textRecord.getType() == 3999) {
            // For the 3999 form, the paragraphs are all children of the atom's parent, the atom
            // included. This is why getFirstTextRun can return the atom itself.
            return textRecord.getParent().getChildren();

        } else {
            Assert.assertEquals(3998, textRecord.getType());
            SlideContainer2 storage = getStorage();
            // For the 3998 form, the storage and the atom's value give the start and end bounds in
            // the linked slide list. The result is a subList view over that list.
            SlideListRecord masterSlide = ((PresentationModel) textRecord.getLink()).getShapeListFor(storage);
            int[] bounds = masterSlide.findSlideBounds(storage, textRecord.getValue());
            return masterSlide.getChildren().subList(bounds[0], bounds[1]);
        }
    }

    private void addParagraph(Record paragraph) {
        if (textRecord.getType() == 3999) {
            textRecord.getParent().addChild(paragraph);
        } else {
            SlideContainer2 storage = getStorage();
            SlideListRecord ss = ((PresentationModel) textRecord.getLink()).getShapeListFor(storage);
            int[] bounds = ss.findSlideBounds(storage, textRecord.getValue());
            List paragraphs = ss.getChildren().subList(bounds[0], bounds[1]);
            // Inserts into the slide list at the slice start plus the position found within the
            // slice by the 61453 comparator, which keeps the slice ordered without touching
            // records outside it.
            ss.insertChildAt(paragraph, bounds[0] + CollectionUtils.findInsertIndex(paragraphs,
                    paragraph, indentComparator));
        }
    }

    private Iterator tabIterator() {
        return Queries.filterIterator(getParagraphs().iterator(), Queries.textTypeFilter);
    }

    private Iterator hyperlinkIterator() {
        return Queries.filterIterator(getParagraphs().iterator(), Queries.hyperlinkFilter);
    }

    private static void copyProperties(TextStyleContainer target, boolean style) {
        // For each property id defined on the model's record, the value is copied into the
        // target's first style (style true) or first run (style false), overwriting what was
        // there. Nothing happens if the model has no record for that kind.
        PresentationModel link = (PresentationModel) target.getLink();
        RecordHolder text;
        if ((text = link.getTextRecord(style)) != null) {
            PropertySet source, dest;
            dest = (PropertySet) (style ? target.getStyles() : target.getRuns()).get(0);
            source = text.getRecord();
            for (IntIterator iterator = source.getDefinedIds(); iterator
                    .hasNext();) {
                int id = iterator.next();
                dest.setProperty(id, source.getProperty(id));
            }
        }
    }

    private Record findRecord(Predicate filter) {
        Iterator iterator = getParagraphs().iterator();
        return (Record) Queries.findFirst(iterator, filter);
    }

    private PaletteRecord getParagraphStyle(boolean createIfNecessary) throws CloneNotSupportedException {
        if (textRecord == null) {
            if (!createIfNecessary) return null;
            else getTextBody(true);
        }

        // The palette is looked for among textRecord's siblings, not among this object's children.
        PaletteRecord palette = (PaletteRecord) Queries.findFirst(Queries.iterateSiblings(textRecord), Queries.paletteFilter);
        if (palette == null && createIfNecessary) {
            palette = new PaletteRecord();

            // A new palette is seeded from the master for levels 0 to 4 (properties 44 and 45).
            // The count comes from property 46 at level 0 and the colors from the master arrays,
            // so later reads see the same values locally.
            for (int ii = 0; ii < 5; ii++) {
                int point = readTabStop(ii, 44), formatting = readTabStop(ii, 45);
                palette.getFillStyles().put(IntCache.box(ii), IntCache.box(point));
                palette.getLineStyles().put(IntCache.box(ii), IntCache.box(formatting));
            }

            palette.setCount(readTabStop(0, 46));
            palette.setColors(updateMasterShape());
            addParagraph(palette);
        }
        return palette;
    }

    private TextStyleContainer getTabStopList(boolean createIfNecessary) {
        if (getTextBody(createIfNecessary) == null) {
            return null;
        }
        TextStyleContainer list = (TextStyleContainer) findRecord(Queries.styleContainerFilter);
        if (list == null && createIfNecessary) {
            list = new TextStyleContainer();
            // Both the first style and the first run get a version of text length plus one. For
            // example, the text "Hi" gives 3.
            int length = getText().length() + 1;
            ((PropertySet) list.getStyles().get(0)).setVersion(length);
            ((PropertySet) list.getRuns().get(0)).setVersion(length);
            addParagraph(list);
        }
        return list;
    }

    private List getLeftTabRecords(int category, int type) {
        switch (type) {
            // Only indent sizes 5 to 8 have left lists. Other sizes return null, which the callers
            // pass on as a missing list.
            case 5:
            case 6:
            case 7:
            case 8:
                return getStorage().getTextLists(category, type);
            default:
                return null;
        }
    }

    private List getRightTabRecords(int category, int type) {
        // Indent sizes 5, 7 and 8 map to 1 and size 6 maps to 0. Any other value is passed through
        // unchanged, so the default 4 queries lists for type 4.
        switch (type) {
            case 5:
            case 7:
            case 8:
                type = 1;
                break;
            case 6:
                type = 0;
                break;
        }
        return getStorage().getTextLists(category, type);
    }

    static int[] mergeTabIndices(TextStyleContainer list) {
        List styles = list.getStyles(), runs = list.getRuns();

        // The do-while handles the first position before testing whether more runs remain. A count
        // is recorded at each unlocked position, and the assert requires exactly one per style
        // entry.
        ExtendedMetricSource runsIterator = new StyleRunIterator(styles.iterator(), runs.iterator());
        int[] indices = new int[styles.size()];
        int i = 0;
        do {
            if (!runsIterator.isLocked()) {
                indices[i++] = runsIterator.getCount();
            }
        } while (runsIterator.isVisible() || runsIterator.isEnabled());

        Assert.assertEquals(indices.length, i);
        return indices;
    }

    private IntAtom getAutotextAt(int index) {
        return (IntAtom) autotextSearch.find(tabIterator(), index, false);
    }

    public IntProvider getColorMap() {
        // Passes false, so the result is null when no header record has been cached.
        return getHeaderRecord(false);
    }

    public ShapeRecordContainer getHeaderRecord(boolean createIfNeccesary) {
        if (headerRecord == null && createIfNeccesary) {
            initHeaderFooter();
        }
        return headerRecord;
    }

    private void initHeaderFooter() {
        // The header (instance 0) and footer (instance 1) are always created together under the
        // shared 61457 container.
        addHeaderFooter(0);
        addHeaderFooter(1);
    }

    private RecordContainer getRecordContainer(boolean createIfNecessary) {
        // Only direct children are searched. A created container is added with addChild, so it
        // lands in sorted position.
        RecordContainer extraOptions = (RecordContainer) Queries.findChild(this, Queries.extraOptionsFilter);
        if (extraOptions == null && createIfNecessary) {
            addChild(extraOptions = new RecordContainer(61457));
        }
        return extraOptions;
    }

    private void addHeaderFooter(int instance) {
        getRecordContainer(true).addChild(createHeaderFooter(instance));
    }

    private ShapeRecordContainer createHeaderFooter(int index) {
        // Each new header or footer record carries its instance number and one empty
        // ParagraphRecord.
        ShapeRecordContainer header = new ShapeRecordContainer();
        header.setInstance((short) index);
        header.addChild(new ParagraphRecord());
        return header;
    }

    public int[] getBounds() {
        // Hyperlinks are assumed to exist when a metrics record is present or mask 2 is set.
        // Otherwise the shared empty array is returned.
        if (!hasHyperlinks()) {
            return emptyInts;
        }

        return hyperlinkSearch.sortedKeys(hyperlinkIterator());
    }

    private boolean hasHyperlinks() {
        return hasDocumentInfo() || BitUtils.hasAllBits(flags, 2);
    }

    public int getLength(int index) {
        PreviousItemRecord data = findHyperlink(index);
        // The length is the end minus the start. For example, first 5 and second 12 give 7.
        return data.getSecond() - data.getFirst();
    }

    public IntProvider getFont(int index) {
        return getHyperlinkData(index);
    }

    public ShapeRecordContainer getHyperlinkData(int index) {
        return (ShapeRecordContainer) findHyperlink(index).getPreviousItem();
    }

    private PreviousItemRecord findHyperlink(int index) {
        PreviousItemRecord result = null;
        if (hasHyperlinks()) {
            // A missing hyperlink is reported with an exception, never returned as null, so
            // getLength and getHyperlinkData can dereference the result.
            result = (PreviousItemRecord) hyperlinkSearch.find(hyperlinkIterator(), index, false);
        }
        if (result == null) {
            throw new IllegalArgumentException("No hyperlink at index " + index);
        }
        return result;
    }

    public ExtendedMetricSource getTextStyle() {
        Iterator styleIterator, runIterator;

        TextStyleContainer styleContainer = getTabStopList(false);
        // Without a style container, a single style and a single run covering text length plus one
        // are made up for reading only, and the tree is left unchanged.
        if (styleContainer == null) {
            int length = getText().length() + 1;
            styleIterator = new SingletonIterator(setTabPosition(new ShapeEffectRecord(), length));
            runIterator = new SingletonIterator(setTabPosition(new IntArrayRecord(), length));
        } else {
            styleIterator = styleContainer.getStyles().iterator();
            runIterator = styleContainer.getRuns().iterator();
        }

        int size = getIndentSize();
        // The master lists for categories 1 to 3, left and right, are chosen by indent size and
        // given to the iterator as fallbacks.
        return new StyleRunIterator(styleIterator, runIterator, getLeftTabRecords(1, size),
                        getLeftTabRecords(2, size), getLeftTabRecords(3, size), getRightTabRecords(1, size),
                        getRightTabRecords(2, size), getRightTabRecords(3, size));
    }

    private static PropertySet setTabPosition(PropertySet style, int index) {
        style.setVersion(index);
        return style;
    }

    private void applyParagraphIndents() {
        // Walks the styles and moves to the next tab entry each time a style's effect flags differ
        // from the previous style's. For example, flags 0,0,1,1,2 with two entries give
        // A,A,B,B,null, since a style gets null once the entries run out.
        TextStyleContainer styleRun = getTabStopList(false);
        if (styleRun != null) {
            FlagsShortRecord tabStop = getTabList(false);
            if (tabStop != null) {
                EmptyRecord currentTab = null;
                int currentTabStop = -1;
                Iterator styleIterator = styleRun.getStyles().iterator(),
                        tabIterator = tabStop.getEntries().iterator();
                while (styleIterator.hasNext()) {
                    ShapeEffectRecord style = (ShapeEffectRecord) styleIterator.next();
                    int index = style.getEffectFlags();
                    if (index != currentTabStop) {
                        currentTab = tabIterator.hasNext() ? (EmptyRecord) tabIterator.next() : null;
                        currentTabStop = index;
                    }
                    style.setEffectStyle(currentTab);
                }
            }
        }
    }

    private FlagsShortRecord getTabList(boolean createIfNecessary) {
        if (textRecord != null) {
            if (textRecord.getType() == 3999) {
                NamedEntryTable container = getExtensions(createIfNecessary);
                if (container == null) return null;

                // For the 3999 form, the tab list is stored in the named extension table as a 5003
                // container. When it is missing or empty and creation is requested, a new one is
                // built with one FlagsShortRecord holding one EmptyRecord.
                RecordContainer tabList = (RecordContainer) container.getByName("___PPT9");
                if (tabList == null || tabList.getChildren().size() == 0) {
                    if (!createIfNecessary) return null;

                    tabList = new RecordContainer(5003);
                    FlagsShortRecord tabStop = new FlagsShortRecord();
                    tabStop.getEntries().add(new EmptyRecord());
                    tabList.addChild(tabStop);
                    container.putByName("___PPT9", tabList);
                }
                // The stored container must hold exactly one child, and that child is the returned
                // list.
                Assert.assertEquals(1, tabList.getChildren().size());
                return (FlagsShortRecord) tabList.getChildren().get(0);

            } else {
                SlideContainer2 slideContainer = getStorage();
                // For the 3998 form, only storage of type 1006 is handled. There the linked model
                // looks up or adds the style for the slice value and indent size.
                if (slideContainer.getType() == 1006) {
                    return ((PresentationModel) getLink()).getOrAddShapeStyle((SlideContainer3) slideContainer, textRecord.getValue(),
                            getIndentSize(), createIfNecessary);
                }
            }
        }

        // Reaching this point with the create flag set fails the assertion, because no tab list
        // can be created for the remaining cases.
        Assert.assertFalse(createIfNecessary);
        return null;
    }

    NamedEntryTable getExtensions(boolean createIfNecessary) {
        RecordContainer extraOptions = getRecordContainer(createIfNecessary);
        if (extraOptions == null) return null;

        // The type-5000 named table lives inside the 61457 container and is added there on demand.
        NamedEntryTable nameTable = (NamedEntryTable) Queries.findChild(extraOptions, Queries.namedTableFilter);
        if (nameTable == null && createIfNecessary) {
            extraOptions.addChild(nameTable = new NamedEntryTable());
        }
        return nameTable;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);

        } catch (ClassNotFoundException e) {
            // The checked lookup failure is rethrown as an error, so the static initialisers that
            // call this need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The indexers and comparators hold no per-instance state, so all instances share them.
     */
    private static final KeyIndexer hyperlinkSearch = new SizeMeasure();
    private static final Comparator indentComparator = new PropertyComparator(61453);
    private static final KeyIndexer autotextSearch = new SlideIdKey();
    private static final BaseUtility sorter = new ModeFlagState(0, false);
    private static final Comparator typeComparator = new PropertyComparator(61444);
    private static final int[] emptyInts = new int[0];


    private static class Queries extends PptRecordUtil {
        /**
         * The TextRecord class is loaded by name once and kept in textBodyClass for later filters.
         */
        static final Predicate textRecordFilter = Queries.classFilter(textBodyClass != null ? textBodyClass
                : (textBodyClass = loadClass("com.quaridor.ext_transformer.ppt.records.TextRecord")));
        static final Predicate paletteFilter = Queries.typeFilter(4006);
        static final Predicate styleContainerFilter = typeFilter(4001);
        static final Predicate hyperlinkFilter = Queries.typeInstanceFilter(4063, 0);
        static final Predicate slideTypeFilter = Queries.typeFilter(4010);
        static final Predicate namedTableFilter = Queries.typeFilter(5000);
        static final Predicate flagsFilter = typeFilter(3035);
        static final Predicate extraOptionsFilter = typeFilter(61457);
    }

    /**
     * Filled in lazily by the Queries initialiser and null until then.
     */
    static Class textBodyClass;
}
