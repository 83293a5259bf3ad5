/*
 * Accepts whatever the base ExtensionFileFilter accepts, plus files whose extension, as returned
 * by getExtension, equals gif, jpg, png or bmp. A file without an extension is accepted only by
 * the base filter.
 */
import java.io.File;

public class ImageFileFilter extends ExtensionFileFilter
{
	public boolean accept(File testFile)
	{
		boolean enable = super.accept(testFile);
		if(!enable)
		{
		 String exten = getExtension(testFile);
		 if(exten!=null)
		 	enable |= super.accept(testFile) || exten.equals("gif")
		 	|| exten.equals("jpg") || exten.equals("png") || exten.equals("bmp");
		}
		return(enable);
	}

  //Return file typename
	public String getDescription()
	{
  	return("Picture-Files (*.gif;*.jpg;*.png;*.bmp)");
	}

}
