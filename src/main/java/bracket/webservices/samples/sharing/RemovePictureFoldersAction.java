/*
 * Removes the rows selected in the GUI's table by casting the table's model to PFTableModel and
 * passing it the selected row indices on each click.
 */
package bracket.webservices.samples.sharing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemovePictureFoldersAction implements ActionListener
{
    /**
     * Kept so each click reads the table's current selection and model.
     */
    private final PhotoSharingService.PhotoSharingServiceGUI gui;

    RemovePictureFoldersAction(PhotoSharingService.PhotoSharingServiceGUI gui)
    {
        this.gui = gui;    
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae)
    {
        ((PhotoSharingService.PhotoSharingServiceGUI.PFTableModel)gui._table.getModel()).deleteRows(gui._table.getSelectedRows());
    }
}
