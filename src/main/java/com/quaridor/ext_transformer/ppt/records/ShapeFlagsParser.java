/*
 * Shared parser mapping a presence mask and the fields after it into an IntArrayRecord of shape
 * properties, using a field layout different from ShapeFlagsAltParser.
 */
package com.quaridor.ext_transformer.ppt.records;

class ShapeFlagsParser extends FlagParserBase {
    private static final ShapeFlagsParser INSTANCE = new ShapeFlagsParser();

    public static RecordFactory getInstance() {
        return INSTANCE;
    }

    public ShapeFlagsParser() {
        // Entries run in this order and each consumes its own bytes, so the order is part of the
        // format. Property 40 uses mask 3328, which is 2048 | 1024 | 256, so any of those three
        // bits makes it read; the three FlagBits share 1048576 as their first argument.
        super(new AbstractRecord[]{
                new FlagMaskRecord(new FlagBit[]{
                        new FlagBit(1, 32),
                        new FlagBit(2, 33),
                        new FlagBit(4, 34),
                        new FlagBit(8, 35),
                }),
                new NumericRecordField(128, 36),
                new NumericRecordField(16, 37),
                new NumericRecordField(64, 38),
                new NumericRecordField(32, 39, 4),
                new NumericRecordField(3328, 40),
                new NumericRecordField(4096, 41),
                new NumericRecordField(8192, 42),
                new NumericRecordField(16384, 43),
                new NumericRecordField(32768, 44),
                new NumericRecordField(65536, 45),
                new NumericRecordField(131072, 46),
                new UnsignedShortArrayField(262144),
                new NumericRecordField(524288, 53),
                new FlagMaskRecord(new FlagBit[]{
                        new FlagBit(1048576, 1, 48),
                        new FlagBit(1048576, 2, 49),
                        new FlagBit(1048576, 4, 50),
                }),
                new NumericRecordField(2097152, 47), });
    }

    protected PropertySet newFlagsReader() {
        return new IntArrayRecord();
    }
}
