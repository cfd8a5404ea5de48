package bracket.webservices.samples.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action for adding a new picture folder to sharing service GUI.
 */
class AddPictureFolderAction implements ActionListener
{
    private final PhotoSharingService.PhotoSharingServiceGUI gui;


    /**
     * @param gui PhotoSharingServiceGUI for which this Action will be used.
     */
    AddPictureFolderAction(PhotoSharingService.PhotoSharingServiceGUI gui)
    {
        this.gui = gui;    
    }
    

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae)
    {
        ((PhotoSharingService.PhotoSharingServiceGUI.PFTableModel)gui._table.getModel()).addRow();
    }
}
