/* Stand-in for the calralia graph component library: a file chooser filter by extension. */
package calralia.swing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose extension is one of the added ones, ignoring case.
 */
public class FileChooserFilter extends FileFilter {

	private final List<String> extensions = new ArrayList<String>();
	private String description = "";
	private boolean extensionListInDescription;

	public FileChooserFilter() {
	}

	public void addExtension(String extension) {
		String lower = extension.toLowerCase(Locale.ROOT);
		if (!extensions.contains(lower)) {
			extensions.add(lower);
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExtensionListInDescription(boolean inDescription) {
		this.extensionListInDescription = inDescription;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	@Override
	public String getDescription() {
		if (!extensionListInDescription || extensions.isEmpty()) {
			return description;
		}
		StringBuilder text = new StringBuilder(description).append(" (");
		for (int i = 0; i < extensions.size(); i++) {
			text.append(i == 0 ? "*." : ", *.").append(extensions.get(i));
		}
		return text.append(')').toString();
	}
}
