/*
 * Tests how FeeInfoParser loads FeeInfo.FEE_FILE, first from the copy shipped with the app and
 * then from a private file of the same name, which load reads instead.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.FileOutputStream;

import testutil.SdkTest;

public class FeeInfoParserTest extends SdkTest {
    @Test
    public void readsTheShippedFeeList() {
        FeeInfoParser parser = new FeeInfoParser();
        parser.load(app(), FeeInfo.FEE_FILE);

        // IDs are matched as strings, toJson keeps the field order shown, and an unknown ID
        // returns null.
        assertEquals(2, parser.getFeeInfoCount());
        FeeInfoParser.FeeInfo first = parser.findFeeInfo("1");
        assertEquals("{\"ID\":1,\"price\":600,\"code\":\"coin_60\",\"desc\":\"60金币\",\"giftPercent\":\"0.15\"}", first.toJson());
        assertEquals(3000, parser.findFeeInfo("2").getPrice());
        assertNull(parser.findFeeInfo("3"));
    }

    @Test
    public void aPrivateFileComesFirstAndKeepsRepeatsAndUnknownTags() throws Exception {
        // The XML repeats ID 1, holds a top-level version tag and includes an entry with only an
        // unknown tag, to show that all of them are kept.
        String xml = "<data><version>3</version>"
                + "<feeinfo><ID>1</ID><price>100</price></feeinfo>"
                + "<feeinfo><ID>1</ID><bonus>x</bonus><price>200</price></feeinfo>"
                + "<feeinfo><note>only</note></feeinfo></data>";
        FileOutputStream out = app().openFileOutput(FeeInfo.FEE_FILE, 0);
        out.write(xml.getBytes("UTF-8"));
        out.close();

        FeeInfoParser parser = new FeeInfoParser();
        parser.load(app(), FeeInfo.FEE_FILE);
        assertEquals(xml, parser.getRawXml());
        assertEquals(3, parser.getFeeInfoCount());
        // Looking up by ID alone returns the first match, while adding a price picks the entry
        // with that price; the entry without an ID has a null id.
        assertEquals(100, parser.findFeeInfo("1").getPrice());
        assertEquals(200, parser.findFeeInfo("1", 200).getPrice());
        assertEquals(2, parser.getFeeInfosById("1").size());
        assertNull(parser.getFeeInfos().get(2).getId());
        assertEquals("3", parser.values.get("version"));
    }
}
