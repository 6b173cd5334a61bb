/*
 * Groups static helpers for the office document model: date-pattern choice and date-code tests,
 * type-code remapping, property lookups, header/footer visibility and an auto-text DocumentInfo.
 * The property lookups share one rule: an InheritingContext with the relevant flag set is answered
 * by its getParent2(), otherwise by the element itself. isHeaderFooterShown combines
 * getPageProperties with headerFooterBit, and AutoTextContextImpl.getName feeds formatPattern's
 * result to SimpleDateFormat.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.util.BitUtils;
import com.quaridor.ext_transformer.util.FilteringIterator;
import com.quaridor.ext_transformer.util.IntProvider;
import com.quaridor.ext_transformer.util.NotNullPredicate;
import com.quaridor.ext_transformer.util.TransformingIterator;
import com.quaridor.ext_transformer.util.Transformer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class OfficeHelper {
  private OfficeHelper() {}

  public static boolean isEnabled(Shape2 data) {
    return data.getDepth() != 0;
  }

  /**
   * Returns SimpleDateFormat patterns for styles 0 to 12 and null for any other style.
   */
  public static String formatPattern(int style) {
    switch (style) {
      case 0:
        return "M/d/yyyy";
      case 1:
        return "EEEE, MMMM d, yyyy";
      case 2:
        return "d MMMM yyyy";
      case 3:
        return "MMMM d, yyyy";
      case 4:
        return "d-MMM-yy";
      case 5:
        return "MMMM yy";
      case 6:
        return "MMM-yy";
      case 7:
        return "M/d/yyyy h:mm a";
      case 8:
        return "M/d/yyyy h:mm:ss a";
      case 9:
        return "H:mm";
      case 10:
        return "H:mm:ss";
      case 11:
        return "h:mm a";
      case 12:
        return "h:mm:ss a";
      default:
        return null;
    }
  }

  /**
   * True only for the listed codes; gaps such as 6 to 11 and 16 are not date codes.
   */
  public static boolean isDateCode(int code) {
    switch (code) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 32:
      case 33:
      case 34:
      case 35:
      case 48:
      case 49:
      case 50:
        return true;
      default:
        return false;
    }
  }

  /**
   * Folds kind 4 into 3; mapType then sends both 2 and 3 to 4, so mapType(normalizeType(4)) is 4.
   */
  public static int normalizeType(int kind) {
    return kind == 4 ? 3 : kind;
  }

  public static int mapType(int kind) {
    switch (kind) {
      case 2:
      case 3:
        return 4;
      default:
        return kind;
    }
  }

  public static boolean isTextBox(ImageInfo data) {
    switch (data.getWidth()) {
      case 5:
      case 6:
      case 7:
        return true;
      default:
        return false;
    }
  }

  public static boolean hasContent(IntProvider data) {
    // A null provider counts as empty, like one whose measure is 0.
    return (data == null) ? false : data.measure() != 0;
  }

  public static ColorMap getCharacterProperties(DocumentElement context) {
    return ((context instanceof InheritingContext)
            && (((InheritingContext) context).inheritsHeader())) ?
      ((InheritingContext) context).getParent2().getCharacterProperties()
      : context.getCharacterProperties();
  }

  public static Shape2 getFrameProperties(DocumentElement context) {
    return ((context instanceof InheritingContext)
            && (((InheritingContext) context).inheritsFooter())) ?
      ((InheritingContext) context).getParent2().getDrawing()
      : context.getDrawing();
  }

  /**
   * Unlike the two lookups above, this one returns null instead of the element's own list data
   * when it does not inherit.
   */
  public static DrawingContainer getListProperties(DocumentElement context) {
    return ((context instanceof InheritingContext)
            && ((InheritingContext) context).inheritsStyle()) ?
      ((InheritingContext) context).getParent2().getListData()
      : null;
  }

  public static Iterator iterateParagraphs(DocumentModel model) {
    // Maps each section to its page properties and drops nulls, so null sections and sections
    // without page properties are both skipped.
    return new FilteringIterator(
      new TransformingIterator(model.getSections().iterator(),
        new Transformer() {
          public Object transform(Object input) {
            return input == null ? null : ((SectionElement)input).getPageProperties();
          }
        }), NotNullPredicate.getInstance());
  }

  public static boolean isHeaderFooterShown(Shape2 style) {
    // Depths 1 to 6 are always hidden, depths 7 to 10 depend on page flags, and every other depth
    // is shown.
    switch (style.getDepth()) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return false;
      case 7:
      case 8:
      case 9:
      case 10:
        DocumentElement object = style.getParent3();

        // The first section (index 0) of a landscape model hides its header or footer whatever the
        // flags say.
        if ((object instanceof SectionElement)
            && (((SectionElement) object).getIndex() == 0)
            && object.getModel().isLandscape()) {
          return false;
        } else {
          // Example: depth 8 is shown only when the page properties' code has bit value 8 set.
          return BitUtils.hasAllBits(getPageProperties(object).getCode(),
                                     headerFooterBit(style.getDepth()));
        }
      default:
        return true;
    }
  }

  private static int headerFooterBit(int part) {
    // Only depths 7 to 10 are passed here; anything else throws.
    switch (part) {
      case 7:
        return 1;
      case 8:
        return 8;
      case 9:
        return 32;
      case 10:
        return 16;
    }

    throw new IllegalArgumentException("Not a header/footer: " + part);
  }

  private static class AutoTextContextImpl implements DocumentInfo {
    private final int index;
    private final Date date;
    private final TimeZone timeZone;
    private final NamedStyle context;

    public AutoTextContextImpl(int index, Date date, TimeZone timeZone, 
                               NamedStyle context) {
      this.index = index;
      this.date = date;
      this.timeZone = timeZone;
      this.context = context;
    }

    public int getCount() {
      return index;
    }

    public String lookup(String pattern) {
      // A new formatter is built on each call, using the default locale and the stored time zone.
      SimpleDateFormat formatter = new SimpleDateFormat(pattern);
      formatter.setTimeZone(timeZone);
      return formatter.format(date);
    }

    public String getName() {
      // When bit 2 of the style code is set, the name is the date formatted with the pattern for
      // getLeft(), which must be 0 to 12 to get a pattern; otherwise it is the style's own name.
      return BitUtils.hasAllBits(context.getCode(), 2) ?
        lookup(OfficeHelper.formatPattern(context.getLeft()))
        : context.getName();
    }

    public String getPath() {
      return context.getLabel();
    }

    public String getKind() {
      return context.getDescription();
    }
  }

  public static DocumentInfo createAutoText(NamedStyle format, int number,
                                            Date now,
                                            TimeZone timeZone) {
    return new AutoTextContextImpl(number, now, timeZone, format);
  }

  /**
   * A section uses its own section properties and falls back to the model's first-page properties.
   * ContainerNode and Slide elements use the model's default properties. Every other element uses
   * the first-page properties.
   */
  public static NamedStyle getPageProperties(DocumentElement context) {
    DocumentModel report = context.getModel();

    if (context instanceof SectionElement) {
      NamedStyle properties = ((SectionElement) context).getSectionProperties();

      if (properties != null) {
        return properties;
      }

      return report.getFirstPageProperties();
    }

    return ((context instanceof ContainerNode)
            || (context instanceof Slide)) ?
      report.getDefaultProperties()
      : report.getFirstPageProperties();
  }
}
