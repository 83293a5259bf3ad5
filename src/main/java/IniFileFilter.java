/*
 * File-chooser filter that accepts folders and any file whose extension is ini, in any case, since
 * the base lower-cases it.
 */
import java.io.File;

public class IniFileFilter extends ExtensionFileFilter
{
	public boolean accept(File testFile)
	{
		boolean enable = super.accept(testFile);
		if(!enable)
		{
		 String exten = getExtension(testFile);
		 if(exten!=null)
		 	enable |= super.accept(testFile) || exten.equals("ini");
		}
		return(enable);
	}

  //Return file typename
	public String getDescription()
	{
  return("Ini-Files (*.ini)");
	}

}
