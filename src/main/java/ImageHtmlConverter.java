import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Converts between HTML img tags in the text and DocumentImage icons embedded in the document.
 */
class ImageHtmlConverter
{

    /**
     * Replaces the HTML image references in the session document by the
     * referenced images, as long as the image files exist.
     * If a relative reference cannot be expanded, the exception is reported
     * and loading stops.
     * @param session the session for which the images are added
     */
    public static void loadImagesFromHtml(FileSessionManager session){

        // Relative src paths are resolved against the session directory.
        File sessionFile = new File(session.getDirectory());

        StyledDocument doc = session.getDocument();
        JTextPane pane = session.getTextPane();

        String docText = "";
        String lcText = "";
        int length = 0;

        // If reading fails, the texts stay empty and the search below finds nothing.
        try{
            length = doc.getLength();
            docText = doc.getText(0,length);
            lcText = docText.toLowerCase();
        } catch (BadLocationException e){
            session.reportException(e);
        }

        // next, we need to search through the lcText string from the end to the
        // beginning.  If we search from beginning to end, then when we insert
        // the icons, it will alter the lcText position
        //
        // --- keep in mind, we don't yet know where the images are...
        //
        // first, we need to find a reference (case insensitive is ok).
        // then, see if it matches the regular expression
        // if so, load the image


        //
        // this regular expression expects the following structure:
        //
        //  <img [ ]+ src [ ]* = [ ]* "
        //  <word characters, slash, colon, period, dash, umlauts or space> +
        //  " [no new-line or '>']* >

        String findImgRE = new StringBuffer()
        .append("<img[ ]+src[ ]*=[ ]*\"")
        .append("[\\w/:\\.\\-ÄÖÜäöü ]+")
        .append("\"[^\n>]*>")
        .toString();

        String findRef = "<img ";
        // Tags are replaced from the end backwards; replacing a tag changes only text at or after
        // refPos, so earlier positions stay valid.
        int refPos = length;
        int re_start, re_end;
        String refText;

        // For each of the images found in the doc, we need to
        // 1) delete the text 'ref'
        // 2) insert the image in its place
        
        DocumentChangeListener listener = session.getDocumentListener();
        // Re-enabled at the end; every way out of the loop, including the break on an IOException,
        // reaches that point.
        listener.setEnabled(false);
        UndoHistory recorder = session.getUndoRecorder();
        recorder.beginCompound();
        
    	while (true){
            // Searching the lower-case copy finds "<img " in any case; the position is then used
            // in the original text.
            refPos = lcText.lastIndexOf(findRef,refPos);
            re_start = refPos;
            // With no '>' after refPos, indexOf gives -1, so re_end becomes 0.
            re_end = docText.indexOf(">",refPos) + 1;
            if (re_start < 0 || re_end < 0){
                break;
            }

            refText = re_end > 0 ? docText.substring(re_start,re_end) : ""; // no '>' after it: not a tag
            // The src value may hold only word characters, '/', ':', '.', '-', umlauts and spaces;
            // anything else leaves the tag as text.
            if (refText.toLowerCase().matches(findImgRE)){
                // Get the src part of the reference
                int open_1, open_2, close_2;
                
                // The regex puts the first quote right after src=, so these two quotes enclose the
                // path and close_2 is the final '>'. Example: <img src="a.gif" width=10> gives
                // fileRef "a.gif" and parameters " width=10".
                open_1 = refText.indexOf("\"");
                open_2 = refText.indexOf("\"",open_1 + 1);
                close_2 = refText.length() - 1;

                String fileRef = refText.substring(open_1 + 1, open_2);
                String parameters = refText.substring(open_2 + 1,close_2);
                
                // expand any relative paths on the reference
                String absRef;
                try{
                    if (! (new File(fileRef)).isAbsolute()){
                        fileRef = (new File(sessionFile,fileRef)).getCanonicalPath();
                    }
                    // Backslashes become '/' so relativePath can later compare with the '/'
                    // separated file name.
                    absRef = fileRef.replace('\\','/');
                } catch (IOException e){
                    session.reportException(e);
                    break;
                }
            
                // If the file exists, then insert the image at the start of the references location
                File testIt = new File(absRef);
                // A tag whose file does not exist stays as text.
                if (testIt.exists()){
                    // Selecting the whole tag makes insertIcon replace it with the image.
                    pane.setCaretPosition(refPos);
                    pane.moveCaretPosition(re_end);
                    insertImage(session,absRef,parameters);
                }
            }
            
            // Moving one left makes the next search start before this tag; at -1 lastIndexOf finds
            // nothing and the loop ends.
            refPos--;
        }
        
        recorder.endCompound();
        listener.setEnabled(true);
    }

