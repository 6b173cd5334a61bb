/*
 * A static lookup with a private constructor: a switch gives fixed sizes for listed opcodes, and
 * unlisted ones get a size worked out from their range.
 */
package com.quaridor.ext_transformer.metafile;

/** Returns the size of the data that follows the given record opcode. */
class RecordSizes {


  private RecordSizes() {
  }


  /**
   * Unlisted values under 0x100 give 0; those from 0x100 to 0x7FFF take twice their high byte, so
   * 0x0A00 gives 20; 0x8000 through 0x80FF give 0, and anything higher gives 4.
   */
  public static int recordSize(int type) {
    switch (type) {
      case 1:
      case 3:
      case 5:
      case 8:
      case 13:
      case 17:
      case 21:
      case 22:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 41:
      case 42:
      case 47:
      case 112:
      case 113:
      case 114:
      case 115:
      case 116:
      case 117:
      case 118:
      case 119:
      case 128:
      case 129:
      case 130:
      case 131:
      case 132:
      case 133:
      case 134:
      case 135:
      case 146:
      case 147:
      case 148:
      case 149:
      case 150:
      case 151:
      case 160:
      case 162:
      case 163:
      case 164:
      case 165:
      case 166:
      case 167:
      case 168:
      case 169:
      case 170:
      case 171:
      case 172:
      case 173:
      case 174:
      case 175:
      case 255:
        return 2;
      case 2:
      case 9:
      case 10:
      case 16:
      case 32:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
      case 70:
      case 71:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86:
      case 87:
        return 8;
      case 4:
        return 1;
      case 6:
      case 7:
      case 11:
      case 12:
      case 14:
      case 15:
      case 33:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 161:
        return 4;
      case 26:
      case 27:
      case 29:
      case 31:
      case 34:
      case 46:
        return 6;
      case 40:
      case 44:
        return 5;
      case 43:
        return 3;
      case 45:
        return 10;
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
        return 12;
      case 3072:
        return 24;
      default:
        // Negative types also land here and give 0.
        if (type < 0x100) {
          return 0;
        } else if ((type >= 0x100) && (type <= 0x7fff)) {
          // size is given by the high byte
          return (type >>> 8) * 2;
        } else if ((type < 0x8100) && ((type < 0xD0) || (type > 0xFE))) {
          return 0;
        } else {
          return 4;
        }
    }
  }


}
