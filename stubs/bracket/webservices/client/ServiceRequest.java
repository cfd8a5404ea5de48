/*
 * Stand-in for the web server's client API, which is not to be had.
 * Written from the calls that the photo sharing service makes on it.
 */
package bracket.webservices.client;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A client request to a service. Its path info has the form
 * /&lt;owner&gt;/&lt;service&gt;[$&lt;hint&gt;][/&lt;context data&gt;].
 */
public class ServiceRequest
{
    /**
     * Scheme and host the request was sent to, such as http://127.0.0.1:8080.
     */
    private final String base;
    
    
    /**
     * Text after '$' in the service segment, null if there is none.
     */
    private String       service_hint = null;
    
    
    /**
     * Text after the service segment's slash, "" if there is none.
     */
    private String       context_data = "";
    
    
    /**
     * URL-decoded query parameters, name = value.
     */
    private final Map    parameters = new HashMap();
    
    
    /**
     * @param base     Scheme and host of the request.
     * @param pathInfo Decoded path of the request.
     * @param query    Raw query string of the request, may be null.
     * 
     * @throws Exception if the query string can not be decoded.
     */
    public ServiceRequest(String base, String pathInfo, String query) throws Exception
    {
        this.base = base;
        
        // skip owner segment, then split service segment from context data.
        String path        = pathInfo.startsWith("/") ? pathInfo.substring(1) : pathInfo;
        
        int    owner_end   = path.indexOf('/');
        
        String service     = (owner_end == -1) ? "" : path.substring(owner_end + 1);
        
        int    service_end = service.indexOf('/');
        
        if(service_end != -1)
        {
            this.context_data = service.substring(service_end + 1);
            
            service = service.substring(0, service_end);
        }
        
        int    hint_index  = service.indexOf('$');
        
        if(hint_index != -1)
        {
            this.service_hint = service.substring(hint_index + 1);
        }
        
        // decode query parameters.
        if(query != null)
        {
            String[] pairs = query.split("&");
            
            for(int k = 0; k < pairs.length; k++)
            {
                int eq = pairs[k].indexOf('=');
                
                if(eq != -1)
                {
                    this.parameters.put(URLDecoder.decode(pairs[k].substring(0, eq), "UTF-8"), 
                                        URLDecoder.decode(pairs[k].substring(eq + 1), "UTF-8"));
                }
            }
        }
    }
    
    
    /**
     * @return Text after '$' in the service segment, null if there is none.
     */
    public String getServiceHint()
    {
        return this.service_hint;
    }
    
    
    /**
     * @return Text after the service segment's slash, "" if there is none.
     */
    public String getRequestContextData()
    {
        return this.context_data;
    }
    
    
    /**
     * @param  name Name of query parameter.
     * 
     * @return URL-decoded value of the parameter, null if absent.
     */
    public Object getParameter(String name)
    {
        return this.parameters.get(name);
    }
    
    
    /**
     * @return Scheme and host the request was sent to.
     */
    public String constructOriginalRequestURIWithoutPathInfoAndQueryString()
    {
        return this.base;
    }
}
