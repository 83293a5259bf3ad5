/*
 * File-chooser filter that accepts folders and any file whose extension is bat, in any case, since
 * the base lower-cases it.
 */
import java.io.File;

public class DosFileFilter extends ExtensionFileFilter
{
	public boolean accept(File testFile)
	{
		boolean enable = super.accept(testFile);
		if(!enable)
		{
		 String exten = getExtension(testFile);
		 if(exten!=null)
		 	enable |= super.accept(testFile) || exten.equals("bat");
		}
		return(enable);
	}

  //Return file typename
	public String getDescription()
	{
  return("DOS Batch-Files (*.bat)");
	}

}
