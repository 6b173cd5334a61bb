/*
 * A shared factory whose field layout is handed to FlagParserBase. The layout is a flag mask of
 * sixteen single bits, each tied to a numeric key, followed by seven numeric fields keyed by
 * higher mask bits. Each parse fills a record supplied by newFlagsReader.
 */
package com.quaridor.ext_transformer.ppt.records;

class DefaultRecordFactory extends FlagParserBase {
  private static final DefaultRecordFactory INSTANCE =
    new DefaultRecordFactory();

  public static RecordFactory getInstance() { return INSTANCE; }

  public DefaultRecordFactory() {
    // Only the field for mask 0x040000 reads four bytes; the other six use the two-byte default.
    // The fields are not listed in ascending mask order.
    super(new AbstractRecord[] {
      new FlagMaskRecord(
        new FlagBit[] {
          new FlagBit(0x0001, 1),
          new FlagBit(0x0002, 2),
          new FlagBit(0x0004, 3),
          new FlagBit(0x0008, 17),
          new FlagBit(0x0010, 4),
          new FlagBit(0x0020, 18),
          new FlagBit(0x0040, 19),
          new FlagBit(0x0080, 20),
          new FlagBit(0x0100, 21),
          new FlagBit(0x0200, 5),
          new FlagBit(0x0400, 12),
          new FlagBit(0x0800, 13),
          new FlagBit(0x1000, 14),
          new FlagBit(0x2000, 15),
          new FlagBit(0x4000, 22),
          new FlagBit(0x8000, 23) }),
      new NumericRecordField(0x010000, 6),
      new NumericRecordField(0x200000, 10),
      new NumericRecordField(0x400000, 16),
      new NumericRecordField(0x800000, 7),
      new NumericRecordField(0x020000, 8),
      new NumericRecordField(0x040000, 11, 4),
      new NumericRecordField(0x080000, 9)
    });
  }

  /**
   * Each parse gets a fresh ShapeEffectRecord for the fields to fill.
   */
  protected PropertySet newFlagsReader() {
    return new ShapeEffectRecord();
  }
}
