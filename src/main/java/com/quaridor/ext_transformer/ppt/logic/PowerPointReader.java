package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.io.CacheSession;
import com.quaridor.ext_transformer.io.DataSource;
import com.quaridor.ext_transformer.io.SeekableInput;
import com.quaridor.ext_transformer.ole.DirectoryEntry;
import com.quaridor.ext_transformer.ole.Document;
import com.quaridor.ext_transformer.ole.DocumentException;
import com.quaridor.ext_transformer.ole.ps.DocumentSummaryInformation;
import com.quaridor.ext_transformer.ole.ps.PropertySet2;
import com.quaridor.ext_transformer.ole.ps.SummaryInformation;
import com.quaridor.ext_transformer.ppt.NoOpVisitor;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordDumper;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.ppt.TreeWalker;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.IntegerHolder;
import com.quaridor.ext_transformer.ppt.records.ParagraphRecord;
import com.quaridor.ext_transformer.ppt.records.SlidePersistAtom;
import com.quaridor.ext_transformer.ppt.records.CurrentUserAtom;
import com.quaridor.ext_transformer.ppt.records.UserEditAtom;
import com.quaridor.ext_transformer.ppt.records.ViewSettingsRecord;
import com.quaridor.ext_transformer.util.CollectionUtils;
import com.quaridor.ext_transformer.util.WrappedException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PowerPointReader {
    private PresentationModel document;
    private DirectoryEntry storage;
    private RecordDumper pptStore;
    private DocumentSummaryInformation documentSummary;
    private SummaryInformation summaryInformation;

    public PresentationModel read(DataSource dataSource) throws IOException {
        try {
            return readOle(new Document(dataSource));
        } catch (DocumentException e) {
            try {
                if (isPowerPoint3(dataSource))
                    throw new com.quaridor.ext_transformer.office.DocumentException(
                            "PowerPoint 3.0 documents are unsupported");
            } catch (IOException ex) {
                // the signature check is best effort
            }
            throw e;
        }
    }
    
    public PresentationModel readOle(Document document) throws IOException {
        return readStorage(findDocumentStorage(document));
    }

    public PresentationModel readStorage(DirectoryEntry rootDir) throws IOException {
        this.storage = rootDir;
        CacheSession.begin();
        try {
            try {
                document = new PresentationModel();
                if (rootDir.getStream("EncryptedSummary") != null)
                    throw new com.quaridor.ext_transformer.office.DocumentException(
                        "Encrypted PowerPoint documents are unsupported");
                summaryInformation = new SummaryInformation(rootDir.getStream("\u0005SummaryInformation"));
                documentSummary = new DocumentSummaryInformation(rootDir.getStream("\u0005DocumentSummaryInformation"));
                SlideListContainer slideListContainer = new SlideListContainer(rootDir, document, pptStore);
                PersistReader reader = new PersistReader(slideListContainer);
                reader.readDocument(document);
                TreeWalker.walk(document);
                DrawingIdRepairer.repair(document.getDocument());
                applySlideMetadata(document, documentSummary);
            } catch (WrappedException e) {
                throw (Exception)e.getCause();
            } finally {
                CacheSession.end();
            }
        } catch (com.quaridor.ext_transformer.office.DocumentException e) {
            throw e;
        } catch (DocumentException e) {
            throw e;
        } catch (EOFException e) {
            throw new com.quaridor.ext_transformer.office.DocumentException(e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new com.quaridor.ext_transformer.office.DocumentException(e);
        }
        return document;
    }

    public SummaryInformation getSummaryInformation() {
        return summaryInformation;
    }

    public static DirectoryEntry findDocumentStorage(Document document) throws IOException {
        DirectoryEntry result = document.getRoot();
        DirectoryEntry dualStorage = result.getDirectory("PP97_DUALSTORAGE");
        if (dualStorage != null)
            result = dualStorage;
        if (result.getStream("PowerPoint Document") == null) {
            if (result.getStream("PP40") != null)
                throw new com.quaridor.ext_transformer.office.DocumentException(
                        "PowerPoint 4.0 documents are unsupported");
            throw new com.quaridor.ext_transformer.office.DocumentException("Not a PowerPoint document");
        }
        return result;
    }
    
    private static boolean isPowerPoint3(DataSource dataSource) throws IOException {
        SeekableInput in = dataSource.open();
        try {
            in.setByteOrder(0);
            // signature of a PowerPoint 3.0 file
            return in.readInt() == 195944173;
        } finally {
            in.close();
        }
    }

    private static Integer loadPersistMappings(RecordStore stream, Map persistMappings) throws IOException {
        Record userAtom = stream.addEntry("Current User", 0L, stream.getRoot());
        UserEditAtom editAtom = ((CurrentUserAtom)userAtom).getDocumentRef();
        Integer docRef = editAtom.getDocumentRef();
        while (editAtom != null) {
            CollectionUtils.putAllMissing(editAtom.getPersistDirectory().getOffsets(), persistMappings);
            editAtom = editAtom.getPreviousEdit();
        }
        return docRef;
    }
    
    private static class PersistReader {
        private RecordStore stream;
        private Map persistOffsets = new TreeMap();
        private Map persistRecords = new TreeMap();

        public PersistReader(RecordStore stream) {
            this.stream = stream;
        }

        public void readDocument(RecordContainer record) throws IOException {
            Integer docRef = loadPersistMappings(stream, persistOffsets);
            readPersistRecord(docRef, false);

            ViewSettingsRecord zoomRecord = PptRecordUtil.getClientRecord((Record)record);
            readRecords(record, 1);
            readPersistRecord(zoomRecord.getXScale(), false);
            readPersistRecord(zoomRecord.getYScale(), false);

            readRecords(record, 0);
            readRecords(record, 2);

            // read every persisted record not reached above
            Iterator it = persistOffsets.keySet().iterator();
            while (it.hasNext())
                readPersistRecord((Integer)it.next(), true);
        }

        private void readRecords(Record record, int index) throws IOException {
            Iterator iterator = PptRecordUtil.iterateChildRecords(record, index);
            while (iterator.hasNext()) {
                SlidePersistAtom slideAtom = (SlidePersistAtom)iterator.next();
                Integer persistId = slideAtom.getPersistId();
                readPersistRecord(persistId, false);
            }
        }
        
        private void readPersistRecord(Integer persistId, boolean checkForExistence) throws IOException {
            Record record = (Record)persistRecords.get(persistId);
            if (record == null && persistId.intValue() != 0) {
                Long offset = (Long)persistOffsets.get(persistId);
                if (offset == null)
                    return;
                if (checkForExistence && PptRecordUtil.isShapeType(
                        stream.getEntryIndex("PowerPoint Document", offset.longValue())))
                    return;
                record = stream.addEntry("PowerPoint Document", offset.longValue(), stream.getRoot());
                if (record != null) {
                    if (record instanceof IntegerHolder)
                        ((IntegerHolder)record).setInteger(persistId);
                    persistRecords.put(persistId, record);
                }
            }
        }
    }
    
    private static void applySlideMetadata(PresentationModel document,
            DocumentSummaryInformation summary) {
        Iterator hyperlinks = summary.getHyperlinks().iterator();
        if (!hyperlinks.hasNext())
            return;
        final Set ids = new TreeSet();
        new NoOpVisitor() {
            public void visitAtom(RecordAtom atom) {
                if (atom.getType() == 4083) {
                    Integer bulletChar = ((ParagraphRecord)atom).getBulletChar();
                    if (bulletChar.intValue() != 0)
                        ids.add(bulletChar);
                }
            }
        }.visit((Record)document);
        Iterator oleSlides = document.iterateShapeRecords();
        while (hyperlinks.hasNext()) {
            if (!oleSlides.hasNext())
                break;
            DelegatingSlide slide = (DelegatingSlide)oleSlides.next();
            if (ids.contains(slide.getIntegerValue()))
                ((OleObjectShape)slide).setOleStorage((PropertySet2)hyperlinks.next());
        }
    }
}
