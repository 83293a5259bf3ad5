/*
 * Accepts whatever the base ExtensionFileFilter accepts, plus files whose extension, as returned
 * by getExtension, equals c, cc, cpp or h. A file without an extension is accepted only by the
 * base filter.
 */
import java.io.File;

public class CppFileFilter extends ExtensionFileFilter
{
	public boolean accept(File testFile)
	{
		boolean enable = super.accept(testFile);
		if(!enable)
		{
		 String exten = getExtension(testFile);
		 if(exten!=null)
		 	enable |= super.accept(testFile) || exten.equals("c") ||
		 	          exten.equals("cc") || exten.equals("cpp") ||
		 	          exten.equals("h");
		}
		return(enable);
	}

  //Return file typename
	public String getDescription()
	{
  return("C++ Source-Files (*.c;*.cc;*.cpp;*.h)");
	}

}
