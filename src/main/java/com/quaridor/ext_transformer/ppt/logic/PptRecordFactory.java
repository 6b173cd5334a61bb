package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.office.DocumentException;
import com.quaridor.ext_transformer.ppt.AtomFactory;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordTypeNames;
import com.quaridor.ext_transformer.ppt.records.AnchorAtom;
import com.quaridor.ext_transformer.ppt.records.AnimationInfoAtom;
import com.quaridor.ext_transformer.ppt.records.BlipEntityAtom;
import com.quaridor.ext_transformer.ppt.records.BlipStoreEntry;
import com.quaridor.ext_transformer.ppt.records.ClientAnchorAtom;
import com.quaridor.ext_transformer.ppt.records.ClientTextboxContainer;
import com.quaridor.ext_transformer.ppt.records.ColorListAtom;
import com.quaridor.ext_transformer.ppt.records.ColorSchemeAtom;
import com.quaridor.ext_transformer.ppt.records.ConnectorRuleAtom;
import com.quaridor.ext_transformer.ppt.records.CurrentUserAtom;
import com.quaridor.ext_transformer.ppt.records.DataBlobAtom;
import com.quaridor.ext_transformer.ppt.records.DateTimeMetaCharAtom;
import com.quaridor.ext_transformer.ppt.records.DibBlip;
import com.quaridor.ext_transformer.ppt.records.DocumentAtom;
import com.quaridor.ext_transformer.ppt.records.DocumentContainer;
import com.quaridor.ext_transformer.ppt.records.DrawingAtom;
import com.quaridor.ext_transformer.ppt.records.DrawingGroupAtom;
import com.quaridor.ext_transformer.ppt.records.EmfBlip;
import com.quaridor.ext_transformer.ppt.records.ExtendedAtom;
import com.quaridor.ext_transformer.ppt.records.ExtendedInfoAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalCdAudioAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalHyperlinkAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalMediaAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectRefAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalOleEmbedAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalOleObjectAtom;
import com.quaridor.ext_transformer.ppt.records.ExternalOleObjectStorage;
import com.quaridor.ext_transformer.ppt.records.ExternalWavAudioEmbeddedAtom;
import com.quaridor.ext_transformer.ppt.records.FontEntityAtom;
import com.quaridor.ext_transformer.ppt.records.HeadersFootersAtom;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.InteractiveInfoAtom;
import com.quaridor.ext_transformer.ppt.records.JpegBlip;
import com.quaridor.ext_transformer.ppt.records.NotesAtom;
import com.quaridor.ext_transformer.ppt.records.OutlineTextPropsHeaderAtom;
import com.quaridor.ext_transformer.ppt.records.PersistPtrIncrementalBlock;
import com.quaridor.ext_transformer.ppt.records.PictBlip;
import com.quaridor.ext_transformer.ppt.records.PlaceholderAtom;
import com.quaridor.ext_transformer.ppt.records.PngBlip;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.ppt.records.RawAtom;
import com.quaridor.ext_transformer.ppt.records.ShapeAtom;
import com.quaridor.ext_transformer.ppt.records.ShapeFlagsAtom;
import com.quaridor.ext_transformer.ppt.records.ShapeGroupAtom;
import com.quaridor.ext_transformer.ppt.records.SlideAtom;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.ppt.records.SlideShowSlideInfoAtom;
import com.quaridor.ext_transformer.ppt.records.StyleTextProp9Atom;
import com.quaridor.ext_transformer.ppt.records.StyleTextPropAtom;
import com.quaridor.ext_transformer.ppt.records.TextBytesAtom;
import com.quaridor.ext_transformer.ppt.records.TextCharFormatStyleAtom;
import com.quaridor.ext_transformer.ppt.records.TextInteractiveInfoAtom;
import com.quaridor.ext_transformer.ppt.records.TextMasterStyle9Atom;
import com.quaridor.ext_transformer.ppt.records.TextMasterStyleAtom;
import com.quaridor.ext_transformer.ppt.records.TextParagraphFormatStyleAtom;
import com.quaridor.ext_transformer.ppt.records.TextRecord;
import com.quaridor.ext_transformer.ppt.records.TextRulerAtom;
import com.quaridor.ext_transformer.ppt.records.TextSpecInfoAtom;
import com.quaridor.ext_transformer.ppt.records.UserEditAtom;
import com.quaridor.ext_transformer.ppt.records.WmfBlip;
import com.quaridor.ext_transformer.util.Platform;

/**
 * Maps record type numbers to record classes. Types not listed fall back to generic classes, so
 * unrecognised records are still read.
 */
public class PptRecordFactory implements AtomFactory {

    /**
     * Shared stateless instance. SlideListContainer subclasses the factory instead of using it.
     */
    private static final AtomFactory INSTANCE = new PptRecordFactory();

    /**
     * Protected so subclasses can override createAtom while callers outside the hierarchy go
     * through getInstance.
     */
    protected PptRecordFactory() {
    }

    public static AtomFactory getInstance() {
        return INSTANCE;
    }

