package com.quaridor.ext_transformer.ole;

import com.quaridor.ext_transformer.io.DataSource;

import java.io.IOException;

/**
    This class represents a Multi-stream OLE document.
*/
public class Document implements Cloneable {
    private short minorVersion  = 0x3e;
    private short majorVersion  = 0x03;
    private RootEntry root;
    private ClassId classId = ClassId.NIL;

    /**
        Creates a new, blank document.
    */
    public Document() {
        root = new RootEntry();
    }

    /**
        Loads a document from the specified data source.
        @throws DocumentException if a problem occurs with the document
    */
    public Document(DataSource input) throws IOException {
        new DocumentReader(input, this);
    }
    
    public Object clone() {
        try {
            Document d = (Document)super.clone();
            d.setRoot((RootEntry)root.clone());
            return d;
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }
    
    public RootEntry getRoot() {
        return root;
    }

    public void setRoot(RootEntry root) {
        this.root = root;
    }

    public void setMajorVersion(short majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(short minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
        Sets the class ID of this document.  If <code>null</code>, the class ID
        is reset to {@link ClassId#NIL}.
    */
    public void setClassId(ClassId classId) {
        if (classId == null) {
            classId = ClassId.NIL;
        }
        this.classId = classId;
    }    
}
