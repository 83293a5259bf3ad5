import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Base of the file filters: accepts folders, the subclasses add their
 * extensions.
 */
public abstract class ExtensionFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory();
	}

	// The lower-case extension of the file, or null if it has none.
	public String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A leading dot, as in ".profile", or a trailing dot gives no extension, so null is
		// returned; "A.TXT" gives "txt".
		if (dot > 0 && dot < name.length() - 1) {
			return name.substring(dot + 1).toLowerCase();
		}
		return null;
	}
}
