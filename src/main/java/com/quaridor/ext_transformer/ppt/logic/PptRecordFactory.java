/*
 * Creates the record object for each numeric PowerPoint record type: createContainer builds the
 * grouping records and createAtom builds the leaf records. Each method runs a switch over the
 * type. Types it does not list fall back to a plain RecordContainer or an OffsetRecord, so any
 * type still yields an object. Several types share one class whose constructor takes the type, so
 * the created record keeps its own type number. Callers normally use the shared instance from
 * getInstance. The constructor is protected, so a subclass can override createAtom or
 * createContainer, call the super method, and then inspect or track the result.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DocumentException;
import com.quaridor.ext_transformer.ppt.AtomFactory;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordTypeNames;
import com.quaridor.ext_transformer.ppt.records.BitmapRecord;
import com.quaridor.ext_transformer.ppt.records.ColorIntRecord;
import com.quaridor.ext_transformer.ppt.records.ColorSchemeAtom;
import com.quaridor.ext_transformer.ppt.records.ConnectorIdRecord;
import com.quaridor.ext_transformer.ppt.records.ConnectorRuleAtom;
import com.quaridor.ext_transformer.ppt.records.ContainerRefRecord;
import com.quaridor.ext_transformer.ppt.records.ContentRecord;
import com.quaridor.ext_transformer.ppt.records.CountedListRecord;
import com.quaridor.ext_transformer.ppt.records.CurrentUserAtom;
import com.quaridor.ext_transformer.ppt.records.ExtendedAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectStorageContainer;
import com.quaridor.ext_transformer.ppt.records.ExtraColorRecord;
import com.quaridor.ext_transformer.ppt.records.FlagsShortRecord;
import com.quaridor.ext_transformer.ppt.records.FontEntityAtom;
import com.quaridor.ext_transformer.ppt.records.IdentifiedRecord;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.IntListRecord;
import com.quaridor.ext_transformer.ppt.records.IntValueRecord;
import com.quaridor.ext_transformer.ppt.records.IntegerRecord;
import com.quaridor.ext_transformer.ppt.records.KeyValueRecord;
import com.quaridor.ext_transformer.ppt.records.MetricsRecord;
import com.quaridor.ext_transformer.ppt.records.OffsetRecord;
import com.quaridor.ext_transformer.ppt.records.PaddedPictureRecord;
import com.quaridor.ext_transformer.ppt.records.PaletteRecord;
import com.quaridor.ext_transformer.ppt.records.ParagraphRecord;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.PersistIdAtom;
import com.quaridor.ext_transformer.ppt.records.PersistPtrIncrementalBlock;
import com.quaridor.ext_transformer.ppt.records.PictureBlipRecord;
import com.quaridor.ext_transformer.ppt.records.PlaceableMetafile;
import com.quaridor.ext_transformer.ppt.records.PreviousItemRecord;
import com.quaridor.ext_transformer.ppt.records.PropertySetRecord;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.ppt.records.RawDataRecord;
import com.quaridor.ext_transformer.ppt.records.RecordFlagsAtom;
import com.quaridor.ext_transformer.ppt.records.RecordHolderImpl;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord2;
import com.quaridor.ext_transformer.ppt.records.ShapeAtomRecord;
import com.quaridor.ext_transformer.ppt.records.ShapeInfoAtom;
import com.quaridor.ext_transformer.ppt.records.ShapePictureRecord;
import com.quaridor.ext_transformer.ppt.records.ShortPairAtom;
import com.quaridor.ext_transformer.ppt.records.ShortPairRecord;
import com.quaridor.ext_transformer.ppt.records.SlideAtomRecord;
import com.quaridor.ext_transformer.ppt.records.SlideFlagsRecord;
import com.quaridor.ext_transformer.ppt.records.SlideLayoutAtom;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.ppt.records.SlideSettingsAtom;
import com.quaridor.ext_transformer.ppt.records.SortedRecord;
import com.quaridor.ext_transformer.ppt.records.StreamBackedRecord;
import com.quaridor.ext_transformer.ppt.records.TextRecord;
import com.quaridor.ext_transformer.ppt.records.TextStringRecord;
import com.quaridor.ext_transformer.ppt.records.TextStyleContainer;
import com.quaridor.ext_transformer.ppt.records.UnsignedByteRecord;
import com.quaridor.ext_transformer.ppt.records.UserEditAtom;
import com.quaridor.ext_transformer.ppt.records.ValueRecord;
import com.quaridor.ext_transformer.ppt.records.ViewSettingsRecord;
import com.quaridor.ext_transformer.util.Platform;

public class PptRecordFactory implements AtomFactory {

    /**
     * Shared factory built once when the class loads. It holds no fields, so one instance serves
     * every caller.
     */
    private static final AtomFactory INSTANCE = new PptRecordFactory();

    protected PptRecordFactory() {
    }

    public static AtomFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new container for the given type. Each call creates a fresh object. Types the
     * switch does not name reach the generic RecordContainer at the end.
     */
    public RecordContainer createContainer(int type) {
        switch (type) {
            case 0:
                // Type 0 is the only container type that throws rather than returning a record.
                // The message treats it as marking an unsupported PowerPoint 5.0 document.
                throw new DocumentException("PowerPoint 5.0 documents are unsupported");
            case 1000:
                // Types 1000 and 61453 both build a SortedRecord. The type is passed in so each
                // keeps its own number.
                return new SortedRecord(type);
            case 1006:
                return new SlideContainer3();
            case 1008:
                return new NotesContainer();
            case 1016:
                return new DocumentLogic();
            case 2022:
                return new ShapeTagRecord();

            case 4033:
            case 4037:
            case 4047:
            case 4049:
            case 4053:
            case 4073:
            case 4076:
            case 4077:
                // These eight types get the same generic container as the fallback. The only
                // difference is that the type name is printed to standard error when
                // Platform.debug is set.
                if (Platform.debug) {
                    System.err.println(
                    "found " + RecordTypeNames.getInstance().getTypeName(type)
                    );
                }
                return new RecordContainer(type);

            case 4041:
                return new ListStyleRecord();
            case 4044:
            case 4046:
            case 4054:
            case 4078:
                // Four types share TextRuleHolder, and the constructor argument keeps each
                // record's type distinct.
                return new TextRuleHolder(type);
            case 4055:
                return new OleObjectShape();
            case 4057:
                return new NamedRecord();
            case 4074:
            case 4102:
            case 4103:
            case 4109:
            case 4110:
            case 4111:
                // Six media-related types share ExternalMediaContainer, with the type passed
                // through as in the other shared cases.
                return new ExternalMediaContainer(type);
            case 4080:
                return new SlideListRecord();
            case 4082:
                return new ShapeRecordContainer();
            case 5000:
                return new NamedEntryTable();
            case 61443:
                return new ShapeContainer();
            case 61444:
                return new TextContent();
            case 61453:
                return new SortedRecord(type);

        }
        // Unlisted container types, and any case that did not return, end here as a plain
        // RecordContainer carrying the requested type.
        return new RecordContainer(type);
    }

    /**
     * Returns a new atom for the given type using the same switch-and-fallback pattern as
     * createContainer.
     */
    public RecordAtom createAtom(int type) {
        switch (type) {
            case 1001:
                return new ViewSettingsRecord();
            case 1007:
                return new SlideAtomRecord();
            case 1009:
                return new PersistIdAtom();
            case 1011:
                return new SlidePersistAtom();
            case 1017:
                return new SlideLayoutAtom();
            case 1034:
            case 2021:
                // IntAtom serves several unrelated types: 1034 and 2021 here, 3998 and 3999 below,
                // and 4056 and 4088 to 4090 further down. Each instance is tagged with its own
                // type. Type 3999 is the one the slide-list code treats as a section header.
                return new IntAtom(type);
            case 2023:
                return new StreamBackedRecord(type);
            case 2032:
                return new ColorSchemeAtom();
            case 2041:
                return new ContainerRefRecord();
            case 3009:
                return new IntegerRecord(type);
            case 3011:
                return new MetricsRecord();
            case 3035:
                return new UnsignedByteRecord();
            case 3998:
            case 3999:
                return new IntAtom(type);
            case 4000:
            case 4026:
                // Types 4000 and 4026 both map to TextRecord. A subclass tracking text atoms, such
                // as the slide-list factory, relies on the result of 4000 being a TextRecord.
                return new TextRecord(type);
            case 4001:
                return new TextStyleContainer();
            case 4003:
                return new KeyValueRecord();
            case 4004:
                return new ContentRecord();
            case 4005:
                return new RecordHolderImpl();
            case 4006:
                return new PaletteRecord();
            case 4008:
                return new TextStringRecord();
            case 4010:
                return new RawDataRecord();
            case 4012:
                return new FlagsShortRecord();
            case 4013:
                return new CountedListRecord();
            case 4015:
                return new ExtendedAtom();
            case 4023:
                return new FontEntityAtom();
            case 4035:
                return new ExtraColorRecord();
            case 4045:
                return new SlideFlagsRecord();
            case 4051:
                return new PropertySetRecord();
            case 4056:
            case 4088:
            case 4089:
            case 4090:
                return new IntAtom(type);
            case 4058:
                return new ShortPairAtom();
            case 4063:
                return new PreviousItemRecord();
            case 4081:
                return new ShapeInfoAtom();
            case 4083:
                return new ParagraphRecord();
            case 4085:
                return new UserEditAtom();
            case 4086:
                return new CurrentUserAtom();
            case 4087:
                return new ValueRecord();
            case 4100:
                return new ShortPairRecord();
            case 4113:
                return new IdentifiedRecord();
            case 4114:
                return new RecordFlagsAtom();
            case 4115:
                return new IntValueRecord();
            case 6002:
                return new PersistPtrIncrementalBlock();
            case 11003:
                return new ConnectorIdRecord();
            case 11011:
                return new ColorIntRecord();
            case 61446:
                return new PersistDirectoryAtom();
            case 61447:
                return new ShapeAtomRecord();
            case 61448:
                return new ExternalObjectAtom();
            case 61449:
                // The class name is fully qualified because this package declares its own
                // SlideListContainer. An unqualified name would resolve to the same-package class
                // instead of the records class.
                return new com.quaridor.ext_transformer.ppt.records.SlideListContainer();
            case 61450:
                return new SlideSettingsAtom();
            case 61451:
            case 61730:
                // Types 61451 and 61730 share PropertyTable, and types 61454 and 61455 below share
                // RectangleRecord2. By contrast, 61456 maps to RectangleRecord, which takes no
                // type argument.
                return new PropertyTable(type);
            case 61454:
            case 61455:
                return new RectangleRecord2(type);
            case 61456:
                return new RectangleRecord();
            case 61458:
                return new ConnectorRuleAtom();
            case 61466:
                return new PictureBlipRecord();
            case 61467:
                return new PlaceableMetafile();
            case 61468:
                return new PaddedPictureRecord();
            case 61469:
                return new ExternalObjectStorageContainer();
            case 61470:
                return new ShapePictureRecord();
            case 61471:
                return new BitmapRecord();
            case 61722:
            case 61726:
                // Types 61722 and 61726 both become IntListRecord, tagged with their own type.
                return new IntListRecord(type);
        }
        // Any atom type not listed becomes an OffsetRecord carrying that type, so unknown records
        // are still represented rather than rejected.
        return new OffsetRecord(type);
    }
}
