/*
 * Builds a temporary home with a settings file that maps folder names to picture folders, starts
 * the service with the same init and start calls ServiceHost makes, and sends it ServiceRequest
 * objects directly. Codes and bodies are then read off the ServiceResponse. Paths are
 * /bob/photosharing followed by "$folder", "$folder-full/name", "$folder-thumbnail/name" or
 * "$bgimg/name". The text after '$' picks the folder and the mode, and the part after the slash
 * names the file. Separate tests cover listing, paging, file sending, thumbnail scaling and
 * storing, start and stop state, and the folders init makes.
 */
package bracket.webservices.samples.sharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bracket.webservices.client.AbstractFileService;
import bracket.webservices.client.ServiceRequest;
import bracket.webservices.client.ServiceResponse;
import bracket.webservices.client.ServiceStateListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives PhotoSharingService as its web server does.
 */
public class PhotoSharingServiceTest
{
    /**
     * Each test gets a fresh root that is deleted afterwards, so settings and stored thumbnails
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    /**
     * Holds p0.png, p1.png and p2.png, each 40 by 30, made before every test.
     */
    private File pics;
    
    /**
     * The folder where settings and the background image live. makePictures only names it;
     * startService or init creates it.
     */
    private File settings_folder;
    
    
    /**
     * Make a picture folder holding three images.
     */
    @Before
    public void makePictures() throws Exception
    {
        this.pics = this.tmp.newFolder("pics");
        
        this.settings_folder = new File(this.tmp.getRoot(), "home/bwebservices/photosharing");
        
        for(int k = 0; k < 3; k++)
        {
            // Blank images of a known size give the thumbnail checks fixed source dimensions.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(this.pics, "p" + k + ".png"));
        }
    }
    
    
    /**
     * Write the settings file and start the service.
     */
    PhotoSharingService startService(String settings) throws Exception
    {
        // Files.write does not create parent folders, so they must exist first.
        this.settings_folder.mkdirs();
        
        // One name=path entry per line; an empty string leaves no folders shared.
        Files.write(new File(this.settings_folder, "settings").toPath(), settings.getBytes("ISO-8859-1"));
        
        Map config = new HashMap();
        config.put("session.owner", "bob");
        config.put("session.home", new File(this.tmp.getRoot(), "home").getPath());
        
        PhotoSharingService service = new PhotoSharingService();
        service.init(config);
        // Without start the service answers 503, as servesOnlyWhileStartedAndTellsListeners shows.
        service.start();
        return service;
    }
    
    
    /**
     * Send a request to the service.
     */
    static ServiceResponse serve(PhotoSharingService service, String path, String query) throws Exception
    {
        ServiceResponse response = new ServiceResponse();
        // ServiceRequest drops the owner segment and splits the rest into the hint and the context
        // data. The base is what the service puts at the front of its links, as the expected href
        // in listsSharedFolders shows.
        service.doServe(new ServiceRequest("http://127.0.0.1:8080", "/bob/photosharing" + path, query), response);
        return response;
    }
    
    
    /**
     * Body of a response as text.
     */
    static String text(ServiceResponse response)
    {
        return new String(response.getResponseBytes());
    }
    
    
    /**
     * With no folder named, or an unknown one, the shared folders are listed.
     */
    @Test
    public void listsSharedFolders() throws Exception
    {
        PhotoSharingService service = this.startService("pics=" + this.pics.getPath());
        
        String expected = "<a href=http://127.0.0.1:8080/bob/photosharing$pics>";
        assertTrue(text(serve(service, "", null)).contains(expected));
        // An unknown folder name falls back to the same listing.
        assertTrue(text(serve(service, "$nosuch", null)).contains(expected));
        
        assertTrue(text(serve(this.startService(""), "", null)).contains("None shared"));
    }
    
    
    /**
     * A folder's thumbnails are split into pages, with Next and Previous links that keep the parameters.
     */
    @Test
    public void thumbnailPagesAreSplitByItemsPerPage() throws Exception
    {
        PhotoSharingService service = this.startService("pics=" + this.pics.getPath());
        
        // "$PICS" still finds the folder saved as pics. ServiceRequest decodes bgimg=a%20b to "a
        // b". With 3 images at 2 per page there are 2 pages.
        String first = text(serve(service, "$PICS", "itemsperpage=2&gridcols=2&bgimg=a%20b"));
        assertTrue(first.contains("Pages 1-1 of 2"));
        // Splitting on the link text and subtracting one counts the thumbnail links, giving 2 on
        // page 1.
        assertEquals(2, first.split("-thumbnail/p").length - 1);
        // The Next link repeats gridcols, itemsperpage and bgimg, with the space in bgimg written
        // back as &#32;.
        assertTrue(first.contains("&frompage=2&gridcols=2&itemsperpage=2&bgimg=a&#32;b>"));
        assertTrue(first.contains("Next") && !first.contains("Previous"));
        
        // The trailing slash gives empty context data and still shows the folder. Page 2 holds
        // only the third image.
        String last = text(serve(service, "$pics/", "frompage=2&itemsperpage=2&gridcols=2"));
        assertTrue(last.contains("Pages 2-2 of 2"));
        assertEquals(1, last.split("-thumbnail/p").length - 1);
        assertTrue(last.contains("Previous") && !last.contains("Next"));
        
        File empty = this.tmp.newFolder("empty");
        service = this.startService("empty=" + empty.getPath());
        // A folder with no images gives an "Empty Folder" page instead of a grid.
        assertTrue(text(serve(service, "$empty", null)).contains("Empty Folder"));
    }
    
    
    /**
     * Full images come from the picture folder, the background image from the settings folder.
     */
    @Test
    public void sendsFullImagesAndBackgroundImage() throws Exception
    {
        PhotoSharingService service = this.startService("pics=" + this.pics.getPath());
        
        ServiceResponse full = serve(service, "$pics-full/p1.png", null);
        assertEquals(200, full.getResponseCode());
        // A "-full" request sends the file's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(new File(this.pics, "p1.png").toPath()), full.getResponseBytes());
        
        Files.write(new File(this.settings_folder, "bg.gif").toPath(), "GIF89a".getBytes());
        // The bgimg hint serves files from the settings folder, not from a picture folder.
        assertEquals("GIF89a", text(serve(service, "$bgimg/bg.gif", null)));
    }
    
    
    /**
     * A thumbnail is scaled to w by h, stored and sent from the store after; names leaving the folder get nothing.
     */
    @Test
    public void thumbnailsAreScaledStoredAndReused() throws Exception
    {
        PhotoSharingService service = this.startService("pics=" + this.pics.getPath());
        
        ServiceResponse made = serve(service, "$pics-thumbnail/p0.png", "w=8&h=6");
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(made.getResponseBytes()));
        // w=8 and h=6 scale the 40 by 30 image to exactly 8 by 6.
        assertEquals(8, thumb.getWidth());
        assertEquals(6, thumb.getHeight());
        
