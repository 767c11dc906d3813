/*
 * Holds the image URL, title and text of one list row; ALPHA_COMPARATOR sorts rows by title with a
 * Collator for the default locale, so the order follows that locale's rules.
 */
package com.ixralin.trotjh.trotjh.ui.smsline;

import java.text.Collator;
import java.util.Comparator;

public class Fragment_List_Data {
    public String mImage;
    public String mTitle;
    public String mText;

    public static final Comparator<Fragment_List_Data> ALPHA_COMPARATOR = new Comparator<Fragment_List_Data>() {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(Fragment_List_Data data1, Fragment_List_Data data2) {
            return sCollator.compare(data1.mTitle, data2.mTitle);
        }
    };
}