    public RecordContainer createContainer(int type) {
        switch (type) {
            // Type 0 as a container type aborts reading with a DocumentException instead of being
            // parsed.
            case 0:
                throw new DocumentException("PowerPoint 5.0 documents are unsupported");
            case 1000:
                return new DocumentContainer(type);
            case 1006:
                return new SlideContainer();
            case 1008:
                return new NotesContainer();
            case 1016:
                return new MainMasterContainer();
            case 2022:
                return new SoundContainer();

            // These types are read as plain containers, and their names are printed only when
            // Platform.debug is set.
            case 4033:
            case 4037:
            case 4047:
            case 4049:
            case 4053:
            case 4073:
            case 4076:
            case 4077:
                if (Platform.debug) {
                    System.err.println(
                    "found " + RecordTypeNames.getInstance().getTypeName(type)
                    );
                }
                return new RecordContainer(type);

            case 4041:
                return new HandoutContainer();
            case 4044:
            case 4046:
            case 4054:
            case 4078:
                return new ExternalOleObjectContainer(type);
            case 4055:
                return new ExternalHyperlinkContainer();
            case 4057:
                return new HeadersFootersContainer();
            case 4074:
            case 4102:
            case 4103:
            case 4109:
            case 4110:
            case 4111:
                return new ExternalMediaContainer(type);
            // Creates SlideListRecord, which indexes its SlidePersistAtom children as they are
            // inserted.
            case 4080:
                return new SlideListRecord();
            case 4082:
                return new InteractiveInfoContainer();
            case 5000:
                return new ProgTagsContainer();
            case 61443:
                return new ShapeGroupContainer();
            case 61444:
                return new ShapeContainer();
            case 61453:
                return new ClientTextboxContainer(type);

        }
        // Unlisted container types are kept as generic containers so their children are still
        // read.
        return new RecordContainer(type);
    }

    /**
     * Classes built with the type argument serve several record types and keep the exact type they
     * were created for.
     */
    public RecordAtom createAtom(int type) {
        switch (type) {
            case 1001:
                return new DocumentAtom();
            case 1007:
                return new SlideAtom();
            case 1009:
                return new NotesAtom();
            // SlideListRecord recognises this type by number and casts it to SlidePersistAtom, so
            // the two must stay in step.
            case 1011:
                return new SlidePersistAtom();
            case 1017:
                return new SlideShowSlideInfoAtom();
            case 1034:
            case 2021:
                return new IntAtom(type);
            case 2023:
                return new DataBlobAtom(type);
            case 2032:
                return new ColorSchemeAtom();
            case 2041:
                return new BlipEntityAtom();
            case 3009:
                return new ExternalObjectRefAtom(type);
            case 3011:
                return new PlaceholderAtom();
            case 3035:
                return new ShapeFlagsAtom();
            // SlideListRecord.findSlideBounds and SlideListContainer both depend on 3999 arriving
            // as an atom carrying an instance.
            case 3998:
            case 3999:
                return new IntAtom(type);
            // SlideListContainer casts these two types to TextRecord.
            case 4000:
            case 4026:
                return new TextRecord(type);
            case 4001:
                return new StyleTextPropAtom();
            case 4003:
                return new TextMasterStyleAtom();
            case 4004:
                return new TextCharFormatStyleAtom();
            case 4005:
                return new TextParagraphFormatStyleAtom();
            case 4006:
                return new TextRulerAtom();
            case 4008:
                return new TextBytesAtom();
            case 4010:
                return new TextSpecInfoAtom();
            case 4012:
                return new StyleTextProp9Atom();
            case 4013:
                return new TextMasterStyle9Atom();
            case 4015:
                return new OutlineTextPropsHeaderAtom();
            case 4023:
                return new FontEntityAtom();
            case 4035:
                return new ExternalOleObjectAtom();
            case 4045:
                return new ExternalOleEmbedAtom();
            case 4051:
                return new ExternalHyperlinkAtom();
            case 4056:
            case 4088:
            case 4089:
            case 4090:
                return new IntAtom(type);
            case 4058:
                return new HeadersFootersAtom();
            case 4063:
                return new TextInteractiveInfoAtom();
            case 4081:
                return new AnimationInfoAtom();
            case 4083:
                return new InteractiveInfoAtom();
            case 4085:
                return new UserEditAtom();
            case 4086:
                return new CurrentUserAtom();
            case 4087:
                return new DateTimeMetaCharAtom();
            case 4100:
                return new ExternalMediaAtom();
            case 4113:
                return new ExternalOleObjectStorage();
            case 4114:
                return new ExternalCdAudioAtom();
            case 4115:
                return new ExternalWavAudioEmbeddedAtom();
            case 6002:
                return new PersistPtrIncrementalBlock();
            case 11003:
                return new ExtendedAtom();
            case 11011:
                return new ExtendedInfoAtom();
            case 61446:
                return new DrawingGroupAtom();
            case 61447:
                return new BlipStoreEntry();
            case 61448:
                return new DrawingAtom();
            case 61449:
                return new ShapeGroupAtom();
            case 61450:
                return new ShapeAtom();
            case 61451:
            case 61730:
                return new PropertyTable(type);
            case 61454:
            case 61455:
                return new AnchorAtom(type);
            case 61456:
                return new ClientAnchorAtom();
            case 61458:
                return new ConnectorRuleAtom();
            case 61466:
                return new EmfBlip();
            case 61467:
                return new WmfBlip();
            case 61468:
                return new PictBlip();
            case 61469:
                return new JpegBlip();
            case 61470:
                return new PngBlip();
            case 61471:
                return new DibBlip();
            case 61722:
            case 61726:
                return new ColorListAtom(type);
        }
        // Unlisted atom types are kept as RawAtom.
        return new RawAtom(type);
    }
}
