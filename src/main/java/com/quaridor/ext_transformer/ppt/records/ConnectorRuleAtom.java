/*
 * Atom of type 61458 describing a rule with an id, two connector values, a default value and two
 * connector ids. A new instance starts with zero values and ids of -1; read overwrites all six
 * fields in order.
 */
package com.quaridor.ext_transformer.ppt.records;

import com.quaridor.ext_transformer.ppt.PptDocument;
import com.quaridor.ext_transformer.ppt.RecordAtom;
import com.quaridor.ext_transformer.ppt.RecordStore;
import com.quaridor.ext_transformer.util.IntCache;

import java.io.IOException;

public class ConnectorRuleAtom extends RecordAtom {
    private int ruleId;
    private Integer defaultValue;
    private Integer[] connectorValues;
    private int[] connectorIds;

    public ConnectorRuleAtom() {
        super(61458);
        defaultValue = IntCache.box(0);
        connectorValues = new Integer[]{IntCache.box(0), IntCache.box(0)};
        connectorIds = new int[]{-1, -1};
    }

    /**
     * Copies both arrays so a clone's setters never change the original; the Integer fields can be
     * shared because Integer is immutable.
     */
    protected Object clone() {
        try {
            ConnectorRuleAtom rec = (ConnectorRuleAtom) super.clone();
            rec.connectorValues = ((Integer[]) connectorValues.clone());
            rec.connectorIds = ((int[]) connectorIds.clone());
            return rec;
        } catch (Throwable e) {
            // Passes on any failure from super.clone unchanged as an unchecked throw.
            throw rethrowUnchecked(e);
        }
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * which selects slot 0 or 1; any other index throws ArrayIndexOutOfBoundsException, as in the
     * setters below.
     */
    public Integer getConnectorValue(int which) {
        return connectorValues[which];
    }

    public void setConnectorValue(int which, Integer value) {
        connectorValues[which] = value;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setConnectorId(int which, int id) {
        connectorIds[which] = id;
    }

    /**
     * Reads six ints, 24 bytes: rule id, both connector values, default value, then both connector
     * ids.
     */
    public void read(PptDocument doc, int size, RecordStore store)
            throws IOException {
        ruleId = doc.readInt();
        connectorValues[0] = IntCache.box(doc.readInt());
        connectorValues[1] = IntCache.box(doc.readInt());
        defaultValue = IntCache.box(doc.readInt());
        connectorIds[0] = doc.readInt();
        connectorIds[1] = doc.readInt();
    }

    public String toString() {
        return "ConnectorRule {ruleid=" + ruleId + "}";
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            final Throwable exception) throws T {
        throw (T) exception;
    }
}