        // a thumbnail is no larger than its image, or than the default 32 by 32.
        thumb = ImageIO.read(new ByteArrayInputStream(serve(service, "$pics-thumbnail/p1.png", "w=100000&h=100000").getResponseBytes()));
        // Asking for 100000 by 100000 from a 40 by 30 image gives 40 by 32.
        assertEquals(40, thumb.getWidth());
        assertEquals(32, thumb.getHeight());
        
        // The thumbnail is stored under the picture folder's thumbnails folder with the image's
        // name.
        File stored = new File(this.pics, "thumbnails/p0.png");
        assertArrayEquals(made.getResponseBytes(), Files.readAllBytes(stored.toPath()));
        
        // the stored thumbnail is sent from then on.
        Files.write(stored.toPath(), "stored".getBytes());
        // The same w and h now return the overwritten bytes, which shows the image was not scaled
        // again.
        assertEquals("stored", text(serve(service, "$pics-thumbnail/p0.png", "w=8&h=6")));
        
        ServiceResponse outside = serve(service, "$pics-thumbnail/../p1.png", null);
        // A name that resolves outside the thumbnails folder leaves the code at 0 and the body
        // empty; ServiceHost turns a code of 0 into a 404.
        assertEquals(0, outside.getResponseCode());
        assertEquals(0, outside.getResponseBytes().length);
    }
    
    
    /**
     * A stopped service answers 503; start and stop tell listeners.
     */
    @Test
    public void servesOnlyWhileStartedAndTellsListeners() throws Exception
    {
        PhotoSharingService service = this.startService("");
        service.stop();
        
        // Requests are refused with 503 after stop.
        assertEquals(503, serve(service, "", null).getResponseCode());
        
        // Each event is recorded as "previous,new".
        final List events = new ArrayList();
        service.addServiceStateListener(new ServiceStateListener()
        {
            public void serviceStateChanged(AbstractFileService s, int previousState, int newState)
            {
                events.add(previousState + "," + newState);
            }
        });
        service.start();
        service.stop();
        
        // The listener is added after the first stop, so only two events arrive: start moves the
        // state from 2 to 3, and stop moves it back.
        assertEquals("[2,3, 3,2]", events.toString());
    }
    
    
    /**
     * init makes the settings folder and a thumbnails folder in each existing picture folder.
     */
    @Test
    public void initMakesSettingsAndThumbnailFolders() throws Exception
    {
        Map config = new HashMap();
        config.put("session.owner", "bob");
        config.put("session.home", new File(this.tmp.getRoot(), "home").getPath());
        // init alone, with no settings file, creates the settings folder.
        new PhotoSharingService().init(config);
        assertTrue(this.settings_folder.isDirectory());
        
        File gone = new File(this.tmp.getRoot(), "gone");
        // The second entry points at a path that does not exist.
        this.startService("pics=" + this.pics.getPath() + "\ngone=" + gone.getPath());
        assertTrue(new File(this.pics, "thumbnails").isDirectory());
        // init adds thumbnails only to existing folders and does not create a missing one.
        assertTrue(!gone.exists());
    }
}
