/*
 * Static helpers for walking a record tree. Fixed type paths and type predicates locate the
 * persist directory, shape group, slide info and nested list containers, and the later helpers
 * build on the earlier ones starting at the root container. For example, iterateChildren goes from
 * the root to its child of type 1000, then that child's 1010 child, then that child's 2005 child,
 * and yields the 4023 children of the last. The predicates come from typeFilter, classFilter and
 * typeInstanceFilter inherited from StyleTypes.
 */
package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.ExternalObjectAtom;
import com.quaridor.ext_transformer.ppt.records.PersistDirectoryAtom;
import com.quaridor.ext_transformer.ppt.records.RectangleRecord2;
import com.quaridor.ext_transformer.ppt.records.ViewSettingsRecord;
import com.quaridor.ext_transformer.util.Predicate;

import java.util.Iterator;

public class PptRecordUtil extends StyleTypes {
  /**
   * Type path from the root container to the persist directory.
   */
  private static final int[] groupTypes = {1000, 1035, 61440, 61446};
  /**
   * Type path from a slide container to its slide info atom.
   */
  private static final int[] pictureTypes = {1036, 61442, 61448};

  public static final Predicate atom2020Filter = typeFilter(2020);
  public static final Predicate atom2005Filter = typeFilter(2005);
  public static final Predicate atom4023Filter = typeFilter(4023);
  public static final Predicate atom4086Filter = typeFilter(4086);
  public static final Predicate atom1000Filter = typeFilter(1000);
  public static final Predicate atom1001Filter = typeFilter(1001);
  public static final Predicate atom1010Filter = typeFilter(1010);
  /**
   * recordClass, declared below without an initializer, is still null during class initialization,
   * so the class is loaded by name here.
   */
  public static final Predicate recordClassFilter = classFilter(PptRecordUtil.recordClass == null
      ? (PptRecordUtil.recordClass = loadClass("com.quaridor.ext_transformer.ppt.records.SizedRecord"))
      : PptRecordUtil.recordClass);
  public static final Predicate atom1011Filter = typeFilter(1011);
  private static final int[] shapeGroupPath = {1036, 61442, 61443};
  /**
   * Type 4080 filters for instances 0, 1 and 2; getChildRecord indexes this array, so slideIndex
   * must be 0 to 2.
   */
  private static final Predicate[] instanceFilters = {
    typeInstanceFilter(4080, 0), typeInstanceFilter(4080, 1), typeInstanceFilter(4080, 2)};

  public static ShapeContainer getShapeGroup(SlideContainer2 slide) {
    return (ShapeContainer)findByPath(slide, shapeGroupPath);
  }

  public static PersistDirectoryAtom findPersistDirectory(Record src) {
    // The search starts at the root of src's tree, so any record in the document finds the same
    // directory.
    return (PersistDirectoryAtom)findByPath(findRootContainer(src), groupTypes);
  }

  public static RecordContainer getParentRecord(Record src) {
    return (RecordContainer)findChild(findRootContainer(src), atom1000Filter);
  }

  public static ViewSettingsRecord getClientRecord(Record parentRecord) {
    return (ViewSettingsRecord)findChild(getParentRecord(parentRecord), atom1001Filter);
  }

  public static RecordContainer getNotesContainer(Record parentRecord) {
    return (RecordContainer)findChild(getParentRecord(parentRecord), atom1010Filter);
  }

  public static RecordContainer getSlideList(Record parentRecord) {
    return (RecordContainer)findChild(getNotesContainer(parentRecord), atom2005Filter);
  }

  public static Iterator iterateChildren(Record parentRecord) {
    return filterIterator(childIterator(getSlideList(parentRecord)), atom4023Filter);
  }

  private static RecordContainer getChildRecord(Record parentRecord, int slideIndex) {
    return (RecordContainer)findChild(getParentRecord(parentRecord), instanceFilters[slideIndex]);
  }

  public static Iterator iterateChildRecords(Record parentRecord, int slideIndex) {
    return filterIterator(childIterator(getChildRecord(parentRecord, slideIndex)), atom1011Filter);
  }

  /**
   * @param type The record type
   * @return <code>true</code> iff <code>type</code> is a valid slide record type
   */
  public static boolean isShapeType(int type) {
    switch (type) {
      case 1006:
      case 1008:
      case 1016:
      case 4041:
        return true;
      default:
        return false;
    }
  }

  public static RectangleRecord2 getAtom(RecordContainer group) {
    return (RectangleRecord2)findChild(group, containerAtomFilter);
  }

  public static SlideContainer2 getSlideContainer(Record parentRecord) {
    // Returns the first record from iterateFromRecord whose type passes isShapeType.
    return (SlideContainer2)findFirst(iterateFromRecord(parentRecord), shapeTypeFilter);
  }

  public static ExternalObjectAtom getSlideInfo(SlideContainer2 slide) {
    return (ExternalObjectAtom)findByPath(slide, pictureTypes);
  }

  public static final Predicate shapeTypeFilter = new Predicate() {
    public boolean test(Object arg) {
      return isShapeType(((Record)arg).getType());
    }
  };
  /**
   * The three types getAtom accepts as a group's atom.
   */
  public static final Predicate containerAtomFilter = new Predicate() {
    public boolean test(Object arg) {
      switch (((Record)arg).getType()) {
        case 61454:
        case 61455:
        case 61456:
          return true;
        default:
          return false;
      }
    }
  };

  public static final Predicate textTypeFilter = new Predicate() {
    public boolean test(Object arg) {
      switch (((Record)arg).getType()) {
        case 4056:
        case 4087:
        case 4088:
        case 4089:
        case 4090:
          return true;
        default:
          return false;
      }
    }
  };

  static Class recordClass;

  /**
   * Turns the checked lookup failure into an error so the call can sit in a field initializer.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