    /**
     *
     * Inserts the image belonging to the reference with the passed parameters
     *
     * @param session the session into which the image has to be inserted
     * @param anchorRef path of the image file
     * @param parameters the remaining attributes of the img tag
     *
     **/
    public static void insertImage(FileSessionManager session, String anchorRef, String parameters){

        StyledDocument doc = session.getDocument();
        JTextPane pane = session.getTextPane();

        // If a block of text is selected, we want the caret index to be
        // the start of the selection
        int caret_start = pane.getSelectionStart();
        int caret_end = pane.getSelectionEnd();
        int caret_pos = caret_start;

        if (caret_start > caret_end){
            caret_pos = caret_end;
        }

        // When inserting the graphic, the attributes at that position are
        // not kept.  So, we get the attributes from the char element at the
        // caret, then re-post those attributes after inserting the graphic.
        AttributeSet attrSet;
        // Read before insertIcon, because the inserted icon does not keep the attributes at that
        // position.
        attrSet = doc.getCharacterElement(caret_pos).getAttributes();
        SimpleAttributeSet saSet = new SimpleAttributeSet(attrSet);
        DocumentImage docImage = new DocumentImage(anchorRef, parameters,-1, -1);

        pane.insertIcon(docImage);

        // Merging (false) onto the single icon character keeps its icon attribute while restoring
        // the old text attributes.
        doc.setCharacterAttributes(caret_pos, 1, saSet, false);
    }


    /**
     * Builds a document in which all the images embedded in the session document
     * are replaced by their HTML reference.
     * If the source must not be modified and the document contains images, the
     * conversion is done on a copy held by a new invisible text pane.
     * Otherwise the session document itself is converted.
     *
     * @param session the session for which to generate the HTML text file
     * @param dontModifySource allows to specify whether the
     *        returned document is the same as the session, or a new one.
     * @return the converted document
     */
    public static StyledDocument buildHtmlDocument(FileSessionManager session, boolean dontModifySource) {

        StyledDocument doc;

        String fileName = session.getFileName().replace('\\','/');

        JTextPane outPane = null, inPane;
        // With dontModifySource set, outDoc stays null until the first image is found.
        StyledDocument outDoc = null;
        StyledDocument inDoc;

        String imgRef;

        // Start with the session document; it is only copied once an image
        // is found and the source must not be modified
        inDoc = session.getDocument();
        int inLength = inDoc.getLength();
        int icon_start;

        enum BuildState {USE_INPANE,USE_OUTPANE};
        boolean modifiedDoc = false;

        BuildState buildState = BuildState.USE_INPANE;

        DocumentChangeListener listener = session.getDocumentListener();
        UndoHistory recorder = session.getUndoRecorder();
        // When the source may be modified, the session pane is both input and output; listener and
        // undo recording are restored after the loop.
        if (! dontModifySource){
            buildState = BuildState.USE_OUTPANE;
            inPane = session.getTextPane();
            outPane = inPane;
            outDoc = session.getDocument();
            listener.setEnabled(false);
            recorder.beginCompound();
        } 

        // Since we are going to be replacing objects, we need to work in
        // reverse so the objects don't get shifted around
        for (int i = inLength; i >= 0; i--){
            AttributeSet cas = inDoc.getCharacterElement(i).getAttributes();
            Object testIcon = cas.getAttribute(StyleConstants.IconAttribute);
            icon_start = i;

            if (testIcon != null && testIcon instanceof DocumentImage){
                // The copy is made before any replacement, so i addresses the same content in
                // inDoc and outDoc.
                if (buildState == BuildState.USE_INPANE){
                    // we need to switch over to the outPane
                    outPane = new JTextPane();
                    outDoc = (StyledDocument) outPane.getDocument();

                    CommandLine copy = new CommandLine();
                    copy.copyFrom(inDoc, 0, inDoc.getLength());
                    copy.insertInto(outDoc,0);
                    buildState = BuildState.USE_OUTPANE;
                }

                DocumentImage docImage = (DocumentImage) testIcon;
                // we found an image.  Now we need to replace it with its text reference
                imgRef = relativePath(fileName,docImage.getPath());
                // The icon occupies one character; selecting it lets replaceSelection swap it for
                // the tag text.
                outPane.setCaretPosition(icon_start);
                outPane.moveCaretPosition(icon_start + 1);
                outPane.replaceSelection(new StringBuffer()
                    .append("<img src=\"")
                    .append(imgRef)
                    .append("\"")
                    .append(docImage.getParameters())
                    .append(">")
                    .toString());
                modifiedDoc = true;
            }
        }

        // turn the listener and recorder back on
        if (! dontModifySource){
            // Highlighting runs only when a tag was written into the session document.
            if (modifiedDoc){
                session.getSyntaxHighlighter().highlight(session.getMode(),outDoc);
            }
            listener.setEnabled(true);
            recorder.endCompound();
        }

        // If there was no outPane, then the inDoc is still the same
        if (buildState == BuildState.USE_INPANE){
            doc = inDoc;
        } else {
            // If the dontModifySource flag is set, then the original (session)
            // document has never been modified, and the session has to be notified
            // of the change to the new (outDoc) document
            if (dontModifySource){
                session.getSyntaxHighlighter().highlight(session.getMode(),outDoc);
            }

            doc = outDoc;
        }
        return doc;
    }

