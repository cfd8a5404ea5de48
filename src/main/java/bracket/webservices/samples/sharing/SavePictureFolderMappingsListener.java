package bracket.webservices.samples.sharing;

import java.io.FileOutputStream;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SavePictureFolderMappingsListener implements TableModelListener
{
    final PhotoSharingService.PhotoSharingServiceGUI gui;

    SavePictureFolderMappingsListener(PhotoSharingService.PhotoSharingServiceGUI gui)
    {
        this.gui = gui;
    }
    
    /**
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e)
    {
        // get data entered in the table and save.
        FileOutputStream fos = null;
        
        try
        {
            fos = new FileOutputStream(gui.service.getDefaultPathOfServiceSettingsFileUnderSessionHome());
            
            gui.service.picture_folder_mappings.save(fos, "Picture folder mappings");
            
            // create thumbnail folders for each of those new picture folders.
            gui.service.createThumbnailFolderForAllPictureFolders(gui.service.picture_folder_mappings);
        }
        catch(Exception ex)
        {
            // settings save failed, inform user.
            System.out.println("Failed to save picture folder mappings: " + ex);
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(Exception ex)
                {
                    // nothing to do for now
                    // close failed.
                }
            }
        }
    }
}
