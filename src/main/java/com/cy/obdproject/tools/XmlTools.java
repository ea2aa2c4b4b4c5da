/*
 * Reads an XML string with a pull parser and collects the text of a fixed set of element names
 * into a map keyed by those names, stopping at the first closing Result element.
 */
package com.cy.obdproject.tools;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTools {
    /**
     * A repeated element overwrites the earlier value. For "<Result><Guid>7</Guid></Result>" the
     * result is {Guid=7}, returned as soon as the closing Result tag is reached.
     */
    public static Map<String, String> parseXMLWithPull(String xmlData) {
        Map<String, String> map = new HashMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();
            String nodeName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives null for text and document events, so the name checks below simply
                // fail for them.
                nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("TypeName".equals(nodeName)) {
                            // nextText leaves the parser on the matching end tag, and the next()
                            // at the bottom moves past it; a listed element holding child tags
                            // makes nextText throw.
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("Error".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("bSuccess".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("strIP".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("nPort".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("strMsg".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("Protocol".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("Guid".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        } else if ("FileStream".equals(nodeName)) {
                            map.put(nodeName, xmlPullParser.nextText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Later content is never read. Names are matched with their case, so
                        // "result" would not end parsing.
                        if ("Result".equals(nodeName)) {
                            return map;
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // A parse error ends the loop, and the map built so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return map;
    }
}
