/*
 * Starts the service with an owner and a home folder inside a temporary folder, then drives its
 * Swing panel through button clicks and table edits. After each step it reads the settings file
 * under the home folder back from disk to check what the panel wrote. It then restarts the service
 * over a settings file written by hand, so that Add meets a name that is already saved.
 */
package bracket.webservices.samples.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the service's panel as its owner does.
 */
public class PhotoSharingServiceGUITest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    
    /**
     * Read the settings file back.
     */
    static Properties settings(File file) throws Exception
    {
        // Loads from disk on every call, so each assertion sees the file as it is at that moment.
        Properties result = new Properties();
        FileInputStream is = new FileInputStream(file);
        result.load(is);
        is.close();
        return result;
    }
    
    
    /**
     * Add, name, point and remove a shared folder; each change is saved at once.
     */
    @Test
    public void panelEditsAreSavedToSettings() throws Exception
    {
        // The home folder is the temporary root, so the service's settings land at
        // bwebservices/photosharing/settings under it, which is the file checked below.
        Map config = new HashMap();
        config.put("session.owner", "bob");
        config.put("session.home", this.tmp.getRoot().getPath());
        
        PhotoSharingService service = new PhotoSharingService();
        service.init(config);
        
        PhotoSharingService.PhotoSharingServiceGUI gui = (PhotoSharingService.PhotoSharingServiceGUI)service.getGUI();
        File settings = new File(this.tmp.getRoot(), "bwebservices/photosharing/settings");
        File holiday = this.tmp.newFolder("holiday");
        
        gui.add_btn.doClick();
        // A new row starts with the name picfolder0 in column 0.
        assertEquals("picfolder0", gui._table.getValueAt(0, 0));
        
        gui._table.setValueAt("Holiday", 0, 0);
        gui._table.setValueAt(holiday.getPath(), 0, 1);
        // The key is "holiday" although the row was named "Holiday". A size of 1 shows that the
        // rename left no picfolder0 entry behind.
        assertEquals(holiday.getPath(), settings(settings).getProperty("holiday"));
        assertEquals(1, settings(settings).size());
        // Setting a row's path also makes a thumbnails folder inside that path.
        assertTrue(new File(holiday, "thumbnails").isDirectory());
        
        // Row 0 is selected so that Remove has a row to act on.
        gui._table.setRowSelectionInterval(0, 0);
        gui.remove_btn.doClick();
        assertEquals(0, gui._table.getRowCount());
        assertEquals(0, settings(settings).size());
        
        // after a restart, Add leaves a saved picfolder0 as it is.
        Files.write(settings.toPath(), ("picfolder0=" + holiday.getPath()).getBytes());
        // A new service reads the file just written, so the panel starts with the saved picfolder0
        // row.
        service = new PhotoSharingService();
        service.init(config);
        gui = (PhotoSharingService.PhotoSharingServiceGUI)service.getGUI();
        gui.add_btn.doClick();
        // The count is 2, the loaded row plus the added one, and the check below shows the saved
        // path was not overwritten.
        assertEquals(2, gui._table.getRowCount());
        assertEquals(holiday.getPath(), settings(settings).getProperty("picfolder0"));
    }
}
