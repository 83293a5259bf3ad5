/*
 * Extends the base extension filter so that a file it rejects is still accepted when its extension
 * is rtf, and names the filter Rich Text Format.
 */
import java.io.File;

public class RtfFileFilter extends ExtensionFileFilter {

	public boolean accept(File file) {
		boolean result = super.accept(file);
		if (!result) {
			String extension = getExtension(file);
			if (extension != null) {
				result = super.accept(file) || extension.equals("rtf");
			}
		}
		return result;
	}

	// The description of this filter.
	public String getDescription() {
		return "Rich Text Format (*.rtf)";
	}
}
