/*
 * Checks the style runs of the first slide's body text. find walks a record tree depth-first and
 * returns the first record of a type; here it fetches type 4001 from under the body shape. Each
 * run's count is read through getVersion: the paragraph runs must match the paragraphs one for
 * one, and the character runs must add up to the whole text.
 */
package com.quaridor.ext_transformer.ppt.records;

import static org.junit.Assert.*;

import com.quaridor.ext_transformer.io.FileDataSource;
import com.quaridor.ext_transformer.ppt.Record;
import com.quaridor.ext_transformer.ppt.RecordContainer;
import com.quaridor.ext_transformer.ppt.logic.DrawingDataHolder;
import com.quaridor.ext_transformer.ppt.logic.PowerPointReader;
import com.quaridor.ext_transformer.ppt.logic.SlideContainer2;
import com.quaridor.ext_transformer.ppt.logic.TextContent;

import java.io.File;
import java.util.List;
import org.junit.Test;

public class TextStyleContainerTest {
    /**
     * Pre-order search: a record matching the type is returned before its children are visited;
     * null if nothing matches.
     */
    static Record find(Record record, int type) {
        if (record.getType() == type) {
            return record;
        }
        if (record instanceof RecordContainer) {
            for (Object child : ((RecordContainer) record).getChildren()) {
                Record found = find((Record) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void styleRunsSplitByParagraphAndCharacterCounts() throws Exception {
        SlideContainer2 slide = (SlideContainer2) new PowerPointReader()
                .read(new FileDataSource(new File("src/test/resources/deck.ppt"))).getSections().get(0);
        TextContent body = null;
        for (Object o : slide.getShapes()) {
            Record shape = ((DrawingDataHolder) o).getDrawingData();
            if (shape instanceof TextContent && ((TextContent) shape).getText().startsWith("First point")) {
                body = (TextContent) shape;
            }
        }
        String text = body.getText();
        TextStyleContainer styles = (TextStyleContainer) find(body, 4001);
        // One paragraph run per paragraph, each covering its characters and the break; the last
        // also covers the one past the end.
        List runs = styles.getRuns();
        // A limit of -1 keeps trailing empty strings, so text ending in a break still yields a
        // last, empty paragraph. For example, "a\rbc" splits into "a" and "bc", giving counts 2
        // and 3.
        String[] paragraphs = text.split("\r", -1);
        assertEquals(paragraphs.length, runs.size());
        for (int i = 0; i < runs.size(); i++) {
            assertEquals(paragraphs[i].length() + 1, ((PropertySet) runs.get(i)).getVersion());
        }
        int characters = 0;
        for (Object run : styles.getStyles()) {
            characters += ((PropertySet) run).getVersion();
        }
        // In that example the character counts would sum to 5, the text length 4 plus 1.
        assertEquals(text.length() + 1, characters);
    }
}
