/*
 * Reads a type 4081 record of 28 bytes: four ints (shape id, group id, identifier and flags), two
 * unsigned shorts, then eight unsigned bytes. Only the identifier is reachable from outside,
 * through IdentifierHolder.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ShapeInfoAtom extends RecordAtom implements IdentifierHolder
{
    private int shapeId;
    private int groupId;
    private Integer identifier;
    private int flags;
    private int left;
    private int top;
    private int rotation;
    private int opacity;
    private int red;
    private int green;
    private int blue;
    private int alpha;
    private int styleIndex;
    private int layerIndex;

    public ShapeInfoAtom()
    {
        super(4081);
    }

    public Integer getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(Integer identifier)
    {
        this.identifier = identifier;
    }

    public void read(PptDocument in, 
                     int length,
                     RecordStore store)
        throws IOException
    {
        shapeId = in.readInt();
        groupId = in.readInt();
        // The identifier is boxed through IntCache so it can be handed out as an Integer.
        identifier = IntCache.box(in.readInt());
        flags = in.readInt();
        // Unsigned reads keep left and top within 0 to 65535, and each of the eight single-byte
        // fields within 0 to 255.
        left = in.readUnsignedShort();
        top = in.readUnsignedShort();
        rotation = in.readUnsignedByte();
        opacity = in.readUnsignedByte();
        red = in.readUnsignedByte();
        green = in.readUnsignedByte();
        blue = in.readUnsignedByte();
        alpha = in.readUnsignedByte();
        styleIndex = in.readUnsignedByte();
        layerIndex = in.readUnsignedByte();
    }
}
