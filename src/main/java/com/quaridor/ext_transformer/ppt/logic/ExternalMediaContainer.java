package com.quaridor.ext_transformer.ppt.logic;

import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.records.IntValueRecord;
import com.quaridor.ext_transformer.ppt.records.IntegerValueHolder;
import com.quaridor.ext_transformer.ppt.records.ShortPairRecord;

/**
 * A media object (movie, sound or CD track). Its 4100 media atom supplies the object id; a 4115
 * child, when present, links it to a sound by id.
 */
public class ExternalMediaContainer extends DelegatingSlide {
  private ShortPairRecord mediaAtom;
  private IntValueRecord soundAtom;

  public ExternalMediaContainer(int type) {
    super(type);
  }

  protected IntegerValueHolder getDelegate() {
    return mediaAtom;
  }

  /**
   * The copy drops the cached children, so it never shares them with the original.
   */
  protected Object clone() {
    ExternalMediaContainer copy = (ExternalMediaContainer) super.clone();
    copy.mediaAtom = null;
    copy.soundAtom = null;
    return copy;
  }

  public void insertChild(Record rec, int position) {
    if (rec.getType() == 4100) {
      mediaAtom = (ShortPairRecord) rec;
    } else if (rec.getType() == 4115) {
      soundAtom = (IntValueRecord) rec;
    }
  }

  public boolean hasHyperlink() {
    return soundAtom != null;
  }

  public Integer getHyperlinkId() {
    return soundAtom.getIntegerValue();
  }

  public void setHyperlinkId(Integer id) {
    soundAtom.setIntegerValue(id);
  }
}
