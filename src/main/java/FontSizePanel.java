import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * One button per entry of fontSizes; the button at index i in buttons applies fontSizes[i], so
 * both lists must keep the same order.
 */
public class FontSizePanel implements ActionListener
{
private FileSessionManager editor;

   //list of buttons
    private Vector buttons;
    /**
     * The order and length of this array fix the buttons; updateHighlight and actionPerformed
     * index buttons with the same positions, so addButtons must have run first.
     */
    private int[] fontSizes = { 8,9,10,11,12,14,16,18,24,36,48 };
    private Insets margin = new Insets(0,0,0,0);
    
    //highlighted button
    Color highlightColor = (new Color(255,220,220));
    //buttons enabled?
    boolean enabled = true;
	


    public FontSizePanel( FileSessionManager editor )
    {
	this.editor = editor;
	buttons = new Vector();
    }



//   add all buttons to given toolbar
    public void addButtons(Container toolbar)
    {
	JButton button;
	
	for(int i=0;i<fontSizes.length;i++)
	{
		button = new JButton(fontSizes[i]+"");
		button.setToolTipText("Font-Size "+fontSizes[i]);
		button.addActionListener(this);
		button.setMargin(margin);
		toolbar.add(button);

		buttons.add(button);
	}

    }


    public void actionPerformed(ActionEvent ae)
    {
	editor.focusEditor();
	
	Object o=ae.getSource();
	if(o instanceof JButton)
	{
		JButton button = (JButton) o;
		
		// The position in buttons equals the position in fontSizes only because addButtons adds
		// the buttons in array order.
		int idx=buttons.indexOf(button);
		if(idx==-1)
			JOptionPane.showMessageDialog(null, "Error: actionPerformed (-1)");
		
			SimpleAttributeSet attr = new SimpleAttributeSet();
			StyleConstants.setFontSize(attr,fontSizes[idx]);
			editor.applyAttribute(attr,false);
	}
	else
		JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");
		
		
	// Refresh after applying so the button matching the size now at the caret is the one marked.
	updateHighlight();
   }
   
   
   public void updateHighlight()
   {
	// Only an exact match is marked; a size not in the list, e.g. 13, leaves every button plain.
	int fontSize=StyleConstants.getFontSize(editor.getCharAttributes());
	
	for(int i=0;i<fontSizes.length;i++)
	{
		JButton button=(JButton)buttons.elementAt(i);
		if(fontSizes[i]!=fontSize)
			button.setBackground(null);
		else
			button.setBackground(highlightColor);
	}
		
	if( editor.isRtfMode() )
		this.setButtonsEnabled( !editor.isProgramColored() );
   }

      
   //enabled or disable the buttons depending on the doc type and if a doc is loaded
    public void updateEnabled()
    {
	// Buttons stay usable only with an open document (currentIndex not negative) in RTF mode.
	boolean doDisable = false;
	//  if there are no documents -> deactivate all buttons
	if (editor.currentIndex < 0)
	    doDisable = true;
	//  if RTF is not supported -> deactivate all buttons
	else if ( !editor.isRtfMode() )
	    doDisable = true;

	setButtonsEnabled( !doDisable );
    }

    //(un)-disable all buttons in this panel
    public void setButtonsEnabled( boolean enable )
    {
	// enabled starts true, which matches newly created buttons, so the first call with true
	// changes nothing.
	if(enable == enabled)
	    return; //nothing to update
	enabled = enable;
	
	Enumeration buttonEnu = buttons.elements();
	JButton button;

	while(buttonEnu.hasMoreElements())
	{
	    button = (JButton) buttonEnu.nextElement();
	    button.setEnabled(enable);
	}
	    
    }


}
