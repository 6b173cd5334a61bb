/*
 * Shared parser that turns a presence mask and the fields after it into an IntArrayRecord of shape
 * properties.
 */
package com.quaridor.ext_transformer.ppt.records;

class ShapeFlagsAltParser extends FlagParserBase {
    private static final ShapeFlagsAltParser INSTANCE = new ShapeFlagsAltParser();

    public static RecordFactory getInstance() {
        return INSTANCE;
    }

    public ShapeFlagsAltParser() {
        // The table's order is the byte order of the fields, because FlagParserBase runs matching
        // entries one after another; reordering entries would misread every later field. Unlike
        // ShapeFlagsParser, this table gives property 40 the single bit 2048, puts the
        // unsigned-short array at 1048576 and reads property 52 at 65536.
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
                new NumericRecordField(2048, 40),
                new NumericRecordField(4096, 41),
                new NumericRecordField(8192, 42),
                new NumericRecordField(16384, 43),
                new NumericRecordField(32768, 51),
                new NumericRecordField(256, 44),
                new NumericRecordField(1024, 45),
                new NumericRecordField(65536, 52),
                new UnsignedShortArrayField(1048576),
                new FlagMaskRecord(new FlagBit[]{
                        new FlagBit(131072, 1, 48),
                        new FlagBit(262144, 2, 49),
                        new FlagBit(524288, 4, 50),
                }),
                new NumericRecordField(2097152, 47), });
    }

    protected PropertySet newFlagsReader() {
        return new IntArrayRecord();
    }
}
