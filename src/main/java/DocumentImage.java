import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A picture shown in a document; keeps its file and the rest of its
 * &lt;img&gt; tag, so that the tag can be written back.
 */
public class DocumentImage extends ImageIcon {
	private String path;
	private String parameters;

	// width, height: -1 for the picture's own size.
	public DocumentImage(String path, String parameters, int width, int height) {
		super(path);
		this.path = path;
		this.parameters = parameters;
		if (width >= 0 && height >= 0) {
			this.setImage(this.getImage().getScaledInstance(width, height,
					Image.SCALE_DEFAULT));
		}
	}

	public String getPath() {
		return this.path;
	}

	public String getParameters() {
		return this.parameters;
	}
}
