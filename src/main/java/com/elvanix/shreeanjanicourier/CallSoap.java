/*
 * Sends one SOAP 1.1 request to an ASP.NET-style web service and returns the raw response XML as a
 * string. callWebService looks up the service host, builds the endpoint URL from its numeric
 * address, packs the paired name and value arrays into the request as string properties, and posts
 * it with the given action. Any exception, from lookup to transport, is caught and its message is
 * returned instead of the XML.
 */
package com.elvanix.shreeanjanicourier;

import java.net.InetAddress;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallSoap {

    public String callWebService(String[] ParameterName, String[] ParameterValue, String action,
                                 String Operation_Name)
    {
        String response;
        try
        {
            // The host name is looked up on every call. If the name can't be resolved,
            // UnknownHostException is thrown, and its message is returned below.
            InetAddress ipAddr = InetAddress.getByName("www.parcel-tracking.example");

            final String Soap_action = "http://soap-service.example/" + action;
            final String TargetNameSpace = "http://soap-service.example/";
            String Soap_Address = "http://" + ipAddr.getHostAddress() + "/SACSWebService/WebService.asmx";
            SoapObject obj = new SoapObject(TargetNameSpace, Operation_Name);
            // ParameterName drives the loop, so ParameterValue must be at least as long. If it is
            // shorter, the loop throws, and the exception is caught. For example, {"AWBNo"} with
            // {"123"} adds one AWBNo child.
            for (int i = 0;i < ParameterName.length;i++)
            {
                PropertyInfo pif = new PropertyInfo();
                pif.setName(ParameterName[i]);
                pif.setValue(ParameterValue[i]);
                pif.setType(String.class);
                obj.addProperty(pif);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            // With dotNet set, ksoap2 writes the parameters in the target namespace, which is the
            // form ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(obj);

            HttpTransportSE httpTransportSE = new HttpTransportSE(Soap_Address);
            // ksoap2 only fills responseDump when debug is on. Without it, this method would
            // return null on success.
            httpTransportSE.debug = true;
            httpTransportSE.call(Soap_action, envelope);

            // The raw response XML is returned and parsed by the caller
            response = httpTransportSE.responseDump;

        }
        catch (Exception e)
        {
            // An error comes back as an ordinary string, so callers cannot tell it from response
            // XML by type.
            return e.getMessage();
        }
        return response;
    }
}
