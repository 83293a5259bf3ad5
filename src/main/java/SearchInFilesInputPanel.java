/*
 * Input panel of the "Search in file(s)" dialog that keeps a SearchSettings object in step with
 * its three text fields and its recursive check box. The controls start from the settings' current
 * values. Every insert or removal in a field, and every click on the box, writes all four values
 * back through setParameters. This way the settings always match what the panel shows.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// the panel of the 'Search in file(s)' dialog; each edit goes into the settings
class SearchInFilesInputPanel extends JPanel implements DocumentListener, ActionListener
{
 SearchSettings searchSettings;
 JTextField maskField;
 JTextField folderField;
 JTextField textField;
 JCheckBox recursiveBox;

 public SearchInFilesInputPanel(SearchSettings settings)
 {
  // Four rows of label and control; the last row has an empty label so the check box lines up with
  // the fields.
  super(new GridLayout(4,2));
  searchSettings = settings;

  maskField = new JTextField(settings.getFileMask(), 30);
  folderField = new JTextField(settings.getDirectory(), 30);
  textField = new JTextField(settings.getSearchText(), 30);
  recursiveBox = new JCheckBox("recursive", settings.isRecursive());

  add(new JLabel("File-Mask:"));
  add(maskField);
  add(new JLabel("Folder or File:"));
  add(folderField);
  add(new JLabel("Search-Text:"));
  add(textField);
  add(new JLabel(""));
  add(recursiveBox);

  // Registered only after all four controls exist and are filled, since storeSettings reads every
  // one of them.
  maskField.getDocument().addDocumentListener(this);
  folderField.getDocument().addDocumentListener(this);
  textField.getDocument().addDocumentListener(this);
  recursiveBox.addActionListener(this);
 }

 /**
  * Writes all four values, not only the one that changed, so one method serves every listener
  * below.
  */
 private void storeSettings()
 {
  searchSettings.setParameters( maskField.getText(), folderField.getText(),
                                textField.getText(), recursiveBox.isSelected() );
 }

 public void insertUpdate(DocumentEvent e) { storeSettings(); }
 public void removeUpdate(DocumentEvent e) { storeSettings(); }
 public void changedUpdate(DocumentEvent e) { storeSettings(); }
 public void actionPerformed(ActionEvent e) { storeSettings(); }
}
