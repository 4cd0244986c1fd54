package com.elvanix.shreeanjanicourier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for both center-list and network-detail responses. Each Result element yields one
 * DataModelNetwork.
 */
public class XmlParserNetwork extends DefaultHandler {
    List<DataModelNetwork> list = null;
    DataModelNetwork networkList = null;
    /**
     * One list per parser. Every <string> element in the document is appended here, and the same
     * list is handed to each center-list result.
     */
    public List<String> tmpList = new ArrayList<>();
    StringBuilder builder;

    public XmlParserNetwork() {   super();   }

    @Override
    public void startDocument() throws SAXException {
        // A fresh result list for each parsed document.
        list = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The builder is reset at every start tag, so at an end tag it holds only the text since
        // the latest start tag.
        builder = new StringBuilder();
        if (localName.equals("RetrieveCenterListResult")) {
            networkList = new DataModelNetwork();
        }
        else if (localName.equals("RetrieveNetworkDetailResult"))
        {
            networkList = new DataModelNetwork();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Element names are matched exactly, including case.
        if (localName.equals("RetrieveCenterListResult"))
        {
            networkList.setNwList(tmpList);
            list.add(networkList);
        }
        else if (localName.equals("RetrieveNetworkDetailResult"))
        {
            list.add(networkList);
        }
        else if (localName.equals("string"))
        {
            tmpList.add(builder.toString());
        }
        else if (localName.equals("inttype"))
        {
            // Field elements must come after a Result start tag. Otherwise networkList is still
            // null.
            networkList.setStrType(builder.toString());
        }
        else if (localName.equals("strRO"))
        {
            networkList.setStrRO(builder.toString());
        }
        else if (localName.equals("strParent"))
        {
            networkList.setStrParent(builder.toString());
        }
        else if (localName.equals("strSatellite"))
        {
            networkList.setStrSatellitePoint(builder.toString());
        }
        else if (localName.equals("strList"))
        {
            networkList.setStrList(builder.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        builder.append(ch, start, length);
    }
}
