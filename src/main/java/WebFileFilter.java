/*
 * Accepts whatever the base extension filter accepts, plus files whose extension matches one of
 * the four web types named in getDescription.
 */
import java.io.File;

/**
* File filter for files with extensions *.js;*.htm;*.html;*.css.
*/
public class WebFileFilter extends ExtensionFileFilter {

    public boolean accept(File file) {
        boolean result = super.accept(file);
        if (!result) {
            String extension = getExtension(file);
            // A file without an extension keeps the base filter's result.
            if (extension != null) {
                result = super.accept(file) || extension.equals("js")
                || extension.equals("htm")
                || extension.equals("html")
                || extension.equals("css");
            }
        }
        return result;
    }
    
    // The description of this filter.
    public String getDescription() {
        return "Internet Source-Files (*.js;*.htm;*.html;*.css)";
    }
    
}
