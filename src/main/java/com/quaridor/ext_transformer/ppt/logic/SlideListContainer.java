/*
 * Reads a slide-list record stream from a directory entry and reports the length of the text found
 * in it. Each container gets its own factory instance, which watches atoms as they are created.
 * The factory remembers the latest text atom and forgets it when a type 3999 header appears.
 * getSize reads that remembered atom, so it reflects only text seen after the last header.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ole.DirectoryEntry;
import com.quaridor.ext_transformer.ppt.DiagnosticRecordReader;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.RecordDumper;
import com.quaridor.ext_transformer.ppt.records.SizedSource;
import com.quaridor.ext_transformer.ppt.records.TextRecord;

class SlideListContainer extends DiagnosticRecordReader implements SizedSource {

    public SlideListContainer(DirectoryEntry src, RecordContainer parent, RecordDumper recorder) {
        // A new MyFactory is created per container, so the remembered text record is never shared
        // between containers. getSize depends on this, because it casts the factory back to
        // MyFactory.
        super(src, parent, new MyFactory(), recorder, new PersistRefCopyFilter());
    }

    protected boolean isSkippedType(int type) {
        // Records of type 5003 are skipped while reading.
        return type == 5003;
    }

    public int getSize() {
        TextRecord slideListRecord = ((MyFactory) factory).slideListRecord;
        // Returns 0 when no text atom was created or a later 3999 header cleared it. Otherwise it
        // returns the character count of the latest text atom.
        return slideListRecord != null ? slideListRecord.getText().length() : 0;
    }

    private static class MyFactory extends PptRecordFactory {

        // the most recently created text record, cleared by a text header
        public TextRecord slideListRecord;

        /**
         * Builds the atom through the parent factory first, then updates the tracked text record.
         * The atom itself is returned unchanged.
         */
        public RecordAtom createAtom(int type) {
            RecordAtom result;
            result = super.createAtom(type);
            switch (type) {
                case 3999:
                    slideListRecord = null;
                    break;
                case 4000:
                case 4008:
                    // The cast holds because the parent factory maps both 4000 and 4008 to text
                    // record classes.
                    slideListRecord = (TextRecord) result;
                    break;
            }
            return result;
        }

    }

}
