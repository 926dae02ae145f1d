/*
 * Wraps FeeInfoParser: the constructor loads the named fee file through the parser, and each
 * lookup returns a FeeItem that reads price, code and description from the parser's entry. A
 * FeeItem keeps the entry itself, not copies of its fields.
 */
package com.brilavan.pay.manager;

import android.content.Context;

/** A channel's fee list, read by FeeInfoParser from the fee XML (code is the pay code, desc the pay description). */
public class FeeInfo {
    /**
     * The file that PayChannel.init loads.
     */
    public static final String FEE_FILE = "feedata.xml";

    public static class FeeItem {
        private final FeeInfoParser.FeeInfo item;

        FeeItem(FeeInfoParser.FeeInfo item) {
            this.item = item;
        }

        public int getPrice() {
            return item.getPrice();
        }

        public String getPayCode() {
            return item.getCode();
        }

        public String getPayDesc() {
            return item.getDesc();
        }
    }

    private final FeeInfoParser parser = new FeeInfoParser();

    public FeeInfo(Context context, String fileName) {
        // Loads at once, so a constructed FeeInfo is ready for lookups.
        parser.load(context, fileName);
    }

    /** Returns null when the list has no item with this ID. */
    public FeeItem getFeeItem(String id) {
        FeeInfoParser.FeeInfo item = parser.findFeeInfo(id);
        return item == null ? null : new FeeItem(item);
    }
}
