package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.records.TextRecord;

import java.util.Iterator;
import java.util.List;

/**
 * The program tags (5000): each child is a tag container whose first child is its name (4026)
 * and whose second child is its data.
 */
public class NamedEntryTable extends RecordContainer {
  public NamedEntryTable() {
    super(5000);
  }

  private RecordContainer findTag(String name) {
    for (Iterator i = getChildren().iterator(); i.hasNext();) {
      Record tag = (Record) i.next();
      if (tag instanceof RecordContainer) {
        List children = ((RecordContainer) tag).getChildren();
        if (!children.isEmpty() && children.get(0) instanceof TextRecord
            && name.equals(((TextRecord) children.get(0)).getText())) {
          return (RecordContainer) tag;
        }
      }
    }
    return null;
  }

  /**
   * The data of the tag with this name, or null.
   */
  public Record getByName(String name) {
    RecordContainer tag = findTag(name);
    return tag != null && tag.getChildren().size() > 1 ? (Record) tag.getChildren().get(1) : null;
  }

  /**
   * Adds a binary tag (5002) holding the name and the record, in place of any tag of that name.
   */
  public void putByName(String name, Record record) {
    RecordContainer old = findTag(name);
    if (old != null) {
      old.removeFromParent();
    }
    RecordContainer tag = new RecordContainer(5002);
    tag.addChild(new TextRecord(4026, name));
    tag.addChild(record);
    addChild(tag);
  }
}
