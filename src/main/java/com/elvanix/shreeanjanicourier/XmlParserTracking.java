/*
 * A SAX handler that reads FetchTrackingDataResult replies into DataModelTracking records in list.
 * The result start tag creates a record, the end tag of each known field copies that element's
 * text into it, and the result end tag appends the record to list. Elements with other names are
 * ignored.
 */
package com.elvanix.shreeanjanicourier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserTracking extends DefaultHandler {
    List<DataModelTracking> list = null;
    DataModelTracking trackingObj = null;
    StringBuilder builder;

    public XmlParserTracking() {   super();   }

    @Override
    public void startDocument() throws SAXException {
        // Recreated for each document, so a reused handler does not keep records from an earlier
        // parse.
        list = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Resetting the buffer at every start tag keeps each field's text apart from the text of
        // the element before it.
        builder = new StringBuilder();
        if (localName.equals("FetchTrackingDataResult")) {
            trackingObj = new DataModelTracking();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Field elements must sit inside the result element. A field end tag seen before any
        // result start finds trackingObj still null and throws, which aborts the parse.
        if (localName.equals("FetchTrackingDataResult"))
        {
            list.add(trackingObj);
        }
        else if (localName.equals("IsRecordFound"))
        {
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other
            // text, the empty string included, reads as false.
            trackingObj.setRecordFound(Boolean.parseBoolean(builder.toString()));
        }
        else if (localName.equals("DocBookingData"))
        {
            trackingObj.setDocBookingData(builder.toString());
        }
        else if (localName.equals("DocStatus"))
        {
            trackingObj.setDocStatus(builder.toString());
        }
        else if (localName.equals("docTrackingData"))
        {
            trackingObj.setDocTrackingData(builder.toString());
        }
        else if (localName.equals("LastCenter"))
        {
            trackingObj.setLastCenter(builder.toString());
        }
        else if (localName.equals("CenterPhone"))
        {
            trackingObj.setCenterPhone(builder.toString());
        }
        else if (localName.equals("Contact"))
        {
            trackingObj.setContact(builder.toString());
        }
        else if (localName.equals("ContactNo"))
        {
            trackingObj.setContactNo(builder.toString());
        }
        else if (localName.equals("Manager"))
        {
            trackingObj.setManager(builder.toString());
        }
        else if (localName.equals("ManagerNo"))
        {
            trackingObj.setManagerNo(builder.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // A parser may deliver one element's text in several calls, so the pieces are appended to
        // the buffer.
        builder.append(ch, start, length);
    }
}
