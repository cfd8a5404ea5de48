/*
 * Stand-in for the web server's client API, which is not to be had.
 * Written from the calls that the photo sharing service makes on it.
 */
package bracket.webservices.client;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A service's response, kept until the web server sends it.
 */
public class ServiceResponse
{
    /**
     * Response code, 0 while the service has set none.
     */
    private int                         code = 0;
    
    
    /**
     * Response message.
     */
    private String                      message = null;
    
    
    /**
     * Response headers, name = value.
     */
    private final Map                   parameters = new HashMap();
    
    
    /**
     * Body written by the service.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    
    
    /**
     * @param code Response code.
     */
    public void setResponseCode(int code)
    {
        this.code = code;
    }
    
    
    /**
     * @return Response code, 0 if none was set.
     */
    public int getResponseCode()
    {
        return this.code;
    }
    
    
    /**
     * @param message Response message.
     */
    public void setResponseMessage(String message)
    {
        this.message = message;
    }
    
    
    /**
     * @param name  Header name.
     * @param value Header value.
     */
    public void setParameter(String name, String value)
    {
        this.parameters.put(name, value);
    }
    
    
    /**
     * @return Response headers, name = value.
     */
    public Map getParameters()
    {
        return this.parameters;
    }
    
    
    /**
     * @return Stream the body is written to.
     */
    public OutputStream getResponseWriter()
    {
        return this.body;
    }
    
    
    /**
     * @return Bytes written to the body.
     */
    public byte[] getResponseBytes()
    {
        return this.body.toByteArray();
    }
}
