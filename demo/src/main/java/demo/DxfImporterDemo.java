/*
 * Shows a window whose network view displays the contents of DXF drawings imported into it. The
 * view's popup menu offers one "Open DXF File" item, which calls open(). open() lets the user pick
 * a DXF file, reads it with the encoding DemoUtil reports for that file, and imports it into the
 * network's data box. The import uses a fresh transform context each time.
 */
package demo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import calralia.Element;
import calralia.PopupMenuGenerator;
import calralia.ResizableFilter;
import calralia.TDataBox;
import calralia.TView;
import calralia.CalraLiaUtil;
import calralia.dxf.DxfImporter;
import calralia.dxf.math.TransformContext;
import calralia.network.NetworkToolBarFactory;
import calralia.network.TNetwork;
import calralia.network.background.ColorBackground;
import calralia.swing.FileChooserFilter;

public class DxfImporterDemo extends JFrame {

  private TNetwork network = new TNetwork();

  /**
   * Taken from the network in init, so imported elements show up in the displayed view.
   */
  private TDataBox box = null;

  public DxfImporterDemo() {
    init();
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setSize(800, 600);
    CalraLiaUtil.centerWindow(this);
  }

  private void init() {
    box = network.getDataBox();
    setTitle("AutoCAD Importer");
    getContentPane().add(network);
    network.setBackground(new ColorBackground(Color.black));
    network.setToolbar(NetworkToolBarFactory.getDefaultToolBar(network));
    network.setEnableDeleteWithKeyboard(true);
    // Returns true for every element, so any element can be resized.
    network.setResizableFilter(new ResizableFilter() {

      public boolean isResizable(final Element element) {
        return true;
      }
    });
    network.setPopupMenuGenerator(new PopupMenuGenerator() {

      // A new one-item menu is built on each request.
      public JPopupMenu generate(final TView tview, final MouseEvent mouseEvent) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem openItem = new JMenuItem("Open DXF File");
        openItem.addActionListener(new ActionListener() {

          public void actionPerformed(final ActionEvent e) {
            open();
          }
        });
        menu.add(openItem);
        return menu;
      }
    });
  }

  private void open() {
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
    FileChooserFilter filter = new FileChooserFilter();
    filter.addExtension("DXF");
    filter.setDescription("DXF Files");
    filter.setExtensionListInDescription(true);
    chooser.setFileFilter(filter);
    // With the accept-all filter turned off, the chooser lists only files that match the DXF
    // filter.
    chooser.setAcceptAllFileFilterUsed(false);
    int state = chooser.showOpenDialog(network);
    File file = chooser.getSelectedFile();
    // The import runs only when the dialog was approved and a file was chosen.
    if (file != null && state == JFileChooser.APPROVE_OPTION) {
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        TransformContext context = new TransformContext();
        DxfImporter.importDxfToDataBox(in, DemoUtil.getFileEncoding(file), box, context);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The stream is null if opening the file threw, so it is closed only when it was opened.
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
//Ignore.
          }
        }
      }
    }
  }

  public static void main(final String[] args) {
    new DxfImporterDemo().setVisible(true);
  }

}