    /**
     * Replaces the images in the passed session with their correct HTML reference.
     *
     * @param session the session to generate the text fragment from
     *
     * @return the converted text
     **/
    public static String imagesToHtmlText(FileSessionManager session){
        String docText;
        StyledDocument doc = session.getDocument();

        try{
            docText = doc.getText(0,doc.getLength());
        } catch (BadLocationException e){
            JOptionPane.showMessageDialog(null,"Exception: imagesToImgtext(FileSession)");
            session.reportException(e);
            // On a read failure the caller receives null.
            return null;
        }
        // Each icon is one character in docText, so i addresses the same spot in outText as in
        // doc.
        StringBuffer outText = new StringBuffer(docText);

        String fileName = session.getFileName().replace('\\','/');

        String imgRef;

        // Since we are going to be replacing objects, we need to work in
        // reverse so the objects don't get shifted around
        for (int i = doc.getLength(); i >= 0; i--){
            AttributeSet cas = doc.getCharacterElement(i).getAttributes();
            Object testIcon = cas.getAttribute(StyleConstants.IconAttribute);

            if (testIcon != null && testIcon instanceof DocumentImage){
                DocumentImage docImage = (DocumentImage) testIcon;
                // we found an image.  Now we need to replace it with its text reference
                imgRef = relativePath(fileName,docImage.getPath());
                outText.deleteCharAt(i);
                outText.insert(i,new StringBuffer()
                    .append("<img src=\"")
                    .append(imgRef)
                    .append("\"")
                    .append(docImage.getParameters())
                    .append(">")
                    .toString());
            }
        }
        return outText.toString();
    }


    /**
     * Returns the relative path of the file represented by 'subject' in
     * relation to the directory in which 'anchor' sits.
     * If the anchor is not a direct
     * parent of the subject or sibling, then ../ expansions are
     * inserted for every step in the hierarchy.
     * @param anchor the file in relation to which the subject is relatively represented
     * @param subject the subject being relatively represented
     * @return string representation of the relative path
     */
    private static String relativePath(String anchor, String subject){

        int i;
        int minLength = Math.min(anchor.length(),subject.length());

        String relAnchor;

        // find the first index, where the two letters differ
        for (i = 0; i < minLength; i++){
            if (anchor.charAt(i) != subject.charAt(i)){
                break;
            }
        }

        // Now, back up to the first common separator
        int k = anchor.lastIndexOf("/",i);
        int l = subject.lastIndexOf("/",i);

        // choose the lesser of the two
        if (l < k){
            k = l;
        }

        // now, advance beyond the separator
        if (k >= 0){
            i = k + 1;
        }

        // i is 0 when the first characters already differ; the subject is then returned as it is.
        if (i == 0){
            return subject;
        }

        StringBuffer dots = new StringBuffer("");
        relAnchor = anchor.substring(i);
        subject = subject.substring(i);

        // count the number of '/'s in the anchor
        k = -1;
        while (true){
            k = relAnchor.indexOf("/",k+1);
            // If none found, then we are done
            if (k < 0){
                break;
            }
            dots.append("../");
        }

        return new StringBuffer(dots.toString()).append(subject).toString();
    }


    /**
     * Decrements the red channel of every text run whose red value is odd,
     * making it even.
     * @param doc
     */
    public static void markRedChannel(StyledDocument doc){
        shiftRedChannel(doc,true);
    }

    /**
     * Increments the red channel of every text run whose red value is even,
     * making it odd.
     * @param doc
     */
    public static void unmarkRedChannel(StyledDocument doc){
        shiftRedChannel(doc,false);
    }
    
