/*
 * Stand-in for the web server that loads the photo sharing service, which is
 * not to be had. It does the server's part and no more: it starts the service,
 * serves it over HTTP on 127.0.0.1 and shows its panel in a window.
 */
package bracket.webservices.server;

import bracket.webservices.client.ServiceRequest;
import bracket.webservices.client.ServiceResponse;
import bracket.webservices.samples.sharing.PhotoSharingService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Starts PhotoSharingService as the web server would.
 */
public class ServiceHost
{
    /**
     * @param args [session owner [session home [port]]], by default the user.name and
     *             user.home system properties and 8080.
     * 
     * @throws Exception if the service or the HTTP server fails to start.
     */
    public static void main(String[] args) throws Exception
    {
        final String owner = (args.length > 0) ? args[0] : System.getProperty("user.name");
        
        String       home  = (args.length > 1) ? args[1] : System.getProperty("user.home");
        
        int          port  = (args.length > 2) ? Integer.parseInt(args[2]) : 8080;
        
        // create, initialise and start the service.
        final PhotoSharingService service = new PhotoSharingService();
        
        Map config = new HashMap();
        
        config.put("session.owner", owner);
        
        config.put("session.home", home);
        
        service.init(config);
        
        service.start();
        
        final String prefix = "/" + owner + "/" + service.getName();
        
        // serve the service over HTTP.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        
        server.createContext("/", new HttpHandler()
                                  {
                                      public void handle(HttpExchange exchange)
                                      {
                                          try
                                          {
                                              ServiceHost.serve(service, prefix, exchange);
                                          }
                                          catch(Exception e)
                                          {
                                              e.printStackTrace();
                                          }
                                          finally
                                          {
                                              exchange.close();
                                          }
                                      }
                                  }
                            );
        
        server.start();
        
        // show the service's panel.
        JFrame frame = new JFrame(service.getName());
        
        frame.getContentPane().add(service.getGUI());
        
        frame.addWindowListener(new WindowAdapter()
                                {
                                    public void windowClosing(WindowEvent we)
                                    {
                                        service.dispose();
                                        
                                        server.stop(0);
                                        
                                        System.exit(0);
                                    }
                                }
                               );
        
        frame.pack();
        
        frame.setVisible(true);
        
        System.out.println("Picture folders: http://127.0.0.1:" + port + prefix);
    }
    
    
    /**
     * Pass one HTTP request to the service and send back its response.
     * 
     * @param service  Service to pass the request to.
     * @param prefix   Path the service is served under, /owner/name.
     * @param exchange HTTP request and response.
     * 
     * @throws Exception if the service or the connection fails.
     */
    static void serve(PhotoSharingService service, String prefix, HttpExchange exchange) throws Exception
    {
        String          path     = exchange.getRequestURI().getPath();
        
        ServiceResponse response = new ServiceResponse();
        
        if(path.equals(prefix) || path.startsWith(prefix + "$") || path.startsWith(prefix + "/"))
        {
            ServiceRequest request = new ServiceRequest("http://" + exchange.getRequestHeaders().getFirst("Host"), 
                                                        path, 
                                                        exchange.getRequestURI().getRawQuery());
            
            service.doServe(request, response);
        }
        
        if(response.getResponseCode() == 0)
        {
            exchange.sendResponseHeaders(404, -1);
            
            return;
        }
        
        Map headers = new HashMap(response.getParameters());
        
        headers.putAll(service.getServiceHeaders());
        
        for(Iterator i = headers.keySet().iterator(); i.hasNext();)
        {
            String name = (String)i.next();
            
            exchange.getResponseHeaders().set(name, (String)headers.get(name));
        }
        
        byte[] body = response.getResponseBytes();
        
        exchange.sendResponseHeaders(response.getResponseCode(), body.length == 0 ? -1 : body.length);
        
        exchange.getResponseBody().write(body);
    }
}
