/*
 * Reads the SDK XML configuration from a stream into a WASdkConfig in one pull-parser pass. A
 * "version" element supplies the version from its "val" attribute. Each "comp" element becomes a
 * WAComponent filled from its plaf, module, value and desc attributes, and it is added to the
 * config when its end tag is reached. Nesting is not checked, so these elements are recognized at
 * any depth.
 */
package com.wa.sdk.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class WASdkConfigParser {

    private static final String TAG_VERSION = "version";
    private static final String TAG_COMPS = "comps";
    private static final String TAG_COMP = "comp";

    private static final String ATTR_MODULE = "module";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_VAL = "val";
    private static final String ATTR_PLAF = "plaf";

    /**
     * Malformed XML raises XmlPullParserException and read errors raise IOException; the stream is
     * read as UTF-8 and is not closed here, so the caller keeps ownership.
     */
    public static WASdkConfig parse(InputStream is) throws XmlPullParserException, IOException {
        WASdkConfig config = new WASdkConfig();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        // Holds the comp element that is currently open, between its start tag and its end tag.
        WAComponent component = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (TAG_VERSION.equals(tag)) {
                        int count = parser.getAttributeCount();
                        if (count > 0) {
                            // Only the first attribute named "val" is used; if there is none, the
                            // version stays unset.
                            for(int i = 0; i < count; i++) {
                                if (ATTR_VAL.equals(parser.getAttributeName(i))) {
                                    config.setVersion(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    } else if (TAG_COMP.equals(tag)) {
                        int count = parser.getAttributeCount();
                        if (count > 0) {
                            component = new WAComponent();
                            // Each attribute value is read first and then routed by name; names
                            // other than the four known ones are ignored.
                            for (int i = 0; i < count; i++) {
                                String attrValue = parser.getAttributeValue(i);
                                if (ATTR_PLAF.equals(parser.getAttributeName(i))) {
                                    component.setPlaf(attrValue);
                                } else if (ATTR_MODULE.equals(parser.getAttributeName(i))) {
                                    component.setModule(attrValue);
                                } else if (ATTR_VALUE.equals(parser.getAttributeName(i))) {
                                    component.setValue(attrValue);
                                } else if (ATTR_DESC.equals(parser.getAttributeName(i))) {
                                    component.setDesc(attrValue);
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    // The component is added at the end tag rather than the start tag, so its
                    // attributes are complete by the time it is stored.
                    if (TAG_COMP.equals(endTag)) {
                        config.addComponent(component);
                    }
                    break;
                default:
                    break;

            }
            // Advancing to the next event here keeps the loop going until END_DOCUMENT, which ends
            // the parse.
            eventType = parser.next();
        }
        return config;
    }

}
