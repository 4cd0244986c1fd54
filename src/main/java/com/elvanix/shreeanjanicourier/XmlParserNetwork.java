/*
 * A SAX handler that turns both center-list and center-detail SOAP replies into DataModelNetwork
 * records in list. A result element starts a record, the field elements inside it copy their text
 * into the record, and the result's end tag adds the record to list. The "string" items of a
 * center list are gathered in tmpList and attached when RetrieveCenterListResult closes.
 */
package com.elvanix.shreeanjanicourier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserNetwork extends DefaultHandler {
    List<DataModelNetwork> list = null;
    DataModelNetwork networkObj = null;
    /**
     * One list for the whole handler, not one per record, so every center-list record gets the
     * same instance, holding all "string" items seen so far.
     */
    public List<String> tmpList = new ArrayList<>();
    StringBuilder builder;

    public XmlParserNetwork() {   super();   }

    @Override
    public void startDocument() throws SAXException {
        // Recreated for each document; tmpList is not reset here.
        list = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A fresh buffer at every start tag means an end tag reads only the text since the latest
        // start tag, which is the full text for leaf elements.
        builder = new StringBuilder();
        if (localName.equals("RetrieveCenterListResult")) {
            networkObj = new DataModelNetwork();
        }
        else if (localName.equals("RetrieveNetworkDetailResult"))
        {
            networkObj = new DataModelNetwork();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("RetrieveCenterListResult"))
        {
            networkObj.setNwList(tmpList);
            list.add(networkObj);
        }
        else if (localName.equals("RetrieveNetworkDetailResult"))
        {
            list.add(networkObj);
        }
        else if (localName.equals("string"))
        {
            tmpList.add(builder.toString());
        }
        else if (localName.equals("inttype"))
        {
            // Field elements must come after a Result start tag. Otherwise networkObj is still
            // null.
            networkObj.setStrType(builder.toString());
        }
        else if (localName.equals("strRO"))
        {
            networkObj.setStrRO(builder.toString());
        }
        else if (localName.equals("strParent"))
        {
            networkObj.setStrParent(builder.toString());
        }
        else if (localName.equals("strSatellite"))
        {
            networkObj.setStrSatellitePoint(builder.toString());
        }
        else if (localName.equals("strList"))
        {
            networkObj.setStrList(builder.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // One element's text may arrive in several chunks, so the chunks are appended, not
        // assigned.
        builder.append(ch, start, length);
    }
}
