/*
 * Accepts whatever the base ExtensionFileFilter accepts, plus files whose extension, as returned
 * by getExtension, equals txt.
 */
import java.io.File;

public class TextFileFilter extends ExtensionFileFilter
{
	public boolean accept(File testFile)
	{
		boolean enable = super.accept(testFile);
		if(!enable)
		{
		 String exten = getExtension(testFile);
		 if(exten!=null)
		 	enable |= super.accept(testFile) || exten.equals("txt");
		}
		return(enable);
	}

  //Return file typename
	public String getDescription()
	{
  return("Text-Files (*.txt)");
	}

}