    /**
     * Shifts the red channel of text runs by one, flipping its parity.
     * @param doc
     * @param direction if true odd red values are decremented, if false even red values are incremented.
     */
    private static void shiftRedChannel(StyledDocument doc,boolean direction){
      // even red values are incremented
      int lookup = 1;
      // Only even values are raised and only odd values lowered, so red stays within 0 to 255,
      // e.g. 254 becomes 255 and 1 becomes 0.
      int shift = 1;

      if(direction){
          // odd red values are decremented
          lookup = 0;
          shift = -1;
      }
    
      int length = doc.getLength();

      int pos = -1, start, end;
    
      while (pos < length-1){
          // skip text whose red value already has the wanted parity
          while(true){
              pos++;

              SimpleAttributeSet sas = new SimpleAttributeSet(doc.getCharacterElement(pos).getAttributes());
            
              Color col = StyleConstants.getForeground(sas);

              // found a character to shift
              if (pos >=length || col.getRed() % 2 != lookup){
                  break;
              } 
          }
        
          if (pos >= length){
              return;
          }
        
          start = pos;
          end = start;
        
          // now look for the end of the run with equal attributes
          while(true){
              end++;
              SimpleAttributeSet osas = new SimpleAttributeSet(doc.getCharacterElement(end).getAttributes());
              SimpleAttributeSet sas = new SimpleAttributeSet(doc.getCharacterElement(start).getAttributes());
            
              // look out for mismatches
              if (end >= length || !sas.isEqual(osas)){
                  break;
              }
          }
        
        
          // shift the red value of the whole run by one
          SimpleAttributeSet sas = new SimpleAttributeSet(doc.getCharacterElement(start).getAttributes());
        
          Color col = StyleConstants.getForeground(sas);
          StyleConstants.setForeground(sas,new Color(col.getRed()+shift,col.getGreen(),col.getBlue()));
        
          // sas holds all attributes of the run plus the new foreground, so replacing (true) keeps
          // every other attribute.
          doc.setCharacterAttributes(start, end - start,sas,true);

          // continue right after the run
          pos = end - 1;
      }
    }

    /**
     * Traverses the document, removing spaces and tabs on the right side <br>
     * of lines that are not associated with an image, and trailing empty lines.
     * @param session the associated session
     */
    public static void trimTrailingWhitespace(FileSessionManager session){
    
        DocumentChangeListener listener = session.getDocumentListener();
        UndoHistory recorder = session.getUndoRecorder();
        // Re-enabled after all removals; all deletions form one undo step.
        listener.setEnabled(false);
        recorder.beginCompound();
        
        int delCount = 0;
    
        int maxPos;
    
        StyledDocument doc = session.getDocument();
        StringBuffer docBuf = null;
        try{
            // docBuf mirrors doc; each removal is applied to both so their indices stay equal.
            docBuf = new StringBuffer(doc.getText(0,doc.getLength()));
        } catch (BadLocationException e){
            session.reportException(e);
        }
        maxPos = docBuf.length() - 1;
    
        int end;
    
        // Lines are handled from the last one backwards so removals never shift the lines still to
        // be checked; index 0 is never examined.
        while (maxPos > 0){
        
            end = maxPos;
        
            // search backwards for a whitespace character --and back up
            while (
                   maxPos > 0 
                   &&
                   (docBuf.charAt(maxPos) == '\t' 
                    ||
                    (docBuf.charAt(maxPos) == ' '
                     &&
                     // do NOT delete spaces that carry an image
                     doc.getCharacterElement(maxPos).getAttributes().getAttribute(StyleConstants.IconAttribute) == null
                     )
                   )
                   ){
            
                maxPos--;
            }
        
            // True only if at least one character was skipped; maxPos+1 to end inclusive are the
            // trailing blanks.
            if (maxPos + 1 < end + 1){
                try{
                    doc.remove(maxPos + 1, ((end + 1) - (maxPos + 1)));
                    docBuf.delete(maxPos + 1,end + 1);
  
                    delCount += (end + 1) - (maxPos + 1);
                } catch (BadLocationException e){
                    session.reportException(e);
                }
            }
            // back up to the next '\n'
            while (maxPos > 0){
                if (docBuf.charAt(maxPos) == '\n'){
                    break;
                }
                maxPos--;
            }
            maxPos--;
        }
        
        // remove trailing new lines, keeping one
        maxPos = docBuf.length() - 1;
        end = maxPos;
        while (maxPos > 0){
            if (docBuf.charAt(maxPos) != '\n'){
                break;
            }
            maxPos--;
        }
        // maxPos is the last non-newline character; +1 is the newline that is kept, +2 starts the
        // removal. Example: "ab\n\n\n" keeps "ab\n", while "ab\n" and "ab" are left as they are.
        maxPos += 2;
        if (maxPos < end + 1){
            try{
                doc.remove(maxPos, ((end + 1) - maxPos));
                docBuf.delete(maxPos,end + 1);
                delCount += (end + 1) - (maxPos);
            } catch (BadLocationException e){
                session.reportException(e);
            }
        }
        recorder.endCompound();
        listener.setEnabled(true);
        
        // mark the session as modified if anything was removed
        if (delCount > 0){
            session.setModified(true);
        }
    }

}
