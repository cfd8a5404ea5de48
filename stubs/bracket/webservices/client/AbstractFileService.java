/*
 * Stand-in for the web server's client API, which is not to be had.
 * Written from the calls that the photo sharing service makes on it.
 */
package bracket.webservices.client;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Base of services that send files from folders.
 */
public abstract class AbstractFileService
{
    /**
     * Send the file named by the request's context data inside a folder.
     * 
     * @param   folder   Folder holding the file.
     * @param   request  Request naming the file.
     * @param   response Response to send the file with.
     * 
     * @throws  Exception if the file can not be read.
     */
    protected void sendFileContents(String folder, ServiceRequest request, ServiceResponse response) 
                                                                                        throws Exception
    {
        File   base = new File(folder).getCanonicalFile();
        
        File   file = new File(base, request.getRequestContextData()).getCanonicalFile();
        
        if(!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator))
        {
            byte[] message = "File not found".getBytes();
            
            response.setResponseCode(404);
            
            response.setResponseMessage("Not Found");
            
            response.setParameter("Content-type", "text/plain");
            
            response.setParameter("Content-length", "" + message.length);
            
            response.getResponseWriter().write(message, 0, message.length);
            
            return;
        }
        
        byte[] bytes = Files.readAllBytes(file.toPath());
        
        String type  = URLConnection.guessContentTypeFromName(file.getName());
        
        response.setResponseCode(200);
        
        response.setResponseMessage("OK");
        
        response.setParameter("Content-type", type == null ? "application/octet-stream" : type);
        
        response.setParameter("Content-length", "" + bytes.length);
        
        response.getResponseWriter().write(bytes, 0, bytes.length);
    }
}
