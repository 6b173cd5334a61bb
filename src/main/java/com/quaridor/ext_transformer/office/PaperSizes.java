/*
 * Maps an integer paper code to a fixed width and height pair, with 576 by 576 for any code not
 * listed.
 */
package com.quaridor.ext_transformer.office;

import java.awt.Dimension;

public class PaperSizes {
    private PaperSizes() {}

    /**
     * Returns a new Dimension on each call, so callers may change the result freely; the first
     * constructor argument is the width, the second the height.
     */
    public static Dimension sizeForPaper(int code) {
        switch (code) {
          case 4:
          case 16:
          case 76:
          case 83:
            // Codes in one case group share one size; this group is square.
            return new Dimension(765, 765);
          case 5:
          case 9:
          case 74:
            return new Dimension(666, 576);
          case 7:
          case 8:
            return new Dimension(765, 576);
          case 12:
          case 56:
            return new Dimension(606, 576);
          case 13:
          case 15:
          case 55:
          case 66:
          case 93:
          case 94:
            return new Dimension(615, 306);
          case 18:
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
          case 46:
          case 47:
          case 48:
          case 49:
          case 50:
          case 51:
          case 52:
          case 61:
          case 62:
          case 63:
          case 77:
          case 78:
          case 106:
          case 109:
          case 110:
          case 111:
          case 112:
          case 114:
          case 119:
          case 130:
          case 132:
          case 134:
          case 176:
            // The largest group: every code here gives 576 wide by 384 high.
            return new Dimension(576, 384);
          case 22:
            // Code 22 is the transpose of codes 7 and 8: 576 wide and 765 high.
            return new Dimension(576, 765);
          case 53:
          case 54:
          case 81:
            return new Dimension(765, 384);
          case 67:
          case 68:
            // Codes 67 and 68 are the transpose of the 615 by 306 group above.
            return new Dimension(306, 615);
          case 69:
            return new Dimension(765, 306);
          case 70:
            return new Dimension(306, 765);
          case 79:
            return new Dimension(384, 576);
          case 82:
            return new Dimension(384, 765);
          case 84:
          case 189:
          case 190:
          case 191:
          case 192:
          case 193:
          case 194:
          case 195:
          case 196:
          case 197:
          case 198:
          case 199:
          case 200:
            return new Dimension(657, 657);
          case 85:
          case 86:
            // Codes 85 to 88 give the narrowest sizes, 48 or 96 wide, each 576 high.
            return new Dimension(48, 576);
          case 87:
          case 88:
            return new Dimension(96, 576);
          case 89:
            return new Dimension(537, 537);
          case 90:
            return new Dimension(537, 462);
          case 91:
            return new Dimension(513, 546);
          case 97:
            return new Dimension(720, 648);
          case 98:
            return new Dimension(648, 720);
          case 99:
            return new Dimension(615, 615);
          case 101:
            return new Dimension(558, 555);
          case 102:
          case 103:
            return new Dimension(462, 765);
          case 104:
          case 105:
            return new Dimension(765, 462);
          case 107:
          case 108:
            return new Dimension(765, 480);
          case 113:
          case 123:
          case 124:
          case 131:
          case 135:
          case 177:
            return new Dimension(384, 384);
          case 115:
            return new Dimension(669, 477);
          case 116:
            return new Dimension(576, 192);
          case 117:
            return new Dimension(669, 384);
          case 118:
            return new Dimension(576, 288);
          case 120:
          case 125:
          case 126:
          case 184:
            return new Dimension(288, 288);
          case 121:
          case 122:
            return new Dimension(576, 504);
          case 127:
          case 128:
            return new Dimension(432, 432);
          case 133:
            return new Dimension(576, 432);
          case 182:
            return new Dimension(765, 537);
          case 186:
            return new Dimension(672, 576);
          case 202:
            // Code 202 gives the widest result, 2640 by 288.
            return new Dimension(2640, 288);
          default:
            // Unlisted codes, including zero and negatives, fall back to the 576 square, so the
            // method never returns null.
            return new Dimension(576, 576);
        }
    }
}
