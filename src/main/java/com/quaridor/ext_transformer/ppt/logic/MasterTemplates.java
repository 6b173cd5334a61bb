/*
 * Loads a master presentation and three media icons from the classpath once, during class
 * initialization, and derives from them a fixed set of shared template records and layouts. The
 * static block reads the presentation and pulls out its default style, handout and document
 * layouts, main master and page sizes. It then collects text property containers into a lookup map
 * and builds the remaining templates by hand through the record factory. Build order matters,
 * because later builders read fields set earlier, such as colorScheme, notesBounds, notesSize,
 * secondStyle and the icons. Any IOException aborts class initialization as a WrappedException.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.io.ByteArrayDataSource;
import com.quaridor.ext_transformer.io.ByteArrayDataSource2;
import com.quaridor.ext_transformer.io.StreamSource;
import com.quaridor.ext_transformer.io.StreamUtils;
import com.quaridor.ext_transformer.office.PaperSizes;
import com.quaridor.ext_transformer.ppt.AtomFactory;
import com.quaridor.ext_transformer.ppt.NoOpVisitor;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.properties.PropertyRegistry;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.FontEntityAtom;
import com.quaridor.ext_transformer.ppt.records.IntAtom;
import com.quaridor.ext_transformer.ppt.records.MetricsRecord;
import com.quaridor.ext_transformer.ppt.records.OffsetRecord;
import com.quaridor.ext_transformer.ppt.records.PersistIdAtom;
import com.quaridor.ext_transformer.ppt.records.PlaceableMetafile;
import com.quaridor.ext_transformer.ppt.records.PropertyTable;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord;
import com.quaridor.ext_transformer.ppt.records.IntegerRecord;
import com.quaridor.ext_transformer.ppt.records.ShapePictureRecord;
import com.quaridor.ext_transformer.ppt.records.SlideAtomRecord;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.ppt.records.SlideSettingsAtom;
import com.quaridor.ext_transformer.util.Assert;
import com.quaridor.ext_transformer.util.IntCache;
import com.quaridor.ext_transformer.util.Pair;
import com.quaridor.ext_transformer.util.WrappedException;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterTemplates
{
	/**
	 * Shared factory that creates every atom and container built below, by type number.
	 */
	private static final AtomFactory recordFactory = PptRecordFactory.getInstance();
	
	/**
	 * Resized in place from the master presentation during the static block, before the offset
	 * trackers are created from them.
	 */
	private static final Dimension masterBounds = new Dimension();
    private static final Dimension notesBounds = new Dimension();
	
    private static final BlipRemapper colorScheme;
    private static final SlideMasterCutter mainMasterSlide;
    private static final SlideRecordWriter defaultMaster;
    
    private static final NotesMasterEditor documentInfo;
    private static final MasterLogic handoutMaster;
    
    /**
     * Maps Pair(style depth, type of the last matching shape container) to the 61444 container
     * found by the visitor in the static block; a later match for the same pair replaces the
     * earlier one.
     */
    private static final Map shapeMap = new HashMap();
    private static final ShapeOffsetTracker masterSize;
	private static final ShapeOffsetTracker notesSize;

    /**
     * One boxed value used as a linking key. createSlideLayout stores it in shape property 260, in
     * a 3009 IntegerRecord and as the key of both maps, and createHandoutLayout stores it in the
     * 4100 IntegerRecord, so all these places carry the same id.
     */
    private static final Integer placeholderId = IntCache.box(-666);
    private static final ColorIndexAllocator cdAudioIcon;
    private static final ColorIndexAllocator soundIcon;
    private static final ColorIndexAllocator movieIcon;
    
	private static final SlideContainer firstStyle;
    private static final SlideContainer secondStyle;
    private static final NotesLogic notesMaster;
    private static final BlankStyleSheet mainMasterHolder;
    private static final ConnectorShape titleLayout;
    private static final ConnectorShape notesLayout;
    private static final SlideContainer3 handoutLayout;

    private static final Map styleCache = Collections.synchronizedMap(new HashMap());
	
	/**
	 * getResourceAsStream returns null for a missing resource, and that null is passed on to
	 * StreamUtils.readAllBytes as is.
	 */
	private static byte[] loadResourceBytes(String name) throws IOException {
		return StreamUtils.readAllBytes(MasterTemplates.class.getClassLoader().getResourceAsStream(name), true);
	}
	
	/**
	 * Wraps the resource bytes as a picture record; loadWmfIcon does the same with a placeable
	 * metafile record.
	 */
	private static ColorIndexAllocator loadPngIcon(String name) throws IOException {
		return new ColorIndexAllocator(new ShapePictureRecord(openResourceStream(name)));
	}
	
	private static ColorIndexAllocator loadWmfIcon(String name) throws IOException {
		return new ColorIndexAllocator(new PlaceableMetafile(openResourceStream(name)));
	}
	
	private static StreamSource openResourceStream(String name) throws IOException {
		return new ByteArrayDataSource2(loadResourceBytes(name));
	}
	
	static {
		// Stays null only if reading throws, and the catch then rethrows, so the steps after the
		// try always see a parsed presentation.
		PresentationModel file = null;
		
		try {
			byte[] data = loadResourceBytes("com/quaridor/ext_transformer/ppt/logic/masters.ppt");
			
			file = new PowerPointReader().read(new ByteArrayDataSource(data));
			
			// The icons are read inside the same try, so a failure loading any of them is wrapped
			// the same way as a failure reading the master file.
			cdAudioIcon = loadPngIcon("com/quaridor/ext_transformer/ppt/logic/cdaudio.png");
			soundIcon = loadPngIcon("com/quaridor/ext_transformer/ppt/logic/sound.png");
			movieIcon = loadWmfIcon("com/quaridor/ext_transformer/ppt/logic/movie.wmf");

		} catch (IOException e) {
			throw new WrappedException(e);
		}

		// Style record 0 of the master file is the single entry of the shared BlipRemapper that
		// the shape layouts and the notes master below are given.
		FontEntityAtom wordsDefault = file.getStyleRecord(IntCache.box(0));
		colorScheme = new BlipRemapper(Collections.singletonList(wordsDefault));

		// Both layouts are requested with false and cast to concrete types; a different layout
		// class in the master file fails here with ClassCastException and aborts class
		// initialization.
		handoutMaster = (MasterLogic) file.getFooterRecord().getLayout(false);
		documentInfo = (NotesMasterEditor) file.getHeaderRecord().getLayout(false);
		
		// Only the first placeholder entry is used: its own layout becomes mainMasterSlide and its
		// master's layout becomes defaultMaster.
		DocumentLogic tmainMaster = (DocumentLogic) file.iteratePlaceholders().next();
		mainMasterSlide = (SlideMasterCutter) tmainMaster.getLayout(false);
        defaultMaster = (SlideRecordWriter) tmainMaster.getMaster().getLayout(false);
        
        // Copies the sizes into the existing Dimension objects, because the fields are final and
        // cannot be replaced.
        masterBounds.setSize(file.getDocumentRecord().getSizeCopy());
		notesBounds.setSize(file.getDocumentRecord().getScaleCopy());
        
		masterSize = new ShapeOffsetTracker(masterBounds);
        notesSize = new ShapeOffsetTracker(notesBounds);

    	// Collects the text property records of the master file, keyed by style and enclosing container type
    	new NoOpVisitor() {
			// Type of the last container that passed shapeTypeFilter, so each 61444 container is
			// paired with the type of the matching container visited before it.
			private int lastType;
			
			public int countChildren(RecordContainer container) {
                if (PptRecordUtil.shapeTypeFilter.test(container)) {
					lastType = container.getType();
					
				} else if (container.getType() == 61444) {
					// Only containers of type 61444 reach this cast to TextContent, which supplies
					// the depth used as the style key.
					int instance = ((TextContent) container).getDepth();
					
					// Depths rejected by ShapeAnchor.isValidStyle are not stored.
					if (ShapeAnchor.isValidStyle(instance)) {
						shapeMap.put(new Pair(IntCache.box(instance), IntCache.box(lastType)), container); 
					}
				}

				return 0;
			}
		}.visit((Record) file);
		
    	// Each of the two styles gets its own placeholder atom and differs only by the second
    	// argument, 0 or 2. secondStyle must exist before createNotesMaster runs, because that
    	// method passes it to NotesLogic.
    	firstStyle = new SlideContainer(createPlaceholder(false), 0);
        secondStyle = new SlideContainer(createPlaceholder(false), 2);
        notesMaster = createNotesMaster();
        mainMasterHolder = new BlankStyleSheet(createDocumentHeader());
        // Fields and builders do not share names here: titleLayout takes the instance-1 shape from
        // createNotesLayout, notesLayout takes the 192 by 192 icon shape from createHandoutLayout,
        // and handoutLayout takes the slide container from createMasterLayout.
        titleLayout = createNotesLayout();
        notesLayout = createHandoutLayout();
        handoutLayout = createMasterLayout();
	}
	
	/**
	 * Asserts that the factory did not hand back an OffsetRecord for the requested type.
	 */
	private static RecordAtom getRecord(int type) {
		RecordAtom rec = recordFactory.createAtom(type);
		Assert.assertFalse(rec instanceof OffsetRecord);
		
		return rec;
	}
	
	private static RecordContainer getContainer(int type) {
		return recordFactory.createContainer(type);
	}

	/**
	 * Holds only static state; there are no instances.
	 */
	private MasterTemplates() {}
	
	/**
	 * Returns the same shared instance on every call, so any change a caller makes to its state is
	 * seen by all other callers.
	 */
	public static NotesLogic getNotesMaster() {
		return notesMaster;
	}
	
	public static NotesMasterEditor getDocumentInfo() {
		return documentInfo;
	}

	/**
	 * Builds a 1011 persist atom with persist id 444; the slide id is Integer.MIN_VALUE when
	 * annotation is true and 256 otherwise. Both callers in the static block pass false, so both
	 * get 256.
	 */
	private static SlidePersistAtom createPlaceholder(boolean annotation) {
		SlidePersistAtom ref = (SlidePersistAtom) getRecord(1011);
		ref.setPersistId(IntCache.box(444));
		ref.setSlideId(IntCache.box(annotation ? Integer.MIN_VALUE : 256));
		
		return ref;
	}
	
	/**
	 * Builds a 4110 group holding the placeholder id in a 4100 IntegerRecord plus a fresh 4114
	 * atom. It wraps the group in a ShapePropertyCopier and turns it into a 192 by 192 shape that
	 * shows the CD audio icon.
	 */
	private static ConnectorShape createHandoutLayout() {
		DelegatingSlide shapeGroup = (DelegatingSlide) getContainer(4110);
		IntegerRecord shapeId = (IntegerRecord) getRecord(4100);
		shapeId.setIntegerValue(placeholderId);
		shapeGroup.addChild(shapeId);
		shapeGroup.addChild(getRecord(4114));
		
		ShapePropertyCopier decorator = new ShapePropertyCopier(shapeGroup, null, null);
		return createSlideLayout(new Dimension(192, 192), cdAudioIcon, decorator);
	}
	 
	/**
	 * Builds a shape of the given size that refers to the given image and copier through the placeholder id.
	 */
	private static ConnectorShape createSlideLayout(Dimension size, ColorIndexAllocator decor, ShapePropertyCopier copier) {
		// Starts from an instance-75 shape record, then replaces its anchor with a rectangle at
		// the origin of the requested size, for example 192 by 192 for the handout layout.
		TextContent drawable = createShapeRecord(75);
		PptRecordUtil.getAtom(drawable).setRect(new Rectangle(0, 0, size.width, size.height));
		// Property 260 and the 3009 IntegerRecord both hold placeholderId, which matches the
		// single key of the icon map and of the copier map passed to ConnectorShape.
		StyleTypes.findCharacterStyle(drawable).setProperty(PropertyRegistry.getProperty(260), placeholderId);
		
		RecordContainer group = getContainer(61457);
		IntegerRecord shapeId = (IntegerRecord) getRecord(3009);
		shapeId.setIntegerValue(placeholderId);
		group.addChild(shapeId);
		
		drawable.addChild(group);
		 
		return new ConnectorShape(drawable, Collections.singletonMap(placeholderId, decor), Collections.singletonMap(placeholderId, copier), null, colorScheme, null, null);
	}
	
	private static ConnectorShape createNotesLayout() {
		// Instance-1 shape whose character property table, located through findCharacterStyle,
		// gets seven fixed values, followed by a 61457 group holding a fresh 3035 atom.
		TextContent drawable = createShapeRecord(1);
		
		PropertyTable properties = StyleTypes.findCharacterStyle(drawable);
		properties.setProperty(PropertyRegistry.getProperty(127), IntCache.box(262144));
		properties.setProperty(PropertyRegistry.getProperty(447), IntCache.box(1048592));
		properties.setProperty(PropertyRegistry.getProperty(191), IntCache.box(131074));
		properties.setProperty(PropertyRegistry.getProperty(575), IntCache.box(196611));
		properties.setProperty(PropertyRegistry.getProperty(385), IntCache.box(9568252));
		properties.setProperty(PropertyRegistry.getProperty(517), IntCache.box(76170));
		properties.setProperty(PropertyRegistry.getProperty(518), IntCache.box(76170));
		
		RecordContainer group = getContainer(61457);
		group.addChild(getRecord(3035));
		drawable.addChild(group);
		
		return new ConnectorShape(drawable, colorScheme);
	}
	
	private static ShapeContainer createDocumentHeader() {
		// Header container 61443 wrapping one 61444 group. The group holds a fresh 61449 atom, an
		// instance-0 settings atom that follows the master scheme and background, and a fresh
		// 61456 rectangle record. The static block wraps the result in a BlankStyleSheet.
		ShapeContainer header = (ShapeContainer) getContainer(61443);
		
		RecordContainer group = getContainer(61444);
		SlideSettingsAtom settings = (SlideSettingsAtom) getRecord(61450);
		settings.setRefId(IntCache.box(0));
		settings.setInstance((short) 0);
		settings.setFollowMasterScheme(true);
		settings.setFollowMasterBackground(true);
		
		group.addChild(getRecord(61449));
		group.addChild(settings);
		group.addChild(getRecord(61456));
		header.addChild(group);
		
		return header;
	}
	
	/**
	 * Turns one layout anchor into a shape group whose rectangle is the anchor scaled to size. The
	 * metrics atom carries row index, column index and row span in its count, depth and flags
	 * fields. Column span is reused as the reference id for an optional 61453 container.
	 */
	private static RecordContainer buildShapeGroup(ShapeAnchor anchor, Dimension size) {
		RecordContainer group = getContainer(61444);
		SlideSettingsAtom settings = (SlideSettingsAtom) getRecord(61450);
		settings.setRefId(IntCache.box(0));
		settings.setInstance((short) 1);
		settings.setFollowMasterScheme(true);
		settings.setFollowMasterObjects(true);
		group.addChild(settings);

		PropertyTable properties = (PropertyTable) getRecord(61451);
		properties.setProperty(PropertyRegistry.getProperty(127), IntCache.box(262144));
		properties.setProperty(PropertyRegistry.getProperty(511), IntCache.box(65537));
		properties.setProperty(PropertyRegistry.getProperty(447), IntCache.box(65537));

		group.addChild(properties);
		
		RectangleRecord rect = (RectangleRecord) getRecord(61456);
		rect.setRect(anchor.scaleTo(size));
		group.addChild(rect);
		
		RecordContainer sub = getContainer(61457);
		MetricsRecord metrics = (MetricsRecord) getRecord(3011);
		metrics.setCount(anchor.getRowIndex());
		metrics.setDepth(anchor.getColumnIndex());
		metrics.setFlags(anchor.getRowSpan());
		sub.addChild(metrics);
		group.addChild(sub);

		// A negative column span adds no reference container, so -1 ends the group after the 61457
		// container, while 0 or more adds a 3999 atom holding that value.
		int refId = anchor.getColumnSpan();
		if (refId >= 0) {
			sub = getContainer(61453);
			IntAtom id = (IntAtom) getRecord(3999);
			id.setValue(refId);
			sub.addChild(id);
			group.addChild(sub);
		}
		
		return group;
	}
	
	private static SlideContainer3 createMasterLayout() {
		// Slide container 1006. Its 1007 atom gets flags2 0x10, three flag bits set, and master
		// and notes ids of 0. The text group from createTextGroup and a fresh 2032 atom follow it.
		SlideContainer3 slide = (SlideContainer3) getContainer(1006);
		SlideAtomRecord metrics = (SlideAtomRecord) getRecord(1007);
		metrics.setFlags2(0x10);
		metrics.setFlagBit1(true);
		metrics.setFlagBit2(true);
		metrics.setFlagBit4(true);
		metrics.setMasterId(IntCache.box(0));
		metrics.setNotesId(IntCache.box(0));
		
		slide.addChild(metrics);
		slide.addChild(createTextGroup());
		slide.addChild(getRecord(2032));
		
		return slide;
	}
	
	private static NotesLogic createNotesMaster() {
		// Notes container 1008 built like createMasterLayout, with a 1009 atom in place of the
		// 1007 atom.
		NotesContainer slide = (NotesContainer) getContainer(1008);
		PersistIdAtom notes = (PersistIdAtom) getRecord(1009);
		notes.setFlagBit1(true);
		notes.setFlagBit2(true);
		notes.setFlagBit4(true);
		notes.setSlideId(IntCache.box(0));
		
		slide.addChild(notes);
		slide.addChild(createTextGroup());
		slide.addChild(getRecord(2032));
		
		// Adds one shape group per blank layout entry to the container returned by getShapeGroup,
		// each scaled to the notes page size read from the master file; an empty entry list adds
		// none.
		RecordContainer agg = PptRecordUtil.getShapeGroup(slide);
		for (ShapeAnchor shape : (List<ShapeAnchor>) AutoLayout.getBlankLayout().getEntries()) {
			agg.addChild(buildShapeGroup(shape, notesBounds));
		}

		// Needs colorScheme, notesSize and secondStyle to be assigned already, which the static
		// block ensures by calling this after them.
		return new NotesLogic(slide, colorScheme, notesSize, secondStyle);
	}

	private static RecordContainer createTextGroup() {
		// Nesting built here: a 1036 container holds a 61442 container. That container holds, in
		// order, a 61448 atom with object id 1, a 61443 container with the text body, and the
		// outline group.
		RecordContainer group = getContainer(1036);
		RecordContainer sub = getContainer(61442);

		ExternalObjectAtom headerRecord = (ExternalObjectAtom) getRecord(61448);
		headerRecord.setObjectId(1);
		RecordContainer child = getContainer(61443);
		child.addChild(createTextBody());
		
		sub.addChild(headerRecord);
		sub.addChild(child);
		sub.addChild(createOutlineGroup());
		
		group.addChild(sub);
		
		return group;
	}

	private static RecordContainer createTextBody() {
		RecordContainer group = getContainer(61444);
		SlideSettingsAtom settings = (SlideSettingsAtom) getRecord(61450);
		settings.setInstance((short) 0);
		settings.setFollowMasterBackground(true);
		settings.setDisplayFooter(true);
		
		group.addChild(getRecord(61449));
		group.addChild(settings);
		
		return group;
	}

	/**
	 * The same number serves as the settings instance and as the PaperSizes key for the initial
	 * rectangle at the origin. The 61451 property table is added so that findCharacterStyle can
	 * locate it in the layout builders.
	 */
	private static TextContent createShapeRecord(int type) {
		TextContent group = (TextContent) getContainer(61444);
		SlideSettingsAtom settings = (SlideSettingsAtom) getRecord(61450);
		settings.setRefId(IntCache.box(0));
		settings.setInstance((short) type);
		settings.setDisplayDateTimeOff(true);
		settings.setFollowMasterScheme(true);

		group.addChild(settings);
		group.addChild(getRecord(61451));
		
		RectangleRecord rect = (RectangleRecord) getRecord(61456);
		Dimension size = PaperSizes.sizeForPaper(type);
		rect.setRect(new Rectangle(0, 0, size.width, size.height));
		group.addChild(rect);
		
		return group;
	}
	
	/**
	 * Instance-1 group that shows background shapes, hides date and time, and carries six fixed
	 * property values.
	 */
	private static RecordContainer createOutlineGroup() {
		RecordContainer agg = getContainer(61444);
		SlideSettingsAtom settings = (SlideSettingsAtom) getRecord(61450);
		settings.setRefId(IntCache.box(0));
		settings.setInstance((short) 1);
		settings.setDisplayBackgroundShapes(true);
		settings.setDisplayDateTimeOff(true);

		PropertyTable limits = (PropertyTable) getRecord(61451);
		limits.setProperty(PropertyRegistry.getProperty(511), IntCache.box(524288));
		limits.setProperty(PropertyRegistry.getProperty(447), IntCache.box(1179666));
		limits.setProperty(PropertyRegistry.getProperty(831), IntCache.box(65537));
		limits.setProperty(PropertyRegistry.getProperty(385), IntCache.box(0x8000000));
		limits.setProperty(PropertyRegistry.getProperty(387), IntCache.box(0x8000005));
		limits.setProperty(PropertyRegistry.getProperty(772), IntCache.box(9));
		
		agg.addChild(settings);
		agg.addChild(limits);
		
		return agg;
	}
}
