/*
 * Document-level model of a presentation record tree: as child records are inserted or removed, it
 * files them into typed fields and lookup maps keyed by type, instance or integer id, and the
 * query methods answer from those caches. Three slide lists, held by instance number, group the
 * shapes: list 0 holds sections, list 1 placeholders and their shapes, and list 2 extra shapes.
 * The linking methods move master ids between shapes in these lists, and new ids are found by
 * probing all of them. Extension records are located or built on demand under the type 5000 table.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DocumentModel;
import com.quaridor.ext_transformer.office.NamedStyle;
import com.quaridor.ext_transformer.office.ValueLookup;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordListener;
import com.quaridor.ext_transformer.ppt.RecordUtils;
import com.quaridor.ext_transformer.ppt.properties.BitFlagProperty;
import com.quaridor.ext_transformer.ppt.properties.Property;
import com.quaridor.ext_transformer.ppt.properties.PropertyRegistry;
import com.quaridor.ext_transformer.ppt.records.ContainerRefRecord;
import com.quaridor.ext_transformer.ppt.records.ExtendedAtom;
import com.quaridor.ext_transformer.ppt.records.FlagsShortRecord;
import com.quaridor.ext_transformer.ppt.records.FontEntityAtom;
import com.quaridor.ext_transformer.ppt.records.IntegerHolder;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.ppt.records.RecordHolder;
import com.quaridor.ext_transformer.ppt.records.ViewSettingsRecord;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.FilteringIterator;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.EmptyIterator;
import com.quaridor.ext_transformer.util.Predicate;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class PresentationModel extends StyleDocument
    implements RecordListener, DocumentModel
{
    private PersistDirectoryAtom environment;
    private PropertyTable documentInfo;
    private ViewSettingsRecord documentRecord;
    /**
     * Records implementing IntegerHolder, keyed by their integer; the map is sorted so
     * getMaxRecordIndex can take the last key.
     */
    private SortedMap shapesById;
    /**
     * Indexed by the record instance of each type 4080 list, which must be 0, 1 or 2.
     */
    private SlideListRecord[] shapeLists;
    /**
     * Type 4023 records, keyed by their boxed instance number.
     */
    private Map styleRecords;
    /**
     * DelegatingSlide records, keyed by their integer value.
     */
    private Map shapeRecordsById;
    /**
     * ShapeTagRecord children, keyed by the integer parsed from their id text.
     */
    private Map shapeIdRecords;
    private NamedStyle primaryStyleSheet;
    private NamedStyle secondaryStyleSheet;
    private KeyValueRecord masterShape;
    private RecordHolder firstTextRecord;
    private RecordHolder secondTextRecord;
    private RecordContainer extraRecords;
    private RecordContainer slideListRecord;
    private NamedEntryTable extraInfo;
    private List pageGroups;
    private List pageTitles;

    /**
     * Resolves a property index against documentInfo. An index in the special range is a single
     * bit: the property holding the whole bit word is found through bitWordEnd, and the flag for
     * the index is extracted from its value.
     */
    private ValueLookup valueLookup = new ValueLookup() {
        public Object valueAt(int index)
        {
            Property property = PropertyRegistry.getProperty(index);
            if (Property.isSpecialRange(index)) {
                Property baseProperty = PropertyRegistry.
                    getProperty(BitFlagProperty.bitWordEnd(index));
                return BitFlagProperty.
                    getFlag(index,
                            documentInfo.getProperty(baseProperty));
            }
            return documentInfo.getProperty(property);
        }
    };

    protected Object clone()
    {
        PresentationModel copy = (PresentationModel) super.clone();
        // reset gives the copy fresh, empty caches and list views bound to the copy, so the copy
        // does not point at the original's records.
        copy.reset();
        return copy;
    }

    private void reset()
    {
        pageGroups = new PageGroupList(this);
        pageTitles = new PageTitleList(this);

        shapeLists = new SlideListRecord[3];
        shapesById = new TreeMap();
        styleRecords = new HashMap();
        shapeRecordsById = new HashMap();
        shapeIdRecords = new HashMap();
        masterShape = null;
        documentRecord = null;
        environment = null;
        documentInfo = null;
        extraRecords = null;
        slideListRecord = null;
        extraInfo = null;

        // The two style wrappers are rebuilt with ids 3 and 4 on every reset.
        primaryStyleSheet = new StyleWrapper(this, 3);
        secondaryStyleSheet = new StyleWrapper(this, 4);
    }

    public void insertChild(Record child, int index)
    {
        // Each recognised type is cached in its field or map so later lookups need no tree walk;
        // anything else is filed by id if it carries one.
        switch (child.getType()) {
        case 1001:
            // A type 1001 record starts a new document, so every cache built so far is discarded
            // before the record is stored.
            reset();
            documentRecord = (ViewSettingsRecord) child;
            break;
        case 2022:
            shapeIdRecords.put(((ShapeTagRecord) child).getIntegerValue(), child);
            break;
        case 2040:
            slideListRecord = (RecordContainer) child;
            break;
        case 4003:
            // Only instance 4 of type 4003 is kept as the master shape; other instances are
            // ignored.
            if (child.getInstance() == 4)
                masterShape = (KeyValueRecord) child;
            break;
        case 4004:
            firstTextRecord = (RecordHolder) child;
            break;
        case 4005:
            secondTextRecord = (RecordHolder) child;
            break;
        case 4012:
        // Types 4012 and 4015 need no caching; listing them keeps them out of the default branch's
        // id filing.
        case 4015:
            break;
        case 4014:
            extraRecords = (RecordContainer) child;
            break;
        case 4023:
            styleRecords.put(IntCache.box(child.getInstance()), child);
            break;
        case 4080:
            shapeLists[child.getInstance()] = (SlideListRecord) child;
            break;
        case 5000:
            extraInfo = (NamedEntryTable) child;
            break;
        case 61446:
            environment = (PersistDirectoryAtom) child;
            break;
        case 61451:
            // Only a property table directly under a type 61440 container becomes documentInfo;
            // tables elsewhere are ignored.
            if (child.getParent().getType() == 61440)
                this.documentInfo = (PropertyTable) child;
            break;
        default:
            // IntegerHolder records go into the sorted id map and DelegatingSlide records into the
            // shape map; a record with an id already present replaces the earlier entry.
            if (child instanceof IntegerHolder) {
                Integer id = ((IntegerHolder) child).getInteger();
                shapesById.put(id, child);
            } else if (child instanceof DelegatingSlide) {
                shapeRecordsById.
                    put(((DelegatingSlide) child).getIntegerValue(), child);
            }
        }
    }

    public void removeChild2(Record child)
    {
        // Mirrors insertChild by clearing the matching cache entry; removing the document, either
        // text record or the environment throws.
        switch (child.getType()) {
        case 1001:
        case 4004:
        case 4005:
        case 61446:
            throw new UnsupportedOperationException();
        case 2022:
            shapeIdRecords.remove(((ShapeTagRecord) child).getIntegerValue());
            break;
        case 2040:
            slideListRecord = null;
            break;
        case 4003:
            // Cleared only when the removed record is the cached one, since other instances of
            // 4003 were never stored.
            if (child == masterShape)
                masterShape = null;
            break;
        case 4012:
        case 4015:
            break;
        case 4014:
            extraRecords = null;
            break;
        case 4023:
            styleRecords.remove(IntCache.box(child.getInstance()));
            break;
        case 4080:
            shapeLists[child.getInstance()] = null;
            break;
        case 5000:
            extraInfo = null;
            break;
        // Removing a type 5003 record also removes the first record returned by iterateSiblings
        // for it, which is asserted to be a type 4026 text record.
        case 5003: {
            Record oldChild =
                (Record) PptRecordUtil.iterateSiblings(child).next();
            Assert.assertEquals(4026, oldChild.getType());
            oldChild.removeFromParent();
            break;
        }
        case 61451:
            if (child == this.documentInfo)
                this.documentInfo = null;
            break;
        default:
            if (child instanceof IntegerHolder) {
                shapesById.remove(((IntegerHolder) child).getInteger());
            } else if (child instanceof DelegatingSlide) {
                shapeRecordsById.remove(((DelegatingSlide) child).
                                        getIntegerValue());
            }
        }
    }

    protected PersistDirectoryAtom getDocument()
    {
        return environment;
    }

    public RecordHolder getTextRecord(boolean primary)
    {
        return primary ? firstTextRecord : secondTextRecord;
    }

    public KeyValueRecord getMasterShape()
    {
        return masterShape;
    }

    public List getSections()
    {
        return getShapes(0);
    }

    public List getSecondaryShapes()
    {
        return getShapes(1);
    }

    /**
     * A missing list yields the immutable empty list instead of null.
     */
    private List getShapes(int index)
    {
        SlideListRecord records = shapeLists[index];
        return records == null ? Collections.EMPTY_LIST : records.getSlides();
    }

    public Iterator iteratePlaceholders()
    {
        return new FilteringIterator(getSecondaryShapes().iterator(), Queries.placeholderFilter);
    }

    /**
     * The index counts only the type 1016 placeholders found in list 1, not every record in that
     * list.
     */
    public DocumentLogic getPlaceholder(int index)
    {
        return (DocumentLogic) CollectionUtils.elementAt(iteratePlaceholders(), index);
    }

    public boolean hasExtraShapes()
    {
        return shapeLists[2] != null;
    }

    public NotesContainer getHeaderRecord()
    {
        // Uses the view record's x scale value as an id into shapesById; the footer lookup below
        // uses the y scale value the same way. Both require a type 1001 record.
        return (NotesContainer) getRecord(documentRecord.getXScale());
    }

    public ListStyleRecord getFooterRecord()
    {
        return (ListStyleRecord) getRecord(documentRecord.getYScale());
    }

    public ViewSettingsRecord getDocumentRecord()
    {
        return documentRecord;
    }

    public Dimension getPageSize()
    {
        return documentRecord.getSizeCopy();
    }

    public boolean isLandscape()
    {
        return documentRecord.isHorizontal();
    }

    public NamedStyle getFirstPageProperties()
    {
        return primaryStyleSheet;
    }

    public NamedStyle getDefaultProperties()
    {
        return secondaryStyleSheet;
    }

    public Map getNamedStyles()
    {
        // Callers get a read-only view; changes go through insertChild and removeChild2.
        return Collections.unmodifiableMap(styleRecords);
    }

    public FontEntityAtom getStyleRecord(Integer id)
    {
        return ((FontEntityAtom) styleRecords.get(id));
    }

    public Record getRecord(Integer id)
    {
        return (Record) shapesById.get(id);
    }

    /**
     * Returns an empty iterator when no DelegatingSlide is cached. Otherwise it finds the first
     * type 1033 child of this record's parent and iterates that child's DelegatingSlide children,
     * so the result comes from the tree, not from the map.
     */
    public Iterator iterateShapeRecords()
    {
        if (shapeRecordsById.size() == 0)
            return EmptyIterator.empty();
        return Queries.collectShapes(this);
    }

    public DelegatingSlide getShapeRecord(Integer id)
    {
        return (DelegatingSlide) shapeRecordsById.get(id);
    }

    /**
     * Copies the tag ids into an array and sorts them ascending; for example, keys {7, 2, 5} give
     * [2, 5, 7].
     */
    public int[] getShapeIds()
    {
        int i = 0;
        int[] ids = new int[shapeIdRecords.size()];
        for (Iterator iterator = shapeIdRecords.keySet().iterator();
             iterator.hasNext(); ) {
            Integer id = (Integer) iterator.next();
            ids[i++] = id;
        }
        Arrays.sort(ids);
        return ids;
    }

    public ShapeTagRecord getShapeIdRecord(Integer id)
    {
        return (ShapeTagRecord) shapeIdRecords.get(id);
    }

    public int getSlideCount()
    {
        // Returns 0 when no type 2040 list is present.
        return slideListRecord != null ?
            slideListRecord.getChildren().size() : 0;
    }

    /**
     * Requires a type 2040 list; the index counts its children in order.
     */
    public ContainerRefRecord getSlideRecord(int index)
    {
        return (ContainerRefRecord) slideListRecord.getChildren().get(index);
    }

    public List getHeaders()
    {
        return pageTitles;
    }

    public List getFooters()
    {
        return pageGroups;
    }

    /**
     * Asserts that the placeholder belongs to this document, then asks list 1 for the slide after
     * it. A result that is not a SlideContainer3, including null, gives null.
     */
    SlideContainer3 findShapeOf(DocumentLogic sourceShape)
    {
        Assert.assertEquals(this, sourceShape.getLink());
        SlideContainer2 container = shapeLists[1].
            getNextSlide(sourceShape);
        return container instanceof SlideContainer3 ?
            (SlideContainer3) container : null;
    }

    /**
     * Inverse of findShapeOf: the shape must be in list 1, and the record before it there is
     * asserted to be its placeholder.
     */
    DocumentLogic getPlaceholderOf(SlideContainer3 shape)
    {
        Assert.assertTrue(containsShape(shape));
        DocumentLogic shapeLogic = (DocumentLogic) shapeLists[1].
            getPreviousSlide(shape);
        Assert.assertTrue(shapeLogic != null);
        return shapeLogic;
    }

    /**
     * The inherited style is copied and the layout is reapplied through the tracker only when the
     * master id actually changed.
     */
    void applyShapeUpdate(SlideContainer3 sourceShape, DocumentLogic logic,
                          boolean isMaster, ShapeOffsetTracker offsets)
    {
        if (updateShapeValue(sourceShape, logic, isMaster)) {
            sourceShape.copyStyleFrom();
            offsets.applyLayout(sourceShape);
        }
    }

    boolean updateShapeValue(SlideContainer3 sourceShape, DocumentLogic logic, boolean isMaster)
    {
        // The shape at index 0 points at its master's id when updating from a master and the logic
        // has a master; every other case uses the logic's own id. For example, index 0 with
        // isMaster true and a master present gives getShapeId(master), while index 2 gives
        // getShapeId(logic).
        boolean isPrimaryShape = sourceShape.getIndex() == 0;
        SlideContainer3 master = logic.getMaster();
        Integer shapeId = isPrimaryShape && master != null && isMaster ?
            getShapeId(master) : getShapeId(logic);
        // Returns true only when the placeholder's stored master id differed and was overwritten.
        if (!shapeId.equals(sourceShape.getPlaceholder().getMasterId())) {
            sourceShape.getPlaceholder().setMasterId(shapeId);
            return true;
        }

        return false;
    }

    /**
     * Each section whose shape list is oldShape is repointed to newShape, each with its own fresh
     * offset tracker.
     */
    void relinkShapes(DocumentLogic oldShape, DocumentLogic newShape, boolean isMaster)
    {
        Assert.assertEquals(this, oldShape.getLink());
        Assert.assertEquals(this, newShape.getLink());
        for (Iterator it = getSections().iterator(); it.hasNext(); ) {
            SlideContainer3 shape = (SlideContainer3) it.next();
            if (shape.getShapeList() == oldShape)
                applyShapeUpdate(shape, newShape, isMaster, new ShapeOffsetTracker(shape));
        }
    }

    /**
     * Both helpers delegate to RecordUtils with the given path of record types and the PPT record
     * factory.
     */
    RecordAtom createView(RecordContainer handout, int[] types)
    {
        return RecordUtils.findOrCreateAtom(handout, types, PptRecordFactory.getInstance());
    }

    RecordContainer extractRecord(RecordContainer handout, int[] types)
    {
        return RecordUtils.findContainer(handout, types, PptRecordFactory.getInstance());
    }

    /**
     * Delegates to the slide list chosen by getShapeListFor; a type that method does not recognise
     * yields a null list and a NullPointerException.
     */
    public Integer getShapeId(SlideContainer2 logic)
    {
        return getShapeListFor(logic).getSlideId(logic);
    }

    void setShapeId(SlideContainer2 logic, Integer id)
    {
        getShapeListFor(logic).setSlideId(logic, id);
    }

    /**
     * Largest key in the sorted id map; TreeMap.lastKey throws NoSuchElementException when the map
     * is empty.
     */
    int getMaxRecordIndex()
    {
        return ((Integer) shapesById.lastKey()).intValue();
    }

    /**
     * Probes upward from id until no slide list contains the key; for example, with 5 and 6 taken,
     * findFreeId(5) returns 7. Only the three slide lists are checked, not shapesById.
     */
    Integer findFreeId(Integer id)
    {
        Integer key = id;
        while (isIdUsed(key))
            key = IntCache.box(key.intValue() + 1);
        return key;
    }

    private boolean isIdUsed(Integer key)
    {
        for (int i = 0; i < shapeLists.length; i++) {
            SlideListRecord records = shapeLists[i];
            if (records != null && records.containsId(key))
                return true;
        }
        return false;
    }

    SlideListRecord getShapeList(int index)
    {
        return shapeLists[index];
    }

    SlideListRecord getShapeListFor(SlideContainer2 logic)
    {
        // Type 1006 goes to list 1 if already there, else list 0; type 1016 goes to list 1; type
        // 1008 goes to list 2; any other type gives null.
        switch (logic.getType()) {
        case 1006:
            if (containsShape((SlideContainer3) logic))
                return shapeLists[1];
            return shapeLists[0];
        case 1016:
            return shapeLists[1];
        case 1008:
            return shapeLists[2];
        default:
            return null;
        }
    }

    RecordContainer getExtraRecords(boolean create)
    {
        // With create true, a missing container is requested through ensureRecord before the field
        // is read.
        if (create && extraRecords == null)
            ensureRecord(4014);
        return extraRecords;
    }

    FlagsShortRecord getOrAddShapeStyle(SlideContainer3 shape,
                                        int index,
                                        int styleFlags,
                                        boolean add)
    {
        // Without the container, a lookup-only call returns null at once; with add true, the
        // container is obtained first.
        if (extraRecords == null) {
            if (!add)
                return null;
            getExtraRecords(true);
        }

        // children alternate: an atom holding the shape id, then its style record
        List children = extraRecords.getChildren();
        // Atoms and style records are paired, so the child count must be even.
        Assert.assertTrue(children.size() % 2 == 0);
        Integer id = getShapeId(shape);
        // Steps by two over the atom/style pairs and matches both the shape id and the atom's
        // instance; for example, for id 12 and index 1, the pair whose atom has ref 12 and
        // instance 1 returns its style record.
        for (int i = 0, size = children.size(); i < size; i += 2) {
            Record childRecord = (Record) children.get(i);
            if (id.equals(((ExtendedAtom) childRecord).getRefId()) &&
                index == childRecord.getInstance()) {
                return (FlagsShortRecord) children.get(i + 1);
            }
        }

        if (!add)
            return null;
        ExtendedAtom atom = new ExtendedAtom();
        atom.setRefId(id);
        atom.setInstance((short) index);
        atom.setFlags(styleFlags);
        FlagsShortRecord styleRecord = new FlagsShortRecord();
        // The atom is added before its style record so the alternating layout holds for later
        // lookups.
        extraRecords.addChild(atom);
        extraRecords.addChild(styleRecord);
        return styleRecord;
    }

    NamedEntryTable getExtendedInfo(boolean create)
    {
        // With create true and no table cached, the type 5000 container is looked up along the
        // type path 1000, 2000, 5000 from this model before the field is read.
        if (extraInfo == null && create) {
            extractRecord(this, new int[] {
                1000,
                2000,
                5000
            });
        }

        return extraInfo;
    }

    /**
     * Ensures that a record of the given type exists inside the container stored under the name
     * ___PPT9 in the extended table, creating that 5003 container first if it is absent.
     */
    private void ensureRecord(int type)
    {
        getExtendedInfo(true);
        RecordContainer children = (RecordContainer)
            extraInfo.getByName("___PPT9");
        if (children == null) {
            children = new RecordContainer(5003);
            extraInfo.putByName("___PPT9", children);
        }
        extractRecord(children, new int[] { type });
    }

    /**
     * Asserts that the shape belongs to this document, then tests membership in list 1, which must
     * exist.
     */
    boolean containsShape(SlideContainer3 shapeLogic)
    {
        Assert.assertEquals(this, shapeLogic.getLink());
        return shapeLists[1].
            containsSlide(shapeLogic);
    }

    /**
     * Shared predicates: placeholders are type 1016, the slide holder is type 1033, and shape
     * records are any DelegatingSlide.
     */
    private static class Queries extends PptRecordUtil
    {
        private static final Predicate placeholderFilter = typeFilter(1016);
        private static final Predicate slideFilter = typeFilter(1033);
        private static final Predicate shapeRecordFilter =
            classFilter(DelegatingSlide.class);

        private static Iterator collectShapes(Record list)
        {
            return filterIterator(childIterator((RecordContainer) findFirst(childIterator(getParentRecord(list)), slideFilter)), shapeRecordFilter);
        }
    }
}
