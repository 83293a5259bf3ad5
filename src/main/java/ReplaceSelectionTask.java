/*
 * Holds one text replacement, set through its setters, and applies it to a text pane when run.
 */
import javax.swing.JTextPane;

class ReplaceSelectionTask implements Runnable {

  		JTextPane pane = null;
  		int selectionStart = -1;
  		int selectionLength = -1;
  		String replacement = "";
  		int caretPosition = -1;
  		
  		public ReplaceSelectionTask(){
  			
  		}
  		
  		public void setPane(JTextPane pane){
  			this.pane = pane;
  		}
  		
  		public void setSelectionStart(int selectionStart){
  			this.selectionStart = selectionStart;
  		}
  		
  		public void setSelectionLength(int selectionLength){
  			this.selectionLength = selectionLength;
  		}
  		
  		public void setReplacement(String replacement){
  			this.replacement = replacement;
  		}
  		
  		public void setCaretPosition(int caretPosition){
  			this.caretPosition = caretPosition;
  		}
  	
		  /**
		   * Needs a pane set first; start 4 and length 3 select offsets 4 to 7 before they are
		   * replaced.
		   */
		  public void run() {
		    // replace the selected range...
		    pane.select(selectionStart, selectionStart+selectionLength);
		    pane.replaceSelection(replacement);
		    // A negative position, such as the initial -1, leaves the caret where replaceSelection
		    // put it.
		    if(caretPosition >= 0){
		    	pane.setCaretPosition(caretPosition);
		    }
		  }
		}
